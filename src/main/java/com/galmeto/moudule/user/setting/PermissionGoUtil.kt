/*
 * Opens the system app-details settings screen for this package, where its permissions can be
 * changed.
 */
package com.galmeto.moudule.user.setting

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the system page of this app's permissions. */
object PermissionGoUtil {
    fun gotoPermission(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        // NEW_TASK lets the call start from a non-activity context.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
