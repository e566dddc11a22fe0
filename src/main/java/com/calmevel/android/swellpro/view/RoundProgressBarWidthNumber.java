/*
 * Draws a circular progress bar with the percentage centered in it, reusing the paint, colors and
 * bar heights of HorizontalProgressBarWithNumber. The constructor reads a radius attribute into
 * configRadius. onMeasure sizes a square from configRadius, the thicker stroke and padding, then
 * recomputes radius to fit the size actually granted. onDraw paints the background ring, the
 * progress arc and the text from that radius.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.calmevel.android.swellpro.R;

/**
 * The view is a square of 2 * radius plus the wider of reachedBarHeight and unreachedBarHeight
 * plus padding.
 */
public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber {
    /**
     * Defaults to 30 dp, is replaced by the XML attribute, then by the fitted value from
     * onMeasure.
     */
    private int radius   = dp2px(30);
    /**
     * Requested radius kept apart from radius, so each measure pass starts from the configured
     * size rather than one already shrunk.
     */
    private int configRadius;
    /**
     * 这里的最大宽度为:max(华丽进度条宽度,圆形进度条宽度)
     */
    private int maxStrokeWidth;

    public RoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read after super(...) has returned, so unreachedBarHeight already holds its value; 4
        // gives 10.
        reachedBarHeight = (int) (unreachedBarHeight * 2.5f);


        // The attribute falls back to the current radius, 30 dp, when it is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);
        radius = ((int) ta.getDimension(R.styleable.RoundProgressBarWidthNumber_radius, radius));
        configRadius = radius;
        ta.recycle();

        // STROKE is only the starting style; onDraw switches to FILL for the text and back again
        // on each pass.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        // ascent is negative, so this is half the glyph height below zero; ascent -30 and descent
        // 8 give -11, and subtracting it puts the baseline at radius + 11 so the text is
        // vertically centered.
        float textHeight = (paint.descent() + paint.ascent()) / 2;

        canvas.save();

        // Offset by padding plus half the stroke so the outer edge of the widest stroke stays
        // inside the padding.
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2, getPaddingTop() + maxStrokeWidth / 2);
        //绘制没有覆盖的进度圆环(bgColor)
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unreachedBarColor);
        paint.setStrokeWidth(unreachedBarHeight);
        canvas.drawCircle(radius, radius, radius, paint);
        //绘制覆盖的进度圆环(frontColor)
        paint.setColor(reachedBarColor);
        paint.setStrokeWidth(reachedBarHeight);
        // Fraction of max turned into degrees: progress 25 of 100 gives 90, drawn from 0 degrees
        // (right) clockwise.
        float sweep = getProgress() * 1.0f / getMax() * 360;
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), 0, sweep, false, paint);
        //绘制文字
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, radius - textWidth / 2, radius - textHeight, paint);

        canvas.restore();
    }

    /**
     * @param widthMeasureSpec  get view width spec
     * @param heightMeasureSpec get view height spec
     * @descrition get mode and size
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxStrokeWidth = Math.max(reachedBarHeight, unreachedBarHeight);
        // Desired side: configRadius 90 px, stroke 10 and no padding give 190.
        int width = configRadius * 2 + maxStrokeWidth + getPaddingLeft() + getPaddingRight();
        int height = width;

        // resolveSize keeps the desired size unless the spec limits it; if the parent allows only
        // 150, the square becomes 150 and radius becomes (150 - 10) / 2 = 70.
        int realWidth = ProgressBar.resolveSize(width, widthMeasureSpec);
        int realHeight = ProgressBar.resolveSize(height, heightMeasureSpec);
        //取最小边为圆形直径
        int finallSize = Math.min(realWidth, realHeight);
        //重新设置半径(有padding和stroke宽度)
        radius = (finallSize - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;

        // Both sides take the smaller size so the view stays square.
        setMeasuredDimension(finallSize, finallSize);
    }

}
