/*
 * Wraps the analytics and crash SDK. initPreUm pre-initializes it with manual page tracking, init
 * performs the full setup once, and the report methods forward events and page starts and ends.
 * The app key, channel and debug logging come from AppStatusProcessor.
 */
package com.meldelor.admodule.control.manager;

import android.text.TextUtils;

import com.meldelor.admodule.outstatus.AppStatusProcessor;
import com.blankj.utilcode.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

public class UMengManager {
    public static boolean isUmInit = false;
    public static long processStartTime;

    /*
     * 预初始化 UM
    */
    public static void initPreUm(){
        UMConfigure.preInit(Utils.getApp(), AppStatusProcessor.getAppParam().uMengAppKey, AppStatusProcessor.getChannel());

        //手动采集页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    /*
     * 正式初始化友盟，只执行一次
     */
    public static void init(){
        // The flag is set before any SDK call, so repeat calls return at once.
        if ( isUmInit ) return;

        isUmInit = true;

        // Leaves the process running after the crash SDK captures a crash.
        UMCrash.enableKillProcessAfterCrash(false);

        //是否开启打印日志
        UMConfigure.setLogEnabled(AppStatusProcessor.isDebug());

        //友盟组件初始化
        UMConfigure.init(
                Utils.getApp(),                  //上下文
                AppStatusProcessor.getAppParam().uMengAppKey,                  //在友盟后台申请的AppKey
                AppStatusProcessor.getChannel(),                  // 渠道号
                UMConfigure.DEVICE_TYPE_PHONE,  //设备类型
                "");                            //push秘钥
    }

    public static void reportLog(String event){
        if ( TextUtils.isEmpty(event) ) return;

        MobclickAgent.onEvent(Utils.getApp(), event);
    }

    public static void reportPageStart(String pageName){
        // Null or empty names are skipped. Under manual page mode, these calls are the only page
        // data the SDK receives.
        if ( TextUtils.isEmpty(pageName) ) return;
        MobclickAgent.onPageStart(pageName);
    }

    public static void reportPageEnd(String pageName){
        if ( TextUtils.isEmpty(pageName) ) return;
        MobclickAgent.onPageEnd(pageName);
    }

    public static void exitWithThis(){
        // Tells the SDK that the process is ending so it can save pending data.
        MobclickAgent.onKillProcess(Utils.getApp());
    }
}
