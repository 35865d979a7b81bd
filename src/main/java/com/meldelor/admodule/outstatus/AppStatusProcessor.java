package com.meldelor.admodule.outstatus;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.blankj.utilcode.util.Utils;
import com.hjq.toast.Toaster;
import com.meldelor.admodule.AdManager;
import com.meldelor.admodule.bean.AppParam;
import com.meldelor.admodule.control.AppInfoManager;
import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.control.manager.UMengManager;
import com.meldelor.admodule.myutils.GlobalAppUtils;
import com.meldelor.admodule.outmanager.OutIntAdApi;

/** The ad module's entry for the app: its start, the consent and the policy pages. */
public class AppStatusProcessor {
    private static AppParam appParam;

    /** Run from Application.onCreate. The SDKs start here only once consent is stored. */
    public static void init(Application application, AppParam param) {
        appParam = param;
        GlobalAppUtils.initApp(application);
        Utils.init(application);
        Toaster.init(application);
        UMengManager.initPreUm();
        if (AppInfoManager.isUserAgree()) {
            startSdks();
        }
    }

    public static AppParam getAppParam() {
        return appParam;
    }

    public static String getChannel() {
        return appParam.channel;
    }

    public static boolean isDebug() {
        return appParam.debug;
    }

    /** The user agreed to the privacy policy: store it and start the SDKs. */
    public static void statusAgreePolicy() {
        AppInfoManager.userAgreePolicy();
        startSdks();
    }

    private static void startSdks() {
        UMengManager.init();
        AdManager.init(GlobalAppUtils.getApp());
        ControlManager.init();
    }

    /** No interstitial comes up over a policy page: the timer waits until the page is gone. */
    public static void statusEnterPrivacyWebPage(WebView webView) {
        OutIntAdApi.cancelAdTimer();
        webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                OutIntAdApi.startAdTimer();
            }
        });
    }
}
