package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar drawn as a reached part, the percentage and the unreached part. The
 * short field names are the ones RoundProgressBarWidthNumber uses: a paint, e/h the reached and
 * unreached bar heights, f/g the reached and unreached colours.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    protected Paint a = new Paint();
    /** reached bar height, px */
    protected int e = a(2);
    /** reached bar colour */
    protected int f = 0xFF1E82FF;
    /** unreached bar colour */
    protected int g = 0xFFD3D6DA;
    /** unreached bar height, px */
    protected int h = a(2);
    private int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
    private int textOffset = a(6);

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        a.setTextSize(textSize);
        a.setColor(f);
        a.setAntiAlias(true);
    }

    /**
     * dp to px
     */
    protected int a(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int textHeight = (int) (a.descent() - a.ascent());
        int height = Math.max(Math.max(e, h), textHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2f);
        int barWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        String text = getProgress() + "%";
        float textWidth = a.measureText(text);
        float reachedEnd = getMax() == 0 ? 0 : getProgress() * 1.0f / getMax() * barWidth;
        boolean noRoom = reachedEnd + textWidth > barWidth;
        if (noRoom) {
            reachedEnd = barWidth - textWidth;
        }
        float reachedBar = reachedEnd - textOffset / 2f;
        if (reachedBar > 0) {
            a.setColor(f);
            a.setStrokeWidth(e);
            canvas.drawLine(0, 0, reachedBar, 0, a);
        }
        a.setColor(f);
        canvas.drawText(text, reachedEnd, -(a.descent() + a.ascent()) / 2, a);
        if (!noRoom) {
            a.setColor(g);
            a.setStrokeWidth(h);
            canvas.drawLine(reachedEnd + textOffset / 2f + textWidth, 0, barWidth, 0, a);
        }
        canvas.restore();
    }
}
