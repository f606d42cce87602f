/** Stand-in for the GDT ads SDK (vendor only, not served): init does nothing, so no ad ever loads. */
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
