/** Stand-in for panelSwitchHelper 1.3 (not served): IPanelView, a panel opened by a trigger view. */
package com.effective.android.panel.view.panel;

public interface IPanelView {
    int getBindingTriggerViewId();
}
