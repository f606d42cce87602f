package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * One picture for the image viewer: a thumbnail, an optional high-quality URL, and whether the
 * save button is offered (on unless turned off).
 */
class ImgWatchWrap : ImgWatchAble, Serializable {
    var thumbnail: String? = null
    var highQuality: String? = null
    private var needShowButton: Boolean = true

    fun isNeedShowButton(): Boolean = needShowButton

    fun setNeedShowButton(needShowButton: Boolean) {
        this.needShowButton = needShowButton
    }

    override val imgPath: String?
        get() = highQuality ?: thumbnail

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImgWatchWrap> {
        override fun createFromParcel(parcel: Parcel): ImgWatchWrap {
            return parcel.readSerializable() as ImgWatchWrap
        }

        override fun newArray(size: Int): Array<ImgWatchWrap?> {
            return arrayOfNulls(size)
        }
    }
}
