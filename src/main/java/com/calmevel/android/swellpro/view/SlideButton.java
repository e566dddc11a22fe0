/*
 * Decides on each down event whether the finger is on the thumb. If it is not, the class swallows
 * the whole gesture by returning false, so none of it reaches SeekBar.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Slide to confirm: a SeekBar that only moves when the user drags its thumb. A touch elsewhere on
 * the track is ignored, so a tap can't jump the bar to its end; the screens act when the progress
 * reaches the maximum and reset a partial slide.
 */
public class SlideButton extends AppCompatSeekBar {

    public SlideButton(Context context) {
        super(context);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The current gesture began off the thumb: none of it moves the bar. */
    private boolean ignoring;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the down event decides; later events of the same gesture reuse the flag.
            ignoring = !isOnThumb(event.getX());
        }
        return !ignoring && super.onTouchEvent(event);
    }

    private boolean isOnThumb(float x) {
        Drawable thumb = getThumb();
        Rect bounds = thumb == null ? new Rect() : thumb.getBounds();
        // The thumb is drawn shifted by the left padding less the thumb offset; a half thumb of
        // slack on each side keeps a small thumb easy to catch.
        float left = getPaddingLeft() - getThumbOffset() + bounds.left;
        // Example: left padding 20, thumb offset 10, thumb bounds 100 to 140 and a 60 px tall view
        // give left 110 and slack 30, so touches from 80 to 180 count.
        float slack = Math.max(bounds.width() / 2f, getHeight() / 2f);
        return x >= left - slack && x <= left + bounds.width() + slack;
    }
}
