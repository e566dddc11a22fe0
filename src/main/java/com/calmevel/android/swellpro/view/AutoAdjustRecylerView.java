/*
 * A RecyclerView that a linearly interpolated Scroller can move sideways. computeScroll runs while
 * the view draws. It advances the scroller, applies the change since the last frame through
 * scrollBy, and asks for another frame until the scroller is done. Every constructor makes the
 * scroller, and setScroller can replace it. The item click listener and the pixels-per-millisecond
 * value are only stored and read back here.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class AutoAdjustRecylerView extends RecyclerView {
    private Scroller scroller=null;
    /**
     * Integer.MIN_VALUE means no scroll is running, so the next active frame takes its starting
     * point from the scroller.
     */
    private int lastScrollX=Integer.MIN_VALUE;
    private float pxPerMillsec=0;
    private OnItemClickListener itemClickListener=null;


    public AutoAdjustRecylerView(Context context) {
        super(context);
        initScroller(context);

    }

    public AutoAdjustRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }


    public AutoAdjustRecylerView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initScroller(context);
    }


    // Scroller with a linear interpolator
    private void initScroller(Context context) {
        // The identity interpolator makes progress equal to elapsed time, so the scroll moves at a
        // constant speed.
        scroller = new Scroller(context,
                new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        return input;
                    }
                });
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                // The first active frame starts from the scroller's start Y, which serves as the
                // horizontal baseline.
                if (lastScrollX == Integer.MIN_VALUE) {
                    lastScrollX = scroller.getStartY();
                }
                // With a start of 0 and a current value of 10, this scrolls by -10, and a
                // following frame at 25 scrolls by -15. The view moves opposite to the scroller's
                // value.
                scrollBy(lastScrollX - scroller.getCurrY(), 0);
                lastScrollX = scroller.getCurrY();
                // Schedules another draw, which calls computeScroll again for the next step.
                postInvalidate();
            } else {
                lastScrollX = Integer.MIN_VALUE;
            }
        }
    }
    public interface OnItemClickListener{
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public float getPxPerMillsec() {
        return pxPerMillsec;
    }



    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener=onItemClickListener;
    }

    public void setPxPerMillsec(float f) {
        pxPerMillsec=f;
    }



    /**
     * Passing the same instance changes nothing; passing null makes computeScroll skip its own
     * scrolling.
     */
    public void setScroller(Scroller scroller) {
        if (this.scroller !=scroller){
            this.scroller =scroller;
        }
    }


}
