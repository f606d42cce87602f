package com.quararen.matisse

import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.hapi.mediapicker.PickCallback
import java.util.EnumSet
import java.util.concurrent.atomic.AtomicInteger

/** Media picker: KdMatisse(activity).choose(types, …).maxSelectable(n).execute(callback) opens the system picker for the types and hands back the paths picked. */
class KdMatisse(private val activity: FragmentActivity) {
    private var types: Set<MimeType> = EnumSet.allOf(MimeType::class.java)
    private var max = 1

    fun choose(types: Set<MimeType>, mediaTypeExclusive: Boolean) = apply { this.types = types }

    fun theme(themeId: Int) = this

    fun maxSelectable(max: Int) = apply { this.max = max }

    fun showSingleMediaType(single: Boolean) = this

    fun thumbnailScale(scale: Float) = this

    fun execute(callback: PickCallback) {
        val mime = types.singleOrNull()?.type ?: types.first().type.substringBefore('/') + "/*"
        activity.activityResultRegistry.register("matisse_" + nextKey.incrementAndGet(), ActivityResultContracts.GetMultipleContents()) { uris ->
            if (uris.isNullOrEmpty()) callback.onCancel() else callback.onSuccess(uris.take(max).map { path(it) })
        }.launch(mime)
    }

    private fun path(uri: Uri): String = if (uri.scheme == "file") uri.path ?: "" else uri.toString()

    private companion object {
        val nextKey = AtomicInteger()
    }
}
