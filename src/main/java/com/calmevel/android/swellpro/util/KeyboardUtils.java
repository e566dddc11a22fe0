/*
 * Hides the soft keyboard through the InputMethodManager, either for whichever view holds focus in
 * an activity or for a given view. Both methods return quietly when the service is unavailable.
 */
package com.calmevel.android.swellpro.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    static public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new unattached View stands in, so getWindowToken can still be
        // called without a separate null branch.
        if (view == null) {
            view = new View(activity);
        }

        final InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The view must not be null; its window token decides which window's keyboard is hidden.
     */
    static public void hideKeyboard(Context context, View view) {
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
