package com.galmeto.base.bean

import android.os.Parcelable

/**
 * Something the image viewer can show: the path or URL of its picture.
 */
interface ImgWatchAble : Parcelable {
    val imgPath: String?
}
