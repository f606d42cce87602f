/** Stand-in for panelSwitchHelper 1.3 (not served): PanelView, one panel inside a PanelContainer; XML attributes app:panel_layout (inflated into it) and app:panel_trigger (the view whose click opens it). */
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class PanelView extends FrameLayout implements IPanelView {

    private int panelLayoutId;
    private int triggerViewId = NO_ID;

    public PanelView(Context context) {
        super(context);
    }

    /** The attributes are read by name, so they need only be declared (as references) in the app's attrs. */
    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("panel_layout".equals(attrs.getAttributeName(i))) {
                panelLayoutId = attrs.getAttributeResourceValue(i, 0);
            } else if ("panel_trigger".equals(attrs.getAttributeName(i))) {
                triggerViewId = attrs.getAttributeResourceValue(i, NO_ID);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (panelLayoutId != 0) {
            LayoutInflater.from(getContext()).inflate(panelLayoutId, this, true);
        }
    }

    @Override
    public int getBindingTriggerViewId() {
        return triggerViewId;
    }
}
