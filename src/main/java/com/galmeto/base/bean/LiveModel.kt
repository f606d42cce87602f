package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A live room as listed and entered: its anchor (host), the room id, the pull URLs and the flags
 * the room cards show. online_live is "1" while the anchor is live; is_on_pk, is_activity, is_push
 * and room_type are 1/0 flags; smallSteamurl holds the preview URLs (index 1 is played).
 */
open class LiveModel : Parcelable, Serializable {
    var uid: String = ""
    var host: Host = Host()
    var avRoomId: String = ""
    var createTime: String? = null
    var cover: String? = null
    var coverFrame: String? = null
    var steamurl: String? = null
    var smallSteamurl: List<String> = ArrayList()
    var watchCount: String? = null
    var online_live: String = "0"
    var accompanyDay: String? = null
    var lbs: Lbs = Lbs()
    var room_type: Int = 0
    var starLevel: Int = 0
    var is_on_pk: Int = 0
    var is_activity: Int = 0
    var is_push: Int = 0
    var red_package_num: Int = 0
    var isGold: Boolean = false
    var goldPosition: Int = 0
    /** Set to false when the room is opened from a chat card. */
    var isShow: Boolean = true
    @JvmField
    var isSecret: Boolean = false

    fun isSecret(): Boolean = isSecret

    class Host : Serializable {
        var uid: String = ""
        var username: String? = null
        var avatar: String? = null
    }

    class Lbs : Serializable {
        var address: String? = null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveModel> {
        override fun createFromParcel(parcel: Parcel): LiveModel {
            return parcel.readSerializable() as LiveModel
        }

        override fun newArray(size: Int): Array<LiveModel?> {
            return arrayOfNulls(size)
        }
    }
}
