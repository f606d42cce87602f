/*
 * Carries the sender's profile, badges and optional whisper and at fields for one chat line. The
 * constructors build on each other: each longer form first runs a shorter one, then fills its
 * extra fields, and MsgMode does the sender assignment they share.
 */
package com.galmeto.base.bean

import java.io.Serializable

/**
 * Payload of a live-room chat message, sent as JSON under the "msg" key. The no-argument form
 * leaves every field at its default.
 */
class MsgModel() : Serializable {
    var level: String = ""
    var vipLevel: String = ""
    var msg: String = ""
    var nickName: String = ""
    var uid: String = ""
    var vipImg: String = ""
    var medalImg: String = ""
    var adorable: String = ""
    var fansName: String = ""
    var guardTag: String = ""
    var isMember: Boolean = false
    var whisperCmd: String = ""
    var whisperToId: String = ""
    var sendToName: String = ""
    var atString: String = ""

    /**
     * Short form: only level and msg are set, so nickName, uid and the badge fields stay empty.
     */
    constructor(level: String, msg: String) : this() {
        this.level = level
        this.msg = msg
    }

    constructor(
        level: String, vipLevel: String, msg: String, userInfo: UserInfo, uid: String,
        vipImg: String, medalImg: String, adorable: String, guardTag: String, isMember: Boolean
    ) : this() {
        // The nickname comes from userInfo, and fansName is passed as an empty string, so this
        // form never carries a fan-group name.
        MsgMode(level, msg, userInfo.nickname, uid, vipImg, medalImg, adorable, "", guardTag, isMember)
        this.vipLevel = vipLevel
    }

    /**
     * Runs the ten-argument form first, so the sender fields and vipLevel are set before the
     * whisper and at fields are added.
     */
    constructor(
        level: String, vipLevel: String, msg: String, userInfo: UserInfo, uid: String,
        vipImg: String, medalImg: String, adorable: String, guardTag: String,
        whisperCmd: String, whisperToId: String, sendToName: String, atString: String, isMember: Boolean
    ) : this(level, vipLevel, msg, userInfo, uid, vipImg, medalImg, adorable, guardTag, isMember) {
        this.whisperCmd = whisperCmd
        this.whisperToId = whisperToId
        this.sendToName = sendToName
        this.atString = atString
    }

    /** Fills the sender fields; vipLevel and the whisper fields are left as they are. */
    fun MsgMode(
        level: String, msg: String, nickName: String, uid: String, vipImg: String, medalImg: String,
        adorable: String, fansName: String, guardTag: String, isMember: Boolean
    ) {
        // Each call replaces all ten sender fields, so calling it on an already filled message
        // drops the earlier sender.
        this.level = level
        this.msg = msg
        this.nickName = nickName
        this.uid = uid
        this.vipImg = vipImg
        this.medalImg = medalImg
        this.adorable = adorable
        this.fansName = fansName
        this.guardTag = guardTag
        this.isMember = isMember
    }
}
