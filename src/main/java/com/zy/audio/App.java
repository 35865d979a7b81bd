/*
 * Application entry that starts the ad module with the UMeng key resource, the build flavor as the
 * channel and the build's debug flag.
 */
package com.zy.audio;

import android.app.Application;

import com.meldelor.admodule.bean.AppParam;
import com.meldelor.admodule.outstatus.AppStatusProcessor;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppStatusProcessor.init(this, new AppParam(getString(R.string.umeng_app_key), BuildConfig.FLAVOR, BuildConfig.DEBUG));
    }
}
