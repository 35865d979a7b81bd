/*
 * Unlike UMeng's SDK, events and page durations are neither stored nor uploaded.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for UMeng analytics: logs (tag "UMeng") what it is told and sends nothing. */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("UMeng", "page collection " + mode);
    }

    public static void onEvent(Context context, String event) {
        Log.i("UMeng", "event " + event);
    }

    public static void onPageStart(String page) {
        Log.i("UMeng", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i("UMeng", "page end " + page);
    }

    public static void onKillProcess(Context context) {
        Log.i("UMeng", "kill process");
    }
}
