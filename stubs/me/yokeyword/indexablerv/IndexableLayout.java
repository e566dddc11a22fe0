// Stand-in for me.yokeyword.indexablerv (IndexableRecyclerView 1.x, not served): a list grouped under letter titles with a letter bar that jumps to a group.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * No letter title stays pinned at the top of the list while it scrolls, as the library's layout
 * keeps one.
 */
public class IndexableLayout extends FrameLayout {
    private static final int TITLE = 0;
    private static final int CONTENT = 1;

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private TextView overlay;
    private IndexableAdapter<IndexableEntity> adapter;
    private final List<SimpleHeaderAdapter<?>> headers = new ArrayList<>();
    private int compareMode;
    /** Rows in order: a String is a group title, an Item an entry. */
    private final List<Object> rows = new ArrayList<>();
    private final List<String> indexLetters = new ArrayList<>();
    private final List<Integer> indexRows = new ArrayList<>();

    private static class Item {
        final IndexableEntity entity;
        final int originalPosition;
        final String key;

        Item(IndexableEntity entity, int originalPosition, String key) {
            this.entity = entity;
            this.originalPosition = originalPosition;
            this.key = key;
        }
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        indexBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onIndexTouch(event);
            }
        });
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    @SuppressWarnings("unchecked")
    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = (IndexableAdapter<IndexableEntity>) adapter;
        adapter.layout = this;
        recyclerView.setAdapter(new RowAdapter());
        rebuild();
    }

    public <T extends IndexableEntity> void addHeaderAdapter(SimpleHeaderAdapter<T> header) {
        headers.add(header);
        rebuild();
    }

    /** 0 files items by their first letter only, keeping their order; any other mode also sorts each group. */
    public void setCompareMode(int mode) {
        // The library names its modes as constants such as MODE_FAST, which this stub does not
        // declare, so a caller here passes a plain int.
        compareMode = mode;
        rebuild();
    }

    /** Shows the touched letter large in the middle while the letter bar is touched. */
    public void setOverlayStyle_Center() {
        if (overlay != null) {
            return;
        }
        overlay = new TextView(getContext());
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        overlay.setTextColor(Color.WHITE);
        overlay.setGravity(Gravity.CENTER);
        overlay.setBackgroundColor(Color.argb(0xAA, 0x33, 0x33, 0x33));
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** The pinyin of Chinese characters, other characters as they are, in upper case. */
    static String indexKey(String text) {
        StringBuilder key = new StringBuilder();
        for (char c : (text == null ? "" : text.trim()).toCharArray()) {
            String[] readings = c > 0x7f ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
            key.append(readings != null && readings.length > 0 ? readings[0].replaceAll("[^a-z]", "") : String.valueOf(c));
        }
        return key.toString().toUpperCase();
    }

    private static String letterOf(String key) {
        char first = key.isEmpty() ? '#' : key.charAt(0);
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    void rebuild() {
        rows.clear();
        indexLetters.clear();
        indexRows.clear();
        for (SimpleHeaderAdapter<?> header : headers) {
            indexLetters.add(header.index);
            indexRows.add(rows.size());
            rows.add(header.indexTitle);
            for (int i = 0; i < header.datas.size(); i++) {
                rows.add(new Item(header.datas.get(i), i, null));
            }
        }
        if (adapter != null) {
            List<Item> items = new ArrayList<>();
            List<IndexableEntity> datas = adapter.getDatas();
            for (int i = 0; i < datas.size(); i++) {
                items.add(new Item(datas.get(i), i, indexKey(datas.get(i).getFieldIndexBy())));
            }
            // Stable sort: "#" after Z, and within a letter the input order unless the mode sorts.
            Collections.sort(items, new Comparator<Item>() {
                @Override
                public int compare(Item a, Item b) {
                    String la = letterOf(a.key), lb = letterOf(b.key);
                    if (!la.equals(lb)) {
                        return la.equals("#") ? 1 : lb.equals("#") ? -1 : la.compareTo(lb);
                    }
                    return compareMode == 0 ? 0 : a.key.compareTo(b.key);
                }
            });
            String letter = null;
            for (Item item : items) {
                String itemLetter = letterOf(item.key);
                if (!itemLetter.equals(letter)) {
                    letter = itemLetter;
                    indexLetters.add(letter);
                    indexRows.add(rows.size());
                    rows.add(letter);
                }
                rows.add(item);
            }
        }
        indexBar.removeAllViews();
        for (String indexLetter : indexLetters) {
            TextView letterView = new TextView(getContext());
            letterView.setText(indexLetter);
            letterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            letterView.setPadding(12, 0, 12, 0);
            indexBar.addView(letterView);
        }
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private boolean onIndexTouch(MotionEvent event) {
        if (indexLetters.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (overlay != null) {
                overlay.setVisibility(GONE);
            }
            return true;
        }
        int i = Math.min(indexLetters.size() - 1, Math.max(0, (int) (event.getY() / indexBar.getHeight() * indexLetters.size())));
        if (overlay != null) {
            overlay.setText(indexLetters.get(i));
            overlay.setVisibility(VISIBLE);
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(indexRows.get(i), 0);
        } else if (manager != null) {
            manager.scrollToPosition(indexRows.get(i));
        }
        return true;
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? TITLE : CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TITLE ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof String) {
                adapter.onBindTitleViewHolder(holder, (String) row);
                return;
            }
            final Item item = (Item) row;
            adapter.onBindContentViewHolder(holder, item.entity);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexableAdapter.OnItemContentClickListener<IndexableEntity> listener = adapter.getContentClickListener();
                    if (listener != null) {
                        listener.onItemClick(v, item.originalPosition, holder.getAdapterPosition(), item.entity);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : rows.size();
        }
    }
}
