/*
 * init loads the identifier SDK's native library; getOfficialOaid starts a fresh helper lookup
 * with the application context.
 */
package com.meldelor.admodule.control.oaid;

import com.meldelor.admodule.myutils.GlobalAppUtils;

public class OaidUtils {
    public static void init(){
        OaidHelper.initLib();
    }

    public static void getOfficialOaid(IOaidListener listener){
        OaidHelper oaidHelper = new OaidHelper(listener);
        oaidHelper.getDeviceIds(GlobalAppUtils.getApp());
    }
}
