// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): only the members the app calls.
// The pull arrow: a plain solid triangle pointing down.
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ArrowDrawable() {
        paint.setColor(Color.GRAY);
    }

    /**
     * Only a filled triangle is drawn here, whereas the library's ArrowDrawable draws an arrow
     * with a shaft and a head.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        path.reset();
        path.moveTo(b.left, b.top);
        path.lineTo(b.right, b.top);
        path.lineTo(b.exactCenterX(), b.bottom);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
