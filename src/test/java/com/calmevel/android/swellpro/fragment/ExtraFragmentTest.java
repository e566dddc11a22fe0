/*
 * Opens the settings panel's "more" page with an HTTP server on a free port and the flight
 * controller on USB, and waits until its three child tabs (radar, K-box, J-RTK) are attached. The
 * status reports that telemetry() sends fill the tabs' read-only fields. Parameter reads and
 * writes are checked with parameterTraffic(), and each call returns only what was sent since the
 * previous one, so a call also sets the starting point for the next check. The K-box tab takes the
 * SIM's service from the server. Two tests check that a reply which comes with no read pending, or
 * after the page is gone, raises nothing.
 */
package com.calmevel.android.swellpro.fragment;

import static standin.usb.UsbFlightController.paramValue;
import static standin.usb.UsbFlightController.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.http.util.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ApiStandInServer;
import standin.usb.UsbFlightController;

import java.time.Duration;

/** The settings panel's "more" page: its three tabs against the flight controller on the USB cable. */
@RunWith(RobolectricTestRunner.class)
public class ExtraFragmentTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own controller, server and
     * page.
     */
    private final UsbFlightController drone = new UsbFlightController();
    private final ApiStandInServer server = new ApiStandInServer();
    private FragmentActivity activity;
    private final ExtraFragment extra = new ExtraFragment();

    @Before
    public void openThePage() throws Exception {
        // Port 0 takes any free port; the resulting base URL reaches ApiClient through a system
        // property that close() clears.
        server.start(0);
        // The tab is expected to show only the text before the comma as the firmware version,
        // asserted as "31" further down.
        server.setFirmwareVersion("31,K-box firmware");
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
        drone.plugIn();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, extra).commitNow();
        // The tabs are attached after commitNow returns, so the wait polls until all three child
        // fragments exist.
        waitFor(() -> extra.getChildFragmentManager().getFragments().size() == 3 ? true : null);
    }

    @After
    public void close() throws Exception {
        drone.unplug();
        System.clearProperty(ApiClient.BASE_URL_SETTING);
        server.stop();
    }

    /** A view of the tab showing the given page (the three tabs use the same button ids). */
    private View view(Class<?> page, int id) {
        // The tabs reuse the same view ids, so the view is looked up through the tab of the given
        // class; asking for a class with no tab fails the test.
        for (Fragment tab : extra.getChildFragmentManager().getFragments()) {
            if (page.isInstance(tab)) {
                return tab.getView().findViewById(id);
            }
        }
        throw new AssertionError(page + " is not a tab");
    }

    private String text(Class<?> page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    @Test
    public void radarTabShowsTheRadarAndReadsAndWritesItsSettings() throws Exception {
        // One round sends the default radar report, connected with a distance of 4.5.
        drone.telemetry();
        assertEquals("4.5m", waitFor(() -> text(RadarFragment.class, R.id.tvAvoidRadar).equals("4.5m") ? "4.5m" : null));
        assertEquals(activity.getString(R.string.connected), text(RadarFragment.class, R.id.tvAvoidRadarState));

        view(RadarFragment.class, R.id.btn_battery_read).performClick();
        // These reads are the only parameter traffic since setup, so this call lists just them.
        assertEquals("[read AVOID_ENABLE, read POSCON_RADR_SEN, read POSCON_CROP_ALT]", drone.parameterTraffic().toString());
        // The replies go out with send() rather than answer(), so params is left untouched;
        // POSCON_RADR_SEN 2 should check rb_high and AVOID_ENABLE 1 the switch.
        drone.send(paramValue("AVOID_ENABLE", 1), paramValue("POSCON_RADR_SEN", 2), paramValue("POSCON_CROP_ALT", 1.5f));
        waitFor(() -> ((RadioButton) view(RadarFragment.class, R.id.rb_high)).isChecked() ? true : null);
        assertTrue(((CompoundButton) view(RadarFragment.class, R.id.btnAvoid)).isChecked());
        // The wait returns the field's text once it is non-empty, so the first value shown is the
        // one compared.
        assertEquals("1.5", waitFor(() -> text(RadarFragment.class, R.id.etCropAlt).isEmpty() ? null : text(RadarFragment.class, R.id.etCropAlt)));

        ((CompoundButton) view(RadarFragment.class, R.id.btnAvoid)).setChecked(false);
        view(RadarFragment.class, R.id.rb_low).performClick();
        ((EditText) view(RadarFragment.class, R.id.etCropAlt)).setText("2.5");
        view(RadarFragment.class, R.id.btnSaveBattery).performClick();
        // Avoidance off and the low setting are both written as 0.0; the values appear in Java's
        // float formatting.
        assertEquals("[AVOID_ENABLE=0.0, POSCON_RADR_SEN=0.0, POSCON_CROP_ALT=2.5]", drone.parameterTraffic().toString());
    }

    @Test
    public void kboxTabShowsTheModuleAndItsServiceFromTheServer() throws Exception {
        String simId = "89860012345678901234";
        // The server ties this SIM id to its service end, and the report puts the same id into
        // kbox_status.sim_id, a byte array that report() pads to the field's length.
        server.addKbox(simId, "2099-06-30 23:59:59");
        drone.report("kbox_status.sim_id:" + simId).telemetry();

        // The service end only appears after the page has asked the server about the reported SIM,
        // so its text is awaited.
        assertEquals("2099-06-30 23:59:59", waitFor(() -> text(KboxFragment.class, R.id.tvKboxStatus).isEmpty() ? null : text(KboxFragment.class, R.id.tvKboxStatus)));
        assertEquals(activity.getString(R.string.connected), text(KboxFragment.class, R.id.tvBox_3));
        assertEquals(simId, text(KboxFragment.class, R.id.tvBox_2));
        // Version 27 comes from the default kbox_status report.
        assertEquals("27", text(KboxFragment.class, R.id.tvBox_1));
        assertEquals(activity.getString(R.string.v6), text(KboxFragment.class, R.id.tvBox_4));
        assertEquals(activity.getString(R.string.box2), text(KboxFragment.class, R.id.tvBox_6));
        assertEquals(activity.getString(R.string.box4), text(KboxFragment.class, R.id.tvBox_5));
        assertEquals("否", text(KboxFragment.class, R.id.tvKboxPay));
        assertEquals("31", text(KboxFragment.class, R.id.tvKboxVersion));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The page is expected to post a notification whose content text is the SIM id.
        assertEquals(simId, shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        // a reply to the page's read that comes once the page is gone reaches none of its views
        view(KboxFragment.class, R.id.btn_battery_read).performClick();
        // The read goes out, the page is removed, and only then does the reply arrive; the test
        // passes as long as nothing throws during that second.
        activity.getSupportFragmentManager().beginTransaction().remove(extra).commitNow();
        drone.send(paramValue("KBOX_UPDATE_EN", 1));
        drone.runFor(Duration.ofSeconds(1));
    }

    @Test
    public void jrtkTabShowsTheOnboardRtkAndWritesTheLossAction() throws Exception {
        drone.telemetry();
        // The default jrtk_status report is connected with account QX0001 set; tvRtk_2 only has to
        // start with the id, because report() pads the byte field with NULs.
        assertEquals(activity.getString(R.string.box14), waitFor(() -> text(JRtkFragment.class, R.id.tvRtk_7).isEmpty() ? null : text(JRtkFragment.class, R.id.tvRtk_7)));
        assertEquals(activity.getString(R.string.connected), text(JRtkFragment.class, R.id.tvRtk_1));
        assertEquals(activity.getString(R.string.box6), text(JRtkFragment.class, R.id.tvRtk_6));
        assertTrue(text(JRtkFragment.class, R.id.tvRtk_2).startsWith("QX0001"));
        // a reply that comes before any read or write leaves the page as it is
        drone.send(paramValue("FS_RTK_ENABLE", 3));
        drone.runFor(Duration.ofSeconds(1));

        view(JRtkFragment.class, R.id.btn_battery_read).performClick();
        // This reply follows a read, so FS_RTK_ENABLE 3 should check returnType, unlike the
        // unrequested reply before it.
        drone.send(paramValue("FS_RTK_ENABLE", 3));
        waitFor(() -> ((RadioButton) view(JRtkFragment.class, R.id.returnType)).isChecked() ? true : null);
        // Called only to move past the earlier read, so the next call lists the write alone.
        drone.parameterTraffic();
        view(JRtkFragment.class, R.id.LandingType).performClick();
        view(JRtkFragment.class, R.id.btnSaveBattery).performClick();
        // Landing writes FS_RTK_ENABLE as 1 and nothing else.
        assertEquals("[FS_RTK_ENABLE=1.0]", drone.parameterTraffic().toString());
    }
}
