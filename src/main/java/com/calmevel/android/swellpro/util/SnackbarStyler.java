/*
 * Recolours a Snackbar in place: its view is set to 95% opacity with a solid background and a text
 * colour, and the same instance is returned for chaining.
 */
package com.calmevel.android.swellpro.util;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;

public class SnackbarStyler {

    private static Snackbar applyStyle(Snackbar snackbar, int bgColor, int fgColor) {
        View sbView = getSnackbarView(snackbar);
        // A null snackbar is returned unchanged.
        if (sbView != null) {
            sbView.setAlpha(0.95f);
            sbView.setBackgroundColor(bgColor);
            ((TextView) sbView.findViewById(R.id.snackbar_text)).setTextColor(fgColor);
        }
        return snackbar;
    }

    private static View getSnackbarView(Snackbar snackbar) {
        return (snackbar != null) ? snackbar.getView() : null;
    }

    public static Snackbar style(Snackbar snackbar) {
        // Both colours are opaque ARGB ints.
        return applyStyle(snackbar, 0xFF2195F3, 0xFFFFFFFF); // blue, white
    }
}
