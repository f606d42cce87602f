package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Result of a lucky wheel draw: list has one entry per spin (order is the wheel slot), total sums
 * up what was won, info carries the balances after the draw.
 */
class LuckyPanResult : Parcelable, Serializable {
    var list: List<ListBean> = ArrayList()
    var total: List<TotalBean> = ArrayList()
    var info: InfoBean = InfoBean()

    class ListBean : Serializable {
        var order: Int = 0
        var msg: String = ""
    }

    data class TotalBean(
        var order: Int = 0,
        var msg: String = "",
        var img: String? = null
    ) : Serializable

    class InfoBean : Serializable {
        var image: String? = null
        /** Coins left, a decimal string. */
        var remain: String = "0"
        var techfitNum: Int = 0
        var maxTechfitNum: Int = 0
        var isIs_additional: Boolean = false
        var dailyShell: String? = null
        var chargeAssign: String? = null
        var day: String? = null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LuckyPanResult> {
        override fun createFromParcel(parcel: Parcel): LuckyPanResult {
            return parcel.readSerializable() as LuckyPanResult
        }

        override fun newArray(size: Int): Array<LuckyPanResult?> {
            return arrayOfNulls(size)
        }
    }
}
