/*
 * Reads six flight parameters into the page's fields and writes them back against the simulated
 * controller, then checks timeouts and input refusal. Distances and speeds show as the parameter
 * value divided by 100 with two decimals, and typed values are multiplied back. For example,
 * RTL_ALT 3000 shows "30.00", and a typed 25 is written as 2500. A write is confirmed by the write
 * toast only after answer() replies, and by then the controller's params map holds the new value.
 */
package com.calmevel.android.swellpro.fragment;

import static standin.usb.UsbFlightController.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.calmevel.android.swellpro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.usb.UsbFlightController;

import java.time.Duration;

/** The flight parameter page in a plain activity, reading and writing over the USB link. */
@RunWith(RobolectricTestRunner.class)
public class ParameterFragmentTest {
    private UsbFlightController fc;
    private ParameterFragment page;

    @Before
    public void open() throws Exception {
        fc = new UsbFlightController().plugIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new ParameterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @After
    public void close() throws Exception {
        fc.unplug();
    }

    @Test
    public void readsAndWritesSpeedsHeightAndSpacing() throws Exception {
        fc.params.put("WPNAV_LOIT_SPEED", 500f);
        fc.params.put("RTL_ALT", 3000f);
        fc.params.put("ABPOINT_DIS", 450f);
        fc.params.put("ABPOINT_SPEED", 300f);
        fc.params.put("AUTO_SPEED", 600f);
        fc.params.put("WPNAV_ENABLE_U", 1f);
        click(R.id.btnRead);
        // The read asks for each of the six names once, in this order.
        assertEquals(asList("WPNAV_LOIT_SPEED", "RTL_ALT", "ABPOINT_DIS", "ABPOINT_SPEED", "AUTO_SPEED", "WPNAV_ENABLE_U"),
                fc.names(msg_param_request_read.class));
        fc.answer();
        // The supplier returns true only once the loading dialog is gone, meaning every reply was
        // handled.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true);
        assertEquals("5.00", text(R.id.et_speed));
        assertEquals("30.00", text(R.id.et_back_height));
        assertEquals("4.50", text(R.id.etAb));
        assertEquals("3.00", text(R.id.etAbSpeed));
        assertEquals("6.00", text(R.id.et_missionspeed));
        // With WPNAV_ENABLE_U 1, tvSensitity is expected to show left_shift.
        assertEquals(page.getString(R.string.left_shift), text(R.id.tvSensitity));

        ((TextView) page.getView().findViewById(R.id.et_back_height)).setText("25");
        ((ToggleButton) page.getView().findViewById(R.id.btnAb)).setChecked(false);
        click(R.id.btnSaveCtl);
        assertEquals(2500f, fc.written("RTL_ALT"), 0f);
        // WPNAV_LOIT_SPEED is written as read (500) because its field was not edited.
        assertEquals(500f, fc.written("WPNAV_LOIT_SPEED"), 0f);
        // Unchecking btnAb writes WPNAV_ENABLE_U as 0.
        assertEquals(0f, fc.written("WPNAV_ENABLE_U"), 0f);
        fc.answer();
        waitFor(() -> page.getString(R.string.write).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The write reaches the controller's own params, not only its received list.
        assertEquals(2500f, fc.params.get("RTL_ALT"), 0f);
    }

    @Test
    public void refusesValuesOutOfRangeAndTimesOutUnanswered() throws Exception {
        click(R.id.btnRead);
        fc.runFor(Duration.ofSeconds(6));
        // 6 names × 5 sends (the first request plus four retries) = 30.
        assertEquals(30, fc.names(msg_param_request_read.class).size());
        assertEquals(page.getString(R.string.timeout), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        for (int id : new int[]{R.id.et_speed, R.id.etAbSpeed, R.id.et_missionspeed, R.id.et_back_height}) {
            ((TextView) page.getView().findViewById(id)).setText("5");
        }
        ((TextView) page.getView().findViewById(R.id.etAb)).setText("40");
        click(R.id.btnSaveCtl);
        // 40 for etAb is refused, and only that field is cleared, while the 5 in the other fields
        // is kept.
        assertEquals("", text(R.id.etAb));
        assertEquals("5", text(R.id.et_speed));
        assertEquals(page.getString(R.string.content4), ShadowToast.getTextOfLatestToast());
        // One bad field blocks the whole save.
        assertTrue(fc.names(msg_param_set.class).isEmpty());

        // a lone decimal point is no number either
        ShadowToast.reset();
        ((TextView) page.getView().findViewById(R.id.etAb)).setText(".");
        click(R.id.btnSaveCtl);
        // Refused with the same toast, and still without any write.
        assertEquals(page.getString(R.string.content4), ShadowToast.getTextOfLatestToast());
        assertTrue(fc.names(msg_param_set.class).isEmpty());
    }

    private void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
