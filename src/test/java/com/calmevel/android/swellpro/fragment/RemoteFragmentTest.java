/*
 * Drives the remote control page against the USB flight controller. It checks reading and writing
 * the throttle failsafe, and the stick calibration. During calibration the app enters with a
 * command, watches RC_CHANNELS as the telemetry rounds sweep channels 1-4 through 1000, 2000 and
 * 1500, and then writes each channel's minimum, maximum and trim. The tests inspect what the
 * controller received and answer it where a reply is wanted. They also check refusal when no sweep
 * was seen, a timeout with retries when writes go unanswered, and the pending flags cleared when
 * the page is left mid-wait.
 */
package com.calmevel.android.swellpro.fragment;

import static standin.usb.UsbFlightController.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.state.ActionFlags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.usb.UsbFlightController;

import java.time.Duration;
import java.util.List;

/** The remote control page in a plain activity: failsafe settings and stick calibration over the USB link. */
@RunWith(RobolectricTestRunner.class)
public class RemoteFragmentTest {
    private UsbFlightController fc;
    private RemoteFragment page;

    @Before
    public void open() throws Exception {
        fc = new UsbFlightController().plugIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new RemoteFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @After
    public void close() throws Exception {
        fc.unplug();
    }

    @Test
    public void readsAndWritesTheFailsafe() throws Exception {
        fc.params.put("FS_THR_ENABLE", 4f);
        fc.params.put("RC_FS_CONTINUE", 1f);
        click(R.id.btnRead);
        // The read's first message is a REQUEST_DATA_STREAM for stream 3 at rate 15, and the two
        // parameter reads follow it.
        msg_request_data_stream stream = (msg_request_data_stream) fc.received().get(0);
        assertEquals(3, stream.req_stream_id);
        assertEquals(15, stream.req_message_rate);
        assertEquals(asList("FS_THR_ENABLE", "RC_FS_CONTINUE"), fc.names(msg_param_request_read.class));
        // Both reads are answered; 4 should check hoveringType and 1 rbControlOpen, each as its
        // own reply comes in.
        fc.answer();
        // the two replies come in one by one
        waitFor(() -> radio(R.id.hoveringType).isChecked() && radio(R.id.rbControlOpen).isChecked() ? true : null);

        radio(R.id.LandingType).performClick();
        radio(R.id.rbContrlOff).performClick();
        click(R.id.btnSave);
        // Landing writes 3, and control off writes 0.
        assertEquals(3f, fc.written("FS_THR_ENABLE"), 0f);
        assertEquals(0f, fc.written("RC_FS_CONTINUE"), 0f);
    }

    @Test
    public void calibratesTheSticksAndWritesTheirRanges() throws Exception {
        enterCalibration();
        sweep();
        // After the sweep, the first press should ask for the sticks at the centre (mid); the next
        // round reports 1500 on all four, and the second press writes the ranges.
        click(R.id.btnTongdao);
        assertEquals(page.getString(R.string.mid), text(R.id.tv_content));
        fc.telemetry();
        click(R.id.btnTongdao);
        // Channels 1-4 swept through 1000, 2000 and 1500 give a minimum of 1000, a maximum of 2000
        // and a trim of 1500 each.
        assertEquals(1000f, fc.written("RC1_MIN"), 0f);
        assertEquals(2000f, fc.written("RC4_MAX"), 0f);
        assertEquals(1500f, fc.written("RC3_TRIM"), 0f);
        // 4 channels times MIN, MAX and TRIM gives 12.
        assertEquals(12, fc.names(msg_param_set.class).size());
        // answer() replies to each write with PARAM_VALUE, which the page should count as success.
        fc.answer();
        waitFor(() -> text(R.id.tv_content).equals(page.getString(R.string.adjust_success)) ? true : null);
    }

    @Test
    public void refusesSticksNotMovedAndTimesOutAnUnconfirmedWrite() throws Exception {
        enterCalibration();
        // No RC_CHANNELS round came between entering and the two presses, so no range was seen and
        // nothing may be written.
        click(R.id.btnTongdao);
        click(R.id.btnTongdao);
        assertEquals(page.getString(R.string.adjust_fail_data), text(R.id.tv_content));
        assertTrue(fc.names(msg_param_set.class).isEmpty());

        // Entering again sends 241 with param4 1 once more, which restarts the sweep from the
        // current round.
        enterCalibration();
        sweep();
        click(R.id.btnTongdao);
        click(R.id.btnTongdao);
        // The twelve writes are never answered, and 6 s of clock pass while the cable is drained.
        fc.runFor(Duration.ofSeconds(6));
        // the write and four retries of the twelve parameters, then the timeout
        assertEquals(60, fc.names(msg_param_set.class).size());
        assertEquals(page.getString(R.string.timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(page.getString(R.string.adjust_fail), text(R.id.tv_content));
    }

    @Test
    public void aPageLeftWhileTheControllerHasNotAnsweredEndsItsWaitsQuietly() throws Exception {
        // Without enterCalibration the page's commands stay unanswered; after removal and 3 s of
        // clock both static flags must be false.
        click(R.id.btnTongdao);
        click(R.id.btnExitRc);
        page.getFragmentManager().beginTransaction().remove(page).commitNow();
        fc.runFor(Duration.ofSeconds(3));
        assertFalse(ActionFlags.rcPending || ActionFlags.rcOffPending);
    }

    /** Tap the calibration button and let the flight controller accept (COMMAND_ACK 0). */
    private void enterCalibration() throws Exception {
        // skip() marks all earlier traffic as answered, so the answer() below acknowledges only
        // the calibration command.
        fc.skip();
        click(R.id.btnTongdao);
        List<MAVLinkMessage> sent = fc.received();
        // param4 1 is what calibrate() takes as the start of a stick sweep.
        assertEquals(1f, ((msg_command_long) sent.get(sent.size() - 1)).param4, 0f);
        // The acknowledgement sets sticksFrom to the current round, so the next three telemetry
        // rounds carry 1000, 2000 and 1500 on channels 1-4, and later rounds carry 1500.
        fc.answer();
        waitFor(() -> text(R.id.tv_content).equals(page.getString(R.string.max_min)) ? true : null);
    }

    /** The flight controller's RC_CHANNELS a second at a time as the pilot sweeps the sticks to both ends and back. */
    private void sweep() throws Exception {
        // Each value is one round's PWM on channels 1-4; the trailing space is part of the text
        // tv_yaw is expected to show.
        for (String pwm : new String[]{"1000 ", "2000 ", "1500 "}) {
            fc.telemetry();
            waitFor(() -> text(R.id.tv_yaw).equals(pwm) ? true : null);
        }
    }

    private RadioButton radio(int id) {
        // The generic findViewById infers RadioButton from the return type, so no cast is needed.
        return page.getView().findViewById(id);
    }

    private void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
