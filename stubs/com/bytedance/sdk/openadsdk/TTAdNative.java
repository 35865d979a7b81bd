/*
 * Loads make no network request and never fail after init. Each one answers with a TextView built
 * here, whereas the real SDK fetches a creative and can fail for lack of fill or network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's loader (see TTAdSdk). Each load is logged with its slot id (tag
 * "TTAdSdk") and answers on the main looper: an error before init, a placeholder ad after it.
 */
public class TTAdNative {
    private static final String TAG = "TTAdSdk";
    private static final int CODE_NOT_INIT = 40000;
    private static final String MSG_NOT_INIT = "sdk not initialised";

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        Log.i(TAG, "load full-screen ad " + adSlot.getCodeId());
        TTAdSdk.post(() -> {
            if (!TTAdSdk.isInitialised()) {
                listener.onError(CODE_NOT_INIT, MSG_NOT_INIT);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(adSlot.getCodeId());
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    /** The placeholder answers at once, so the timeout never runs out. */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        Log.i(TAG, "load splash ad " + adSlot.getCodeId());
        TTAdSdk.post(() -> {
            if (!TTAdSdk.isInitialised()) {
                listener.onSplashLoadFail(new CSJAdError(CODE_NOT_INIT, MSG_NOT_INIT));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(placeholder("开屏广告", Color.rgb(0x28, 0x35, 0x93), Color.WHITE), adSlot.getCodeId());
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        Log.i(TAG, "load native ad " + adSlot.getCodeId());
        TTAdSdk.post(() -> {
            if (!TTAdSdk.isInitialised()) {
                listener.onError(CODE_NOT_INIT, MSG_NOT_INIT);
                return;
            }
            View view = placeholder("信息流广告", Color.rgb(0xFF, 0xB3, 0x00), Color.BLACK);
            listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(view, adSlot.getCodeId())));
        });
    }

    /** One solid block with a word on it: the ad's whole content. */
    private View placeholder(String word, int background, int textColor) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(textColor);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(background);
        view.setMinHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    /** Calls the listener once, the first time the view is put on screen. */
    static void onFirstAttach(View view, Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
