/*
 * Custom IM message announcing that a user may speak again: it reads the user's id from the
 * payload's uid field and shows a fixed "you can start speaking" notice.
 */
package com.galmeto.base.msg.custom

import com.galmeto.im.msg.BaseCustomMessage
import com.tencent.imsdk.TIMMessage

import org.json.JSONObject

class FanNotBannedWorld : BaseCustomMessage {
    /**
     * 禁言用户id
     */
    var userBannerId = "";

    constructor(action: Int) : super(60003){

    }

    constructor(message: TIMMessage) : super(message) {

    }

    override fun getShowTips(): CharSequence {
        return convShowContent
    }

    override fun parseData(valueData: JSONObject?) {
        userBannerId = valueData!!.optString("uid")
    }

    override fun getConvShowContent(): String {
        return "你可以开始发言"
    }

    /**
     * Adds no fields of its own and returns the given object unchanged.
     */
    override fun packValueJson(valueobj: JSONObject): JSONObject {
        return valueobj;
    }
}
