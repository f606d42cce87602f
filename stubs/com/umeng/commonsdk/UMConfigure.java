/** Stand-in for the Umeng analytics SDK (would report to the vendor): does nothing. */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }
}
