/*
 * Sets a view's background on any API level, choosing between the two platform calls by the
 * running SDK version.
 */
package com.teldatec.actionsheet.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class BackgroundUtils {

	/**
	 * setBackground came with API 16; older versions only have setBackgroundDrawable.
	 */
	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}
