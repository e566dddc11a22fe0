package com.calmevel.android.swellpro.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Supplies a view, a label and an item type for each of getCount positions.
 */
public interface ItemProvider {
    View createView(int position, FrameLayout parent);

    String getLabel(int position);

    int getCount();

    int getItemType(int position);
}
