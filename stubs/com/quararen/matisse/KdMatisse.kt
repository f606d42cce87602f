/** Stand-in for the KdMatisse media picker (not served): asks the system for pictures or videos and hands back copies in the app's cache folder. */
package com.quararen.matisse

import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.hapi.mediapicker.PickCallback
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicInteger

class KdMatisse(private val activity: FragmentActivity) {
    private var types: Set<MimeType> = emptySet()
    private var max = 1

    fun choose(types: Set<MimeType>, mediaTypeExclusive: Boolean): KdMatisse = apply { this.types = types }

    fun theme(theme: Int): KdMatisse = this

    fun thumbnailScale(scale: Float): KdMatisse = this

    fun maxSelectable(max: Int): KdMatisse = apply { this.max = max }

    fun showSingleMediaType(single: Boolean): KdMatisse = this

    /** Opens the system picker; the first maxSelectable items picked come back as local paths. */
    fun execute(callback: PickCallback) {
        val video = types.all { it == MimeType.MP4 }
        val contract = ActivityResultContracts.GetMultipleContents()
        activity.activityResultRegistry.register("kd_matisse_" + counter.incrementAndGet(), contract) { uris: List<Uri> ->
            val paths = uris.take(max).mapNotNull { copy(it, if (video) ".mp4" else ".jpg") }
            if (paths.isEmpty()) callback.onCancel() else callback.onSuccess(paths.toMutableList())
        }.launch(if (video) "video/*" else "image/*")
    }

    private fun copy(uri: Uri, suffix: String): String? {
        val input = activity.contentResolver.openInputStream(uri) ?: return null
        val file = File(activity.cacheDir, "matisse_${System.currentTimeMillis()}_${counter.incrementAndGet()}$suffix")
        input.use { i -> FileOutputStream(file).use { i.copyTo(it) } }
        return file.absolutePath
    }

    private companion object {
        val counter = AtomicInteger()
    }
}
