package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The week of sign-in rewards (items, day 1 first) and the user's sign-in state. status.keepOn is
 * the count of days signed in a row.
 */
class SignList() : Parcelable {
    var items: ArrayList<ItemsBean> = ArrayList()
    var status: StatusBean = StatusBean()

    class ItemsBean {
        var days: String = ""
        var coins: String = "0"
    }

    class StatusBean {
        var keepOn: String = "0"
        var isTodaySignIn: Boolean = false
    }

    constructor(parcel: Parcel) : this() {
        repeat(parcel.readInt()) {
            items.add(ItemsBean().apply {
                days = parcel.readString() ?: ""
                coins = parcel.readString() ?: "0"
            })
        }
        status.keepOn = parcel.readString() ?: "0"
        status.isTodaySignIn = parcel.readByte() != 0.toByte()
    }

    /**
     * Write order must match the read order in the Parcel constructor: the item count, each
     * item's days and coins, then keepOn and isTodaySignIn.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(items.size)
        items.forEach {
            parcel.writeString(it.days)
            parcel.writeString(it.coins)
        }
        parcel.writeString(status.keepOn)
        parcel.writeByte(if (status.isTodaySignIn) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SignList> {
        override fun createFromParcel(parcel: Parcel): SignList {
            return SignList(parcel)
        }

        override fun newArray(size: Int): Array<SignList?> {
            return arrayOfNulls(size)
        }
    }
}
