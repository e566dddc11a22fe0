/*
 * Walks the captcha, sign-up and login endpoints through ApiClient's secondary API against
 * ApiStandInServer, checking the code each one returns. Every /ffh5 call carries a timestamp plus
 * a code and signature built by sign. The captcha is read from what the server prints to
 * System.out, so standard output is swapped only around the send call. The last step searches the
 * cookie preferences for the session cookie saved by the login.
 */
package com.calmevel.android.swellpro.http.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.calmevel.android.swellpro.account.util.Md5Utils;
import com.calmevel.android.swellpro.http.modle.entity.ApiBaseResult;
import com.calmevel.android.swellpro.http.modle.entity.UserInfo2;
import com.calmevel.android.swellpro.remote.api.ApiService;
import com.franmontiel.persistentcookiejar.persistence.SerializableCookie;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiStandInServer;

/** Register with a captcha and sign in through ApiClient against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientSignInTest {

    private final ApiStandInServer server = new ApiStandInServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start(0);
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
        ApiClient.init(context);
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_SETTING);
        server.stop();
    }

    /** The app's signature of a /ffh5 request: code = md5(path)[3..9), sign = md5(ti + code + salt). */
    private static String[] sign(String path, long ti) {
        // Code is six hex characters, indices 3 through 8 of the path's MD5; the signature hashes
        // the decimal timestamp, that code and the salt joined as one string.
        String code = Md5Utils.md5(path, false).substring(3, 9);
        return new String[]{code, Md5Utils.md5(ti + code + "YOUR_SIGN_SALT", false)};
    }

    @Test
    public void registersWithCaptchaThenSignsInAndKeepsTheSessionCookie() {
        ApiService api = ApiClient.getSecondaryApi();
        long ti = System.currentTimeMillis();
        String[] check = sign("/ffh5/check", ti);
        // Before sign-up the check answers 0 for this number. A signature with a "0" put in front
        // no longer matches, and the server answers 6.
        assertEquals(0, api.verifyCaptcha("13800000001", "account", "" + ti, check[0], check[1]).blockingFirst().getCode());
        assertEquals(6, api.verifyCaptcha("13800000001", "account", "" + ti, check[0], "0" + check[1]).blockingFirst().getCode());

        String[] send = sign("/ffh5/send_phone_email_captcha", ti);
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The PrintStream flushes on every write, so the server's printed line is in the buffer
        // before it is read; finally restores the console even if the assertion throws.
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(0, api.sendCaptcha("phone", "13800000001", "" + ti, send[0], send[1], "0001", "86").blockingFirst().getCode());
        } finally {
            System.setOut(console);
        }
        // The six digits between "captcha " and " sent" in the printed text are the captcha.
        Matcher captcha = Pattern.compile("captcha (\\d{6}) sent").matcher(printed.toString());
        assertTrue(printed.toString(), captcha.find());

        String[] signUp = sign("/ffh5/user/signup", ti);
        // Picks a six-digit value that differs from the real captcha, so the first sign-up is sure
        // to be rejected.
        String wrong = captcha.group(1).equals("000000") ? "111111" : "000000";
        assertNotEquals(0, api.signUp("13800000001", "secret1", wrong, "phone", "" + ti, signUp[0], signUp[1]).blockingFirst().getCode());
        assertEquals(0, api.signUp("13800000001", "secret1", captcha.group(1), "phone", "" + ti, signUp[0], signUp[1]).blockingFirst().getCode());
        // The same check that answered 0 before sign-up answers 4 once the account exists.
        assertEquals(4, api.verifyCaptcha("13800000001", "account", "" + ti, check[0], check[1]).blockingFirst().getCode());

        // A wrong password gives code 2 and no user data.
        ApiBaseResult<UserInfo2> bad = api.loginApp("13800000001", "secret2").blockingFirst();
        assertEquals(2, bad.code);
        assertNull(bad.data);
        ApiBaseResult<UserInfo2> ok = api.loginApp("13800000001", "secret1").blockingFirst();
        assertEquals(0, ok.code);
        assertEquals("13800000001", ok.data.getUserName());

        // the session cookie is kept where CacheHelper reads it
        Cookie session = null;
        // Each stored value is a SerializableCookie string; values that decode to null are
        // skipped, and the last match named jyuavsessionID is kept.
        for (Object encoded : context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE).getAll().values()) {
            Cookie cookie = new SerializableCookie().decode((String) encoded);
            if (cookie != null && cookie.name().equals("jyuavsessionID")) {
                session = cookie;
            }
        }
        assertNotNull(session);
    }
}
