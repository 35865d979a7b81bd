/*
 * Loads one native express ad and, once it renders, puts its view into the caller's container,
 * replacing whatever the container held. The slot id comes from the backend config when one is
 * set, and otherwise from a string resource. Nothing loads when the activity is gone, the
 * container is null or the config has not enabled ads. Each show is reported to the backend with
 * the ad's eCPM and the caller's scene name.
 */
package com.meldelor.admodule.apiprocessor;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meldelor.admodule.AdManager;
import com.meldelor.admodule.R;
import com.meldelor.admodule.bean.AdConfigInfo;
import com.meldelor.admodule.bean.AdReportInfo;
import com.meldelor.admodule.bean.RequestAdEntity;
import com.meldelor.admodule.control.event.SzAdEvents;
import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.myutils.AdLogUtils;
import com.meldelor.admodule.utils.UIUtils;

import java.util.List;

/** Native express ads, put into a container that the app hands in. */
public class OutNativeApi {
    private static final String TAG = "OutNativeApi";

    /**
     * Example: a nativeId of "  " trims to empty, so the resource id is used. A nativeId with
     * spaces around text is returned as stored, untrimmed.
     */
    private static String getCode() {
        AdConfigInfo adConfigInfo = ControlManager.getAdConfigInfo();
        if (adConfigInfo != null && !TextUtils.isEmpty(adConfigInfo.nativeId.trim())) {
            return adConfigInfo.nativeId;
        }
        return Utils.getApp().getString(R.string.native_code_id);
    }

    /**
     * @param sceneName 上报广告信息时的点位名称
     */
    public static void showNativeAd(final Activity activity, final ViewGroup adContainer, final String sceneName) {
        // The activity can be destroyed while the load runs, so the load callback checks
        // isDestroyed again.
        if (activity == null || activity.isDestroyed() || adContainer == null) {
            return;
        }
        if (!AdManager.isUseAdExp()) {
            return;
        }
        // Asks for an ad as wide as the screen in pixels, with height passed as 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getCode())
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity), 0)
                .build();
        // Type 2 marks a native request. It is queued before the load call, so a failed load is
        // counted too.
        AdManager.enterRequestAdQueue(new RequestAdEntity(2));
        AdManager.get().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load only logs, and the container is left as it was.
                AdLogUtils.Log(TAG, "onError = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty() || activity.isDestroyed()) {
                    return;
                }
                // Only the first returned ad is used.
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdShow(View view, int type) {
                        // Empty string when the mediation manager or its show eCPM is missing.
                        String platform = ad.getMediationManager() == null || ad.getMediationManager().getShowEcpm() == null ? "" : ad.getMediationManager().getShowEcpm().getEcpm();
                        ControlManager.reportAdLog(SzAdEvents.show_native, new AdReportInfo(platform, sceneName));
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        AdLogUtils.Log(TAG, "onRenderFail = " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Detaches the view from any earlier parent first, because addView throws
                        // if the child already has one.
                        UIUtils.removeFromParent(view);
                        // Clears the container so it holds only this ad.
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }
                });
                // Nothing goes into the container until rendering succeeds. A render failure only
                // logs.
                ad.render();
            }
        });
    }
}
