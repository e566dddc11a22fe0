/*
 * Builds the dialog's content in code: a horizontal row with an indeterminate spinner and a white
 * message label on a translucent dark panel. The window's own background is made transparent, so
 * only that panel shows.
 */
package com.calmevel.android.swellpro.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small modal dialog with a spinner and a message, shown while a page waits for the drone.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels; it is used both as the panel padding and as the gap before
        // the message.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.argb(0xDD, 0x20, 0x20, 0x20));
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(pad, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setMessage(message);
        setCancelable(cancelable);
        // Outside touches never dismiss the dialog; when cancelable, the back key still does.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
