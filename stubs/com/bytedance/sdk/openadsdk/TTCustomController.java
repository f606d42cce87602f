/** Stand-in for the Pangle ads SDK 5.x (vendor only, not served): the app's privacy switches; the stand-in collects nothing, so it asks nothing. */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
}
