/** Stand-in for the Pangle ads SDK 5.x (vendor only, not served): the "not interested" dialog callback of an ad. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
