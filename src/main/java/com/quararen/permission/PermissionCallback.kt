package com.quararen.permission

/**
 * Answer to a permission request: all granted, or the first one refused with a hint to show.
 */
interface PermissionCallback {
    fun onGranted()

    fun onDenied(permission: String?, tips: String?) {}
}
