/*
 * Checks SlideButton with a listener that counts each progress change landing on the maximum. A
 * tap near the right end must leave progress at 0 with no count, while a drag from the left edge
 * to the end must reach the maximum exactly once.
 */
package com.calmevel.android.swellpro.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideButtonTest {

    /**
     * Sends one touch at x, halfway down the view and timed now. The event is recycled after
     * dispatch because obtain takes it from a pool.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The slide screens act when the progress reaches the maximum: a tap on the track's end must not get there, a drag of the thumb must. */
    @Test
    public void onlyADragOfTheThumbReachesTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideButton slide = new SlideButton(activity);
        final int[] completions = {0};
        slide.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar.getProgress() == seekBar.getMax()) {
                    completions[0]++;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Measure and layout at 400 by 60 give the view its size, which the touch x positions
        // below are measured against.
        slide.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        slide.layout(0, 0, 400, 60);

        // 395 of 400 lies at the track's end; a tap there must not move the thumb.
        touch(slide, MotionEvent.ACTION_DOWN, 395);
        touch(slide, MotionEvent.ACTION_UP, 395);
        assertEquals(0, slide.getProgress());
        assertEquals(0, completions[0]);

        // The drag starts at the left padding, where the thumb sits at progress 0, passes 200, and
        // ends at 399, the last pixel.
        touch(slide, MotionEvent.ACTION_DOWN, slide.getPaddingLeft());
        touch(slide, MotionEvent.ACTION_MOVE, 200);
        touch(slide, MotionEvent.ACTION_MOVE, 399);
        touch(slide, MotionEvent.ACTION_UP, 399);
        assertEquals(slide.getMax(), slide.getProgress());
        assertEquals(1, completions[0]);
    }
}
