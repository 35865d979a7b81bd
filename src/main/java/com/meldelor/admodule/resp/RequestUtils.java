/*
 * Builds JSON request bodies with Gson, plus maps of app and device fields. The body builders
 * return null on null input rather than throwing. Each map starts with a fresh token from
 * getToken, so two maps built one after the other carry different tokens.
 */
package com.meldelor.admodule.resp;

import android.os.Build;

import com.google.gson.Gson;
import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.control.utils.UserDeviceUtils;
import com.blankj.utilcode.util.AppUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestUtils {

    public static RequestBody getRequestMapBody(Map map) {
        if (map == null) {
            return null;
        }
        String data = new Gson().toJson(map) ;
        return getRequestStrBody(data);
    }

    /**
     * Passing an explicit class makes Gson serialize that type's declared fields instead of the
     * runtime class, so fields added by a subclass are left out.
     */
    public static RequestBody getRequestObjectBody(Object object, Class<?> clazz){
        if(object == null) return null;

        String data = new Gson().toJson(object, clazz) ;
        return getRequestStrBody(data);
    }

    public static RequestBody getRequestObjectBody(Object object){
        if(object == null) return null;

        String data = new Gson().toJson(object) ;
        return getRequestStrBody(data);
    }

    public static RequestBody getRequestStrBody(String data) {
        if (data == null) {
            return null;
        }
        // Every body is sent as JSON with UTF-8 charset, whatever produced the string.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        return RequestBody.create(mediaType, data);
    }

    /**
     * Appends 10 random decimal digits and then the current epoch seconds, e.g. digits 0482913375
     * followed by the seconds value. Leading zeros are kept because the digits are appended as
     * characters. The UTC zone does not change the number, since epoch milliseconds do not depend
     * on the zone.
     */
    public static String getToken(){
        StringBuilder token = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            token.append(random.nextInt(10));
        }
        token.append(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis()/1000);
        return token.toString();
    }

    public static long getTimeUtcSec(){
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis()/1000;
    }

    public static Map getBaseQueryMap(){
        Map map = new HashMap<>();
        map.put("token", getToken());
        map.put("versionName", AppUtils.getAppVersionName());
        map.put("packageName", AppUtils.getAppPackageName());
        return map;
    }

    // 检验头
    public static Map getSzHeadMap(){
        // Holds the same app and device fields as getSzLogHeadMap minus OAID, ANID and SSOAID;
        // keep the shared keys in step when editing either map.
        Map map = new HashMap<>();
        map.put("TK", getToken());
        map.put("DEVID", UserDeviceUtils.getUUId());
        map.put("PKG", AppUtils.getAppPackageName());
        map.put("VER", AppUtils.getAppVersionName());
        map.put("BRAND", Build.BRAND);
        map.put("MODEL", Build.MODEL);
        map.put("OSV", Build.VERSION.RELEASE);
        map.put("SPDID", UserDeviceUtils.getDid());

        return map;
    }


    // 打点请求头
    public static Map getSzLogHeadMap(){
        Map map = new HashMap<>();
        map.put("TK", getToken());
        map.put("DEVID", UserDeviceUtils.getUUId());
        map.put("PKG", AppUtils.getAppPackageName());
        map.put("VER", AppUtils.getAppVersionName());
        map.put("BRAND", Build.BRAND);
        map.put("MODEL", Build.MODEL);
        map.put("OSV", Build.VERSION.RELEASE);

        // The log map adds OAID, Android ID and SSOAID on top of the shared fields.
        map.put("OAID", ControlManager.getOriginOaid());

        map.put("ANID", UserDeviceUtils.getAndroidId());
        map.put("SSOAID", ControlManager.getSSOaid());
        map.put("SPDID", UserDeviceUtils.getDid());

        return map;
    }


}
