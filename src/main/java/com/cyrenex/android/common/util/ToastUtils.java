/*
 * Shows a toast either directly on the calling thread with a long duration or, when a Handler is
 * passed, by posting it to that handler's thread with a short duration.
 */
package com.cyrenex.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String msg) {
        showToast(context, msg, null);
    }

    public static void showToast(Context context, String msg, Handler uiHandler) {
        if (uiHandler == null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
