/*
 * Callbacks from a policy dialog: confirm, cancel, and taps on the two policy links.
 */
package com.meldelor.admodule;

public interface IPolicyDialogCallback {
    void onSure();

    void onCancel();

    void onClickUserPolicy();

    void onClickPrivacyPolicy();
}
