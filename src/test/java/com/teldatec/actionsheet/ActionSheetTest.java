/*
 * Shows an ActionSheet with a cancel title and two other buttons, clicks its views by id, and
 * checks which index the item listener gets and when the sheet closes.
 */
package com.teldatec.actionsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {

    /** The avatar sheet (UserInfoActivity): the second option reports index 1 and closes; a mask tap only closes once allowed. */
    @Test
    public void optionReportsItsIndexAndMaskClosesOnlyWhenCancelable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] picked = {-1};
        ActionSheet sheet = new ActionSheet(activity);
        sheet.setCancelButtonTitle("Cancel");
        sheet.addOtherButtons("Take photo", "Album");
        sheet.setItemListener(new ActionSheet.ActionSheetItemListener() {
            @Override
            public void onItemClick(int whichButton) {
                picked[0] = whichButton;
            }
        });
        sheet.showWithAnimation();
        // Before setMaskCancelable is called, a click on view 10 leaves the sheet showing and
        // reports nothing.
        sheet.findViewById(10).performClick();
        assertTrue(sheet.isShowing());

        // View 102 is expected to be the second of the other buttons: it reports index 1 and
        // closes the sheet.
        sheet.findViewById(102).performClick();
        assertEquals(1, picked[0]);
        assertFalse(sheet.isShowing());

        sheet.setMaskCancelable(true);
        sheet.showWithAnimation();
        // After setMaskCancelable(true), the same click closes the sheet without calling the
        // listener, so picked stays at 1.
        sheet.findViewById(10).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(1, picked[0]);
    }
}
