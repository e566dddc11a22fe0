/*
 * Drives the launcher screen under Robolectric and checks which screen it starts, then walks a
 * fresh install from the status chooser through sign-in against a local HTTP server. splashOpens
 * builds the launcher, advances the main looper half a second and reads the next started intent,
 * so each call uses up one started intent and depends on the preferences that earlier steps wrote.
 * The sign-in test points ApiClient at the server through a system property and clears it in
 * finally, so later tests see no leftover base URL.
 */
package com.calmevel.android.swellpro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.http.modle.entity.UserInfo2;
import com.calmevel.android.swellpro.http.util.ApiClient;
import com.calmevel.android.swellpro.main.activity.ChooseStatusActivity;
import com.calmevel.android.swellpro.main.activity.LoginActivity;
import com.calmevel.android.swellpro.main.base.UserPrefs;
import com.calmevel.android.swellpro.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.ApiStandInServer;
import standin.usb.UsbFlightController;

/** The start chain: the launcher's routing, and a fresh install signing in to the flight screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The screen the launcher opens half a second after it starts (null: none); the launcher closes either way. */
    private static Class<?> splashOpens() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the paused main looper by exactly 500 ms runs the delayed routing; with less
        // time no intent would have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so repeated calls in one test each
        // see only the newest launch.
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // The intent's component class name is resolved back to a class, and a name that
            // cannot be loaded becomes a test failure instead of a checked exception.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void routesByTheChosenStatusAndTheMapChoice() {
        // With no saved user the launcher opens the status chooser first.
        assertEquals(ChooseStatusActivity.class, splashOpens());

        UserPrefs.getInstance().saveUser(new UserInfo2());
        // no map chosen yet: the default choice
        assertEquals(HomeActivity.class, splashOpens());
        // Each pair is a saved map choice and the simple class name expected for it; the choice is
        // also the assertion message, so a failure names its row.
        String[][] choices = {{"zh", "HomeActivity"}, {"en", "FlightCheckActivity"},
                {"bao", "GoogleChinaActivity"}, {"here", "GoogleChinaActivity"}};
        for (String[] choice : choices) {
            PrefsHelper.saveMap(RuntimeEnvironment.getApplication(), choice[0]);
            assertEquals(choice[0], choice[1], splashOpens().getSimpleName());
        }
        // an unknown choice opens the home screen
        PrefsHelper.saveMap(RuntimeEnvironment.getApplication(), "xx");
        assertEquals(HomeActivity.class, splashOpens());
    }

    @Test
    public void aFreshInstallSignsInAndReachesTheFlightScreen() throws Exception {
        ApiStandInServer server = new ApiStandInServer();
        // Port 0 lets the server take any free port, which getBaseUrl then reports.
        server.start(0);
        server.addAccount("13800000001", "secret1");
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
        try {
            // The chooser is built from the intent the launcher actually sent, so this also
            // asserts that a fresh install is routed there.
            Activity choose = Robolectric.buildActivity(ChooseStatusActivity.class, started(splashOpens())).setup().get();
            choose.findViewById(R.id.tv_sign_in).performClick();
            Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class, classOf(login));
            Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
            ((EditText) screen.findViewById(R.id.mEtPhoneNo)).setText("13800000001");
            ((EditText) screen.findViewById(R.id.mEtPassword)).setText("secret1");
            screen.findViewById(R.id.tv_sign_in).performClick();
            // The sign-in reply arrives off the main thread, so waitFor keeps asking for a started
            // intent instead of reading it only once.
            Intent flight = UsbFlightController.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(HomeActivity.class, classOf(flight));
            assertTrue(UserPrefs.getInstance().isStatusChosen());
        } finally {
            System.clearProperty(ApiClient.BASE_URL_SETTING);
            server.stop();
        }
    }

    private static Intent started(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
