/*
 * Holds one scanned video's fields as mutable properties and carries the whole object across a
 * Parcel as a single JSON string. writeToParcel serializes it with Gson, and CREATOR parses that
 * same string back, so the two must stay in step.
 */
package com.galmeto.module.localvideo.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import java.io.Serializable

/** A video found by the MediaStore scan (its columns, plus its thumbnail's); kept in the KV store as its JSON. */
class LocalVideoInfo : Parcelable, Serializable {
    var id = 0
    var data = ""
    var size = 0L
    var displayName: String? = null
    var title = ""
    var dateAdded = 0L
    var dateModified = 0L
    var mimeType: String? = null
    var duration = 0L
    var artist: String? = null
    var album: String? = null
    var resolution: String? = null
    var description: String? = null
    var isPrivate = 0
    var tags: String? = null
    var category: String? = null
    var latitude = 0.0
    var longitude = 0.0
    var dateTaken = 0
    var miniThumbMagic = 0
    var bucketId: String? = null
    var bucketDisplayName: String? = null
    var bookmark = 0
    var thumbnailData = ""
    var kind = 0
    var width = 0L
    var height = 0L

    /**
     * Writes exactly one string, so the reader must read exactly one. A field added to the class
     * travels without changes here, as long as Gson can serialize it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LocalVideoInfo> {
        /**
         * Gson fills the fields by name from the JSON written above.
         */
        override fun createFromParcel(source: Parcel): LocalVideoInfo = Gson().fromJson(source.readString(), LocalVideoInfo::class.java)

        override fun newArray(size: Int) = arrayOfNulls<LocalVideoInfo>(size)
    }
}
