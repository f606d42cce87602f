/*
 * Picks one image, either through the system content chooser or as a camera preview shot, and
 * saves a copy in the app's cache folder. Each call registers a new one-shot launcher in the
 * activity's result registry under a unique key, launches it, and unregisters it when the result
 * arrives. The callback then gets a one-element path list or onCancel. One counter feeds both the
 * registry keys and the file names.
 */
package com.hapi.mediapicker

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicInteger

/**
 * Picks one picture, from the device's gallery or a new camera shot, and hands back a copy of it
 * in the app's cache folder.
 */
class PicPickHelper(private val activity: FragmentActivity) {

    fun fromLocal(config: Any?, callback: PickCallback) {
        // The launcher unregisters itself from inside its own result lambda, so it must be
        // declared before it is assigned.
        lateinit var launcher: ActivityResultLauncher<String>
        launcher = activity.activityResultRegistry.register(nextKey(), ActivityResultContracts.GetContent()) { uri: Uri? ->
            launcher.unregister()
            // A null uri (chooser dismissed) and a provider that opens no stream both end in
            // onCancel.
            val file = uri?.let { copy(it) }
            if (file == null) callback.onCancel() else callback.onSuccess(mutableListOf(file.absolutePath))
        }
        launcher.launch("image/*")
    }

    fun fromCamera(config: Any?, callback: PickCallback) {
        lateinit var launcher: ActivityResultLauncher<Void?>
        launcher = activity.activityResultRegistry.register(nextKey(), ActivityResultContracts.TakePicturePreview()) { bitmap: Bitmap? ->
            launcher.unregister()
            if (bitmap == null) {
                callback.onCancel()
                return@register
            }
            val file = newFile()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            callback.onSuccess(mutableListOf(file.absolutePath))
        }
        launcher.launch(null)
    }

    private fun copy(uri: Uri): File? {
        val input = activity.contentResolver.openInputStream(uri) ?: return null
        val file = newFile()
        input.use { i -> FileOutputStream(file).use { i.copyTo(it) } }
        return file
    }

    /**
     * The counter keeps two files made in the same millisecond apart, e.g. pick_<time>_3.jpg and
     * pick_<time>_4.jpg.
     */
    private fun newFile() = File(activity.cacheDir, "pick_${System.currentTimeMillis()}_${counter.incrementAndGet()}.jpg")

    private companion object {
        val counter = AtomicInteger()
        fun nextKey() = "pic_pick_" + counter.incrementAndGet()
    }
}
