/*
 * Shows a short toast centred on the screen, with no x or y offset, for the given context and
 * text.
 */
package com.calmevel.android.swellpro.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils2 {

    public static void showCenteredToast(Context context, CharSequence text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
