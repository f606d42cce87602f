package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * One gift of the gift panel. Prices are decimal strings; newMultiLick holds the counts offered on
 * repeated taps (cid "1" gifts); isLook marks a locked gift, with looktype "chongzhi" unlocked by
 * recharging and parseLockType the text that explains it.
 */
class GrabValueBean : Parcelable, Serializable {
    var id: String = ""
    var cid: String? = null
    var category: String = ""
    var grab_name: String? = null
    var comment: String? = null
    var grab_price: String = "0"
    var img: String? = null
    var img_mark: String? = null
    var webp: String? = null
    @get:JvmName("getIs_luck")
    @set:JvmName("setIs_luck")
    var is_luck: String = "0"
    var silver: String = "0"
    var camp: String? = null
    var tsType: Int = 0
    var tag_type: Int = 0
    var isLook: Boolean = false
    var looktype: String = ""
    var parseLockType: String? = null
    var newMultiLick: List<String>? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GrabValueBean> {
        override fun createFromParcel(parcel: Parcel): GrabValueBean {
            return parcel.readSerializable() as GrabValueBean
        }

        override fun newArray(size: Int): Array<GrabValueBean?> {
            return arrayOfNulls(size)
        }
    }
}
