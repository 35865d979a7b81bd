/*
 * Single callback run when a reward ad flow has ended.
 */
package com.meldelor.admodule.outmanager.listener;

public interface IOutRewardCallback {
    void onRewardEnd();
}
