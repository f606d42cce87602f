package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * State of a small video when it is opened: follow and like flags (1 = yes), the like count and
 * the share data loaded later. share is not carried through a Parcel.
 */
class EnterVideo : Parcelable, Serializable {
    var isFollowed: Int = 0
    var isLiked: Int = 0
    var like_num: Int = 0
    @Transient
    var share: VideoShare? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EnterVideo> {
        override fun createFromParcel(parcel: Parcel): EnterVideo {
            return parcel.readSerializable() as EnterVideo
        }

        override fun newArray(size: Int): Array<EnterVideo?> {
            return arrayOfNulls(size)
        }
    }
}
