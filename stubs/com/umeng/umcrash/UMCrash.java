package com.umeng.umcrash;

import android.util.Log;

/** Stand-in for UMeng's crash reporter: logs (tag "UMeng") what it is told. */
public class UMCrash {
    public static void enableKillProcessAfterCrash(boolean enable) {
        Log.i("UMeng", "kill process after crash " + enable);
    }
}
