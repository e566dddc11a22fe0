/*
 * Runs one report through the record screens and moves control between them by hand. Each started
 * Intent is taken from the starting activity's shadow and used to build the next activity. Each
 * result is fed back with receiveResult. The drone number given to the application first is the
 * only place "SP-7" enters before it is searched for. The main looper is idled after steps that
 * post work, so the assertions see the views that work produces.
 */
package com.calmevel.android.swellpro.http.app.record.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.MAVLink.Messages.ardupilotmega.mavlink_drone_information_t;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.dialog.ReportDialogFragment;
import com.calmevel.android.swellpro.http.util.ApiClient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A report saved with the form is found by its drone id from the search screen (the keyword becomes a
 * chip), opened, its track replayed to the end, and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkReportSearchTest {

    /**
     * Runs every task already queued on the main looper, without moving the looper clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSavedReportIsFoundOpenedReplayedAndDeleted() {
        BriteVelApp app = (BriteVelApp) RuntimeEnvironment.getApplication();
        ApiClient.init(app);
        mavlink_drone_information_t info = new mavlink_drone_information_t();
        // Copies the four bytes of "SP-7" into the front of the message's number array; the rest
        // of the array keeps the values it was created with.
        System.arraycopy("SP-7".getBytes(), 0, info.number, 0, 4);
        // Passes the message to the application as if it had come from the drone; the saved report
        // is later found under this number.
        app.onMessageReceived(info);
        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();

        ReportDialogFragment form = new ReportDialogFragment();
        Bundle args = new Bundle();
        // Form input: the path as coordinate pairs, start and end times in milliseconds 600000
        // apart, and the area as text.
        args.putString("path", "[113.1,23.1],[113.2,23.2]");
        args.putLong("startTime", 1700000000000L);
        args.putLong("endTime", 1700000600000L);
        args.putString("area", "3.2");
        form.setArguments(args);
        form.show(history.getSupportFragmentManager(), "report");
        idle();
        ((EditText) form.getView().findViewById(R.id.tvWorkPlace)).setText("Hunan Yuelu");
        ((EditText) form.getView().findViewById(R.id.etMuSpray)).setText("1.0");
        ((EditText) form.getView().findViewById(R.id.etUserName)).setText("pilot");
        // Confirms the form; the idle that follows lets work queued by the click finish before the
        // search starts.
        form.getView().findViewById(R.id.tvYes).performClick();
        idle();

        ((EditText) history.findViewById(R.id.editTextSearch)).setText("SP-7");
        history.findViewById(R.id.btn_search).performClick();
        // getNextStartedActivity takes the Intent off the shadow's queue, so it is read once and
        // kept both to build SearchActivity and to return its result later.
        Intent searchIntent = shadowOf(history).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        idle();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("SP-7", ((TextView) list.getChildAt(0).findViewById(R.id.lmi_drone)).getText().toString());
        // The chip for the keyword is only checked after RESULT_OK for the search Intent reaches
        // the history screen.
        shadowOf(history).receiveResult(searchIntent, Activity.RESULT_OK, null);
        ViewGroup chips = history.findViewById(R.id.history_fl);
        assertEquals("SP-7", ((TextView) chips.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        list.getChildAt(0).performClick();
        Intent detailIntent = shadowOf(search).getNextStartedActivity();
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, detailIntent).setup().get();
        assertEquals("Hunan Yuelu", ((TextView) detail.findViewById(R.id.tvPlace)).getText().toString());
        Button replay = detail.findViewById(R.id.move_start_button);
        replay.performClick();
        assertEquals(detail.getString(R.string.report_pause), replay.getText().toString());
        // Moves the looper clock 41 seconds ahead and runs the delayed tasks on the way, so the
        // replay reaches its end and the button label turns back from pause to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(detail.getString(R.string.report_start), replay.getText().toString());

        shadowOf(detail).clickMenuItem(R.id.item_delete);
        assertTrue(detail.isFinishing());
        // The detail screen's own result code is handed to the search screen, which is expected to
        // drop the row; the DAO count then checks that the record is also gone from the database.
        shadowOf(search).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, ApiClient.getDaoSession().getWorkReportDao().count());
    }
}
