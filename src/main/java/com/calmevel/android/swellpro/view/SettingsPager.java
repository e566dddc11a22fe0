/*
 * Keeps the index of the shown page and a per-page flag telling whether the page has been added.
 * Each showPage call becomes one transaction that hides the old page and adds or shows the new
 * one.
 */
package com.calmevel.android.swellpro.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calmevel.android.swellpro.R;

/**
 * Shows one page of a settings list at a time in the list's page container (layout_set_normal).
 * A page is added the first time it is shown and only hidden and shown after that, so it keeps
 * its state. A null page is a list entry without a page: choosing it hides the current one.
 */
public class SettingsPager {
    private final FragmentManager fragmentManager;
    private final Fragment[] pages;
    private final boolean[] added;
    /**
     * -1 means nothing is shown yet, so the first showPage hides nothing.
     */
    private int current = -1;

    public SettingsPager(FragmentManager fragmentManager, Fragment... pages) {
        this.fragmentManager = fragmentManager;
        this.pages = pages;
        this.added = new boolean[pages.length];
    }

    /** Shows the first page. */
    public void init() {
        showPage(0);
    }

    public void showPage(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Re-showing the current index hides nothing, and a null current page has nothing to hide.
        if (current >= 0 && current != index && pages[current] != null) {
            transaction.hide(pages[current]);
        }
        Fragment page = pages[index];
        if (page != null) {
            if (added[index]) {
                transaction.show(page);
            } else {
                transaction.add(R.id.fl_settings_page, page);
                added[index] = true;
            }
        }
        current = index;
        // Unlike commit, this doesn't throw after the host's state has been saved; the change may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
