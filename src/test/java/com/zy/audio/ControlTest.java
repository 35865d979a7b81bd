/*
 * Exercises the consent flow and event reporting against a MockWebServer that each test starts,
 * and reads results back through the ad module's static managers and Robolectric's captured log.
 * The consent test checks that the config request carries the device-feature headers and body
 * keys, and that the parsed reply reaches ControlManager and AdManager. The event test starts the
 * modules by hand without consent, then follows one event to the log endpoint and to the UMeng
 * log. Both tests assign server, because tearDown shuts it down unconditionally and would throw on
 * null.
 */
package com.zy.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.meldelor.admodule.AdManager;
import com.meldelor.admodule.bean.AdConfigInfo;
import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.control.manager.UMengManager;
import com.meldelor.admodule.control.oaid.OaidUtils;
import com.zy.audio.page.LbActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The control backend (a mock server here), the OAID and UMeng. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {
    private MockWebServer server;

    /**
     * Shuts down this test's server, then calls TestSupport.clearStore, because the tests put
     * values into SPUtils that a later test would otherwise read.
     */
    @After
    public void tearDown() throws Exception {
        server.shutdown();
        TestSupport.clearStore();
    }

    /**
     * Counts the messages under the "UMeng" log tag that start with prefix; an empty prefix
     * matches every message, which is how the event test checks that nothing at all was logged.
     */
    private static long umeng(String prefix) {
        return ShadowLog.getLogsForTag("UMeng").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /** The only test here that gives consent, so UMeng is first initialised in it. */
    @Test
    public void consentAsksConfigWithDeviceFeaturesAndTurnsAdsOn() throws Exception {
        server = TestSupport.backend("{\"useAd\":true,\"int1Id\":\"i1\",\"rewardId\":\"rw\",\"nativeId\":\"n1\",\"homeRewardCount\":2}");
        TestSupport.agree();
        // The first request to arrive must be the config call; takeRequest gives null after five
        // seconds, and the test then fails on getPath.
        RecordedRequest config = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(config.getPath().endsWith("/control/config"));
        for (String header : new String[]{"TK", "DEVID", "PKG", "VER", "BRAND", "MODEL", "OSV", "SPDID"}) {
            assertTrue(header, config.getHeader(header) != null);
        }
        assertEquals(AdManager.getDid(), config.getHeader("SPDID"));
        JSONObject body = new JSONObject(config.getBody().readUtf8());
        for (String key : new String[]{"token", "packageName", "isDevelopSet", "isVpn", "isEmulator", "isRootDevice",
                "isNoSim", "isUsbPlugin", "isCharging", "isElectricityStatus", "isBrightnessBad", "isAlwaysScreenOn",
                "hasGravitySensor", "isWifiProxy", "isVolumeStatus", "imei", "uuid", "did"}) {
            assertTrue(key, body.has(key));
        }
        AdConfigInfo info = ControlManager.getAdConfigInfo();
        // The reply has no int2Id, and the expected "i1 rw n1 " with its trailing space shows it
        // reads back as an empty string; a null would be concatenated as "null".
        assertEquals("i1 rw n1 ", info.int1Id + " " + info.rewardId + " " + info.nativeId + " " + info.int2Id);
        assertEquals(2, ControlManager.getHomeRewardCount());
        assertTrue(AdManager.isUseAdExp());

        // Once consent is given, init must log "init " exactly once.
        UMengManager.init();
        assertEquals(1, umeng("init "));
    }

    @Test
    public void eventsGoToUMengAndTheLogEndpointWithTheLogHeaders() throws Exception {
        // Saved before the modules start, so that this value can travel as the SSOAID header on
        // the log request.
        SPUtils.getInstance().put("oaid", "saved-oaid");
        server = TestSupport.backend("{}");
        AdManager.init(RuntimeEnvironment.getApplication());
        ControlManager.init();
        TestSupport.idle();

        // the certificate is refused: the OAID comes back empty and the saved one stays
        List<String> oaids = new ArrayList<>();
        // The callback may fire more than once; the test requires at least one call and that every
        // value it passes is empty.
        OaidUtils.getOfficialOaid(oaids::add);
        assertFalse(oaids.isEmpty());
        assertTrue(oaids.stream().allMatch(String::isEmpty));

        ControlManager.reportAppLog("evt_test");
        RecordedRequest log;
        // Other requests may reach the server first, so requests are drained until one body
        // contains the event name; snapshot reads the body without consuming it, and a five-second
        // timeout gives null and fails the loop.
        do {
            log = server.takeRequest(5, TimeUnit.SECONDS);
        } while (!log.getBody().snapshot().utf8().contains("evt_test"));
        assertTrue(log.getPath().endsWith("/control/log"));
        // The empty official OAID is still sent as a header, while the saved one goes separately
        // under SSOAID.
        assertEquals("", log.getHeader("OAID"));
        assertEquals("saved-oaid", log.getHeader("SSOAID"));
        assertFalse(AdManager.getDid().isEmpty());
        assertEquals(AdManager.getDid(), log.getHeader("SPDID"));
        assertEquals(1, umeng("event evt_test"));

        // empty names are dropped; pages come from the base activity
        ShadowLog.clear();
        UMengManager.reportLog("");
        UMengManager.reportPageStart("");
        UMengManager.reportPageEnd(null);
        // umeng("") matches every UMeng message, so zero shows that the empty names and the null
        // page end logged nothing.
        assertEquals(0, umeng(""));
        // setup then pause drives the activity through resume and pause, which must log page start
        // and end under its simple class name.
        Robolectric.buildActivity(LbActivity.class).setup().pause();
        assertEquals(1, umeng("page start LbActivity"));
        assertEquals(1, umeng("page end LbActivity"));
    }
}
