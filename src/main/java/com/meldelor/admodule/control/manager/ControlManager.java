/*
 * Talks to the control backend for the ad module. init registers a battery listener, starts the
 * OAID lookup and sends one config request carrying the device's feature flags and ids. The answer
 * is kept in a static field that the ad paths read, and they see null until it arrives. Event
 * reports go to UMeng and are posted to the backend's log path. Requests run on the IO scheduler,
 * and failures only log.
 */
package com.meldelor.admodule.control.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.meldelor.admodule.bean.AdConfigInfo;
import com.meldelor.admodule.bean.AdReportInfo;
import com.meldelor.admodule.control.config.UrlConfig;
import com.meldelor.admodule.control.oaid.OaidUtils;
import com.meldelor.admodule.control.utils.UserDeviceUtils;
import com.meldelor.admodule.myutils.AdLogUtils;
import com.meldelor.admodule.outstatus.AppStatusProcessor;
import com.meldelor.admodule.resp.ControlService;
import com.meldelor.admodule.resp.RequestUtils;
import com.meldelor.admodule.resp.RxDefaultObserver;
import com.meldelor.admodule.resp.ServiceHelper;

import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * The control backend: the ad config (asked with the device's features), the OAIDs and the event
 * log. The backend is UrlConfig's unless the system property control.url names another.
 */
public class ControlManager {
    private static final String TAG = "ControlManager";
    public static final String KEY_CONTROL_URL = "control.url";
    private static final String KEY_SAVE_OAID = "oaid";
    private static final String PATH_CONFIG = "/control/config";
    private static final String PATH_LOG = "/control/log";

    /**
     * Written in a network callback and read from other threads, hence volatile. It stays null if
     * the request fails.
     */
    private static volatile AdConfigInfo adConfigInfo;
    /**
     * Set only from the OAID callback, and only with a non-empty value.
     */
    private static String originOaid = "";

    /**
     * The steps run in order: battery listener, OAID lookup, then the config request. The request
     * does not wait for the OAID callback.
     */
    public static void init() {
        UserDeviceUtils.registerBatteryChangeListener(Utils.getApp());
        OaidUtils.init();
        OaidUtils.getOfficialOaid(oaid -> {
            // Empty results are ignored, so the stored OAID keeps its last non-empty value.
            if (!TextUtils.isEmpty(oaid)) {
                originOaid = oaid;
                SPUtils.getInstance().put(KEY_SAVE_OAID, oaid);
            }
        });
        requestAdConfig();
    }

    private static String getUrl(String path) {
        // getUrl is evaluated on each request, so a changed property takes effect on the next
        // call.
        String base = System.getProperty(KEY_CONTROL_URL,
                AppStatusProcessor.isDebug() ? UrlConfig.TEST_URL : UrlConfig.BASE_URL);
        // Trailing slashes are stripped before the path is appended. Example: base "x//" with
        // "/control/log" gives "x/control/log".
        return base.replaceAll("/+$", "") + path;
    }

    private static void requestAdConfig() {
        // Starts from the shared base query map and adds the device flags and ids to it.
        Map body = RequestUtils.getBaseQueryMap();
        body.put("isDevelopSet", UserDeviceUtils.isDevelopSet());
        body.put("isVpn", UserDeviceUtils.isVpn());
        body.put("isEmulator", UserDeviceUtils.isEmulator());
        body.put("isRootDevice", UserDeviceUtils.isRootDevice());
        body.put("isNoSim", UserDeviceUtils.isNoSim());
        body.put("isUsbPlugin", UserDeviceUtils.isUsbPlugin());
        body.put("isCharging", UserDeviceUtils.isCharging());
        body.put("isElectricityStatus", UserDeviceUtils.isElectricityStatus());
        body.put("isBrightnessBad", UserDeviceUtils.isBrightnessBad());
        body.put("isAlwaysScreenOn", UserDeviceUtils.isAlwaysScreenOn());
        body.put("hasGravitySensor", UserDeviceUtils.hasGravitySensor());
        body.put("isWifiProxy", UserDeviceUtils.isWifiProxy());
        body.put("isVolumeStatus", UserDeviceUtils.isVolumeStatus());
        body.put("imei", UserDeviceUtils.getImei());
        body.put("uuid", UserDeviceUtils.getUUId());
        body.put("did", UserDeviceUtils.getDid());
        // No observeOn is applied, so the callbacks are not moved to the main thread.
        ServiceHelper.getService(ControlService.class)
                .getAdConfig(getUrl(PATH_CONFIG), RequestUtils.getSzHeadMap(), RequestUtils.getRequestMapBody(body))
                .subscribeOn(Schedulers.io())
                .subscribe(new RxDefaultObserver<AdConfigInfo>() {
                    @Override
                    protected void onSuccess(AdConfigInfo response) {
                        // Replaces any earlier config with the new answer.
                        adConfigInfo = response;
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // On failure the field keeps its previous value, which is null on a first
                        // run. The request is not retried here.
                        AdLogUtils.Log(TAG, "config: " + msg);
                    }
                });
    }

    /** Null until the backend has answered. */
    public static AdConfigInfo getAdConfigInfo() {
        return adConfigInfo;
    }

    public static int getHomeRewardCount() {
        AdConfigInfo info = adConfigInfo;
        // 0 until the config arrives.
        return info == null ? 0 : info.homeRewardCount;
    }

    /** The OAID that this process got, "" until then. */
    public static String getOriginOaid() {
        return originOaid;
    }

    /** The last non-empty OAID that any process got. */
    public static String getSSOaid() {
        // Read from SharedPreferences, so it survives restarts and can hold a value before this
        // process's own lookup returns.
        return SPUtils.getInstance().getString(KEY_SAVE_OAID);
    }

    public static void reportAppLog(String event) {
        postLog(event, RequestUtils.getBaseQueryMap());
    }

    public static void reportAdLog(String event, AdReportInfo adReportInfo) {
        Map body = RequestUtils.getBaseQueryMap();
        body.put("platform", adReportInfo.platform);
        body.put("sceneName", adReportInfo.sceneName);
        postLog(event, body);
    }

    /** To UMeng, and to the backend's log with the log headers. */
    private static void postLog(String event, Map body) {
        // UMeng gets only the event name. The backend body also carries the base map's fields.
        UMengManager.reportLog(event);
        // The event key is put after the other fields and overwrites any event entry the body
        // already had.
        body.put("event", event);
        ServiceHelper.getService(ControlService.class)
                .reportLog(getUrl(PATH_LOG), RequestUtils.getSzLogHeadMap(), RequestUtils.getRequestMapBody(body))
                .subscribeOn(Schedulers.io())
                .subscribe(new RxDefaultObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody response) {
                        // The body is closed so that the connection is released. Its content is
                        // not read.
                        response.close();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        AdLogUtils.Log(TAG, "log: " + msg);
                    }
                });
    }
}
