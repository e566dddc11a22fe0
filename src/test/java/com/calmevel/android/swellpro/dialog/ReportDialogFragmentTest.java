/*
 * Exercises the work-report dialog against a local HTTP server. setUp marks the user as signed in,
 * stamps the login time and feeds the app a drone information message, so reports carry a drone
 * id. fillAndConfirm shows the dialog with fixed track and time arguments, fills the form and
 * confirms. Each test then reads the saved reports through the DAO and the uploads the server
 * recorded. Whether an upload happens depends on the stored login time, which one test moves three
 * days back.
 */
package com.calmevel.android.swellpro.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.MAVLink.Messages.ardupilotmega.mavlink_drone_information_t;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.bean.WorkReport;
import com.calmevel.android.swellpro.http.util.ApiClient;
import com.calmevel.android.swellpro.util.PrefsHelper;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiStandInServer;

/** The work-report form after a job: saved in the database, uploaded while the login is fresh. */
@RunWith(RobolectricTestRunner.class)
public class ReportDialogFragmentTest {

    private final ApiStandInServer server = new ApiStandInServer();
    private BriteVelApp app;

    @Before
    public void setUp() throws Exception {
        server.start(0);
        // The server's free port reaches the client through this system property, which tearDown
        // clears again.
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
        app = (BriteVelApp) RuntimeEnvironment.getApplication();
        ApiClient.init(app);
        // signed in just now
        PrefsHelper.saveLoginFlag(app, true);
        // A login time of now counts as fresh; the second test overwrites it before showing the
        // form.
        PrefsHelper.putValue(app, PrefsHelper.USER_LOGIN_TIME, System.currentTimeMillis());
        // the flight controller's drone information (msg 221) names the drone
        mavlink_drone_information_t info = new mavlink_drone_information_t();
        // Only the first four bytes of number are filled, and the tests expect them back as the
        // drone id "SP-7".
        System.arraycopy("SP-7".getBytes(), 0, info.number, 0, 4);
        app.onMessageReceived(info);
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_SETTING);
        server.stop();
    }

    /** Fills the form as the pilot does (mode AB auto, 1.2 per mu, operator) and confirms. */
    private void fillAndConfirm() {
        ReportDialogFragment dialog = new ReportDialogFragment();
        Bundle args = new Bundle();
        // path and pump_path are strings of bracketed longitude, latitude pairs, and the upload is
        // expected to pass path through unchanged.
        args.putString("path", "[113.1,23.1],[113.2,23.2]");
        args.putString("pump_path", "[113.1,23.1]");
        args.putLong("startTime", 1700000000000L);
        // The end time is 600000 ms after the start, ten minutes of work.
        args.putLong("endTime", 1700000600000L);
        args.putString("area", "3.2");
        dialog.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.show(host.getSupportFragmentManager(), "report");
        // Idling runs the show transaction, so getView returns the inflated form.
        shadowOf(Looper.getMainLooper()).idle();
        View form = dialog.getView();
        ((Spinner) form.findViewById(R.id.sp_flight_mode)).setSelection(1);
        ((EditText) form.findViewById(R.id.etMuSpray)).setText("1.2");
        ((EditText) form.findViewById(R.id.etUserName)).setText("pilot");
        // Spinner position 1 is the auto AB mode, as the first test checks through the saved
        // report.
        form.findViewById(R.id.tvYes).performClick();
    }

    private List<WorkReport> saved() {
        return ApiClient.getDaoSession().getWorkReportDao().loadAll();
    }

    @Test
    public void savesTheReportAndUploadsItWhileTheLoginIsFresh() throws Exception {
        fillAndConfirm();
        // Polls up to 250 times at 20 ms, about five seconds, idling the looper each round so
        // main-thread callbacks from the upload run. It stops once exactly one report exists and
        // is marked as present on the server.
        for (int i = 0; i < 250 && !(saved().size() == 1 && saved().get(0).getExist()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<WorkReport> reports = saved();
        assertEquals(1, reports.size());
        WorkReport report = reports.get(0);
        assertEquals(app.getString(R.string.auto_ab), report.getMode());
        assertEquals("SP-7", report.getDroneId());
        assertEquals("pilot", report.getUsername());
        assertTrue("marked as on the server", report.getExist());
        List<Map<String, String>> works = server.droneWorks();
        assertEquals(1, works.size());
        assertEquals("SP-7", works.get(0).get("droneid"));
        assertEquals("[113.1,23.1],[113.2,23.2]", works.get(0).get("path"));
        // The start time reaches the server as its decimal millisecond string.
        assertEquals("1700000000000", works.get(0).get("starttime"));
    }

    @Test
    public void aLoginOlderThanTwoDaysIsDroppedAndTheReportOnlySaved() throws Exception {
        // Three days back is 259200000 ms, older than the two days the test name sets as the
        // limit, so the app goes offline and the report stays local.
        PrefsHelper.putValue(app, PrefsHelper.USER_LOGIN_TIME, System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        fillAndConfirm();
        // No upload is expected, so there is nothing to poll for; a fixed 200 ms wait and one idle
        // give any stray request time to show up.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, saved().size());
        assertFalse(saved().get(0).getExist());
        assertFalse(app.isOnline());
        assertTrue(server.droneWorks().isEmpty());
    }
}
