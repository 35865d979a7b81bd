/*
 * Loads and shows one full-screen video ad through the mediation SDK, keeping all of its state in
 * static fields shared by every caller. loadAndShow and preLoad build the same muted ad slot and
 * start a request, while isLoading turns away a second request during a load and isReady asks the
 * held ad's mediation manager whether it can be shown. The ad waiting to be shown is kept in
 * useShowFullScreenVideoAd; once it reports being shown, it is copied to hasShowFullScreenVideoAd
 * and lastShowTime is stamped, which closeAd later uses to destroy it. Outcomes are reported to
 * the caller's IShowListener as onJustEnd, onAdLoadEnd or onAdShow.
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

public class FullRewardIntlHandler {
    private static final String TAG = "FullRewardIntlHandler";
    /**
     * Wall-clock millis of the most recent onAdShow; closeAd compares it against the current time
     * to decide whether to defer the release.
     */
    private static long lastShowTime;
    /**
     * Ad waiting to be shown; set by the cached callbacks and by preLoad's load callback, and read
     * by isReady, show and the eCPM helpers.
     */
    private static TTFullScreenVideoAd useShowFullScreenVideoAd = null;
    private static TTFullScreenVideoAd lastUseShowFullScreenVideoAd = null;
    /**
     * True from the start of a request until its error or load callback, so overlapping calls end
     * with onJustEnd(false) instead of starting a second request.
     */
    private static boolean isLoading = false;
    /**
     * Ad that has actually appeared on screen and still needs releasing; closeAd and destroyOldAd
     * null it once handed off for destruction.
     */
    private static TTFullScreenVideoAd hasShowFullScreenVideoAd = null;


    /**
     * Uses the configured reward id when it is non-blank after trimming, otherwise the bundled
     * resource string; the untrimmed configured value is what gets returned.
     */
    private static String getCode() {
        AdConfigInfo adConfigInfo = ControlManager.getAdConfigInfo();
        if (adConfigInfo != null && !TextUtils.isEmpty(adConfigInfo.rewardId.trim())) {
            return adConfigInfo.rewardId;
        }
        return Utils.getApp().getString(R.string.interstitial_full_code_id);
    }

    /**
     * Checks run in a fixed order: null activity, ad experience disabled, an already ready ad
     * (shown at once with no new request), then an in-flight load. Each early exit except the
     * ready case calls onJustEnd(false).
     */
    public static void loadAndShow(Activity activity, IShowListener showListener) {
        if (activity == null) {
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
            show(activity, showListener);
            return;
        } else {
            if (isLoading) {
                if (showListener != null) {
                    showListener.onJustEnd(false);
                }
                return;
            }
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getCode()) //广告位id
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true) //静音播放
                        .setVolume(0.1f)
                        .setBidNotify(true) //设置开启Bid结果回调
                        .build())
                .build();
        TTAdNative ttAdNative = AdManager.get().createAdNative(activity);
        // The flag is raised before the request is issued, so a call arriving while the SDK is
        // still loading sees it and bails.
        isLoading = true;
        // Registers the request with AdManager's queue before the SDK call.
        AdManager.enterRequestAdQueue(new RequestAdEntity(1));
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Clearing the flag on error lets a later call start a fresh request.
                isLoading = false;
                AdLogUtils.Log(TAG, "onError = " + message);
                if (showListener != null) {
                    showListener.onAdLoadEnd(false);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // On this path the loaded ad is not stored; useShowFullScreenVideoAd is only set,
                // and shown, by the cached callback below.
                if (showListener != null) {
                    showListener.onAdLoadEnd(true);
                }
                isLoading = false;
                AdLogUtils.Log(TAG, "onFullScreenVideoLoaded");
            }

            @Override
            public void onFullScreenVideoCached() {
                AdLogUtils.Log(TAG, "onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                AdLogUtils.Log(TAG, "onFullScreenVideoCached");
                //优先关闭其他FullVideo
                FullIntSecondHandler.closeAd();
                FullIntlHandler.closeAd();
                FullRewardIntlHandler.closeAd();
                useShowFullScreenVideoAd = ad;
                show(activity, showListener);
            }
        });
    }

    public static void closeAd() {
        // An ad shown less than 1000 ms ago has its release pushed back 1000 ms on the UI thread.
        // Shown at t=0 and closed at t=400, it is destroyed at t=1400. The delayed run releases
        // the ad marked shown when closeAd ran, not one shown since.
        if (System.currentTimeMillis() - lastShowTime < 1000) {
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
            return;
        }
        // A show older than a second, or no show at all, is released immediately.
        destroyOldAd();
    }

    /**
     * Destroys the shown ad's mediation manager right away and clears the reference, so a repeated
     * call does nothing.
     */
    private static void destroyOldAd() {
        if (hasShowFullScreenVideoAd != null) {
            MediationFullScreenManager mediationManager = hasShowFullScreenVideoAd.getMediationManager();
            if (mediationManager != null) {
                mediationManager.destroy();
            }
            hasShowFullScreenVideoAd = null;
        }
    }

    /**
     * Same request as loadAndShow but never shows and skips the ad-experience check. A ready ad
     * reports onAdLoadEnd(true) without loading, and an in-flight load reports onJustEnd(false).
     */
    public static void preLoad(Activity activity, IShowListener showListener) {
        if (activity == null) {
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            return;
        }
        if (isReady()) {
            if (showListener != null) {
                showListener.onAdLoadEnd(true);
            }
            return;
        } else {
            if (isLoading) {
                if (showListener != null) {
                    showListener.onJustEnd(false);
                }
                return;
            }
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getCode()) //广告位id
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true) //静音播放
                        .setVolume(0.1f)
                        .setBidNotify(true) //设置开启Bid结果回调
                        .build())
                .build();
        TTAdNative ttAdNative = AdManager.get().createAdNative(activity);
        AdManager.enterRequestAdQueue(new RequestAdEntity(1));
        isLoading = true;
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLogUtils.Log(TAG, "onError = " + message);
                if (showListener != null) {
                    showListener.onAdLoadEnd(false);
                }
                isLoading = false;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                AdLogUtils.Log(TAG, "onFullScreenVideoLoaded");
                if (showListener != null) {
                    showListener.onAdLoadEnd(true);
                }
                // Storing the ad at load time, not only when cached, lets isReady turn true as
                // soon as the mediation manager reports ready.
                useShowFullScreenVideoAd = ad;
                isLoading = false;
            }

            @Override
            public void onFullScreenVideoCached() {
                AdLogUtils.Log(TAG, "onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                AdLogUtils.Log(TAG, "onFullScreenVideoCached");
                // A cached callback replaces the stored ad with the one it delivers.
                useShowFullScreenVideoAd = ad;
            }
        });
    }

    /**
     * All three conditions must hold: an ad is held, it has a mediation manager, and that manager
     * reports ready.
     */
    public static boolean isReady() {
        return useShowFullScreenVideoAd != null && useShowFullScreenVideoAd.getMediationManager() != null && useShowFullScreenVideoAd.getMediationManager().isReady();
    }

    /**
     * Requires the ad experience to be enabled, a non-null activity and a ready ad, and calls
     * onJustEnd(false) otherwise. Each call installs a new interaction listener, replacing the one
     * from any earlier call on the same ad.
     */
    public static void show(Activity activity, IShowListener showListener) {
        if (!AdManager.isUseAdExp()) {
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            return;
        }
        if (activity == null) {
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
        useShowFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                AdLogUtils.Log(TAG, "onAdShow");
                lastShowTime = System.currentTimeMillis();
                // Copying the reference at show time lets closeAd still reach the shown ad after a
                // later load replaces useShowFullScreenVideoAd.
                hasShowFullScreenVideoAd = useShowFullScreenVideoAd;
                if (showListener != null) {
                    showListener.onAdShow(getEcpm());
                }
                showEcpmInfo();
            }

            @Override
            public void onAdVideoBarClick() {
                AdLogUtils.Log(TAG, "onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                AdLogUtils.Log(TAG, "onAdClose");
                if (showListener != null) {
                    // Closing only notifies the caller; the ad is released separately through
                    // closeAd.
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
     * Returns an empty string when there is no ad, no mediation manager or no show eCPM yet.
     */
    private static String getEcpm() {
        if(useShowFullScreenVideoAd == null) {
            return "";
        }
        MediationBaseManager mediationManager = useShowFullScreenVideoAd.getMediationManager();
        if (mediationManager == null) {
            return "";
        }
        return mediationManager.getShowEcpm() == null ? "" : mediationManager.getShowEcpm().getEcpm();
    }

    /**
     * Logs eCPM details of the ad being shown, and stays silent when there is no ad, no manager or
     * no show eCPM yet.
     */
    private static void showEcpmInfo() {
        if(useShowFullScreenVideoAd == null) {
            return ;
        }
        MediationBaseManager mediationManager = useShowFullScreenVideoAd.getMediationManager();
        if (mediationManager == null) {
            return;
        }
        MediationAdEcpmInfo mediationAdEcpmInfo = mediationManager.getShowEcpm();
        if (mediationAdEcpmInfo != null) {
            logEcpmInfo(mediationAdEcpmInfo);
        }
    }

    /**
     * Builds one multi-line string of every eCPM field so the whole record appears in a single log
     * entry.
     */
    private static void logEcpmInfo(MediationAdEcpmInfo info) {
        String text = "EcpmInfo: \n" + "SdkName: " + info.getSdkName() + ",\n" +
                "CustomSdkName: " + info.getCustomSdkName() + ",\n" +
                "SlotId: " + info.getSlotId() + ",\n" +
                "Ecpm: " + info.getEcpm() + ",\n" +
                "ReqBiddingType: " + info.getReqBiddingType() + ",\n" +
                "ErrorMsg: " + info.getErrorMsg() + ",\n" +
                "RequestId: " + info.getRequestId() + ",\n" +
                "RitType: " + info.getRitType() + ",\n" +
                "AbTestId: " + info.getAbTestId() + ",\n" +
                "ScenarioId: " + info.getScenarioId() + ",\n" +
                "SegmentId: " + info.getSegmentId() + ",\n" +
                "Channel: " + info.getChannel() + ",\n" +
                "SubChannel: " + info.getSubChannel() + ",\n" +
                "customData: " + info.getCustomData();
        AdLogUtils.Log(TAG, text);
    }
}
