/** Stand-in for the IM SDK v4 (TIM) TIMUserConfig (native, vendor-served): per-session settings given to TIMManager.setUserConfig. */
package com.tencent.imsdk;

/**
 * Only stores the settings, with no getters; unlike the SDK, nothing acts on them.
 */
public class TIMUserConfig {
    private TIMGroupSettings groupSettings;
    private boolean autoReportDisabled;
    private boolean readReceiptEnabled;
    private TIMUserStatusListener userStatusListener;

    public TIMUserConfig setGroupSettings(TIMGroupSettings groupSettings) {
        this.groupSettings = groupSettings;
        return this;
    }

    public TIMUserConfig disableAutoReport(boolean disable) {
        this.autoReportDisabled = disable;
        return this;
    }

    public TIMUserConfig setReadReceiptEnabled(boolean enabled) {
        this.readReceiptEnabled = enabled;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }
}
