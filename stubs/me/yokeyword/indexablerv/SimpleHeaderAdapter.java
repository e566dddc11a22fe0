// Stand-in for me.yokeyword.indexablerv (IndexableRecyclerView 1.x, not served): a group of items shown ahead of the lettered list, drawn by the main adapter.
package me.yokeyword.indexablerv;

import java.util.List;

/**
 * Only keeps its arguments, unlike the library's SimpleHeaderAdapter, which extends
 * IndexableHeaderAdapter and creates and binds its rows through the given adapter.
 */
public class SimpleHeaderAdapter<T extends IndexableEntity> {
    final IndexableAdapter<T> adapter;
    final String index;
    final String indexTitle;
    final List<T> datas;

    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        this.adapter = adapter;
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas;
    }
}
