/*
 * Drives AccountPresenter against a local HTTP server that is started on a free port for each
 * test. The view records messages and results in one list, and awaitResult polls that list while
 * draining the main looper, where the replies are delivered. One test signs a captcha request
 * itself and reads the captcha from standard output. It then registers and signs in, trying the
 * wrong input before the right input each time. The other test stops the server and checks what a
 * failed sign-in gives the view.
 */
package com.calmevel.android.swellpro.account.presenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.account.util.Md5Utils;
import com.calmevel.android.swellpro.account.util.RtkStatusHelper;
import com.calmevel.android.swellpro.account.view.AccountView;
import com.calmevel.android.swellpro.http.modle.entity.ApiBaseResult;
import com.calmevel.android.swellpro.http.modle.entity.UserInfo2;
import com.calmevel.android.swellpro.http.util.ApiClient;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiStandInServer;

/** Register (signed /ffh5 request, captcha) and sign in through AccountPresenter against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountPresenterTest {

    private final ApiStandInServer server = new ApiStandInServer();
    private final List<Object> results = new ArrayList<>();
    /**
     * Messages are stored with a "message: " prefix so they can be told apart from results in the
     * same list, in arrival order.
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
        // The address property is set before ApiClient.init runs, and tearDown clears it again so
        // it does not carry over to other tests.
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
        ApiClient.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_SETTING);
        server.stop();
    }

    /**
     * Waits for up to 250 rounds of 20 ms (about 5 seconds) and idles the main looper each round
     * so that replies posted there arrive. It fails with "no reply" if nothing came, and otherwise
     * removes and returns the oldest entry.
     */
    private Object awaitResult() throws InterruptedException {
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no reply", results.isEmpty());
        return results.remove(0);
    }

    /**
     * Builds the signed request the account screens send: code is the short md5 of the request
     * path, and sign is the md5 of the time, code and salt joined in that order.
     */
    private String sendCaptcha(String account) {
        long ti = System.currentTimeMillis();
        String code = RtkStatusHelper.INSTANCE.md5Short("/ffh5/send_phone_email_captcha");
        String sign = Md5Utils.md5(ti + code + "YOUR_SIGN_SALT", false);
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The captcha is read from what is printed during the request, so System.out is swapped
        // for a buffer during the blocking call and restored in finally even when the assertion
        // fails.
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(0, ApiClient.getSecondaryApi().sendCaptcha("phone", account, "" + ti, code, sign, "0001", "86")
                    .blockingFirst().getCode());
        } finally {
            System.setOut(console);
        }
        // Expects exactly six digits between "captcha" and "sent", and returns the first match.
        Matcher captcha = Pattern.compile("captcha (\\d{6}) sent").matcher(printed.toString());
        assertTrue(captcha.find());
        return captcha.group(1);
    }

    @Test
    public void registersWithCaptchaAndSignsIn() throws Exception {
        AccountPresenter presenter = new AccountPresenter(view, RuntimeEnvironment.getApplication());
        String captcha = sendCaptcha("13800000002");

        // Picks a code that is sure to differ from the real one: if the captcha happens to be
        // 000000, 111111 is sent instead, so the server must answer "wrong captcha".
        presenter.register("13800000002", "secret1", captcha.equals("000000") ? "111111" : "000000", "phone");
        assertEquals("message: wrong captcha", awaitResult());
        presenter.register("13800000002", "secret1", captcha, "phone");
        assertEquals(0, ((ApiBaseResult) awaitResult()).getCode());

        // A password other than the one just registered must be refused before the correct one
        // gives the user's info.
        presenter.loginApp("13800000002", "secret2");
        assertEquals("message: wrong password", awaitResult());
        presenter.loginApp("13800000002", "secret1");
        assertEquals("13800000002", ((UserInfo2) awaitResult()).getUserName());
    }

    @Test
    public void signInWithoutServerHandsOverToTheOfflineGate() throws Exception {
        AccountPresenter presenter = new AccountPresenter(view, RuntimeEnvironment.getApplication());
        // Once the server is stopped the request fails, and the presenter must first show the
        // net_fail text and then hand the result 1 to the view.
        server.stop();
        presenter.loginApp("13800000002", "secret1");
        assertEquals("message: " + RuntimeEnvironment.getApplication().getString(R.string.net_fail), awaitResult());
        assertEquals(1, awaitResult());
    }
}
