/** Stand-in for panelSwitchHelper 1.3 (not served): LinearContentContainer, the content above the panels; XML attribute app:edit_view names its input field. */
package com.effective.android.panel.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearContentContainer extends LinearLayout {

    private int editViewId = NO_ID;

    public LinearContentContainer(Context context) {
        super(context);
    }

    /** The attribute is read by name, so it need only be declared (as a reference) in the app's attrs. */
    public LinearContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("edit_view".equals(attrs.getAttributeName(i))) {
                editViewId = attrs.getAttributeResourceValue(i, NO_ID);
            }
        }
    }

    public int getEditViewId() {
        return editViewId;
    }
}
