/*
 * A ListView that keeps one checked row and reports taps as the adapter's item rather than a
 * position. setAdapter must come before setList or any click, since both go through the stored
 * adapter. setList hands data to the adapter and can check a starting row; onItemClick looks up
 * the tapped item and passes it to the ItemSelectListener.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmevel.android.swellpro.adapter.ListAdapter;
import com.calmevel.android.swellpro.http.util.ClickThrottle;

import java.util.List;

public class SingleListView<DATA> extends ListView implements AdapterView.OnItemClickListener {

    private ListAdapter<DATA>     adapter;
    private ItemSelectListener<DATA> itemClickListener;

    public SingleListView(Context context) {
        this(context, null);
    }

    public SingleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Single choice mode means checking one row unchecks the previous one; clearing the divider
     * and selector stops the list from drawing separators or a press highlight.
     */
    private void init(Context context) {
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setDivider(null);
        setDividerHeight(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));

        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that ClickThrottle.isFastClick() flags are dropped before reaching the listener.
        if (ClickThrottle.isFastClick())
            return;

        DATA item = adapter.getItem(position);
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(item);
        }
    }

    /**
     * Keeps a typed reference so onItemClick and setList can call getItem and setItems without
     * casting.
     */
    public void setAdapter(ListAdapter<DATA> adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public void setItemSelectListener(ItemSelectListener<DATA> listener) {
        this.itemClickListener = listener;
    }

    /**
     * defaultIndex -1 leaves the check state as it is; any other index is checked after the items
     * are set.
     */
    public void setList(List<DATA> data, int defaultIndex) {
        adapter.setItems(data);
        if (defaultIndex != -1) {
            setItemChecked(defaultIndex, true);
        }
    }


    public interface ItemSelectListener<DATA> {
        void onItemSelected(DATA item);
    }
}
