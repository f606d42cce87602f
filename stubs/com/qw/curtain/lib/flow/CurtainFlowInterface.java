/** Stand-in for Curtain 2.x (not served): what a flow step may do with the running flow. */
package com.qw.curtain.lib.flow;

import android.view.View;

public interface CurtainFlowInterface {
    /** Closes the current step and shows the next one, or finishes. */
    void push();

    /** The GuideView of the step on screen, or null. */
    View findTargetLightView();
}
