/*
 * Requests runtime permissions through the activity result registry. request(Set) keeps only the
 * permissions not yet granted, registers a one-shot launcher under a fresh key and launches it. It
 * then reports onGranted, or the first refused permission, to the callback. The other overloads
 * just turn their input into a set first.
 */
package com.quararen.permission

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.content.pm.PackageManager
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks the user for runtime permissions on behalf of an activity.
 */
class PermissionHelper(private val activity: FragmentActivity) {
    constructor(fragment: Fragment) : this(fragment.requireActivity())

    /** permission -> what it is for; asks for the permissions. */
    fun request(permissions: Map<String, String>, callback: PermissionCallback) = request(permissions.keys, callback)


    fun request(permissions: Set<String>, callback: PermissionCallback) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onGranted()
            return
        }
        // The counter is shared by all helpers, so each launcher gets its own registry key.
        val key = "permission_" + nextKey.incrementAndGet()
        // Declared lateinit so the result callback can unregister the launcher it belongs to.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher.unregister()
            // Only the missing permissions are checked; one absent from the result map counts as
            // denied.
            val denied = missing.firstOrNull { result[it] != true }
            if (denied == null) callback.onGranted() else callback.onDenied(denied, "请在设置中开启所需权限")
        }
        launcher.launch(missing.toTypedArray())
    }

    private companion object {
        val nextKey = AtomicInteger()
    }

    fun request(permissions: Iterator<String>, callback: PermissionCallback) {
        request(permissions.asSequence().toSet(), callback)
    }
}
