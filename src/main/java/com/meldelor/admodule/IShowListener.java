package com.meldelor.admodule;

/**
 * What an ad flow reports. Every flow ends in onFinalEnd exactly once: through onJustEnd, or
 * through a failed load.
 */
public abstract class IShowListener {

    /**
     * @param platform the shown ad's eCPM record, reported as the ad's platform
     */
    public void onAdShow(String platform) {
    }

    /** A failed load shows nothing, so it ends the flow. */
    public void onAdLoadEnd(boolean isSuccess) {
        if (!isSuccess) {
            onFinalEnd(false);
        }
    }

    public void onJustEnd(boolean isShow) {
        onFinalEnd(isShow);
    }

    public void onFinalEnd(boolean isShow) {
    }
}
