/*
 * Holds three integer flags that move between components either as a Parcelable or as one
 * pipe-separated string. writeToParcel and the Parcel constructor must keep the same field order.
 * toString and factoryFromString form the second round trip, and any empty or malformed string
 * falls back to all zeros.
 */
package com.galmeto.base.bean.config

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class ShowAdConf(
    val isshow_adv: Int,
    val isshow_adv_conf: Int,
    val rate: Int
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(isshow_adv)
        parcel.writeInt(isshow_adv_conf)
        parcel.writeInt(rate)
    }

    override fun describeContents(): Int {
        return 0
    }

    //to params spString -- isshow_adv|isshow_adv_conf|rate, read back by factoryFromString
    override fun toString(): String {
        return "$isshow_adv|$isshow_adv_conf|$rate"
    }

    companion object CREATOR : Parcelable.Creator<ShowAdConf> {
        override fun createFromParcel(parcel: Parcel): ShowAdConf {
            return ShowAdConf(parcel)
        }

        override fun newArray(size: Int): Array<ShowAdConf?> {
            return arrayOfNulls(size)
        }

        /**
         * Example: "1|0|30" splits to [1,0,30] and gives ShowAdConf(1,0,30). "1|x|30" fails in
         * toInt and "1|0" fails at index 2, so both return zeros.
         */
        fun factoryFromString(spString: String): ShowAdConf {
            if (TextUtils.isEmpty(spString)) {
                return ShowAdConf(0, 0, 0)
            }
            return try {
                val split = spString.split("|")
                val mapNotNull = split.map { it.toInt() }
                ShowAdConf(mapNotNull[0], mapNotNull[1], mapNotNull[2])
            } catch (e: Exception) {
                ShowAdConf(0, 0, 0)
            }
        }
    }
}
