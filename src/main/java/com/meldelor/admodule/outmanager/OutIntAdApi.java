/*
 * Runs a repeating interstitial cycle. startAdTimer schedules the show task 60 seconds out. The
 * task loads and shows FullIntlHandler's ad on the top activity, and its final callback schedules
 * the next run, whether or not the ad showed.
 */
package com.meldelor.admodule.outmanager;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ActivityUtils;
import com.meldelor.admodule.IShowListener;
import com.meldelor.admodule.bean.AdReportInfo;
import com.meldelor.admodule.control.event.SzAdEvents;
import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.handler.FullIntlHandler;

/** The interstitial timer: one pending task on the main looper that shows FullIntlHandler's ad. */
public class OutIntAdApi {
    public static final long AD_INTERVAL_MILLIS = 60 * 1000;
    private static final String SCENE_TIMER = "int_timer";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            // getTopActivity can return null. loadAndShow then ends at once with false, which
            // still restarts the timer through onFinalEnd.
            FullIntlHandler.loadAndShow(ActivityUtils.getTopActivity(), new IShowListener() {
                @Override
                public void onAdShow(String platform) {
                    ControlManager.reportAdLog(SzAdEvents.show_int_1, new AdReportInfo(platform, SCENE_TIMER));
                }

                @Override
                public void onFinalEnd(boolean isShow) {
                    startAdTimer();
                }
            });
        }
    };

    public static void startAdTimer() {
        // Removing first keeps at most one pending task, so repeated calls restart the countdown
        // rather than stacking.
        handler.removeCallbacks(showTask);
        handler.postDelayed(showTask, AD_INTERVAL_MILLIS);
    }

    public static void cancelAdTimer() {
        handler.removeCallbacks(showTask);
    }
}
