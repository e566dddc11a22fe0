/*
 * Shows the arm password dialog in a bare FragmentActivity while a USB flight controller is
 * plugged in. A short password is refused with a toast and the dialog stays open, while an
 * accepted one is stored in preferences, written to the controller as a single REG_ENABLE
 * parameter, and closes the dialog.
 */
package com.calmevel.android.swellpro.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.usb.UsbFlightController;

/** The arm password dialog of the "about" page against the flight controller on the USB cable. */
@RunWith(RobolectricTestRunner.class)
public class ArmFlyDialogFragmentTest {

    private final UsbFlightController drone = new UsbFlightController();

    /**
     * Each test plugs in a new controller and unplugs it afterwards, so its recorded parameter
     * traffic starts empty.
     */
    @Before
    public void plugIn() throws Exception {
        drone.plugIn();
    }

    @After
    public void unplug() throws Exception {
        drone.unplug();
    }

    @Test
    public void aValidPasswordIsKeptAndTheDroneLockIsTurnedOn() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArmFlyDialogFragment dialog = new ArmFlyDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "armFlyDialogFragment");
        // Idling the main looper lets the show transaction run, so getDialog returns the created
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        EditText password = dialog.getDialog().findViewById(R.id.etArmPas);

        password.setText("ab12");
        dialog.getDialog().findViewById(R.id.tvArmYes).performClick();
        assertEquals(activity.getString(R.string.password_set_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());

        password.setText("ab12cd");
        dialog.getDialog().findViewById(R.id.tvArmYes).performClick();
        assertEquals("ab12cd", PrefsHelper.getArmPassword(activity));
        // The traffic list's text shows exactly one write, so no other parameter is sent.
        assertEquals("[REG_ENABLE=1.0]", drone.parameterTraffic().toString());
        assertFalse(dialog.isAdded());
    }
}
