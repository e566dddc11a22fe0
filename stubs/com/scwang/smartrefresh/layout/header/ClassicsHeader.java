// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): only the members the app calls.
// A header with a state line and a "last updated" line written with the given time format.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.DateFormat;
import java.util.Date;

/**
 * This header has only two text lines. The library's ClassicsHeader also shows an arrow image and
 * a progress image beside them.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    protected final TextView titleText;
    protected final TextView lastUpdateText;
    protected DateFormat timeFormat;
    protected Date lastTime = new Date();

    public ClassicsHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        lastUpdateText = new TextView(context);
        addView(titleText);
        addView(lastUpdateText);
        titleText.setText("Pull down to refresh");
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        timeFormat = format;
        lastUpdateText.setText(timeFormat.format(lastTime));
        return this;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            titleText.setTextColor(colors[1]);
            lastUpdateText.setTextColor(colors[1]);
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /**
     * This body is empty here. In the library it starts the progress image turning while the
     * header refreshes.
     */
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        titleText.setText(success ? "Refresh finished" : "Refresh failed");
        if (success) {
            lastTime = new Date();
            if (timeFormat != null) {
                lastUpdateText.setText(timeFormat.format(lastTime));
            }
        }
        return 500;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleText.setText("Pull down to refresh");
                break;
            case ReleaseToRefresh:
                titleText.setText("Release to refresh");
                break;
            case Refreshing:
                titleText.setText("Refreshing");
                break;
            default:
                break;
        }
    }
}
