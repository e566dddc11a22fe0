/*
 * Tests the take-off and land slide screens started from HomeActivity over a plugged-in
 * UsbFlightController. slide() taps a flight-screen button, builds the activity from the intent it
 * started, lays out its SlideButton at a fixed size and drags it to the end. The command then
 * reaches the device, and the result, or a timeout after 3000 ms, shows in tvCali, while
 * ActionFlags' pending flags mark the command in progress.
 */
package com.calmevel.android.swellpro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.usb.UsbFlightController.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.view.SlideButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.usb.UsbFlightController;

import java.time.Duration;
import java.util.List;

/**
 * The flight screen's take-off and land buttons open their slide screens; a slide to the end sends
 * the command through the flight screen's receiver down the USB link (the USB flight controller
 * stand-in is the device), and the answer or its absence shows in the status text.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideCommandTest {

    private final BriteVelApp app = (BriteVelApp) RuntimeEnvironment.getApplication();
    /**
     * A new device per test, plugged in during setup and unplugged in teardown.
     */
    private final UsbFlightController drone = new UsbFlightController();
    private HomeActivity home;
    private TextView status;

    @Before
    public void flightScreenOnAConnectedLink() throws Exception {
        drone.plugIn();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // tvCali is the view that shows the command result text.
        status = home.findViewById(R.id.tvCali);
    }

    @After
    public void disconnect() throws Exception {
        drone.unplug();
    }

    @Test
    public void takeOffSlideOnTheGroundIsAcceptedAndTheDroneFlies() throws Exception {
        drone.telemetry();
        // Once telemetry has arrived, the screen shows launch and hides land.
        waitFor(() -> home.findViewById(R.id.tv_land).getVisibility() == View.GONE ? true : null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_launch).getVisibility());

        // takeOff() waits for the cmd_success report, which clears takeoffPending.
        takeOff(R.string.cmd_success);
        assertFalse(ActionFlags.takeoffPending);
        drone.telemetry();
        waitFor(() -> home.findViewById(R.id.tv_launch).getVisibility() == View.GONE ? true : null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_land).getVisibility());
    }

    @Test
    public void takeOffSlideInTheAirIsRefused() throws Exception {
        takeOff(R.string.cmd_success);
        // The second take-off comes straight after the first with no telemetry between, and is
        // expected to be reported as cmd_fail.
        takeOff(R.string.cmd_fail);
        assertFalse(ActionFlags.takeoffPending);
    }

    /** Slides the take-off screen; the flight controller answers the take-off, which reports the result. */
    private void takeOff(int result) throws Exception {
        slide(R.id.tv_launch, LaunchActivity.class);
        // The flag is set as soon as the slide is done, before any answer arrives.
        assertTrue(ActionFlags.takeoffPending);
        MAVLinkMessage ack = waitFor(() -> {
            List<MAVLinkMessage> answers = drone.answer();
            return answers.isEmpty() ? null : answers.get(0);
        });
        // 22 is MAVLink's NAV_TAKEOFF command, and the ack names the command it answers.
        assertEquals(22, ((msg_command_ack) ack).command);
        // The report reads the take-off label, then ": ", then the result string.
        String report = app.getString(R.string.cmd_up) + ": " + app.getString(result);
        waitFor(() -> report.contentEquals(status.getText()) ? true : null);
    }

    @Test
    public void landSlideWithoutAnAnswerTimesOutAfterThreeSeconds() throws Exception {
        slide(R.id.tv_land, LandActivity.class);

        // 21 is MAVLink's NAV_LAND command; drone.answer() is never called, so no ack comes back.
        assertEquals(21, waitFor(this::commandAtDevice).command);
        // At 2900 ms the command is still pending, and 100 ms later (3000 ms in all) it has timed
        // out and the flag is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(ActionFlags.landPending);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(app.getString(R.string.cmd_land) + ": " + app.getString(R.string.cmd_timeout),
                status.getText().toString());
        assertFalse(ActionFlags.landPending);
    }

    /** Taps the flight screen's button, opens the slide screen it starts and drags its bar to the end. */
    private void slide(int button, Class<? extends BaseActivity> screen) {
        home.findViewById(button).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Built from the started intent, so the slide screen receives the extras the flight screen
        // put in it.
        BaseActivity slideScreen = Robolectric.buildActivity(screen, started).setup().get();
        SlideButton bar = slideScreen.findViewById(R.id.sb);
        // The bar is given a fixed 400 × 60 px size, so touch coordinates have a known end: x =
        // 399 is the last pixel.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 60);
        // Pressing at the left padding, moving halfway to 200, then to 399 and releasing there
        // completes the slide.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft());
        touch(bar, MotionEvent.ACTION_MOVE, 200);
        touch(bar, MotionEvent.ACTION_MOVE, 399);
        touch(bar, MotionEvent.ACTION_UP, 399);
        assertTrue(slideScreen.isFinishing());
        // Lets the command the finishing slide screen passed on reach the flight screen and the
        // device.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The touch falls at half the view's height with no meta state, and is recycled back to
        // the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The first COMMAND_LONG the app wrote to the device, or null. */
    private msg_command_long commandAtDevice() throws Exception {
        // Scans from the start every time, not from a cursor, so it returns the first COMMAND_LONG
        // ever written.
        for (MAVLinkMessage message : drone.received()) {
            if (message instanceof msg_command_long) {
                return (msg_command_long) message;
            }
        }
        return null;
    }
}
