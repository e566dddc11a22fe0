/*
 * Opens the about page against the simulated USB controller and checks several things: the reads
 * it makes on opening, the firmware and serial text it shows, the arm-password toggle, the
 * map-language choice kept in preferences, and logout. Each test opens the page itself through
 * open(), which replaces whatever is in the content view. A second call therefore rebuilds the
 * page and shows only what survived in storage.
 */
package com.calmevel.android.swellpro.fragment;

import static standin.usb.UsbFlightController.paramValue;
import static standin.usb.UsbFlightController.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseActivity;
import com.calmevel.android.swellpro.dialog.ArmFlyDialogFragment;
import com.calmevel.android.swellpro.http.modle.entity.UserInfo2;
import com.calmevel.android.swellpro.main.activity.LoginActivity;
import com.calmevel.android.swellpro.main.base.UserPrefs;
import com.calmevel.android.swellpro.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.usb.UsbFlightController;

/**
 * The settings panel's "about" page against the flight controller on the USB cable. Pending: moves to
 * src/test/java/com/calmevel/android/swellpro/fragment once activity.BaseActivity and main/activity/LoginActivity.kt
 * are in the build (it passed with plain stand-ins of both: BaseActivity an AppCompatActivity whose isTablet() is true).
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareFragmentTest {

    private final UsbFlightController drone = new UsbFlightController();
    private BaseActivity activity;

    @Before
    public void plugIn() throws Exception {
        drone.plugIn();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void unplug() throws Exception {
        drone.unplug();
    }

    private FirmwareFragment open() {
        FirmwareFragment page = new FirmwareFragment();
        // replace rather than add, so a second open() discards the first page instead of stacking
        // both in the container.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        return page;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDroneAndTurnsTheArmPasswordOffAndOn() throws Exception {
        open();
        // NOFLY_UNLOCK is read but never answered here; the test needs only the other three.
        assertEquals("[read FWVERSION, read FLIGHT_TIME, read REG_ENABLE, read NOFLY_UNLOCK]", drone.parameterTraffic().toString());
        // FWVERSION 27 appears as "K3A27" and REG_ENABLE 1 checks the arm-password toggle.
        drone.send(paramValue("FWVERSION", 27), paramValue("FLIGHT_TIME", 5400), paramValue("REG_ENABLE", 1));
        drone.telemetry();
        CompoundButton armLock = activity.findViewById(R.id.tb_user_pas);
        waitFor(() -> armLock.isChecked() ? true : null);
        assertEquals("K3A27", text(R.id.tvFirm));
        // The serial number shows only after telemetry has been handled, so the text is polled
        // until non-empty.
        assertTrue(waitFor(() -> text(R.id.tvInfo).isEmpty() ? null : text(R.id.tvInfo)).contains("SN000042"));

        armLock.setChecked(false);
        // Turning the toggle off writes REG_ENABLE 0 at once, with no dialog.
        assertEquals("[REG_ENABLE=0.0]", drone.parameterTraffic().toString());
        assertEquals(activity.getString(R.string.user_arm_close), text(R.id.tvArmState));
        armLock.setChecked(true);
        // The dialog is looked up only after idling the main looper, which lets any posted show
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("armFlyDialogFragment") instanceof ArmFlyDialogFragment);
    }

    @Test
    public void theMapChoiceIsKeptForTheNextStart() {
        open();
        ((Spinner) activity.findViewById(R.id.remoteType)).setSelection(2);
        // Spinner selection callbacks are posted, so the looper is idled before the preference is
        // read; position 2 stores "bao".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bao", PrefsHelper.getMapLanguage(activity));
        // A fresh page must restore position 2 from the stored preference.
        open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((Spinner) activity.findViewById(R.id.remoteType)).getSelectedItemPosition());
    }

    @Test
    public void logoutForgetsTheUserAndOpensTheLogin() {
        UserPrefs.getInstance().saveUser(new UserInfo2());
        // Seeds the cookie preferences file so the test can see logout empty it.
        activity.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE).edit().putString("k", "cookie").commit();
        open();
        activity.findViewById(R.id.tvLogin).performClick();
        assertNull(UserPrefs.getInstance().getUser());
        assertTrue(activity.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE).getAll().isEmpty());
        // Logout must clear the saved user and every stored cookie, then start LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
