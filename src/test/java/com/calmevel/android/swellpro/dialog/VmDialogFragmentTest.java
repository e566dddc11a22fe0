/*
 * Opens the voltage warning dialog and checks its validation. A maximum above sixty is refused
 * with a toast, equal bounds leave nothing stored, and a valid pair is saved to preferences and
 * closes the dialog.
 */
package com.calmevel.android.swellpro.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The voltage warning range dialog of the "about" page; the flight screen reads the range it keeps. */
@RunWith(RobolectricTestRunner.class)
public class VmDialogFragmentTest {

    @Test
    public void aRangeWithinZeroToSixtyVoltsIsKept() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VmDialogFragment dialog = new VmDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "vm_dialog");
        shadowOf(Looper.getMainLooper()).idle();
        EditText max = dialog.getDialog().findViewById(R.id.et_max_vol);
        EditText min = dialog.getDialog().findViewById(R.id.et_min_vol);

        max.setText("61");
        min.setText("44");
        dialog.getDialog().findViewById(R.id.tvYes).performClick();
        // 61 is above the sixty-volt limit, so only the content4 toast appears.
        assertEquals(activity.getString(R.string.content4), ShadowToast.getTextOfLatestToast());
        max.setText("44");
        dialog.getDialog().findViewById(R.id.tvYes).performClick();
        // Equal bounds are not kept: the stored maximum is still its unset value "0", which also
        // shows that the refused 61 was never written.
        assertEquals("0", PrefsHelper.getVolumeMax(activity));

        max.setText("50.4");
        dialog.getDialog().findViewById(R.id.tvYes).performClick();
        // A decimal maximum is accepted and kept as its text, and the minimum 44 is saved from its
        // field alongside it.
        assertEquals("50.4", PrefsHelper.getVolumeMax(activity));
        assertEquals("44", PrefsHelper.getVolumeMin(activity));
        // The dialog is dismissed through a pending transaction, so the looper is idled before
        // isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
