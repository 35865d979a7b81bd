/*
 * Callback pair a loader uses to report whether a load succeeded or failed.
 */
package com.meldelor.admodule;

public interface ILoadListener {
    void onLoadSuccess();

    void onLoadFail();
}
