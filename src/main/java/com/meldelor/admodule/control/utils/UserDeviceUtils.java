/*
 * Answers device-environment questions through the application context and system services:
 * developer or adb settings, VPN, emulator, root, SIM state, proxy, brightness, screen timeout,
 * music volume and accelerometer presence. Battery and USB state come from one shared receiver, so
 * those three checks report false until registerBatteryChangeListener has run and again after
 * unregistering. It also supplies identifiers (IMEI, a UUID-based device id, a did cached in
 * preferences) and case-insensitive comparisons of the channel name.
 */
package com.meldelor.admodule.control.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.meldelor.admodule.AdManager;
import com.meldelor.admodule.control.manager.BatteryStatusReceiver;
import com.meldelor.admodule.outstatus.AppStatusProcessor;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;

import java.util.List;

/**
 * @desc 用户设备特征信息
 * */
public class UserDeviceUtils {

    /**
     * Preference key under which the last non-empty did is stored.
     */
    private static final String KEY_SAVE_DID = "did";
    /**
     * Null means no receiver is registered.
     */
    private static BatteryStatusReceiver sBatteryChangeReceiver;

    /*开发者选项*/
    public static boolean isDevelopSet(){
        return DeviceUtils.isAdbEnabled() || DeviceUtils.isDevelopmentSettingsEnabled();
    }

    /*判断是否挂VPN*/
    public static boolean isVpn() {
        // Blankj's isUsingVPN reads the VPN network's info, which is null where there is no VPN.
        ConnectivityManager connectivityManager = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN) != null && NetworkUtils.isUsingVPN();
    }

    /*模拟器环境*/
    public static boolean isEmulator(){
        return DeviceUtils.isEmulator();
    }

    /*是否root*/
    public static boolean isRootDevice(){
        return DeviceUtils.isDeviceRooted();
    }

    /*获取无卡状态*/
    public static boolean isNoSim(){
        TelephonyManager telephonyManager = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // A SIM whose state is still unknown counts as absent too.
        return (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN);
    }

    /*是否插入usb*/
    public static boolean isUsbPlugin(){
        return sBatteryChangeReceiver != null && sBatteryChangeReceiver.isUsbPlugin();
    }

    /*是否充电*/
    public static boolean isCharging(){
        return sBatteryChangeReceiver != null && sBatteryChangeReceiver.isCharging();
    }

    /*是否有电池*/
    public static boolean isElectricityStatus(){
        return sBatteryChangeReceiver != null && sBatteryChangeReceiver.isElectricityStatus();
    }

    /*注册广播监听电池状态*/
    public static void registerBatteryChangeListener(Context context){
        // A second call while a receiver is registered does nothing, so only one receiver exists
        // at a time.
        if(sBatteryChangeReceiver == null){
            sBatteryChangeReceiver = new BatteryStatusReceiver();
            IntentFilter batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
            // as soon as it is registered.
            context.registerReceiver(sBatteryChangeReceiver, batteryFilter);
        }
    }

    /*解除广播监听*/
    public static void unRegisterBatteryChangeListener(Context context){
        if (sBatteryChangeReceiver != null){
            // This must be the same context used to register; otherwise unregisterReceiver throws
            // IllegalArgumentException.
            context.unregisterReceiver(sBatteryChangeReceiver);
            sBatteryChangeReceiver = null;
        }
    }

    /*获取系统亮度*/
    private static int getScreenBrightness() {
        // A missing setting reads as 125.
        return Settings.System.getInt(Utils.getApp().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /*设备亮度异常*/
    public static boolean isBrightnessBad(){
        // Flags only values outside 0–255, so the default of 125 never counts as bad.
        return  getScreenBrightness() < 0 || getScreenBrightness() > 255;
    }

    /*常亮状态*/
    public static boolean isAlwaysScreenOn(){
        // 10 hours is 36,000,000 ms, which fits in an int. A sleep timeout of at least that counts
        // as always on.
        int noShowDuration = 10 * 60 * 60 * 1000; //展示阈值 10小时
        return ScreenUtils.getSleepDuration() >= noShowDuration;
    }

    /*设备是否有重力传感器*/
    public static boolean hasGravitySensor(){
        // Returns false when the sensor service is unavailable.
        SensorManager sensorManager = (SensorManager) Utils.getApp().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
            boolean hasGravitySensor = false;
            for (Sensor sensor : sensorList) {
                // Any accelerometer, the type checked here, satisfies the check.
                if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    hasGravitySensor = true;
                    break;
                }
            }
            return hasGravitySensor;
        } else {
            return false;
        }
    }

    /*是否有代理*/
    public static boolean isWifiProxy(){
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        // A port that is set but not numeric makes parseInt throw NumberFormatException.
        int port = TextUtils.isEmpty(proxyPort) ? 0 : Integer.parseInt(proxyPort);
        // Both a host and a non-zero port are required.
        return !TextUtils.isEmpty(proxyHost) && port != 0;
    }

    /*音量状态*/
    public static boolean isVolumeStatus(){
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // True only when the music volume lies outside 0 to its maximum.
        return current < 0 || current > max;
    }

    /*获取imei*/
    public static String getImei(){
        // Without READ_PHONE_STATE this returns an empty string instead of reading the IMEI.
        if (ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return PhoneUtils.getIMEI();
    }

    /*android id 不采集，固定返回空*/
    public static String getAndroidId(){
        return "";
    }

    /*获取UUID*/
    public static String getUUId(){
        return DeviceUtils.getUniqueDeviceId("uuid");
    }

    public static String getDid(){
        // A non-empty did from AdManager overwrites the saved copy. An empty one falls back to
        // the last saved value.
        String did = AdManager.getDid();
        if(TextUtils.isEmpty(did)){
            did = SPUtils.getInstance().getString(KEY_SAVE_DID);
        }else{
            SPUtils.getInstance().put(KEY_SAVE_DID, did);
        }
        return did;
    }

    public static boolean isXiaoMi(){
        // The comparison lowercases first, so a channel of "XiaoMi" matches.
        return AppStatusProcessor.getChannel().toLowerCase().equals("xiaomi");
    }

    public static boolean isHuaWei(){
        return AppStatusProcessor.getChannel().toLowerCase().equals("huawei");
    }

    public static boolean isVivo(){
        return AppStatusProcessor.getChannel().toLowerCase().equals("vivo");
    }

    public static boolean isOppo(){
        return AppStatusProcessor.getChannel().toLowerCase().equals("oppo");
    }

    public static boolean isHonor(){
        return AppStatusProcessor.getChannel().toLowerCase().equals("honor");
    }

    public static boolean isBaidu(){
        return AppStatusProcessor.getChannel().toLowerCase().equals("baidu");
    }

    public static boolean isGMore(){
        return AppStatusProcessor.getChannel().toLowerCase().equals("gremore");
    }
}
