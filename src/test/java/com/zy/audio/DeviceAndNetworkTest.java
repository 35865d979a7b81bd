/*
 * Checks the device-feature helpers in UserDeviceUtils, the HashUtils encodings, and the Retrofit
 * and RxJava request path built from RequestUtils and ServiceHelper. Battery state is driven by
 * ACTION_BATTERY_CHANGED broadcasts and affects the flags only while the listener is registered.
 * VPN and proxy detection are driven through the shadow ConnectivityManager and the JVM's proxy
 * system properties. The network test points an EchoApi at a MockWebServer with queued answers,
 * which are consumed in order, and a Result observer records the callback that RxDefaultObserver
 * chose; each assertion made right after subscribe relies on the call having finished by then.
 */
package com.zy.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.meldelor.admodule.AdManager;
import com.meldelor.admodule.bean.AdConfigInfo;
import com.meldelor.admodule.control.utils.HashUtils;
import com.meldelor.admodule.control.utils.UserDeviceUtils;
import com.meldelor.admodule.resp.RequestUtils;
import com.meldelor.admodule.resp.RxDefaultObserver;
import com.meldelor.admodule.resp.ServiceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** Device features, hash codes and the network helpers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndNetworkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Retrofit interface that posts to "echo" relative to the base URL given to ServiceHelper; the
     * reply is parsed as AdConfigInfo, so a JSON array cannot be parsed.
     */
    public interface EchoApi {
        @POST("echo")
        Observable<AdConfigInfo> send(@HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    /**
     * Keeps the last value given to each callback; one failing call can set both failure and
     * reason, as the refused call shows.
     */
    static class Result extends RxDefaultObserver<AdConfigInfo> {
        AdConfigInfo response;
        String failure;
        ExceptionReason reason;

        @Override
        protected void onSuccess(AdConfigInfo r) {
            response = r;
        }

        @Override
        protected void onFailure(String msg) {
            failure = msg;
        }

        @Override
        public void onException(ExceptionReason r) {
            reason = r;
        }
    }

    @After
    public void tearDown() {
        TestSupport.clearStore();
    }

    /**
     * Sends a battery broadcast with the given plug source, status and level, then idles the main
     * looper so that a registered receiver has run before the flags are read.
     */
    private void battery(int plugged, int status, int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, level));
        TestSupport.idle();
    }

    @Test
    public void batteryStateFollowsTheBroadcast() {
        // The listener is not yet registered, so this broadcast must leave all three flags false.
        battery(BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 101);
        assertFalse(UserDeviceUtils.isCharging() || UserDeviceUtils.isUsbPlugin() || UserDeviceUtils.isElectricityStatus());

        UserDeviceUtils.registerBatteryChangeListener(app);
        // Charging over USB at level 50: both the charging and the USB flags must be true, and the
        // electricity flag false.
        battery(BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 50);
        assertTrue(UserDeviceUtils.isCharging() && UserDeviceUtils.isUsbPlugin());
        assertFalse(UserDeviceUtils.isElectricityStatus());

        // discharging while plugged: not charging; a level outside 0..100 is read from the broadcast
        battery(BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_DISCHARGING, 101);
        assertFalse(UserDeviceUtils.isCharging());
        assertTrue(UserDeviceUtils.isUsbPlugin() && UserDeviceUtils.isElectricityStatus());
        // Unregistered so that the receiver does not keep running after this test.
        UserDeviceUtils.unRegisterBatteryChangeListener(app);
    }

    @Test
    public void vpnProxyAndDidChecks() {
        assertFalse(UserDeviceUtils.isVpn()); // no VPN network at all
        // Adds a connected network of TYPE_VPN to the shadow ConnectivityManager; isVpn must then
        // report it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(UserDeviceUtils.isVpn());

        try {
            // Proxy port "0" must count as no proxy and "8888" as a proxy, so the port decides
            // even when a host is set; the finally block clears both properties so that later
            // tests in the same JVM see no proxy.
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", "0");
            assertFalse(UserDeviceUtils.isWifiProxy());
            System.setProperty("http.proxyPort", "8888");
            assertTrue(UserDeviceUtils.isWifiProxy());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        // Before AdManager.init, getDid falls back to the seeded value; after init it returns a
        // new, non-empty did and writes it back under "did".
        SPUtils.getInstance().put("did", "saved");
        assertEquals("saved", UserDeviceUtils.getDid()); // the ad SDK has no did before its start
        AdManager.init(app);
        String did = UserDeviceUtils.getDid();
        assertNotEquals("saved", did);
        assertFalse(did.isEmpty());
        assertEquals(did, SPUtils.getInstance().getString("did"));
    }

    @Test
    public void hashCodes() throws Exception {
        // The first result here is the same 16 characters that the first
        // generateUnique16CharString("abc") returns, so the dashes in "a-b-c" do not change what
        // is hashed.
        assertEquals("kdwmluy1p0f1gk3u", HashUtils.hashAndEncode("a-b-c")); // SHA-256("abc"), 6 bits a char
        assertEquals("a05gc3pijx3mbzzz", HashUtils.getMd5Str("abc"));
        // Empty input gives the fixed fallback string exactly as the code spells it.
        assertEquals("unkown", HashUtils.hashAndEncode(""));
        String first = HashUtils.generateUnique16CharString("abc");
        String second = HashUtils.generateUnique16CharString("abc");
        assertEquals("kdwmluy1p0f1gk3u", first);
        // A second call with the same input gives a different value that is still 16 lowercase
        // letters or digits, so the helper keeps state between calls and only the first call
        // matches the plain hash.
        assertNotEquals(first, second);
        assertTrue(second.matches("[0-9a-z]{16}"));
    }

    @Test
    public void requestReachesTheServerAndErrorsAreMapped() throws Exception {
        MockWebServer server = new MockWebServer();
        // Three answers queued for the three sends that follow, in order: a valid body, an HTTP
        // 500 and a JSON array.
        server.enqueue(new MockResponse().setBody("{\"homeRewardCount\":2}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("[1]"));
        server.start();
        EchoApi api = ServiceHelper.getService(EchoApi.class, server.url("/").toString());
        Result ok = new Result();
        // getSzHeadMap supplies the headers and getRequestMapBody serialises getBaseQueryMap as
        // the JSON body.
        api.send(RequestUtils.getSzHeadMap(), RequestUtils.getRequestMapBody(RequestUtils.getBaseQueryMap())).subscribe(ok);

        RecordedRequest request = server.takeRequest();
        assertEquals("/echo", request.getPath());
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        Map<?, ?> body = new Gson().fromJson(request.getBody().readUtf8(), Map.class);
        assertEquals(app.getPackageName(), body.get("packageName"));
        // Both the body's token and the TK header must be strings of at least 11 digits.
        assertTrue(((String) body.get("token")).matches("\\d{11,}"));
        assertEquals(app.getPackageName(), request.getHeader("PKG"));
        assertTrue(request.getHeader("TK").matches("\\d{11,}"));
        assertEquals(UserDeviceUtils.getUUId(), request.getHeader("DEVID"));
        assertNotNull(request.getHeader("SPDID"));
        assertEquals(2, ok.response.homeRewardCount);

        Result http = new Result();
        api.send(RequestUtils.getSzHeadMap(), RequestUtils.getRequestStrBody("{}")).subscribe(http);
        // HTTP 500 is mapped to BAD_NETWORK, and the array reply to PARSE_ERROR because it cannot
        // become an AdConfigInfo.
        assertEquals(RxDefaultObserver.ExceptionReason.BAD_NETWORK, http.reason);
        Result parse = new Result();
        api.send(RequestUtils.getSzHeadMap(), RequestUtils.getRequestStrBody("{}")).subscribe(parse);
        assertEquals(RxDefaultObserver.ExceptionReason.PARSE_ERROR, parse.reason);

        // After shutdown the connection is refused: onFailure receives a message and onException
        // receives CONNECT_ERROR.
        server.shutdown();
        Result refused = new Result();
        api.send(RequestUtils.getSzLogHeadMap(), RequestUtils.getRequestStrBody("{}")).subscribe(refused);
        assertNotNull(refused.failure);
        assertEquals(RxDefaultObserver.ExceptionReason.CONNECT_ERROR, refused.reason);

        // the same service asked for at another host goes there
        MockWebServer other = new MockWebServer();
        // The count of 3 can only come from this second server, which proves that ServiceHelper
        // did not return the service bound to the first base URL.
        other.enqueue(new MockResponse().setBody("{\"homeRewardCount\":3}"));
        other.start();
        Result moved = new Result();
        ServiceHelper.getService(EchoApi.class, other.url("/").toString()).send(RequestUtils.getSzHeadMap(),
                RequestUtils.getRequestStrBody("{}")).subscribe(moved);
        assertEquals(3, moved.response.homeRewardCount);
        other.shutdown();
    }
}
