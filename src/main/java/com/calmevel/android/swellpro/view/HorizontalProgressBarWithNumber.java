/*
 * Draws a determinate bar with the percentage text riding at the end of the reached part. The
 * constructor loads the text size, colour and antialiasing into one shared Paint. onMeasure asks
 * for the taller of the two bars and the text. onDraw re-colours and re-strokes that Paint for the
 * reached line, the text and the unreached line in turn.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar drawn as a reached part, the percentage and the unreached part.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    protected Paint paint = new Paint();
    /** reached bar height, px */
    protected int reachedBarHeight = dp2px(2);
    /** reached bar colour */
    protected int reachedBarColor = 0xFF1E82FF;
    /** unreached bar colour */
    protected int unreachedBarColor = 0xFFD3D6DA;
    /** unreached bar height, px */
    protected int unreachedBarHeight = dp2px(2);
    /**
     * Field initialisers run after the ProgressBar constructor returns, so resources are available
     * here and the values are ready when the constructor body reads them.
     */
    private int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
    private int textOffset = dp2px(6);

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextSize(textSize);
        paint.setColor(reachedBarColor);
        paint.setAntiAlias(true);
    }

    /**
     * dp to px
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode; only the height is resolved.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int textHeight = (int) (paint.descent() - paint.ascent());
        int height = Math.max(Math.max(reachedBarHeight, unreachedBarHeight), textHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding at mid-height, so each bar is a line along y = 0
        // whose stroke width is its height.
        canvas.translate(getPaddingLeft(), getHeight() / 2f);
        int barWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        // Example: inner width 300, progress 50 of 100 and a 30 px text give reachedEnd 150. At
        // 95, the end 285 plus 30 passes 300, so the text is pulled back to start at 270 and no
        // unreached line is drawn. A max of 0 puts the text at the start.
        float reachedEnd = getMax() == 0 ? 0 : getProgress() * 1.0f / getMax() * barWidth;
        boolean noRoom = reachedEnd + textWidth > barWidth;
        if (noRoom) {
            reachedEnd = barWidth - textWidth;
        }
        // Half of textOffset is left as a gap before the text and half after it.
        float reachedBar = reachedEnd - textOffset / 2f;
        if (reachedBar > 0) {
            paint.setColor(reachedBarColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, reachedBar, 0, paint);
        }
        paint.setColor(reachedBarColor);
        // The y offset centres the text vertically on the bars; x is the text's left edge.
        canvas.drawText(text, reachedEnd, -(paint.descent() + paint.ascent()) / 2, paint);
        if (!noRoom) {
            paint.setColor(unreachedBarColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(reachedEnd + textOffset / 2f + textWidth, 0, barWidth, 0, paint);
        }
        canvas.restore();
    }
}
