/*
 * Typed BaseAdapter: getItem returns the element type, and setItems replaces the list.
 */
package com.calmevel.android.swellpro.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {
    @Override
    public abstract T getItem(int i);

    public abstract void setItems(List<T> items);
}
