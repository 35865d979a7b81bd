/*
 * Never reports a click or a skip; close always comes with one fixed type three seconds after
 * show, unlike a real splash ad.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * Stand-in for the ad SDK's splash ad (see TTAdSdk): a placeholder view that reports show when it
 * is first on screen and close when its countdown of COUNTDOWN_MILLIS has run.
 */
public class CSJSplashAd {
    public static final long COUNTDOWN_MILLIS = 3000;
    private static final int CLOSE_COUNTDOWN = 2;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final View splashView;
    private final MediationBaseManager mediationManager;
    private SplashAdListener listener;

    CSJSplashAd(View splashView, String codeId) {
        this.splashView = splashView;
        this.mediationManager = new MediationBaseManager(codeId);
        TTAdNative.onFirstAttach(splashView, () -> {
            if (listener != null) {
                listener.onSplashAdShow(this);
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (listener != null) {
                    listener.onSplashAdClose(this, CLOSE_COUNTDOWN);
                }
            }, COUNTDOWN_MILLIS);
        });
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return splashView;
    }
}
