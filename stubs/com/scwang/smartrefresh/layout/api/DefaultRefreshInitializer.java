/** Stand-in for SmartRefreshLayout 1.1 (not served): DefaultRefreshInitializer, applied to every new SmartRefreshLayout. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshInitializer {
    void initialize(Context context, RefreshLayout layout);
}
