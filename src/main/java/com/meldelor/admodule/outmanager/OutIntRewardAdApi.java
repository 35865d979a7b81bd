/*
 * Shows rewarded full-screen ads and reports back through IOutRewardCallback once the flow ends or
 * is skipped. Each entry point first checks the activity, the ad experiment flag and SDK
 * readiness, and calls onRewardEnd at once when ads are off. Otherwise it pauses OutIntAdApi's ad
 * timer, loads and shows an ad through FullRewardIntlHandler, and logs show_reward with the scene
 * name when an ad appears. It then restarts the timer before notifying the caller. The home entry
 * also reads ControlManager's home reward count, which can skip the ad or chain a second one.
 */
package com.meldelor.admodule.outmanager;

import android.app.Activity;

import com.hjq.toast.Toaster;
import com.meldelor.admodule.AdManager;
import com.meldelor.admodule.IShowListener;
import com.meldelor.admodule.bean.AdReportInfo;
import com.meldelor.admodule.handler.FullRewardIntlHandler;
import com.meldelor.admodule.outmanager.listener.IOutRewardCallback;
import com.meldelor.admodule.control.event.SzAdEvents;
import com.meldelor.admodule.control.manager.ControlManager;

public class OutIntRewardAdApi {
    /**
     * 单次入口激励
     * @param sceneName 上报广告信息时的点位名称
     */
    public static void showIntRewardAd(final Activity activity, final String sceneName, final IOutRewardCallback rewardCallback) {
        // A null or destroyed activity returns without calling rewardCallback, so the caller gets
        // no onRewardEnd in this case.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // When the ad experiment is off, the reward is granted directly without showing an ad.
        if (!AdManager.isUseAdExp()) {
            if(rewardCallback != null) {
                rewardCallback.onRewardEnd();
            }
            return;
        }
        if (!AdManager.isAdSdkReady()) {
            if(rewardCallback != null) {
                rewardCallback.onRewardEnd();
            }
            return;
        }
        Toaster.showShort("加载中，请稍后...");
        // Pausing OutIntAdApi's timer here and restarting it in onFinalEnd brackets the whole
        // reward flow.
        OutIntAdApi.cancelAdTimer();
        FullRewardIntlHandler.loadAndShow(activity, new IShowListener() {
            @Override
            public void onAdShow(String platform) {
                ControlManager.reportAdLog(SzAdEvents.show_reward, new AdReportInfo(platform, sceneName));
            }

            @Override
            public void onFinalEnd(boolean isShow) {
                // isShow is not checked, so the timer restarts and the reward is granted whether
                // or not an ad was shown.
                OutIntAdApi.startAdTimer();
                if(rewardCallback != null) {
                    rewardCallback.onRewardEnd();
                }
            }
        });
    }

    /**
     * 首页入口激励
     * @param sceneName 上报广告信息时的点位名称
     */
    public static void showHomeRewardAd(final Activity activity, final String sceneName, final IOutRewardCallback rewardCallback) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (!AdManager.isUseAdExp()) {
            if(rewardCallback != null) {
                rewardCallback.onRewardEnd();
            }
            return;
        }
        if (!AdManager.isAdSdkReady()) {
            if(rewardCallback != null) {
                rewardCallback.onRewardEnd();
            }
            return;
        }
        // Only a count of exactly 0 skips the ad; any other value, negative included, shows at
        // least one ad.
        if(ControlManager.getHomeRewardCount() == 0) {
            if(rewardCallback != null) {
                rewardCallback.onRewardEnd();
            }
            return;
        }
        Toaster.showShort("加载中，请稍后...");
        OutIntAdApi.cancelAdTimer();
        FullRewardIntlHandler.loadAndShow(activity, new IShowListener() {
            @Override
            public void onAdShow(String platform) {
                ControlManager.reportAdLog(SzAdEvents.show_reward, new AdReportInfo(platform, sceneName));
            }

            @Override
            public void onFinalEnd(boolean isShow) {
                // With a home reward count of at least 2, a second ad follows the first
                if (ControlManager.getHomeRewardCount() >= 2) {
                    FullRewardIntlHandler.loadAndShow(activity, new IShowListener() {
                        @Override
                        public void onAdShow(String platform) {
                            ControlManager.reportAdLog(SzAdEvents.show_reward, new AdReportInfo(platform, sceneName));
                        }

                        @Override
                        public void onFinalEnd(boolean isShow) {
                            // The timer restart and the callback wait until the second ad ends.
                            OutIntAdApi.startAdTimer();
                            if(rewardCallback != null) {
                                rewardCallback.onRewardEnd();
                            }
                        }
                    });
                } else {
                    OutIntAdApi.startAdTimer();
                    if(rewardCallback != null) {
                        rewardCallback.onRewardEnd();
                    }
                }
            }
        });
    }
}
