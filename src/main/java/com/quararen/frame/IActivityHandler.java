package com.quararen.frame;

import android.app.Activity;

/** A page that can hand out its activity. */
public interface IActivityHandler {
    Activity getActivityContext();
}
