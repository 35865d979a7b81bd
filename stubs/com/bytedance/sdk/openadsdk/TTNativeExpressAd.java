/*
 * Render always succeeds and reports the placeholder's minimum width and height; render failure
 * never comes, unlike the real SDK.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * Stand-in for the ad SDK's native express ad (see TTAdSdk): render hands over a placeholder
 * view, which reports show when it is first on screen.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private static final int TYPE_NATIVE = 5;
    private final View expressView;
    private final MediationBaseManager mediationManager;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(View expressView, String codeId) {
        this.expressView = expressView;
        this.mediationManager = new MediationBaseManager(codeId);
        TTAdNative.onFirstAttach(expressView, () -> {
            if (listener != null) {
                listener.onAdShow(expressView, TYPE_NATIVE);
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTAdSdk.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(expressView, expressView.getMinimumWidth(), expressView.getMinimumHeight());
            }
        });
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
