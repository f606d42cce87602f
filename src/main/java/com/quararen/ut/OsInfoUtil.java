package com.quararen.ut;

import android.os.Build;

/** Facts about the running Android version. */
public class OsInfoUtil {
    public static boolean isLOLLIPOP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
