/*
 * Builds CountryCodeActivity, finds a country's row by its shown name, clicks it and checks the
 * code placed in the result, then repeats under a Chinese locale. row searches only the rows the
 * RecyclerView has laid out, and returns null when none of them matches.
 */
package com.calmevel.android.swellpro.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a dialling code from the indexed country list, whose names follow the locale. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {

    private static View row(CountryCodeActivity activity, String name) {
        // The list is the first child of the indexable layout; the looper is idled before the rows
        // are read so pending adapter and layout work has run.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.indexableLayout)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.tv_name);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void picksTheCodeOfTheTappedCountry() {
        CountryCodeActivity activity = Robolectric.buildActivity(CountryCodeActivity.class).setup().get();
        // Under the default locale no row carries the Chinese name.
        assertNull(row(activity, "中国"));
        row(activity, "Japan").performClick();
        // A pick sets result code 1001 and puts the dialling code under "country_code" in the
        // result Intent.
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertEquals("81", shadowOf(activity).getResultIntent().getStringExtra("country_code"));
        assertTrue(activity.isFinishing());

        // The new qualifiers apply to activities built after this call, so the second screen is
        // built after it.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        CountryCodeActivity chinese = Robolectric.buildActivity(CountryCodeActivity.class).setup().get();
        row(chinese, "中国").performClick();
        assertEquals("86", shadowOf(chinese).getResultIntent().getStringExtra("country_code"));
    }
}
