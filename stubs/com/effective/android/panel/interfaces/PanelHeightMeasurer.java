/** Stand-in for panelSwitchHelper 1.3 (not served): PanelHeightMeasurer, the height of the panel opened by one trigger view. */
package com.effective.android.panel.interfaces;

public interface PanelHeightMeasurer {
    /** False: the panel keeps getTargetPanelDefaultHeight instead of the keyboard's height. */
    boolean synchronizeKeyboardHeight();

    int getTargetPanelDefaultHeight();

    int getPanelTriggerId();
}
