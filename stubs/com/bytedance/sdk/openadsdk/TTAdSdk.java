/** Stand-in for the Pangle ads SDK 5.x (vendor only, not served): never starts; start() reports failure on the main thread. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.fail(-1, "ad SDK not available"));
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
