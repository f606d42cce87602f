package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable

/** A moment topic; content is its name. isSelect is the local pick state on the publish page. */
class TopicBean() : Parcelable {
    var id: String? = null
    var content: String? = null
    var bg_path: String? = null
    var isSelect: Boolean = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        content = parcel.readString()
        bg_path = parcel.readString()
        isSelect = parcel.readByte() != 0.toByte()
    }

    /** Write order must match the read order in the Parcel constructor. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(content)
        parcel.writeString(bg_path)
        parcel.writeByte(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicBean> {
        /** Id of the synthetic "精选" (featured) topic, which no server topic uses. */
        const val topID = "-1"

        override fun createFromParcel(parcel: Parcel): TopicBean {
            return TopicBean(parcel)
        }

        override fun newArray(size: Int): Array<TopicBean?> {
            return arrayOfNulls(size)
        }
    }
}
