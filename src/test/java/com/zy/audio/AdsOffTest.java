package com.zy.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.outmanager.OutIntAdApi;
import com.meldelor.admodule.outmanager.OutIntRewardAdApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Without ads: the ad SDK is never started in this class (no consent; the control manager alone
 * asks the backend), so its loads fail.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsOffTest {

    @After
    public void tearDown() {
        TestSupport.clearStore();
    }

    /** One method: the config stays in the process, and the first step needs none yet. */
    @Test
    public void withoutAdsOrSdkEveryFlowEndsWithoutShowing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] ends = {0};

        // a failing backend leaves the config null: ads off, the reward flow ends at once
        MockWebServer failing = TestSupport.backend(null);
        ControlManager.init();
        failing.shutdown();
        assertNull(ControlManager.getAdConfigInfo());
        OutIntRewardAdApi.showIntRewardAd(activity, "function_btn", () -> ends[0]++);
        assertEquals(1, ends[0]);

        // ads on but the SDK not started: both reward flows end at once
        MockWebServer server = TestSupport.backend("{\"useAd\":true,\"homeRewardCount\":1}");
        ControlManager.init();
        OutIntRewardAdApi.showIntRewardAd(activity, "function_btn", () -> ends[0]++);
        OutIntRewardAdApi.showHomeRewardAd(activity, "home", () -> ends[0]++);
        assertEquals(3, ends[0]);
        assertEquals(0, ShadowLog.getLogsForTag("TTAdSdk").size());

        // the timer's load fails, and the failure still ends the flow, which starts the timer again
        OutIntAdApi.startAdTimer();
        for (int i = 1; i <= 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OutIntAdApi.AD_INTERVAL_MILLIS));
            assertEquals(i, ShadowLog.getLogsForTag("TTAdSdk").size());
        }
        OutIntAdApi.cancelAdTimer();
        server.shutdown();
    }
}
