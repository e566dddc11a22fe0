/*
 * Draws a round control of four ring segments around a center disc and turns touches on them into
 * callbacks. onMeasure records the smaller side as viewSize. onSizeChanged derives the ring and
 * disc sizes from it and calls buildRegions, which fills one Path and one Region per shape in
 * coordinates centered on the view. onDraw translates the canvas to the center to paint those
 * paths, and onTouchEvent shifts touch points the same way so updateSelection can test them
 * against the regions. The selected segment number is shared state: set on down, refreshed on
 * move, fired to the listener on up, and read by onDraw to pick the highlighted path.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RegionView extends View {

    /**
     * Receives one call per completed tap: segment numbers 0 to 3 from toSegment go to the four
     * segment methods in that order, and 4 goes to onCenterTap.
     */
    public interface RegionListener {
        void onSegmentZeroTap();

        void onSegmentOneTap();

        void onSegmentTwoTap();

        void onSegmentThreeTap();

        void onCenterTap();
    }

    /**
     * Angles are degrees as Path.addArc reads them: 0 points along the positive x axis (right) and
     * positive values turn clockwise on screen.
     */
    private float         startAngle = 0;
    /**
     * Each outer arc spans 84 of its 90-degree quarter, and initPaints gives the remaining 6
     * degrees to outerGap.
     */
    private float         outerSweep = 84;
    private float         outerGap;
    /**
     * Inner arcs span 82 degrees, so innerGap is 8 and the space between segments widens toward
     * the center.
     */
    private float         innerSweep = 82;
    private float         innerGap;

    /**
     * Smaller of the measured width and height, set in onMeasure; every radius is a fraction of
     * it.
     */
    private int           viewSize;
    private Paint         fillPaint;
    private Paint         highlightPaint;

    // shapes
    private Path          sweepPathA;
    private Path          sweepPathB;
    private Path          sweepPathC;
    private Path          sweepPathD;
    private Path          circlePath;

    /**
     * Segment number after toSegment (0 to 3 for ring segments, 4 for the center), or -1 when
     * nothing is pressed.
     */
    private int           selectedSegment = -1;
    /**
     * Last touch point relative to the view center, the same origin the regions are built in.
     */
    private int           touchX, touchY;

    private RegionListener listener;

    private int           circleRadius;
    private RectF         outerRect;
    private RectF         innerRect;
    /**
     * Bounds passed to Region.setPath; it reaches viewSize each way from the origin, which holds
     * the outer ring of radius viewSize / 2.
     */
    private Region        clipRegion;
    /**
     * Hit-test order is C, D, A, B, then the center, so a list index becomes a segment number
     * through toSegment.
     */
    private List<Region>  regions;

    private Region        regionA;
    private Region        regionB;
    private Region        regionC;
    private Region        regionD;
    private Region        circleRegion;

    public RegionView(Context context) {
        super(context);
        initPaints();
    }

    public RegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RegionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Each ring segment is an outer arc followed by an inner arc traced backwards and closed,
     * giving an annular wedge. Segment k in list order is turned by k * 90 degrees, since each
     * sweep plus its gap makes 90. With viewSize 600 the outer radius is 300, the inner 200 and
     * the disc 150, leaving empty space between disc and ring. Needs onSizeChanged to have set the
     * rects, radius and clipRegion first.
     */
    private void buildRegions() {
        regions.clear();
        // drop the shapes of a previous size before rebuilding them
        sweepPathA.reset();
        sweepPathB.reset();
        sweepPathC.reset();
        sweepPathD.reset();
        circlePath.reset();

        // C is centered on 0 degrees (right): outer arc from -42 to 42, then the inner arc from 41
        // back to -41; arcTo joins the two with a straight radial edge.
        sweepPathC.addArc(outerRect, startAngle - outerSweep / 2, outerSweep);
        sweepPathC.arcTo(innerRect, startAngle + innerSweep / 2, -innerSweep);
        sweepPathC.close();
        // regions.add stores the Region object itself, so the list holds the same five instances
        // after every rebuild.
        regionC.setPath(sweepPathC, clipRegion);
        regions.add(regionC);

        // D is the same wedge turned by 90 degrees, centered at the bottom.
        sweepPathD.addArc(outerRect, startAngle - outerSweep / 2 + (outerGap + outerSweep) * 1, outerSweep);
        sweepPathD.arcTo(innerRect, startAngle + innerSweep / 2 + (innerGap + innerSweep) * 1, -innerSweep);
        sweepPathD.close();
        regionD.setPath(sweepPathD, clipRegion);
        regions.add(regionD);

        // A is turned by 180 degrees, centered on the left.
        sweepPathA.addArc(outerRect, startAngle - outerSweep / 2 + (outerGap + outerSweep) * 2, outerSweep);
        sweepPathA.arcTo(innerRect, startAngle + innerSweep / 2 + (innerGap + innerSweep) * 2, -innerSweep);
        sweepPathA.close();
        regionA.setPath(sweepPathA, clipRegion);
        regions.add(regionA);

        // B is turned by 270 degrees, centered at the top.
        sweepPathB.addArc(outerRect, startAngle - outerSweep / 2 + (outerGap + outerSweep) * 3, outerSweep);
        sweepPathB.arcTo(innerRect, startAngle + innerSweep / 2 + (innerGap + innerSweep) * 3, -innerSweep);
        sweepPathB.close();
        regionB.setPath(sweepPathB, clipRegion);
        regions.add(regionB);

        circlePath.addCircle(0, 0, circleRadius, Path.Direction.CW);
        circlePath.close();
        circleRegion.setPath(circlePath, clipRegion);
        regions.add(circleRegion);
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#88FFFFFF"));

        highlightPaint = new Paint(fillPaint);
        highlightPaint.setColor(Color.parseColor("#ff33b5e5"));

        sweepPathA = new Path();
        sweepPathB = new Path();
        sweepPathC = new Path();
        sweepPathD = new Path();
        circlePath = new Path();
        regions = new ArrayList<>();

        regionA = new Region();
        regionB = new Region();
        regionC = new Region();
        regionD = new Region();
        circleRegion = new Region();

        outerGap = 90 - outerSweep;
        innerGap = 90 - innerSweep;
    }

    /**
     * Maps a regions index to the number used by onDraw and the listener: 0 (C, right) to 2, 1 (D,
     * bottom) to 3, 2 (A, left) to 0, 3 (B, top) to 1, and 4 (center) to itself; any other value
     * gives -1.
     */
    public int toSegment(int num){
        switch (num){
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 4;
        }
        return -1;
    }

    /**
     * Takes the first region containing the point; as built, the shapes do not overlap. When the
     * loop ends without a hit, i equals regions.size() and the selection is cleared, which also
     * covers the empty list before the first size change.
     */
    public void updateSelection(int touchX, int touchY) {
        int i;
        for (i = 0; i < regions.size(); i++) {
            Region region = regions.get(i);
            if (region.contains(touchX, touchY)) {
                selectedSegment = toSegment(i);
                break;
            }
        }
        if (i == regions.size()) {
            selectedSegment = -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Moves the origin to the view center where the paths were built; save and restore keep
        // the shift out of later drawing.
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);

        canvas.drawPath(sweepPathC, fillPaint);
        canvas.drawPath(sweepPathD, fillPaint);
        canvas.drawPath(sweepPathA, fillPaint);
        canvas.drawPath(sweepPathB, fillPaint);
        canvas.drawPath(circlePath, fillPaint);

        // The highlight is painted over the base fill of the same path; -1 matches no case, so
        // nothing extra is drawn.
        switch (selectedSegment) {
            case 0:
                canvas.drawPath(sweepPathA, highlightPaint);
                break;
            case 1:
                canvas.drawPath(sweepPathB, highlightPaint);
                break;

            case 2:
                canvas.drawPath(sweepPathC, highlightPaint);
                break;
            case 3:
                canvas.drawPath(sweepPathD, highlightPaint);
                break;
            case 4:
                canvas.drawPath(circlePath, highlightPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // onSizeChanged reads this value, so it relies on measuring having run first, as it does
        // in a normal layout pass.
        viewSize = Math.min(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Sizes come from viewSize rather than w and h, so on a non-square view the control fits
        // the shorter side. Integer division: viewSize 601 gives an outer bound of 300 and an
        // inner one of 200.
        clipRegion = new Region(-viewSize, -viewSize, viewSize, viewSize);
        outerRect = new RectF(-viewSize / 2, -viewSize / 2, viewSize / 2, viewSize / 2);
        innerRect = new RectF(-viewSize / 3, -viewSize / 3, viewSize / 3, viewSize / 3);
        circleRadius = viewSize / 4;
        buildRegions();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Shifts the touch into center-based coordinates matching the regions, using the same
        // integer halving as onDraw.
        touchX = (int) event.getX() - getMeasuredWidth() / 2;
        touchY = (int) event.getY() - getMeasuredHeight() / 2;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateSelection(touchX, touchY);
                break;
            // Dragging off every shape sets the selection to -1, after which moves are ignored, so
            // sliding back onto a shape does not reselect it until a new down.
            case MotionEvent.ACTION_MOVE:
                // only bother with the updates if we have a selection...
                if (selectedSegment != -1) {
                    updateSelection(touchX, touchY);
                }
                break;
            // Up fires the callback for the segment last chosen by down or move, without
            // hit-testing the up point, and then clears the selection.
            case MotionEvent.ACTION_UP:
                if (selectedSegment != -1) {
                    switch (selectedSegment) {
                        case 0:
                            if (listener != null) {
                                listener.onSegmentZeroTap();
                            }
                            break;
                        case 1:
                            if (listener != null) {
                                listener.onSegmentOneTap();
                            }
                            break;
                        case 2:
                            if (listener != null) {
                                listener.onSegmentTwoTap();
                            }
                            break;

                        case 3:
                            if (listener != null) {
                                listener.onSegmentThreeTap();
                            }
                            break;
                        case 4:
                            if (listener != null) {
                                listener.onCenterTap();
                            }
                            break;
                    }
                    selectedSegment = -1;
                }
                break;
            // Other actions return at once without a redraw and leave any selection as it is.
            default:
                return true;
        }
        // Redraw so the highlight follows the new selection or disappears after up.
        invalidate();
        return true;
    }

    public void setListener(RegionListener listener) {
        this.listener = listener;
    }
}
