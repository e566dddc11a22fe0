/*
 * Positions run from 0 to getMenuCount() - 1. Each other method is asked per position and must
 * answer for every index in that range.
 */
package com.calmevel.android.swellpro.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Supplies the menus of a DropDownMenu: for each of getMenuCount positions a view, a tab title and
 * the space in px left below the open menu.
 */
public interface MenuAdapter {
    View getMenuView(int position, FrameLayout parent);

    String getMenuTitle(int position);

    int getMenuCount();

    int getMenuOffset(int position);
}
