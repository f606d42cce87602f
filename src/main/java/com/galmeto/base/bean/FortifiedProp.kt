package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A prop that can be strengthened in the furnace. num is the owned count as a string ("0" or empty
 * means not owned); intensify_price is the coin cost of one attempt.
 */
data class FortifiedProp(
    var id: String = "",
    var grab_name: String? = null,
    var img: String? = null,
    var num: String = "0",
    var intensify_price: Int = 0
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FortifiedProp> {
        override fun createFromParcel(parcel: Parcel): FortifiedProp {
            return parcel.readSerializable() as FortifiedProp
        }

        override fun newArray(size: Int): Array<FortifiedProp?> {
            return arrayOfNulls(size)
        }
    }
}
