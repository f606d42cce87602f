/*
 * Process-wide singleton that collects permission interceptor callbacks in the order they are
 * added; a callback added twice is kept twice.
 */
package com.quararen.prouter.permission;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the callbacks told when a routed page needs a permission. */
public class PermissionDispatcher {
    /**
     * Receives the activity and the single permission a routed page needs.
     */
    public interface PermissionInterceptorCallback {
        void onPermissionNeeded(Activity activity, String permission);
    }

    private static final PermissionDispatcher INSTANCE = new PermissionDispatcher();
    private final List<PermissionInterceptorCallback> callbacks = new ArrayList<>();

    public static PermissionDispatcher getInstance() {
        return INSTANCE;
    }

    public void addPermissionInterceptorCallback(PermissionInterceptorCallback callback) {
        callbacks.add(callback);
    }
}
