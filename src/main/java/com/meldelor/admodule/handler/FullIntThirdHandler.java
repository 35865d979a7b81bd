/*
 * Drives a third full-screen video interstitial slot through the bytedance open ad SDK, with every
 * piece of state held in static fields shared across callers. A load begun by loadAndShow or
 * preLoad sets isLoading and uses an identical AdSlot. When the video is cached, loadAndShow
 * closes the other full-screen handlers' shown ads and this one's, stores the new ad and shows it,
 * whereas preLoad just stores it. During display, onAdShow stamps lastShowTime, marks the ad as
 * shown and passes its eCPM to the listener, and closeAd later destroys that marked ad either
 * immediately or after a one-second delay.
 */
package com.meldelor.admodule.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.meldelor.admodule.AdManager;
import com.meldelor.admodule.IShowListener;
import com.meldelor.admodule.R;
import com.meldelor.admodule.bean.AdConfigInfo;
import com.meldelor.admodule.bean.RequestAdEntity;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.myutils.AdLogUtils;

public class FullIntThirdHandler {

    private static final String TAG = "ThirdFullIntHandler";
    /**
     * The cached ad handed to showFullScreenVideoAd. Only an onFullScreenVideoCached(ad) callback
     * assigns it, and nothing in this class clears it, so readiness is judged through isReady
     * rather than a null check alone.
     */
    private static TTFullScreenVideoAd useShowFullScreenVideoAd;
    /**
     * Holds the ad once onAdShow fires; it is the only ad closeAd and destroyOldAd destroy.
     */
    private static TTFullScreenVideoAd hasShowFullScreenVideoAd;
    /**
     * Blocks overlapping requests: it is raised just before loadFullScreenVideoAd and lowered by
     * onError or onFullScreenVideoAdLoad.
     */
    private static boolean isLoading = false;
    /**
     * Millis of the most recent onAdShow. Its initial 0 keeps closeAd on the immediate path until
     * something is shown.
     */
    private static long lastShowTime = 0;

    /**
     * Prefers int3Id from the backend's config when it is non-blank after trimming. Otherwise the
     * string resource is used, so a whitespace-only id also falls back.
     */
    private static String getCode() {
        AdConfigInfo adConfigInfo = ControlManager.getAdConfigInfo();
        if (adConfigInfo != null && !TextUtils.isEmpty(adConfigInfo.int3Id.trim())) {
            return adConfigInfo.int3Id;
        }
        return Utils.getApp().getString(R.string.interstitial_code_3_id);
    }

    /**
     * Checks, in order, for a missing activity, isUseAdExp being false, a ready ad, and a load in
     * flight. A ready ad goes straight to show, and the other three end with onJustEnd(false).
     * Past the guards a fresh load starts: load results reach the listener as onAdLoadEnd, and the
     * display result as onJustEnd.
     */
    public static void loadAndShow(final Activity activity, final IShowListener showListener) {
        if (activity == null) {
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            return;
        }
        if (!AdManager.isUseAdExp()){
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            return;
        }
        if (isReady()) {
            show(activity, showListener);
            return;
        }
        // A pending load from preLoad or an earlier call is not shared. This caller is ended with
        // onJustEnd(false) and will not be told when that ad arrives.
        if (isLoading) {
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            return;
        }
        // The slot is built the same way as in preLoad: muted, volume 0.1, bid notify enabled.
        String codeId = getCode();
        //step2:创建全屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.1f)
                        .setBidNotify(true) //用于自渲染信息流、部分激励、全屏广告返回广告正价或者第三方聚合广告bidding等场景
                        .build())
                .build();

        //step3:创建TTAdNative对象
        TTAdNative ttAdNative = AdManager.get().createAdNative(activity);
        // A queue entry is recorded with AdManager ahead of the request.
        AdManager.enterRequestAdQueue(new RequestAdEntity(1));
        // Raised before the asynchronous load begins, so concurrent calls are turned away by the
        // check above.
        isLoading = true;
        //step4:加载广告
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            // Resetting the flag allows a retry. The listener sees onAdLoadEnd(false) only,
            // because nothing here calls onJustEnd.
            @Override
            public void onError(int code, String message) {
                isLoading = false;
                AdLogUtils.Log(TAG, "onError = " + message);
                if (showListener != null) {
                    showListener.onAdLoadEnd(false);
                }
            }

            // Ignores its ad parameter; storing and showing happen in the cached overload instead.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                isLoading = false;
                AdLogUtils.Log(TAG, "onFullScreenVideoLoaded");
                if (showListener != null) {
                    showListener.onAdLoadEnd(true);
                }
            }

            // Logging only.
            @Override
            public void onFullScreenVideoCached() {
                AdLogUtils.Log(TAG, "onFullScreenVideoCached");
            }

            // Here closeAd runs on FullIntlHandler, FullIntSecondHandler, FullRewardIntlHandler
            // and this class, destroying ads they already showed, before the newly cached ad
            // overwrites the field. show is then called with this call's activity and listener.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                AdLogUtils.Log(TAG, "onFullScreenVideoCached");
                FullIntlHandler.closeAd();
                FullIntSecondHandler.closeAd();
                FullRewardIntlHandler.closeAd();
                closeAd();
                useShowFullScreenVideoAd = ad;
                show(activity, showListener);
            }
        });
    }

    /**
     * Needs a non-null cached ad whose mediation manager exists and reports isReady().
     */
    public static boolean isReady() {
        return (useShowFullScreenVideoAd != null && useShowFullScreenVideoAd.getMediationManager() != null && useShowFullScreenVideoAd.getMediationManager().isReady());
    }

    /**
     * Mirrors loadAndShow's guards but reports only through onAdLoadEnd: true when an ad is
     * already ready, and false for a missing activity or a load in progress. isUseAdExp is not
     * checked here, and no ad is shown.
     */
    public static void preLoad(final Activity activity, final IShowListener showListener) {
        if (activity == null) {
            if (showListener != null) {
                showListener.onAdLoadEnd(false);
            }
            return;
        }
        if (isReady()) {
            if (showListener != null) {
                showListener.onAdLoadEnd(true);
            }
            return;
        }
        if (isLoading) {
            if (showListener != null) {
                showListener.onAdLoadEnd(false);
            }
            return;
        }
        String codeId = getCode();
        //step2:创建全屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.1f)
                        .setBidNotify(true) //用于自渲染信息流、部分激励、全屏广告返回广告正价或者第三方聚合广告bidding等场景
                        .build())
                .build();

        //step3:创建TTAdNative对象
        TTAdNative ttAdNative = AdManager.get().createAdNative(activity);
        AdManager.enterRequestAdQueue(new RequestAdEntity(1));
        isLoading = true;
        //step4:加载广告
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                AdLogUtils.Log(TAG, "onError = " + message);
                isLoading = false;
                if (showListener != null) {
                    showListener.onAdLoadEnd(false);
                }
            }

            // onAdLoadEnd(true) fires while isLoading is still true, so a nested preLoad or
            // loadAndShow from that callback is rejected by the loading guard.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                AdLogUtils.Log(TAG, "onFullScreenVideoLoaded");
                if (showListener != null) {
                    showListener.onAdLoadEnd(true);
                }
                isLoading = false;
            }

            @Override
            public void onFullScreenVideoCached() {
                AdLogUtils.Log(TAG, "onFullScreenVideoCached");
            }

            // Just caches the ad; other handlers are left alone and nothing is displayed until
            // loadAndShow finds it ready.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                AdLogUtils.Log(TAG, "onFullScreenVideoCached");
                useShowFullScreenVideoAd = ad;
            }
        });
    }

    /**
     * The isUseAdExp check repeats here because the cached callback calls show after loadAndShow's
     * guard has already passed. Every failed guard ends with onJustEnd(false).
     */
    private static void show(final Activity activity, final IShowListener showListener) {
        if (!AdManager.isUseAdExp()){
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            return;
        }
        if (activity == null || useShowFullScreenVideoAd == null) {
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            AdLogUtils.Log(TAG, "FullScreenVideoAd is null");
            return;
        }
        if (!isReady()) {
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            AdLogUtils.Log(TAG, "ad not ready");
            return;
        }
        // Set ahead of showFullScreenVideoAd so that the show and close events are delivered to
        // these callbacks.
        useShowFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                AdLogUtils.Log(TAG, "onAdShow");
                // closeAd measures its one-second window from this moment.
                lastShowTime = System.currentTimeMillis();
                // The ad is now referenced by both fields, but closeAd acts only on
                // hasShowFullScreenVideoAd.
                hasShowFullScreenVideoAd = useShowFullScreenVideoAd;
                if (showListener != null) {
                    // getEcpm may yield an empty string here.
                    showListener.onAdShow(getEcpm());
                }
                showEcpmInfo();
            }

            @Override
            public void onAdVideoBarClick() {
                AdLogUtils.Log(TAG, "onAdVideoBarClick");
            }

            // The listener gets onJustEnd(true), yet the ad is not destroyed; that waits for
            // closeAd.
            @Override
            public void onAdClose() {
                AdLogUtils.Log(TAG, "onAdClose");
                if (showListener != null) {
                    showListener.onJustEnd(true);
                }
            }

            @Override
            public void onVideoComplete() {
                AdLogUtils.Log(TAG, "onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                AdLogUtils.Log(TAG, "onSkippedVideo");
            }

        });
        useShowFullScreenVideoAd.showFullScreenVideoAd(activity);
    }

    /**
     * Example: shown at 10000 ms and closed at 10300 ms, so the 300 ms gap is under 1000 and
     * destruction runs near 11300 ms on the UI thread. The delayed task acts on the ad marked as
     * shown when closeAd was called, not one shown since.
     */
    public static void closeAd() {
        // An ad shown less than a second ago is destroyed after a delay
        if (System.currentTimeMillis() - lastShowTime < 1000) {
            // Taking the reference and nulling the field first means a repeat call within the
            // window queues a task holding null, which skips destruction.
            final TTFullScreenVideoAd oldAd = hasShowFullScreenVideoAd;
            hasShowFullScreenVideoAd = null;
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (oldAd != null && oldAd.getMediationManager() != null) {
                        oldAd.getMediationManager().destroy();
                    }
                }
            }, 1000);
        } else {
            // The last show was at least a second ago, or there was none, so the ad is destroyed
            // right away.
            destroyOldAd();
        }
    }

    /**
     * Returns quietly when nothing is marked as shown; otherwise it destroys the manager if one
     * exists and always clears the field.
     */
    private static void destroyOldAd() {
        if (hasShowFullScreenVideoAd != null) {
            MediationFullScreenManager mediationFullScreenManager = hasShowFullScreenVideoAd.getMediationManager();
            if (mediationFullScreenManager != null) {
                mediationFullScreenManager.destroy();
            }
            hasShowFullScreenVideoAd = null;
        }
    }

    /**
     * Falls back to "" when there is no ad, no mediation manager or no show eCPM yet.
     */
    private static String getEcpm() {
        if (useShowFullScreenVideoAd == null) {
            return "";
        }
        MediationBaseManager mediationBaseManager = useShowFullScreenVideoAd.getMediationManager();
        if (mediationBaseManager != null && mediationBaseManager.getShowEcpm() != null) {
            return mediationBaseManager.getShowEcpm().getEcpm();
        }
        return "";
    }

    /**
     * Writes the eCPM details to the log only when ad, manager and show eCPM are all present,
     * mirroring getEcpm's checks.
     */
    private static void showEcpmInfo() {
        if (useShowFullScreenVideoAd == null) {
            return;
        }
        MediationBaseManager mediationBaseManager = useShowFullScreenVideoAd.getMediationManager();
        if (mediationBaseManager != null && mediationBaseManager.getShowEcpm() != null) {
            logEcpmInfo(mediationBaseManager.getShowEcpm());
        }
    }

    /**
     * Joins every eCPM field of the shown ad into a single newline-separated log message.
     */
    private static void logEcpmInfo(MediationAdEcpmInfo ecpmInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("EcpmInfo: ")
                .append("\nSdkName: ").append(ecpmInfo.getSdkName())
                .append(",\nCustomSdkName: ").append(ecpmInfo.getCustomSdkName())
                .append(",\nSlotId: ").append(ecpmInfo.getSlotId())
                .append(",\nEcpm: ").append(ecpmInfo.getEcpm())
                .append(",\nReqBiddingType: ").append(ecpmInfo.getReqBiddingType())
                .append(",\nErrorMsg: ").append(ecpmInfo.getErrorMsg())
                .append(",\nRequestId: ").append(ecpmInfo.getRequestId())
                .append(",\nRitType: ").append(ecpmInfo.getRitType())
                .append(",\nAbTestId: ").append(ecpmInfo.getAbTestId())
                .append(",\nScenarioId: ").append(ecpmInfo.getScenarioId())
                .append(",\nSegmentId: ").append(ecpmInfo.getSegmentId())
                .append(",\nChannel: ").append(ecpmInfo.getChannel())
                .append(",\nSubChannel: ").append(ecpmInfo.getSubChannel())
                .append(",\ncustomData: ").append(ecpmInfo.getCustomData());
        AdLogUtils.Log(TAG, builder.toString());
    }
}
