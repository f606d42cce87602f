/** Stand-in for ibanner (no public artifact): makes one banner page and binds its item. */
package com.ibanner.interfaces;

import android.content.Context;
import android.view.View;

public interface ViewPagerHolder<T> {
    View onCreateView(Context context);

    void onBind(Context context, int position, T data);
}
