package com.zy.audio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.outstatus.AppStatusProcessor;

import java.io.IOException;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** What the tests share: a clean store, a mock control backend, and consent given. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Run after each test: Blankj's SPUtils keeps its preferences across tests, and the next
     * test's App reads consent from them before any @Before runs.
     */
    public static void clearStore() {
        SPUtils.getInstance().clear(true);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A control backend on this machine that answers every config request with configJson (an
     * HTTP 500 when null) and every log with {}; requests run on the caller's thread.
     */
    public static MockWebServer backend(String configJson) throws IOException {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("/control/config")) {
                    return configJson == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(configJson);
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        System.setProperty(ControlManager.KEY_CONTROL_URL, server.url("/").toString());
        return server;
    }

    /** The user agrees to the policy: consent stored, SDKs started, config asked of the backend. */
    public static void agree() {
        AppStatusProcessor.statusAgreePolicy();
        idle();
    }
}
