// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): only the members the app calls.
package com.scwang.smartrefresh.layout.api;

/** The layout's side handed to a header when it is set up. */
public interface RefreshKernel {
}
