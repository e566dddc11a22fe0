/*
 * Registers a phone account on RegisterEmailActivity against ApiStandInServer. The send-code click
 * happens while System.out is captured, so the captcha the server prints can be read back.
 * Registration is then tried first with a wrong captcha and then with the right one. The captcha
 * goes into mEtPhoneNo and the phone number into mEtPhone.
 */
package com.calmevel.android.swellpro.main.activity;

import static com.calmevel.android.swellpro.main.activity.LoginActivityTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.http.util.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiStandInServer;

/** Register a phone account on RegisterEmailActivity: its signed requests, the captcha it has sent (wrong, then right). */
@RunWith(RobolectricTestRunner.class)
public class RegisterEmailActivityTest {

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

    private static void type(RegisterEmailActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registersWithTheCaptchaSentToThePhone() throws Exception {
        RegisterEmailActivity screen = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        type(screen, R.id.mEtPhone, "13800000004");
        View sendCode = screen.findViewById(R.id.mTvSendCode);
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            sendCode.performClick();
            // The send runs off the main thread; await idles the looper until the printed text
            // mentions a captcha, and only then is System.out restored.
            await(() -> printed.toString().contains("captcha"));
        } finally {
            System.setOut(console);
        }
        // The printed line also names the channel and the number with its +86 prefix, so the match
        // confirms the number typed above was sent.
        Matcher captcha = Pattern.compile("captcha (\\d{6}) sent by phone to \\+86 13800000004").matcher(printed.toString());
        assertTrue(printed.toString(), captcha.find());
        // The send button stays disabled while its countdown runs.
        assertFalse("counting down", sendCode.isEnabled());

        type(screen, R.id.mEtSetPwd, "secret1");
        // Chooses a six-digit code that differs from the real captcha.
        type(screen, R.id.mEtPhoneNo, captcha.group(1).equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.tv_register).performClick();
        await(() -> "wrong captcha".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, R.id.mEtPhoneNo, captcha.group(1));
        screen.findViewById(R.id.tv_register).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // A successful registration opens LoginActivity, and a login with the new password answers
        // code 0.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ApiClient.getSecondaryApi().loginApp("13800000004", "secret1").blockingFirst().code);
    }
}
