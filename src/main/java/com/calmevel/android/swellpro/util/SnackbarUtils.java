/*
 * Shows a short-duration Snackbar on the given view, with the shared styling applied before show
 * is called.
 */
package com.calmevel.android.swellpro.util;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarUtils {
    public static void showSnackbar (View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        SnackbarStyler.style(snackbar);
        snackbar.show();
    }
}
