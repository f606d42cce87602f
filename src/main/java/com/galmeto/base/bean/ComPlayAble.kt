/*
 * Wraps a local video's file path and cover so the player can read them as Uri values, and passes
 * both between screens as two strings in a Parcel.
 */
package com.galmeto.base.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * A local video to preview: a file path and a cover, handed to the video list page.
 */
class ComPlayAble() : PlayAble, Parcelable {
    var path: String = ""
    var cover: String = ""

    /**
     * Reads path and then cover, the order writeToParcel writes them; a null string falls back to
     * empty, so both fields stay non-null.
     */
    constructor(parcel: Parcel) : this() {
        path = parcel.readString() ?: ""
        cover = parcel.readString() ?: ""
    }

    /**
     * Parsed from path on every read, so changing path changes what is played.
     */
    override val playUrl: Uri
        get() = Uri.parse(path)

    override val videoCover: Uri
        get() = Uri.parse(cover)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(cover)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComPlayAble> {
        override fun createFromParcel(parcel: Parcel): ComPlayAble {
            return ComPlayAble(parcel)
        }

        override fun newArray(size: Int): Array<ComPlayAble?> {
            return arrayOfNulls(size)
        }
    }
}
