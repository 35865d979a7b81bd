/*
 * Holds one process-wide Application reference; getApp returns null until initApp has been called.
 */
package com.meldelor.admodule.myutils;

import android.app.Application;

public class GlobalAppUtils {

    private static Application app;

    public static void initApp(Application app) {
        GlobalAppUtils.app = app;
    }

    public static Application getApp() {
        return app;
    }

}
