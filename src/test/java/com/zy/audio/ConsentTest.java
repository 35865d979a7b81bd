/*
 * Robolectric tests of the first launch and consent, run against a MockWebServer that serves an
 * ads-on config. launch starts LbActivity and idles the main looper so the dialog and the SDK
 * start-up can run. The tests then click dialog buttons and check the results through the
 * analytics log, AppInfoManager's consent flag, the config request the backend receives and the
 * intents the activity starts. The last test also covers the policy page, WebActivity, and how the
 * interstitial timer waits while that page is open.
 */
package com.zy.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.meldelor.admodule.control.AppInfoManager;
import com.meldelor.admodule.outmanager.OutIntAdApi;
import com.zy.audio.page.LbActivity;
import com.zy.audio.page.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The app's start, the consent dialogs, the policy pages and the page reports. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Every test gets a fresh backend, and tearDown shuts it down and clears the stored
        // consent so no test sees another's agreement.
        server = TestSupport.backend("{\"useAd\":true}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        TestSupport.clearStore();
    }

    private static Activity launch() {
        Activity activity = Robolectric.buildActivity(LbActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This fails the test when there is no dialog or the latest one has been dismissed.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click lets posted work, such as a dismissal or the SDK start-up, finish
        // before the test checks.
        TestSupport.idle();
    }

    private static boolean logged(String tag, String message) {
        // This is a prefix match, so "init " matches any init message in the analytics log.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
    }

    /** The request for path, or null when none came within a second. */
    private RecordedRequest request(String path) throws InterruptedException {
        RecordedRequest request;
        // Requests to other paths are skipped, and a one-second poll with nothing returns null,
        // which ends the loop.
        while ((request = server.takeRequest(1, TimeUnit.SECONDS)) != null && !request.getPath().endsWith(path)) {
        }
        return request;
    }

    @Test
    public void firstLaunchAsksConsentAgreeStartsSdksAndRelaunchAsksNoMore() throws Exception {
        // These two entries are already logged before any activity is launched, so application
        // start-up writes them.
        assertTrue(logged("UMeng", "preInit"));
        assertTrue(logged("UMeng", "page collection MANUAL"));
        launch();
        Dialog dialog = shownDialog();
        assertTrue(logged("UMeng", "page start LbActivity"));
        assertFalse("SDKs wait for consent", logged("UMeng", "init "));

        click(dialog, R.id.btn_agree);
        assertFalse(dialog.isShowing());
        assertTrue(AppInfoManager.isUserAgree());
        assertTrue(logged("UMeng", "event pa_yes1"));
        assertTrue(logged("UMeng", "init "));
        // Agreeing starts the SDKs, which fetch the config from the backend.
        assertNotNull(request("/control/config"));

        launch();
        // The second launch shows no new dialog: the latest is still the one from the first
        // launch.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // The next start of the app, with consent stored, starts the SDKs itself.
        RuntimeEnvironment.getApplication().onCreate();
        assertNotNull(request("/control/config"));
    }

    @Test
    public void cancelShowsRetentionWhoseExitFinishesAndWhoseAgreeStoresConsent() throws Exception {
        Activity activity = launch();
        Dialog policy = shownDialog();
        // Cancel does not finish the activity yet; it opens a second, retention dialog.
        click(policy, R.id.btn_cancel);
        assertTrue(logged("UMeng", "event pa_no1"));
        Dialog retention = shownDialog();
        assertNotSame(policy, retention);
        click(retention, R.id.btn_exit);
        assertTrue(logged("UMeng", "event pa_no2"));
        assertFalse(retention.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(AppInfoManager.isUserAgree());
        assertNull("no SDK before consent", request("/control/config"));

        // Nothing was stored after the exit, so a new launch shows the policy dialog again.
        activity = launch();
        click(shownDialog(), R.id.btn_cancel);
        retention = shownDialog();
        click(retention, R.id.btn_agree);
        assertFalse(retention.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(AppInfoManager.isUserAgree());
        assertTrue(logged("UMeng", "event pa_yes2"));
    }

    @Test
    public void linksInBothDialogsOpenTheirPolicyPage() {
        Activity activity = launch();
        // tv_desc holds the policy dialog's text and tv_content the retention dialog's; both carry
        // two links, with different first titles.
        checkLinks(activity, R.id.tv_desc, "《用户服务协议》", "《隐私政策》");
        click(shownDialog(), R.id.btn_cancel);
        checkLinks(activity, R.id.tv_content, "《用户协议》", "《隐私政策》");
    }

    private static void checkLinks(Activity activity, int textId, String... titles) {
        TextView text = shownDialog().findViewById(textId);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // There must be exactly two spans, and their order matches the type extra: user terms
        // first (0), privacy second (1).
        assertEquals(2, spans.length);
        for (int type = 0; type < 2; type++) {
            ClickableSpan span = spans[type];
            assertEquals(titles[type], spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
            span.onClick(text);
            // Clicking a span starts WebActivity directly, and getNextStartedActivity takes that
            // intent off the queue.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("type", -1));
        }
    }

    @Test
    public void policyPageShowsItsTitleAndUrlClosesAndHoldsTheAdTimer() {
        String[][] pages = {{"用户协议", "user_policy"}, {"隐私政策", "privacy_policy"}};
        for (int type = 0; type < 2; type++) {
            Activity page = Robolectric.buildActivity(WebActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("type", type)).setup().get();
            assertEquals(pages[type][0], ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
            WebView web = page.findViewById(R.id.webView);
            // The loaded URL must use https and contain the page's key.
            assertTrue(shadowOf(web).getLastLoadedUrl().matches("https://.*" + pages[type][1] + ".*"));
            // The page's web view must refuse file access and never allow mixed content.
            assertFalse(web.getSettings().getAllowFileAccess());
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
            page.findViewById(R.id.ivClose).performClick();
            assertTrue(page.isFinishing());
        }

        // Ads on, the interstitial timer running: it waits while a policy page shows.
        launch();
        TestSupport.agree();
        OutIntAdApi.startAdTimer();
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class).setup();
        ShadowLog.clear();
        // ShadowLog is cleared first, so only loads made while the page is open count, and two
        // intervals pass without one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OutIntAdApi.AD_INTERVAL_MILLIS * 2));
        assertFalse(logged("TTAdSdk", "load full-screen ad"));
        // Destroying the page reports its end and lets the timer go on, so a load appears one
        // interval plus 1000 ms later.
        page.pause().stop().destroy();
        assertTrue(logged("UMeng", "page end WebActivity"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OutIntAdApi.AD_INTERVAL_MILLIS + 1000));
        assertTrue(logged("TTAdSdk", "load full-screen ad"));
    }
}
