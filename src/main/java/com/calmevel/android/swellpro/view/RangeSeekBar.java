/*
 * Maps values between rangeMin and rangeMax linearly onto a track inset by one thumb radius at
 * each end, so thumbs at the ends stay inside the view. onTouchEvent picks a thumb on the down
 * event. moveThumb then moves that thumb on each event, clamps it against the other thumb, redraws
 * and tells the listener. setRange resets both thumbs without a report.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar with two thumbs that pick a sub-range [min, max] of the range set by setRange.
 * Dragging a thumb reports the new pair to the OnRangeChangedListener; the thumbs can't cross.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
    }

    private float rangeMin = 0;
    private float rangeMax = 100;
    private float leftValue = 0;
    private float rightValue = 100;
    private OnRangeChangedListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    /** 0 none, 1 left thumb, 2 right thumb */
    private int dragging;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every size derives from this 12 dp radius: the track strokes are a third of it and the
        // view's height is its diameter.
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(thumbRadius / 3);
        rangePaint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
        rangePaint.setStrokeWidth(thumbRadius / 3);
        thumbPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the range and puts the thumbs at its two ends.
     */
    public void setRange(float min, float max) {
        rangeMin = min;
        rangeMax = max;
        leftValue = min;
        rightValue = max;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent through getDefaultSize; the height fits one thumb plus
        // padding.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // Kept at least 1, so toValue never divides by zero on a view narrower than two thumbs.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - thumbRadius * 2);
    }

    private float toX(float value) {
        float span = rangeMax - rangeMin;
        // Example: range 0 to 100, no padding, a 36 px radius and a 672 px wide view give a 600 px
        // track starting at 36, so 25 maps to 186. An empty range puts every value at the left
        // end.
        return trackLeft() + (span == 0 ? 0 : (value - rangeMin) / span * trackWidth());
    }

    private float toValue(float x) {
        // The ratio is clamped to 0..1, so a finger past either end gives rangeMin or rangeMax.
        float ratio = Math.min(1, Math.max(0, (x - trackLeft()) / trackWidth()));
        return rangeMin + ratio * (rangeMax - rangeMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(trackLeft(), cy, trackLeft() + trackWidth(), cy, trackPaint);
        canvas.drawLine(toX(leftValue), cy, toX(rightValue), cy, rangePaint);
        canvas.drawCircle(toX(leftValue), cy, thumbRadius, rangePaint);
        canvas.drawCircle(toX(leftValue), cy, thumbRadius * 0.7f, thumbPaint);
        canvas.drawCircle(toX(rightValue), cy, thumbRadius, rangePaint);
        canvas.drawCircle(toX(rightValue), cy, thumbRadius * 0.7f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb follows the finger; on a tie the one on the free side.
                float toLeft = Math.abs(x - toX(leftValue));
                float toRight = Math.abs(x - toX(rightValue));
                // Example: with both thumbs at 186, a down at 150 takes the left thumb and a down
                // at 200 takes the right one, so the chosen thumb can move toward the finger.
                dragging = toLeft < toRight || (toLeft == toRight && x < toX(leftValue)) ? 1 : 2;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once the finger starts
                    // moving.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != 0) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        float value = toValue(x);
        if (dragging == 1) {
            // Clamping to the other thumb keeps leftValue <= rightValue; a thumb pushed into the
            // other stops there.
            leftValue = Math.min(value, rightValue);
        } else {
            rightValue = Math.max(value, leftValue);
        }
        invalidate();
        if (listener != null) {
            // Reported on every moved event, even when the value did not change.
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
    }
}
