/*
 * Signs in on LoginActivity against ApiStandInServer, then stops the server to reach the offline
 * path, where the last user still gets in with the right password. The file also holds two static
 * helpers that the other screen tests import. await polls a condition while running main-looper
 * tasks. register makes an account through the same signed captcha and sign-up calls the register
 * screen uses.
 */
package com.calmevel.android.swellpro.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.account.util.Md5Utils;
import com.calmevel.android.swellpro.account.util.RtkStatusHelper;
import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpro.http.util.ApiClient;
import com.calmevel.android.swellpro.main.base.UserPrefs;
import com.calmevel.android.swellpro.remote.api.ApiService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiStandInServer;

/** Sign in on LoginActivity against the stand-in server, and the offline gate when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final ApiStandInServer server = new ApiStandInServer();

    @Before
    public void setUp() throws Exception {
        server.start(0);
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_SETTING);
        server.stop();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper after each
     * sleep so callbacks posted from background threads run; the final assertTrue fails the caller
     * if the condition never held.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** An account made as the register screen makes it: a captcha sent to it, then a signed sign-up. */
    public static void register(String account, String type, String password) {
        ApiService api = ApiClient.getSecondaryApi();
        // One timestamp string is shared by both signed calls.
        String ti = "" + System.currentTimeMillis();
        // md5Short gives the code part of the signature for this path; the signature itself is the
        // MD5 of timestamp, code and salt.
        String send = RtkStatusHelper.INSTANCE.md5Short("/ffh5/send_phone_email_captcha");
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured only during the send, since the captcha is read from the server's
        // printed line; finally restores it even if the call throws.
        System.setOut(new PrintStream(printed, true));
        try {
            api.sendCaptcha(type, account, ti, send, Md5Utils.md5(ti + send + "YOUR_SIGN_SALT", false), "0001", "86").blockingFirst();
        } finally {
            System.setOut(console);
        }
        Matcher captcha = Pattern.compile("captcha (\\d{6}) sent").matcher(printed.toString());
        assertTrue(captcha.find());
        String signUp = RtkStatusHelper.INSTANCE.md5Short("/ffh5/user/signup");
        // Asserts code 0 from the sign-up, so a failed registration stops the calling test at this
        // point.
        assertEquals(0, api.signUp(account, password, captcha.group(1), type, ti, signUp,
                Md5Utils.md5(ti + signUp + "YOUR_SIGN_SALT", false)).blockingFirst().getCode());
    }

    /**
     * Only the password field is set; the account field keeps whatever it already holds.
     */
    private static void signIn(LoginActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.mEtPassword)).setText(password);
        screen.findViewById(R.id.tv_sign_in).performClick();
    }

    @Test
    public void signsInAndLetsTheLastUserInOfflineByPassword() throws Exception {
        register("13800000003", "phone", "secret1");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.mEtPhoneNo)).setText("13800000003");
        signIn(screen, "secret2");
        // A wrong password shows the server's answer as a toast, and no activity may start.
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        signIn(screen, "secret1");
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000003", UserPrefs.getInstance().getUsername());

        // With the server stopped, later sign-ins cannot connect, which leads the screen into its
        // offline handling.
        server.stop();
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new screen comes up with the last signed-in account already filled in.
        assertEquals("13800000003", ((EditText) offline.findViewById(R.id.mEtPhoneNo)).getText().toString());
        String netFail = RuntimeEnvironment.getApplication().getString(R.string.net_fail);
        signIn(offline, "secret2");
        // Offline, a wrong password shows the net_fail message and starts no activity.
        await(() -> netFail.equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(offline).getNextStartedActivity());
        ShadowToast.reset();
        // Offline, the right password is accepted without the server and opens HomeActivity.
        signIn(offline, "secret1");
        await(() -> shadowOf(offline).peekNextStartedActivity() != null);
        Intent next = shadowOf(offline).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
