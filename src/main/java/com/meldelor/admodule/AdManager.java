/*
 * Wraps the GroMore ad SDK for the module. init starts the SDK and sets a ready flag once the SDK
 * reports success. After that, loaders come from createAdNative on the shared instance. Whether
 * ads are used at all follows the control backend's config, read through ControlManager, so
 * callers check isUseAdExp before loading. Each ad request is recorded by its type before it is
 * sent.
 */
package com.meldelor.admodule;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.meldelor.admodule.bean.AdConfigInfo;
import com.meldelor.admodule.bean.RequestAdEntity;
import com.meldelor.admodule.control.event.SzTrackEvents;
import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.myutils.AdLogUtils;

import java.util.ArrayList;
import java.util.List;

/** The ad SDK's (GroMore) start, its loaders and its device id. */
public class AdManager {
    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();
    private static final List<RequestAdEntity> requestAdQueue = new ArrayList<>();
    /**
     * Set only by the init success callback, so it stays false if init fails or has not finished
     * yet.
     */
    private static boolean isSdkReady = false;

    public static AdManager get() {
        return INSTANCE;
    }

    /** Run once the user has agreed to the privacy policy. */
    public static void init(Context context) {
        // The callback is asynchronous, so isAdSdkReady reads false until success runs.
        TTAdSdk.init(context, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                isSdkReady = true;
                // Reported as an app event, which goes both to UMeng and to the backend's log.
                ControlManager.reportAppLog(SzTrackEvents.gm_init_success);
            }

            @Override
            public void fail(int code, String msg) {
                AdLogUtils.Log(TAG, "init fail " + code + ":" + msg);
            }
        });
    }

    /**
     * Each call builds a new loader bound to the given activity.
     */
    public TTAdNative createAdNative(Activity activity) {
        return TTAdSdk.getAdManager().createAdNative(activity);
    }

    /** Ads are used only when the control backend's config says so. */
    public static boolean isUseAdExp() {
        AdConfigInfo adConfigInfo = ControlManager.getAdConfigInfo();
        // The config is null until the backend answers, and it stays null if the request fails, so
        // no ad loads in that case.
        return adConfigInfo != null && adConfigInfo.useAd;
    }

    public static boolean isAdSdkReady() {
        return isSdkReady;
    }

    public static void enterRequestAdQueue(RequestAdEntity requestAdEntity) {
        requestAdQueue.add(requestAdEntity);
    }

    public static String getDid() {
        return TTAdSdk.getAdManager().getDid();
    }
}
