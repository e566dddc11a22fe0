/*
 * Custom RelativeLayout used as a numbered point icon. It inflates a layout holding a number
 * TextView, shows the number set through setPointNo, and swaps the number's background for point
 * types 1 and 2.
 */
package com.calmevel.android.swellpro.fragment.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;

/**
 * 点的图标
 */

public class PointMarkerView extends RelativeLayout {

    private int pointType = 0;
    private TextView pointNoView;

    public PointMarkerView(Context context) {
        super(context);
        initView();
    }

    public PointMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public PointMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    private void initView() {
        inflate(getContext(), R.layout.view_point_marker, this);
        pointNoView = (TextView) findViewById(R.id.tv_point_no);
        if (pointType == 1) {
            pointNoView.setBackgroundResource(R.drawable.marker);
        }
    }

    /**
     * Relies on initView having found the TextView, which every constructor ensures.
     */
    public void setPointNo(int no) {
        pointNoView.setText(String.valueOf(no));
    }

    public void setDistance(int distance) {
    }

    /**
     * Stores the type even before a view exists. Types 1 and 2 both apply the marker background;
     * any other type leaves the current background unchanged.
     */
    public void setPointType(int type) {
        pointType = type;

        if (type == 1 && pointNoView != null) {
            pointNoView.setBackgroundResource(R.drawable.marker);
        }

        if (type == 2 && pointNoView != null) {
            pointNoView.setBackgroundResource(R.drawable.marker);
        }

    }


}
