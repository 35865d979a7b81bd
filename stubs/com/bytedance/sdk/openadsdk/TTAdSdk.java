package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK (GroMore mediation over CSJ). It calls no network and shows no real
 * ad: once init has answered, a load succeeds with a plain placeholder ad; before that, every
 * load fails through the listener's error callback. Every callback comes on the main looper.
 */
public class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static boolean initialised = false;

    public static void init(Context context, InitCallback callback) {
        AD_MANAGER.init(context);
        post(() -> {
            initialised = true;
            callback.success();
        });
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    static boolean isInitialised() {
        return initialised;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
