/*
 * Keeps two app-wide flags: whether the home screen exists, which is held only in memory, and
 * privacy-policy consent, which is persisted through shared preferences.
 */
package com.meldelor.admodule.control;

import com.blankj.utilcode.util.SPUtils;

public class AppInfoManager {
    public static boolean homeActivityExist;

    public static boolean isHomeActivityExist(){
        return homeActivityExist;
    }

    public static void setHomeActivityExist(boolean isExist){
        homeActivityExist = isExist;
    }

    // ----- 合规& 隐私 -----

    public static final String IS_AGREE_POLICY = "AGREEPOLICY";

    /**
     * Reads false until userAgreePolicy has run once, which includes a fresh install.
     */
    public static boolean isUserAgree(){
        return SPUtils.getInstance().getBoolean(IS_AGREE_POLICY,false);
    }

    public static void userAgreePolicy(){
        SPUtils.getInstance().put(IS_AGREE_POLICY,true);
    }
}
