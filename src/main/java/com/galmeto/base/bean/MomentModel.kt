package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A moment in a feed. mine_type: "0" text, "1" pictures (pic_path, size "w,h" for a single one),
 * "2" video (video_path, video_time in seconds); status 1 in review, 2 passed, 3 rejected;
 * heat_num is a numeric string; topic_name and topic_id are comma-joined lists.
 */
class MomentModel : Parcelable, Serializable {
    var authid: String = ""
    var uid: String = "0"
    var nickname: String? = null
    var avatar: String? = null
    var sex: String? = null
    var medals: Medals? = null
    var isOn_live: Boolean = false
    var isTop: Boolean = false
    var isIs_offical: Boolean = false
    var content: String = ""
    var topic_id: String = ""
    var topic_name: String = ""
    var mine_type: String = "0"
    var pic_path: MutableList<String> = ArrayList()
    var size: String = ""
    var video_path: String = ""
    var video_time: Int = 0
    var address: String? = null
    var init_time: String = ""
    var status: Int = 0
    var heat_num: String = "0"
    var view_num: String? = null
    var like_num: Int = 0
    var share_num: Int = 0
    var gift_num: Int = 0
    var comment_num: Int = 0
    @JvmField
    var is_like: Boolean = false
    @JvmField
    var isfollow: Boolean = false

    var isIs_like: Boolean
        get() = is_like
        set(value) {
            is_like = value
        }

    var isIsfollow: Boolean
        get() = isfollow
        set(value) {
            isfollow = value
        }

    /** The pictures of this moment for the image viewer. */
    fun toImgWatchAble(): ArrayList<ImgWatchWrap> {
        return pic_path.mapTo(ArrayList()) { ImgWatchWrap().apply { thumbnail = it } }
    }

    class Medals : Serializable {
        var img: String? = null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MomentModel> {
        override fun createFromParcel(parcel: Parcel): MomentModel {
            return parcel.readSerializable() as MomentModel
        }

        override fun newArray(size: Int): Array<MomentModel?> {
            return arrayOfNulls(size)
        }
    }
}
