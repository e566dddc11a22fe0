// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

/** Applied to every SmartRefreshLayout when it is created. */
public interface DefaultRefreshInitializer {
    void initialize(@NonNull Context context, @NonNull RefreshLayout layout);
}
