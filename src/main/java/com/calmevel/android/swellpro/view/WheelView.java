/*
 * Draws up to seven rows centred on currentItem, shifted by scrollingOffset, the part of a drag
 * not yet turned into whole rows. onTouchEvent passes each move's pixel delta to doScroll.
 * doScroll turns whole rows into a setCurrentItem call, which notifies the listeners, and keeps
 * the remainder. Lifting the finger snaps to the nearer row and clears the offset.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the current item sits in the middle row, a drag moves the items by whole
 * rows and each change of the current item is reported to the changing listeners. A cyclic wheel
 * wraps from the last item to the first.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    /** Text size in pixels; callers may set it before the wheel is drawn. */
    public int textSize;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private float lastY;
    /**
     * doScroll keeps its size under one row height, and it returns to 0 when the finger lifts.
     */
    private int scrollingOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * A current item past the new adapter's end moves to its last item, without a change report.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (currentItem >= count) {
            // A null or empty adapter leaves currentItem at 0.
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items wraps on a cyclic wheel and is ignored on any other.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int count = adapter.getItemCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Example: with 5 items, -1 becomes 4 and 7 becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates over a copy so that a listener may add or remove listeners during the
            // report.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private int itemHeight() {
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width allows two characters more than the longest item, at the width of a '0', plus
        // three label widths when a label is set; the height is five rows.
        int chars = adapter == null ? 2 : Math.max(2, adapter.getMaxTextLength());
        itemPaint.setTextSize(textSize);
        int width = (int) (itemPaint.measureText("0") * (chars + 2)
                + (label == null ? 0 : itemPaint.measureText(label) * 3)) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        itemPaint.setTextSize(textSize);
        valuePaint.setTextSize(textSize);
        int h = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
        float baseline = -(itemPaint.descent() + itemPaint.ascent()) / 2;
        // Runs from -3 to 3, one row beyond each visible edge, so a row sliding in during a drag
        // is already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            // Off the ends of a non-cyclic wheel the index falls outside the items, the adapter
            // returns null and the row is skipped.
            String text = itemAt(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * h + scrollingOffset + baseline;
            canvas.drawText(text, centerX, y, i == 0 ? valuePaint : itemPaint);
            if (i == 0 && label != null && label.length() > 0) {
                // The text is centred, so placing the label's centre a full label width past the
                // text's end leaves a gap of half a label width.
                canvas.drawText(label, centerX + valuePaint.measureText(text) / 2 + valuePaint.measureText(label), y, valuePaint);
            }
        }
    }

    private String itemAt(int index) {
        int count = adapter.getItemCount();
        if (cyclic) {
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY moves along after each step, so only the change since the previous event
                // is passed.
                doScroll((int) (event.getY() - lastY));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap to the nearest row.
                if (Math.abs(scrollingOffset) > itemHeight() / 2) {
                    scrollingOffset += scrollingOffset > 0 ? itemHeight() : -itemHeight();
                    doScroll(0);
                }
                scrollingOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Moves the items by delta pixels (down is positive: earlier items come into the middle),
     * making the item that reaches the middle row current.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int h = itemHeight();
        // Integer division truncates toward zero, so the remainder keeps the drag's sign. Example:
        // 72 px rows, current item 3 and an offset of 80 give rows 1, target 2 and a remainder of
        // 8; an offset of -80 gives target 4 and a remainder of -8.
        int rows = scrollingOffset / h;
        int target = currentItem - rows;
        int count = adapter.getItemCount();
        if (!cyclic) {
            if (target < 0) {
                target = 0;
            } else if (target >= count) {
                target = count - 1;
            }
            // At an end, rows is recomputed so that only the rows actually moved are subtracted.
            rows = currentItem - target;
        }
        // A listener that calls setAdapter on this wheel resets scrollingOffset, so the offset is
        // saved across setCurrentItem.
        int offset = scrollingOffset;
        setCurrentItem(target);
        scrollingOffset = offset - rows * h;
        // Past the first or last item of a non-cyclic wheel the offset is cleared, so the wheel
        // doesn't slide beyond its end. Example: at item 0, an offset of 80 keeps target 0 and is
        // then cleared.
        if (!cyclic && ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        invalidate();
    }
}
