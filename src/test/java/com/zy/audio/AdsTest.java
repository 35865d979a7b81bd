/*
 * Robolectric tests for the ad flows with ads switched on. start serves a JSON config from a
 * MockWebServer and records consent, and each test then drives a flow. Each flow is checked by
 * what it leaves behind: listener counts in Rec, analytics events and ad-load messages read back
 * from ShadowLog, and the log posts the backend received. Timed steps advance the main looper by
 * hand with idleFor, so delays and timers run without real waiting.
 */
package com.zy.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.meldelor.admodule.ILoadListener;
import com.meldelor.admodule.IShowListener;
import com.meldelor.admodule.apiprocessor.OutNativeApi;
import com.meldelor.admodule.control.AppInfoManager;
import com.meldelor.admodule.control.event.SzAdEvents;
import com.meldelor.admodule.handler.FullIntSecondHandler;
import com.meldelor.admodule.handler.FullIntThirdHandler;
import com.meldelor.admodule.handler.SplashSecondHandler;
import com.meldelor.admodule.outmanager.OutIntAdApi;
import com.meldelor.admodule.outmanager.OutIntRewardAdApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Ads on (the backend says "useAd":true, consent given, ad SDK started). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Every start call replaces this and tearDown shuts it down, so each test must call start
     * before anything reaches the backend.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        TestSupport.clearStore();
    }

    private void start(String config) throws Exception {
        // A test may call start several times, as the home reward test does in its loop, so the
        // previous server is shut down first.
        if (server != null) {
            server.shutdown();
        }
        server = TestSupport.backend(config);
        TestSupport.agree();
    }

    /** A visible activity whose content is one empty container. */
    private static FrameLayout container() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        // The box becomes the activity's content, so an ad placed in it sits in a laid-out,
        // visible view.
        activity.setContentView(box);
        return box;
    }

    private static long umeng(String msg) {
        // Only exact message matches count, so this returns how often one event was logged, for
        // example 2 after two timer ticks.
        return ShadowLog.getLogsForTag("UMeng").stream().filter(l -> l.msg.equals(msg)).count();
    }

    private static List<String> loads() {
        return ShadowLog.getLogsForTag("TTAdSdk").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** The log events that reached the backend, one JSON body a line. */
    private String posts() throws InterruptedException {
        StringBuilder out = new StringBuilder();
        // Requests are drained until a 10 ms poll comes back empty, and only bodies sent to the
        // log endpoint are kept; requests taken here are gone for any later call.
        for (RecordedRequest r; (r = server.takeRequest(10, TimeUnit.MILLISECONDS)) != null; ) {
            if (r.getPath().endsWith("/control/log")) {
                out.append(r.getBody().readUtf8()).append('\n');
            }
        }
        return out.toString();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Records what a flow reports. */
    private static class Rec extends IShowListener {
        int shows;
        /**
         * Each onFinalEnd call adds one entry holding whether an ad showed, so a flow that ends
         * twice shows up as two entries.
         */
        final List<Boolean> ends = new ArrayList<>();

        @Override
        public void onAdShow(String platform) {
            shows++;
        }

        @Override
        public void onFinalEnd(boolean isShow) {
            ends.add(isShow);
        }
    }

    @Test
    public void rewardShowsTheAdReportsItsSceneAndEndsOnce() throws Exception {
        start("{\"useAd\":true}");
        int[] ends = {0};
        OutIntRewardAdApi.showIntRewardAd((Activity) container().getContext(), "function_btn", () -> ends[0]++);
        TestSupport.idle();
        assertEquals(1, ends[0]);
        assertEquals(1, umeng("event " + SzAdEvents.show_reward));
        // The backend post must carry both the event name and the quoted scene passed to the flow
        // above.
        assertTrue(posts().lines().anyMatch(b -> b.contains(SzAdEvents.show_reward) && b.contains("\"function_btn\"")));
    }

    @Test
    public void homeRewardCountSetsHowManyAdsShow() throws Exception {
        // For counts 0, 1 and 2 the flow ends exactly once, and the number of reward show events
        // equals the configured count.
        for (int count = 0; count <= 2; count++) {
            start("{\"useAd\":true,\"homeRewardCount\":" + count + "}");
            // The log is cleared on each pass, so umeng counts only the events of this pass.
            ShadowLog.clear();
            int[] ends = {0};
            OutIntRewardAdApi.showHomeRewardAd((Activity) container().getContext(), "home", () -> ends[0]++);
            TestSupport.idle();
            assertEquals("count " + count, 1, ends[0]);
            assertEquals("count " + count, count, umeng("event " + SzAdEvents.show_reward));
        }
    }

    @Test
    public void interstitialHandlersLoadCacheShowAndClose() throws Exception {
        start("{\"useAd\":true,\"int2Id\":\"cfg_int2\",\"int3Id\":\"  \"}");
        Activity activity = (Activity) container().getContext();
        Rec first = new Rec();
        Rec second = new Rec();
        FullIntSecondHandler.loadAndShow(activity, first);
        // A second loadAndShow while the first is still loading ends at once with false and starts
        // no extra load, as the single load message below confirms.
        FullIntSecondHandler.loadAndShow(activity, second);
        assertEquals(List.of(false), second.ends);
        TestSupport.idle();
        assertEquals(List.of("load full-screen ad cfg_int2"), loads());
        assertEquals(1, first.shows);
        assertEquals(List.of(true), first.ends);
        // closed right after its show: destroyed only 1000 ms later
        FullIntSecondHandler.closeAd();
        // Idling 999 ms and then 1 ms brackets the 1000 ms delay: the ad stays ready until the
        // last millisecond.
        idleFor(999);
        assertTrue(FullIntSecondHandler.isReady());
        idleFor(1);
        assertFalse(FullIntSecondHandler.isReady());

        // a blank configured id falls back to the string resource; a preloaded ad shows without a second load
        Rec pre = new Rec();
        FullIntThirdHandler.preLoad(activity, pre);
        TestSupport.idle();
        Rec shown = new Rec();
        FullIntThirdHandler.loadAndShow(activity, shown);
        TestSupport.idle();
        assertEquals(List.of("load full-screen ad cfg_int2", "load full-screen ad interstitial_3"), loads());
        // preLoad only loads, so pre sees no show; loadAndShow then shows that cached ad, so the
        // load list holds interstitial_3 just once.
        assertEquals(0, pre.shows);
        assertEquals(1, shown.shows);
        assertEquals(List.of(true), shown.ends);
    }

    @Test
    public void splashFillsTheContainerClosesAndPicksHotStartIds() throws Exception {
        start("{\"useAd\":true}");
        FrameLayout box = container();
        Activity activity = (Activity) box.getContext();
        // With no home activity the cold-start splash id is used; setting the flag to true further
        // down switches to the hot-start id, as the final load list shows.
        AppInfoManager.setHomeActivityExist(false);
        Rec cold = new Rec();
        SplashSecondHandler.loadAndShow(activity, box, cold);
        TestSupport.idle();
        assertEquals(1, box.getChildCount());
        assertEquals(1, cold.shows);
        // isLoadEnd stays false while the splash is on screen and turns true only after its
        // countdown has closed it.
        assertFalse(SplashSecondHandler.isLoadEnd());
        idleFor(CSJSplashAd.COUNTDOWN_MILLIS);
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(List.of(true), cold.ends);
        assertTrue(SplashSecondHandler.isLoadEnd());

        AppInfoManager.setHomeActivityExist(true);
        boolean[] loaded = {false};
        SplashSecondHandler.preLoad(activity, new ILoadListener() {
            @Override
            public void onLoadSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onLoadFail() {
            }
        });
        TestSupport.idle();
        assertTrue(loaded[0]);
        Rec hot = new Rec();
        // show uses the ad preloaded above without a new load, and it makes the container visible
        // again after the cold splash hid it.
        SplashSecondHandler.show(box, hot);
        TestSupport.idle();
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(1, hot.shows);
        assertEquals(List.of("load splash ad splash_cold_2", "load splash ad splash_hot_2"), loads());
    }

    @Test
    public void timerShowsTheFirstInterstitialUntilCancelled() throws Exception {
        start("{\"useAd\":true}");
        container();
        OutIntAdApi.startAdTimer();
        // Each interval tick loads and shows the first interstitial, so one interval gives one
        // load and one show event.
        idleFor(OutIntAdApi.AD_INTERVAL_MILLIS);
        assertEquals(List.of("load full-screen ad interstitial_1"), loads());
        assertEquals(1, umeng("event " + SzAdEvents.show_int_1));
        idleFor(OutIntAdApi.AD_INTERVAL_MILLIS);
        assertEquals(2, umeng("event " + SzAdEvents.show_int_1));
        OutIntAdApi.cancelAdTimer();
        // Two more intervals after the cancel add no show event.
        idleFor(2 * OutIntAdApi.AD_INTERVAL_MILLIS);
        assertEquals(2, umeng("event " + SzAdEvents.show_int_1));
    }

    @Test
    public void nativeAdGoesIntoTheContainer() throws Exception {
        start("{\"useAd\":true}");
        FrameLayout box = container();
        // The scene string is the one BaseLazyFragment passes for its default native ad.
        OutNativeApi.showNativeAd((Activity) box.getContext(), box, "nat");
        TestSupport.idle();
        assertEquals(1, box.getChildCount());
        assertTrue(posts().lines().anyMatch(b -> b.contains(SzAdEvents.show_native) && b.contains("\"nat\"")));
    }
}
