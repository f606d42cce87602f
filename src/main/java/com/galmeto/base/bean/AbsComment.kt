package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Fields shared by a moment comment (CommentBean) and a reply (ReplyBean), which extend this
 * class. It travels in a Bundle as a Parcelable by writing itself as a Serializable, so a subclass
 * comes back as its own type.
 */
open class AbsComment : Parcelable, Serializable {
    var id: String = ""
    var content: String? = null
    var nickname: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AbsComment> {
        override fun createFromParcel(parcel: Parcel): AbsComment {
            return parcel.readSerializable() as AbsComment
        }

        override fun newArray(size: Int): Array<AbsComment?> {
            return arrayOfNulls(size)
        }
    }
}
