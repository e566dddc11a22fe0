/*
 * Hosts the senior list fragment with a title view and switches its pages by tapping rows of its
 * RecyclerView. The tests check the title, the rate asked of the USB flight controller for stream
 * 10, and the vibration and hover values the debug page shows. Opening the debug page asks for
 * that stream at rate 10; tapping the attitude row hides the page and sets the rate to 0.
 */
package com.calmevel.android.swellpro.fragment;

import static standin.usb.UsbFlightController.waitFor;
import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.dialog.SeniorFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.usb.UsbFlightController;

import java.util.List;

/** The debug page as the senior list hosts it, fed by the flight controller over the USB link. */
@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest {
    private UsbFlightController fc;
    private SeniorFragment list;
    private TextView title;

    @Before
    public void open() throws Exception {
        fc = new UsbFlightController().plugIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        title = new TextView(activity);
        list = new SeniorFragment();
        // The title view is handed over before the fragment is added, so the list's first title,
        // sense2, lands in it.
        list.setTitleView(title);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
    }

    @After
    public void close() throws Exception {
        fc.unplug();
    }

    @Test
    public void showsLiveVibrationWhileTheDebugPageIsShown() throws Exception {
        assertEquals(list.getString(R.string.sense2), title.getText().toString());
        tapRow(1);
        assertEquals(list.getString(R.string.debug), title.getText().toString());
        // rateOfStream10 reads the latest request, so this is the rate set when the debug page
        // opened.
        assertEquals(10, rateOfStream10());

        fc.telemetry();
        TextView hover = list.getView().findViewById(R.id.throttle_hover);
        // One telemetry round shows the hover throttle as 42%, and the other labels are filled by
        // then, so they are read only once.
        waitFor(() -> hover.getText().toString().equals("42%") ? true : null);
        TextView zLevel = list.getView().findViewById(R.id.zValue);
        assertEquals(list.getString(R.string.v2), zLevel.getText().toString());
        TextView motors = list.getView().findViewById(R.id.vibration_motors);
        assertEquals(list.getString(R.string.v6), motors.getText().toString());
        TextView field = list.getView().findViewById(R.id.mag_field);
        assertEquals(list.getString(R.string.v2), field.getText().toString());

        // the attitude entry has no page: the debug page is hidden and its stream stopped
        tapRow(0);
        assertEquals(list.getString(R.string.sense2), title.getText().toString());
        assertEquals(0, rateOfStream10());
        // The first child fragment, the debug page, stays added but hidden instead of being
        // removed.
        assertTrue(list.getChildFragmentManager().getFragments().get(0).isHidden());
    }

    private void tapRow(int row) {
        RecyclerView rows = list.getView().findViewById(R.id.rec_fragment_bottom);
        // Robolectric lays out nothing by itself, so the list is measured and laid out by hand at
        // 100 by 1000 pixels; without this no view holder would be found for the row.
        rows.measure(0, 0);
        rows.layout(0, 0, 100, 1000);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        android.support.v4.app.FragmentManager pages = list.getChildFragmentManager();
        // Running the pending transactions makes the page switch complete before the assertions.
        pages.executePendingTransactions();
    }

    private int rateOfStream10() throws Exception {
        List<MAVLinkMessage> sent = fc.received();
        int rate = -1;
        for (MAVLinkMessage m : sent) {
            // The loop overwrites rate, so only the latest request for stream 10 counts, and -1
            // means none was sent.
            if (m instanceof msg_request_data_stream && ((msg_request_data_stream) m).req_stream_id == 10) {
                rate = ((msg_request_data_stream) m).req_message_rate;
            }
        }
        return rate;
    }
}
