/*
 * Requests, caches and shows a mediated full-screen video interstitial through the bytedance open
 * ad SDK, keeping all of its state in static fields that every caller shares. loadAndShow and
 * preLoad build the same AdSlot and start a load guarded by isLoading. loadAndShow closes the ads
 * of the other full-screen handlers and then shows the ad once its video is cached, while preLoad
 * only stores the ad for a later loadAndShow. show attaches an interaction listener that records
 * the show time, moves the ad into hasShowFullScreenVideoAd and reports eCPM to the IShowListener.
 * closeAd later destroys that shown ad, at once or after a second, depending on lastShowTime.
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

public class FullIntSecondHandler {
    private static final String TAG = "SecondFullIntHandler";
    /**
     * The ad that show() displays. It is set only from an onFullScreenVideoCached(ad) callback and
     * is never set back to null in this class, so isReady decides whether it can still be shown.
     */
    private static TTFullScreenVideoAd useShowFullScreenVideoAd;
    /**
     * The ad that has reached onAdShow; closeAd and destroyOldAd destroy it and reset this field
     * to null.
     */
    private static TTFullScreenVideoAd hasShowFullScreenVideoAd;
    /**
     * True from just before a load request until onError or onFullScreenVideoAdLoad runs. While it
     * is true, new loadAndShow and preLoad calls end at once instead of starting a second request.
     */
    private static boolean isLoading = false;
    /**
     * Wall-clock millis of the last onAdShow. It starts at 0, so closeAd's one-second window is
     * never open before the first show.
     */
    private static long lastShowTime = 0;

    /**
     * Uses int2Id from ControlManager's config when it is non-blank after trimming, and otherwise
     * the bundled string resource; the untrimmed value is what gets returned.
     */
    private static String getCode() {
        AdConfigInfo adConfigInfo = ControlManager.getAdConfigInfo();
        if (adConfigInfo != null && !TextUtils.isEmpty(adConfigInfo.int2Id.trim())) {
            return adConfigInfo.int2Id;
        }
        return Utils.getApp().getString(R.string.interstitial_code_2_id);
    }

    /**
     * The guards run in this order: no activity, isUseAdExp false, an ad already ready (shown at
     * once), then a load in flight. Each early exit except the ready case reports
     * onJustEnd(false). Otherwise a new load starts and the outcome arrives asynchronously, as
     * onAdLoadEnd from the load callbacks and as onJustEnd from show.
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
        // A request already started by preLoad or by an earlier call is not joined: this caller
        // gets onJustEnd(false), and its listener never hears about that pending ad.
        if (isLoading) {
            if (showListener != null) {
                showListener.onJustEnd(false);
            }
            return;
        }
        // The slot settings match preLoad's exactly: muted, volume 0.1 and bid notify on.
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
        // The request is entered into AdManager's queue before the load starts.
        AdManager.enterRequestAdQueue(new RequestAdEntity(1));
        // Set before the load call so that a second call arriving while the SDK is working hits
        // the isLoading guard.
        isLoading = true;
        //step4:加载广告
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            // Clears the flag so that a later call can retry; only onAdLoadEnd(false) is sent, and
            // this path produces no onJustEnd.
            @Override
            public void onError(int code, String message) {
                isLoading = false;
                AdLogUtils.Log(TAG, "onError = " + message);
                if (showListener != null) {
                    showListener.onAdLoadEnd(false);
                }
            }

            // The ad argument is not kept here; the ad to show arrives through the cached overload
            // below.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                isLoading = false;
                AdLogUtils.Log(TAG, "onFullScreenVideoLoaded");
                if (showListener != null) {
                    showListener.onAdLoadEnd(true);
                }
            }

            // The no-argument overload only logs.
            @Override
            public void onFullScreenVideoCached() {
                AdLogUtils.Log(TAG, "onFullScreenVideoCached");
            }

            // Before the new ad is stored, closeAd runs on the three other full-screen handlers
            // and on this one, which destroys any ads they have already shown.
            // useShowFullScreenVideoAd itself is simply overwritten, and show then runs with the
            // listener captured by this loadAndShow call.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                AdLogUtils.Log(TAG, "onFullScreenVideoCached");
                FullIntlHandler.closeAd();
                FullRewardIntlHandler.closeAd();
                FullIntThirdHandler.closeAd();
                closeAd();
                useShowFullScreenVideoAd = ad;
                show(activity, showListener);
            }
        });
    }

    /**
     * True only when a cached ad exists and its mediation manager both exists and reports ready.
     */
    public static boolean isReady() {
        return (useShowFullScreenVideoAd != null && useShowFullScreenVideoAd.getMediationManager() != null && useShowFullScreenVideoAd.getMediationManager().isReady());
    }

    /**
     * Uses the same guards as loadAndShow but reports through onAdLoadEnd: a ready ad gives true,
     * and no activity or a load in flight gives false. It does not consult isUseAdExp, and it
     * never shows anything.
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

            // The listener is told before isLoading is cleared, so a preLoad or loadAndShow made
            // from inside onAdLoadEnd(true) still sees isLoading as true.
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

            // Only stores the ad: other handlers' ads are not closed, and nothing is shown until a
            // later loadAndShow finds isReady true.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                AdLogUtils.Log(TAG, "onFullScreenVideoCached");
                useShowFullScreenVideoAd = ad;
            }
        });
    }

    /**
     * isUseAdExp is checked again because show is also reached from the cached callback, after
     * loadAndShow's own check. Any failed guard reports onJustEnd(false).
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
        // The listener has to be attached before showFullScreenVideoAd, or onAdShow and onAdClose
        // would not reach this code.
        useShowFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                AdLogUtils.Log(TAG, "onAdShow");
                // This timestamp opens closeAd's one-second delayed-destroy window.
                lastShowTime = System.currentTimeMillis();
                // The same object also stays in useShowFullScreenVideoAd; only
                // hasShowFullScreenVideoAd is what closeAd destroys.
                hasShowFullScreenVideoAd = useShowFullScreenVideoAd;
                if (showListener != null) {
                    // The eCPM string can be empty when the SDK has no show eCPM.
                    showListener.onAdShow(getEcpm());
                }
                showEcpmInfo();
            }

            @Override
            public void onAdVideoBarClick() {
                AdLogUtils.Log(TAG, "onAdVideoBarClick");
            }

            // Closing reports onJustEnd(true) but destroys nothing; the shown ad stays alive until
            // closeAd is called.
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
     * Example: shown at 5000 ms and closed at 5400 ms, so the 400 ms gap is under 1000 and
     * destruction runs near 6400 ms on the UI thread. The deferred task destroys the ad that was
     * marked as shown when closeAd was called, not one shown since.
     */
    public static void closeAd() {
        // An ad shown less than a second ago is destroyed after a delay
        if (System.currentTimeMillis() - lastShowTime < 1000) {
            // Captured and cleared now, so a second closeAd inside the window finds null and
            // queues a task that does nothing.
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
            // The ad was shown a second or more ago, or never shown, so destruction happens at
            // once.
            destroyOldAd();
        }
    }

    /**
     * Does nothing when no ad has been shown; the field is cleared even when the ad had no
     * mediation manager.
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
     * Returns "" when there is no ad, no mediation manager or no show eCPM yet.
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
     * Logs only when the ad, its manager and a show eCPM all exist, which are the same checks
     * getEcpm makes.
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
     * Builds a single multi-line log entry, one eCPM field per line, from the shown ad's eCPM
     * info.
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
