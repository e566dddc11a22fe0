/*
 * Signs in through LoginActivity against ApiStandInServer, using an account made with the register
 * helper of the other LoginActivityTest. The test types the credentials, clicks sign-in and waits
 * for the next screen. Each test starts the server on a free port and points ApiClient at it
 * through a system property, which is cleared again afterwards.
 */
package com.calmevel.android.swellpro.http.app.user.ui;

import static com.calmevel.android.swellpro.main.activity.LoginActivityTest.await;
import static com.calmevel.android.swellpro.main.activity.LoginActivityTest.register;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpro.http.util.ApiClient;
import com.calmevel.android.swellpro.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ApiStandInServer;

/** The old sign-in (/apilogin): the user and its sign-in flag kept in PrefsHelper, then the flight screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final ApiStandInServer server = new ApiStandInServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a free port, read back through getBaseUrl.
        server.start(0);
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_SETTING);
        server.stop();
    }

    @Test
    public void signsInOverTheWebLogin() throws Exception {
        register("pilot@farm.example", "email", "secret1");

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.mEtPhoneNo)).setText("pilot@farm.example");
        ((EditText) screen.findViewById(R.id.mEtPassword)).setText("secret1");
        // Online is false before the click, so the true checked afterwards can only come from this
        // sign-in.
        assertFalse(BriteVelApp.getInstance().isOnline());
        screen.findViewById(R.id.tv_sign_in).performClick();
        // The sign-in reply arrives off the main thread; await polls this condition while running
        // queued main-looper tasks.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BriteVelApp.getInstance().isOnline());
        assertEquals("pilot@farm.example", PrefsHelper.getUserName(screen));
    }
}
