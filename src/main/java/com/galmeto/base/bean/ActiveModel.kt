/*
 * Carries one image URL between screens by writing it as a single nullable string to the Parcel
 * and reading it back with the same call order.
 */
package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Activity pop-up shown by ActiveDialog.
 */
class ActiveModel() : Parcelable {
    var img: String? = null

    /**
     * Reads the one string writeToParcel writes; a null img is written as null and comes back as
     * null.
     */
    constructor(parcel: Parcel) : this() {
        img = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(img)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActiveModel> {
        override fun createFromParcel(parcel: Parcel): ActiveModel {
            return ActiveModel(parcel)
        }

        override fun newArray(size: Int): Array<ActiveModel?> {
            return arrayOfNulls(size)
        }
    }
}
