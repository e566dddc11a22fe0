// Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView 1.3, not served): fills each row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
