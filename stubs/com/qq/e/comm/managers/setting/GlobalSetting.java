/** Stand-in for the GDT ads SDK (vendor only, not served): the privacy switches; nothing is collected anyway. */
package com.qq.e.comm.managers.setting;

import java.util.Map;

public final class GlobalSetting {
    private GlobalSetting() {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }
}
