/*
 * Writes info-level logcat lines only when AppStatusProcessor reports debug mode, prefixing every
 * tag with a fixed marker.
 */
package com.meldelor.admodule.myutils;

import android.util.Log;

import com.meldelor.admodule.outstatus.AppStatusProcessor;

public class AdLogUtils {

    private static final String APPEND = "selfAdInfo";

    public static void Log(String tag, String str) {
        if (!AppStatusProcessor.isDebug()) {
            return;
        }
        Log.i(APPEND + ":::" + tag, str);
    }
}
