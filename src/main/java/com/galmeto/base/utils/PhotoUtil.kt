package com.galmeto.base.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import java.io.File

/** Picture from the camera or the gallery: starts the picker, then turns its result into a file in the cache. */
object PhotoUtil {
    const val REQUEST_CAMERA = 0x701
    const val REQUEST_PICK = 0x702

    /** Opens the camera; the photo comes back to the activity's onActivityResult. */
    @JvmStatic
    fun requestPermissionCamera(activity: Activity, isAvatar: Boolean) {
        activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    /** Opens the gallery to pick one picture. */
    @JvmStatic
    fun getPhotoLib(activity: Activity, isAvatar: Boolean) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK)
    }

    /** The chosen picture as a file in the cache (named fileName, or by time), or null if none was chosen. */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, fileName: String): File? {
        if (resultCode != Activity.RESULT_OK || data == null) return null
        val file = File(activity.cacheDir, fileName.ifEmpty { "photo_${System.currentTimeMillis()}.jpg" })
        when (requestCode) {
            REQUEST_PICK -> {
                val input = data.data?.let { activity.contentResolver.openInputStream(it) } ?: return null
                input.use { i -> file.outputStream().use { i.copyTo(it) } }
            }
            REQUEST_CAMERA -> {
                val bitmap = data.extras?.get("data") as? Bitmap ?: return null
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
            else -> return null
        }
        return file
    }

    /** Asks for the permissions; granted runs once all are held. */
    @JvmStatic
    fun checkPermission(activity: androidx.fragment.app.FragmentActivity, permissions: List<String>, requestCode: Int, granted: () -> Unit) {
        com.quararen.permission.PermissionHelper(activity).request(permissions.toSet(), object : com.quararen.permission.PermissionCallback {
            override fun onGranted() = granted()
        })
    }
}
