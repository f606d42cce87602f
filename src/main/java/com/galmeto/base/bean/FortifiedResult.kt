/*
 * Holds the outcome of one strengthening attempt and crosses a Parcel as a single Serializable
 * object, so every field makes the round trip without a writer for each field.
 */
package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Result of one strengthening attempt: success, the prop won and the coins left.
 */
class FortifiedResult : Parcelable, Serializable {
    var isIs_success: Boolean = false
    var grab_name: String? = null
    var grab_img: String? = null
    /**
     * Coins left, as a decimal string; it reads "0" until set.
     */
    var remain: String = "0"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FortifiedResult> {
        override fun createFromParcel(parcel: Parcel): FortifiedResult {
            // The cast matches what writeToParcel stores; Java deserialization builds a new object
            // rather than returning the one that was sent.
            return parcel.readSerializable() as FortifiedResult
        }

        override fun newArray(size: Int): Array<FortifiedResult?> {
            return arrayOfNulls(size)
        }
    }
}
