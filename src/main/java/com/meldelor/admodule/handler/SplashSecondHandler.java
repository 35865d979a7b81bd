/*
 * Loads a second splash ad and shows it inside a caller-supplied container, choosing hot-start or
 * cold-start slot ids depending on whether the home activity exists. All state is static:
 * useSplashAd holds the loaded ad, isLoading blocks overlapping requests, isLoadEnd records that
 * an attempt finished, and loadListener receives preload results. loadAndShow shows the ad as soon
 * as it loads, while preLoad only loads and leaves display to a later show call. Closing the ad
 * hides the container, destroys the ad and clears it, so the next call starts a fresh load.
 */
package com.meldelor.admodule.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.meldelor.admodule.AdManager;
import com.meldelor.admodule.ILoadListener;
import com.meldelor.admodule.IShowListener;
import com.meldelor.admodule.R;
import com.meldelor.admodule.bean.AdConfigInfo;
import com.meldelor.admodule.bean.RequestAdEntity;
import com.blankj.utilcode.util.Utils;
import com.meldelor.admodule.control.AppInfoManager;
import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.myutils.AdLogUtils;
import com.meldelor.admodule.utils.UIUtils;

public class SplashSecondHandler {
    private static final String TAG = "SplashShower";
    /**
     * Loaded splash ad; cleared at the start of each request and after the shown ad closes.
     */
    private static CSJSplashAd useSplashAd = null;
    /**
     * Kept in a static field and assigned before the in-flight check in preLoad, so a load already
     * running reports to the listener from the most recent preLoad call.
     */
    private static ILoadListener loadListener;
    /**
     * Set false when a request starts and true on success or failure; it is never reset after the
     * ad closes.
     */
    private static boolean isLoadEnd = false;
    private static boolean isLoading = false;

    /**
     * True only when an attempt has finished and no ad is held. After a failure it returns true;
     * after a successful load it returns false until the shown ad closes and useSplashAd is
     * cleared, and then it returns true.
     */
    public static boolean isLoadEnd() {
        if (useSplashAd != null) {
            return false;
        }
        return isLoadEnd;
    }

    /**
     * The hot-start ids are used when AppInfoManager.isHomeActivityExist() is true, and the cold-start
     * ids otherwise. A blank configured id falls back to the bundled resource.
     */
    private static String getCode() {
        AdConfigInfo adConfigInfo = ControlManager.getAdConfigInfo();
        if (AppInfoManager.isHomeActivityExist()) {
            AdLogUtils.Log(TAG, "热启动开屏2加载:");
            if (adConfigInfo != null && !TextUtils.isEmpty(adConfigInfo.splashHotStart2Id.trim())) {
                return adConfigInfo.splashHotStart2Id;
            }
            return Utils.getApp().getString(R.string.splash_code_awake_2_id);
        } else {
            AdLogUtils.Log(TAG, "冷启动开屏2加载:");
            if (adConfigInfo != null && !TextUtils.isEmpty(adConfigInfo.splashColdStart2Id.trim())) {
                return adConfigInfo.splashColdStart2Id;
            }
            return Utils.getApp().getString(R.string.splash_code_2_id);
        }
    }

    /**
     * Ends with onJustEnd(false) for a missing activity or container, a disabled ad experience or
     * a load in flight; a ready ad is shown without a new request.
     */
    public static void loadAndShow(Activity activity, ViewGroup adContainer, IShowListener showListener) {
        if (activity == null || adContainer == null) {
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            return;
        }
        if (!AdManager.isUseAdExp()) {
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            return;
        }
        if (isReady()) {
            show(adContainer, showListener);
            return;
        } else {
            if (isLoading) {
                if (showListener != null) {
                    showListener.onJustEnd(false);
                }
                return;
            }
        }
        // The request is queued with AdManager before the slot is built, so the queue entry exists
        // even if building the slot or loading fails.
        AdManager.enterRequestAdQueue(new RequestAdEntity(0));
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getCode())
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity), UIUtils.getScreenHeightInPx(activity))
                .build();
        TTAdNative adNative = AdManager.get().createAdNative(activity);
        // Timeout in milliseconds passed to loadSplashAd.
        int AD_TIME_OUT = 3500;
        isLoading = true;
        isLoadEnd = false;
        // Dropping the old ad keeps isReady false until this request succeeds.
        useSplashAd = null;
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                useSplashAd = csjSplashAd;
                isLoading = false;
                isLoadEnd = true;
                // The ad is shown only while the activity is alive, but onAdLoadEnd(true) is still
                // reported afterwards in either case.
                if (null != activity && !activity.isDestroyed()) {
                    show(adContainer, showListener);
                }
                if (showListener != null) {
                    showListener.onAdLoadEnd(true);
                }
                AdLogUtils.Log(TAG, "onSplashLoadSuccess:");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                isLoading = false;
                isLoadEnd = true;
                if (showListener != null) {
                    showListener.onAdLoadEnd(false);
                }
                AdLogUtils.Log(TAG, "onSplashLoadFail:" + csjAdError.getCode() + ":" + csjAdError.getMsg());
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                AdLogUtils.Log(TAG, "onSplashRenderFail:" + csjAdError.getCode() + ":" + csjAdError.getMsg());
                if (showListener != null) {
                    showListener.onJustEnd(false);
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {

            }
        }, AD_TIME_OUT);
    }

    /**
     * A null activity returns without calling any listener. A ready ad reports onLoadSuccess at
     * once, and an in-flight load returns silently, leaving the running callback to report.
     */
    public static void preLoad(Activity activity, ILoadListener loadListener) {
        if (activity == null) {
            return;
        }
        SplashSecondHandler.loadListener = loadListener;
        if (isReady()) {
            if (SplashSecondHandler.loadListener != null) {
                SplashSecondHandler.loadListener.onLoadSuccess();
            }
            return;
        } else {
            if (isLoading) {
                return;
            }
        }
        AdManager.enterRequestAdQueue(new RequestAdEntity(0));
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getCode())
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity), UIUtils.getScreenHeightInPx(activity))
                .build();
        TTAdNative adNative = AdManager.get().createAdNative(activity);
        int AD_TIME_OUT = 3500;
        isLoading = true;
        isLoadEnd = false;
        useSplashAd = null;
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                useSplashAd = csjSplashAd;
                isLoading = false;
                isLoadEnd = true;
                if (SplashSecondHandler.loadListener != null) {
                    SplashSecondHandler.loadListener.onLoadSuccess();
                }
                AdLogUtils.Log(TAG, "onSplashLoadSuccess:");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                isLoading = false;
                isLoadEnd = true;
                if (SplashSecondHandler.loadListener != null) {
                    SplashSecondHandler.loadListener.onLoadFail();
                }
                AdLogUtils.Log(TAG, "onSplashLoadFail:" + csjAdError.getCode() + ":" + csjAdError.getMsg());
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                AdLogUtils.Log(TAG, "onSplashRenderFail:" + csjAdError.getCode() + ":" + csjAdError.getMsg());
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {

            }
        }, AD_TIME_OUT);
    }

    public static boolean isReady() {
        if (useSplashAd == null) {
            return false;
        }
        if (useSplashAd.getMediationManager() == null) {
            return false;
        }
        return useSplashAd.getMediationManager().isReady();
    }

    /**
     * Callers that used preLoad must call this to display the ad; it calls onJustEnd(false) if the
     * ad experience is off or the ad is not ready.
     */
    public static void show(ViewGroup adContainer, IShowListener showListener) {
        if (!AdManager.isUseAdExp()) {
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            return;
        }
        if (!isReady()) {
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            return;
        }
        useSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {


            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                if (showListener != null) {
                    showListener.onAdShow(getEcpm());
                }
                AdLogUtils.Log(TAG, "onSplashAdShow:");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                // The container is hidden before the caller is told, then the ad is destroyed and
                // cleared so isReady turns false.
                adContainer.setVisibility(View.GONE);
                if (showListener != null) {
                    showListener.onJustEnd(true);
                }
                if (useSplashAd != null) {
                    useSplashAd.getMediationManager().destroy();
                    useSplashAd = null;
                }
            }

        });
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        View splashView = useSplashAd.getSplashView();
        // A View can have only one parent, so the splash view is detached from any earlier parent
        // and the container emptied before it is added.
        UIUtils.removeFromParent(splashView);
        adContainer.removeAllViews();
        adContainer.addView(splashView);
    }

    /**
     * Returns an empty string when there is no ad, no mediation manager or no show eCPM yet.
     */
    private static String getEcpm() {
        if (useSplashAd == null) {
            return "";
        }
        MediationBaseManager mediationManager = useSplashAd.getMediationManager();
        if (mediationManager == null) {
            return "";
        }
        return mediationManager.getShowEcpm() == null ? "" : mediationManager.getShowEcpm().getEcpm();
    }


}
