package com.galmeto.base.env

/**
 * Values the app keeps for the running process: server switches (review, ads, hot tab, first-charge guide), the
 * user's recharge and gift state, the local player's speed and mode, the new-user live-watching flags, gift ids
 * and pages of the gift panel, and the report reasons.
 */
object ConstantCacha {
    /** Switch reviewAnchor: audit channels show review anchors in search. */
    @JvmField
    var IS_REVIEW_ANCHOR = false

    /** Switch spIsShowAdv. */
    @JvmField
    var isAdShowTotal = false

    /** Switch isOpenLive: the hot tab is shown. */
    @JvmField
    var isTabHotShow = false

    /** Switch firstRechargeGuide. */
    @JvmField
    var isFirstRechargeGuide = false

    /** The user has recharged before. */
    @JvmField
    var isReCharge = false

    /** First-charge offers are shown in the lists. */
    @JvmField
    var isXBCharge = true

    /** Chat messages are checked before sending. */
    @JvmField
    var isCheckMsg = false

    /** Moutai gift offer: on, already used (1) and bought (1). */
    @JvmField
    var isMaotaiTune = false

    @JvmField
    var hasUseMaoTaiGift = 0

    @JvmField
    var isBuy = 0

    /** The gift panel opens on the bag's Moutai gift once. */
    @JvmField
    var byDefaultBagMaoTaiGift = false

    /** Gift ids of the magic box and its key, and the gift (and type) the task centre asks to preselect. */
    @JvmField
    var GIFT_MAGICBOX = ""

    @JvmField
    var GIFT_MAGICKEY = ""

    @JvmField
    var GIFT_TASKCENTER_SELECT = ""

    @JvmField
    var GIFT_TASKCENTER_SELECT_TYPE = ""

    /** Image of the secret gift last shown. */
    @JvmField
    var GIFT_SECRET_IMAGE = ""

    /** Image and page of the gift record ("ts") entry, and the magic box page. */
    @JvmField
    var TS_RECODE_IMAGE = ""

    @JvmField
    var TS_RECODE_URL = ""

    @JvmField
    var MAGICBOX_URL = WebUrlConfig.MAGIC_BOX

    /** Local player: speed, and mode 1 in order, 2 random, 3 loop. */
    @JvmField
    var Speed = 1.0f

    @JvmField
    var Mode = 1

    /** New-user live watching: claim phase, seconds of watching left (-1 not counted, 0 used up), whether the user touched a show room, 1 once in a room. */
    @JvmField
    var newPersonClaimPhase = 0

    @JvmField
    var watchLiveCountTime = -1

    @JvmField
    var watchLiveTouchXuanXiu = false

    @JvmField
    var newPersonIsFirstInRoom = 1

    /** Reasons offered when reporting. */
    @JvmField
    var repostList = arrayListOf("色情低俗", "政治敏感", "诈骗或垃圾信息", "人身攻击", "其他")
}
