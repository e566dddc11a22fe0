/*
 * Runs NoFlyPresenter against a local HTTP server on a free port. The server is loaded with one
 * K-box record and a firmware version, the presenter asks for each, and the test reads the replies
 * the view records. Replies arrive through the main looper, so awaitResult idles it while polling.
 */
package com.calmevel.android.swellpro.account.presenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmevel.android.swellpro.account.view.AccountView;
import com.calmevel.android.swellpro.http.modle.entity.IOTBean;
import com.calmevel.android.swellpro.http.util.ApiClient;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiStandInServer;

/** The K-box screen's server calls: the K-box deadline and the latest K-box firmware version. */
@RunWith(RobolectricTestRunner.class)
public class NoFlyPresenterTest {

    private final ApiStandInServer server = new ApiStandInServer();
    private final List<Object> results = new ArrayList<>();
    /**
     * Messages, with their prefix, and results go into one list in arrival order, so each
     * awaitResult takes the next reply of either kind.
     */
    private final AccountView view = new AccountView() {
        @Override
        public void showMessage(String msg) {
            results.add("message: " + msg);
        }

        @Override
        public void showResult(Object t) {
            results.add(t);
        }

        @Override
        public void bindDisposable(Disposable d) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start(0);
        // ApiClient.init runs only after the address property is set; tearDown clears the property
        // and stops the server, so each test gets its own server.
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
        ApiClient.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_SETTING);
        server.stop();
    }

    /**
     * Polls for up to 250 × 20 ms, about 5 seconds, and idles the main looper each round; it fails
     * if no reply came.
     */
    private Object awaitResult() throws InterruptedException {
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no reply", results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void fetchesKboxDeadlineAndFirmwareVersionFromTheServer() throws Exception {
        // The K-box is stored under the same number later passed to fetchIotInfo, and its deadline
        // string must come back unchanged in the IOTBean.
        server.addKbox("89860012345", "2031-06-30 23:59:59");
        // The view receives this version text whole, with the comma, as the last assertion checks.
        server.setFirmwareVersion("27,K-box firmware");
        NoFlyPresenter presenter = new NoFlyPresenter(view, RuntimeEnvironment.getApplication());

        presenter.fetchIotInfo("89860012345");
        Object iot = awaitResult();
        assertTrue(iot instanceof IOTBean);
        assertEquals("2031-06-30 23:59:59", ((IOTBean) iot).getDeadline());

        // the firmware list's absolute URL goes to the server the setting names
        presenter.fetchToken();
        assertEquals("27,K-box firmware", awaitResult());
    }
}
