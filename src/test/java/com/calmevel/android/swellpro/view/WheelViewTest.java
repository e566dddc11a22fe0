/*
 * Checks WheelView with NumericWheelAdapter: a plain wheel stops at its last item, a cyclic one
 * wraps around, and a new, shorter adapter pulls the current item back inside its range. Items are
 * indexes into the adapter, so index 9 of 1..12 shows "10". The changes list logs every change as
 * "old>new" indexes.
 */
package com.calmevel.android.swellpro.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calmevel.android.swellpro.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    private final List<String> changes = new ArrayList<>();

    private WheelView wheel(int min, int max, int current, boolean cyclic) {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setAdapter(new NumericWheelAdapter(min, max));
        wheel.setCyclic(cyclic);
        // The listener is added after setCurrentItem, so the initial position is not logged and
        // changes.get(0) is the first drag.
        wheel.setCurrentItem(current);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        // A fixed 200 by 400 layout puts the wheel's middle at y 200, where drag presses.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 400);
        return wheel;
    }

    /** Drags by rows: negative moves later items into the middle. */
    private static void drag(WheelView wheel, float rows) {
        long now = SystemClock.uptimeMillis();
        // A row is taken as twice textSize tall, so rows -5 moves the finger up by ten text sizes.
        float distance = rows * wheel.textSize * 2;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {200, 200 + distance, 200 + distance};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], 100, ys[i], 0);
            wheel.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A month wheel (1..12) dragged past December stops there and reports the change. */
    @Test
    public void plainWheelStopsAtItsLastItem() {
        WheelView month = wheel(1, 12, 9, false);
        // Five rows on from index 9 would be index 14; the plain wheel clamps at 11, shown as
        // "12", and logs 9>11.
        drag(month, -5);
        assertEquals(11, month.getCurrentItem());
        assertEquals("12", month.getAdapter().getItem(month.getCurrentItem()));
        assertEquals("9>11", changes.get(changes.size() - 1));
    }

    /** The day wheel is cyclic: one row back from the 1st is the 31st; a shorter month keeps the day inside it. */
    @Test
    public void cyclicWheelWrapsAndANewRangeHoldsTheItem() {
        WheelView day = wheel(1, 31, 0, true);
        // One row back from index 0 on a cyclic wheel of 31 items wraps to index 30.
        drag(day, 1);
        assertEquals("31", day.getAdapter().getItem(day.getCurrentItem()));
        assertEquals("0>30", changes.get(0));

        // With only 28 items, index 30 is out of range, so the wheel ends on the last item, 28.
        day.setAdapter(new NumericWheelAdapter(1, 28));
        assertEquals("28", day.getAdapter().getItem(day.getCurrentItem()));
    }
}
