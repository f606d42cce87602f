package com.quararen.ut;

import android.app.Application;

/** Holds the application for code that has no context at hand. */
public class AppCache {
    private static Application sApplication;

    public static Application getContext() {
        return sApplication;
    }

    public static void setContext(Application application) {
        sApplication = application;
    }
}
