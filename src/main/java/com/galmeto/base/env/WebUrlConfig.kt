/*
 * Holds web page addresses built from HOST_WEB_URL, STATIC and G_URL. Most are lazy vals, so each
 * string is built on first read and then kept for the life of the object. LIVE_COVER_RULE and
 * XUANXIU are built when the object initializes, and XUANXIU is a var that can be reassigned.
 * newUserShare is a getter that reads the current user's inviteUrl on every access and is null
 * without user info. DEVOTE_LIST, FANS_LIST, GuildLevel and jybuy each carry one %s placeholder,
 * and GuildSilentTalk carries two. ROOM_PAY and RANK_GUILD end in "=" and still need a value
 * appended.
 */
package com.galmeto.base.env

import com.galmeto.base.helper.UserInfoManager

/**
 * 界面跳转
 */
object WebUrlConfig {


    /*
    * webview url
    * */

    //商城首页
    val WEB_MALL by lazy {
        "${HOST_WEB_URL}/app_store/"
    }

    //直播间封面
    val LIVE_COVER_RULE = "$STATIC/201904/1548317084c90855.jpg"

    //明星卡
    val STAR_CARD by lazy {
        "${HOST_WEB_URL}/func/stars?m=app"
    }
    //秋日卡
    val AUTUMN_CARD by lazy {
        "${HOST_WEB_URL}/yytp/?m=app_autumn"
    }

    //Paypal
    val PAY_PAL by lazy {
        "${HOST_WEB_URL}/paypal/index"
    }

    //一元支付
    val PAY_SMALL by lazy {
        "${HOST_WEB_URL}/small/cmpaytoast"
    }
    //小额充值
    val PAY_SMALL_NEW by lazy {
        "${HOST_WEB_URL}/func/smallfirstpay"
    }
    //一元到账
    val YIYUAN_PAY by lazy {
        "${HOST_WEB_URL}/func/aasmallpay"
    }

    //充值
    val ROOM_PAY by lazy {
        "${HOST_WEB_URL}/func/pay?source="
    }

    //购买守护编号
    val buyFanGroupVip by lazy {
        "${HOST_WEB_URL}/phpwebapp/webstore.php#/fansGroup"
    }

    //RC充值页面的RC规则地址
    val rcRules by lazy {
        "${HOST_WEB_URL}/phpwebapp/webstore.php#/rc-instructions"
    }
    //花冠抽奖
    val FLOWER_DRAW by lazy {
        "${HOST_WEB_URL}/phpwebapp/webstore.php#/activityRule"
    }


    /*
    * 宣秀官网地址
    * */
    var XUANXIU = "${G_URL}/com-tortenex-qi-yu-talent-show-v3.0/index.html"

    //签到
    val SIGN_IN by lazy{
        "${HOST_WEB_URL}/func/signin?m=app"
    }




    /**
     * Built on first read as HOST_WEB_URL plus "/func/boomlist"; because it is lazy, a later
     * change to HOST_WEB_URL does not alter the cached string.
     */
    val BOOM_LIST by lazy {
        "${HOST_WEB_URL}/func/boomlist"
    }

    /*
     *注销账号
     */
    val logout by lazy {
        "${HOST_WEB_URL}/phpwebapp/sdk/user/cancellationOfAccount"
    }

    /**
     * 贡献列表
     */
    val DEVOTE_LIST by lazy {
        "$HOST_WEB_URL/func/contributorlist?m=app_category&room_id=%s"
    }

    /**
     * 粉丝列表
     */
    val FANS_LIST by lazy {
        "$HOST_WEB_URL/fans/index/home_id/%s"
    }


    /**
     * 美女榜
     */
    val BEAUTI_FULLIST by lazy {
        "$HOST_WEB_URL/func/beaut_list"
    }

    /**
     * 安全
     */
    val SAFENESS_LIST by lazy {
        "$HOST_WEB_URL/phpwebapp/safe.php"
    }

    /**
     *用户会员
     */
    val VIP_MEMBER by lazy {
        "$HOST_WEB_URL/phpwebapp/vipLevel.php"
    }

    /**
     *贵族中心
     */
    val NOBLE_MEMBER by lazy {
        "$HOST_WEB_URL/func/noble"
    }

    /**
     *幸运红包
     */
    val LUCKY_TOAST by lazy {
        "$HOST_WEB_URL/func/lucky"
    }


    /**
     * CASH_OUT carries the fixed query m=app_category, as DEVOTE_LIST does, but it has no
     * placeholder.
     */
    val CASH_OUT by lazy {
        "$HOST_WEB_URL/func/giftcash?m=app_category"
    }

    /**
     * Ends with a trailing slash, like WEB_MALL and PONITPAY.
     */
    val TreasureOfProps by lazy {
        "$HOST_WEB_URL/func/temphat/"
    }

    /**
     *积分支付
     */
    val PONITPAY by lazy {
        "$HOST_WEB_URL/func/pointpay/"
    }

    /**
     * The bare webstore.php page; other entries reach parts of it by adding a fragment such as
     * #/fansGroup or #/rc-instructions.
     */
    val CHARGE_MEMBER by lazy {
        "$HOST_WEB_URL/phpwebapp/webstore.php"
    }

    /**
     * A plain path with no query or fragment.
     */
    val PK_RULE by lazy {
        "$HOST_WEB_URL/func/PKRule"
    }

    /**
     * Uses the same query m=app as SIGN_IN and STAR_CARD.
     */
    val shareURL by lazy {
        "${HOST_WEB_URL}/func/share?m=app"
    }

    /**
     * Targets hdmt_v2/index.php with m=h5, like the FLOWER_ entries, but with c=share instead of
     * c=serverFlowerCrown.
     */
    val shareMaoTai by lazy {
        "${HOST_WEB_URL}/hdmt_v2/index.php?m=h5&c=share"
    }

    //公会排行榜
    val RANK_GUILD by lazy {
        "$HOST_WEB_URL/func/HomeRank?type="
    }

    //新手分享绑定邀请码
    val newUserShare
        get() = UserInfoManager.getUserInfo()?.inviteUrl

    /**
     * Uses the yytp/ path with m=h5, whereas AUTUMN_CARD uses the same path with m=app_autumn.
     */
    val inviteButlersIndex by lazy {
        "$HOST_WEB_URL/yytp/?m=h5&c=inviteButlersIndex"
    }

    //领取免费金币
    val GET_COIN by lazy {
        "$HOST_WEB_URL/phpwebapp/daily.php"
    }

    //公会禁言
    val GuildSilentTalk by lazy {
        "$HOST_WEB_URL/phpwebapp/promote/?m=app&c=serverGroup&p=ForbbidenTalk#/forbidden?k=%s&group_uid=%s"
    }

    //公会等级
    val GuildLevel by lazy {
        "$HOST_WEB_URL/phpwebapp/promote/?m=app&c=serverGroup&p=index#/myGuild/index?room_id=%s"
    }

    //画像购买
    val jybuy by lazy {
        "$HOST_WEB_URL/jybuy/pic.php?uid=%s"
    }
    //画像说明
    val jyintroduce by lazy {
        "$HOST_WEB_URL/jybuy/type.php"
    }

    /**
     * Points to a static HTML page under FQA instead of a script.
     */
    val txzz by lazy {
        "$HOST_WEB_URL/FQA/PingTaiRC.html"
    }

    //粉丝规则
    val fanGroupRule by lazy {
        "$HOST_WEB_URL/phpwebapp/webstore.php#/fansExplain"
    }

    //专属花冠规则
    val FLOWER_RULE by lazy {
        "$HOST_WEB_URL/hdmt_v2/index.php?m=h5&c=serverFlowerCrown#/specialInfo?type=introduce"
    }

    //邀请使用规则
    val FLOWER_INVITE by lazy {
        "$HOST_WEB_URL/hdmt_v2/index.php?m=h5&c=serverFlowerCrown#/invitation"
    }

    //送花冠规则
    val FLOWER_GIFT by lazy {
        "$HOST_WEB_URL/hdmt_v2/index.php?m=h5&c=serverFlowerCrown#/gift"
    }
    //我的花冠规则
    val FLOWER_LIST by lazy {
        "$HOST_WEB_URL/hdmt_v2/index.php?m=h5&c=serverFlowerCrown"
    }


    //使用协议-简体
    val lanprotocolscCh by lazy {
        "$HOST_WEB_URL/appphp/lanprotocol.php?type=ch"
    }
    //使用协议-繁体
    val lanprotocolscHk by lazy {
        "$HOST_WEB_URL/appphp/lanprotocol.php?type=hk"
    }
    //隐私声明-简体
    val privacyscCh by lazy {
        "$HOST_WEB_URL/appphp/lanprotocol.php?type=privacy-ch"
    }
    //隐私声明-繁体
    val privacyscHk by lazy {
        "$HOST_WEB_URL/appphp/lanprotocol.php?type=privacy-hk"
    }


    // 身价说明
    val Introduced by lazy {
        "$HOST_WEB_URL/appphp/home_value.php"
    }

    /**
     * A script under appphp, like Introduced and the protocol pages.
     */
    val MailDesc by lazy {
        "$HOST_WEB_URL/appphp/mail_desc.php"
    }

    //金币充值
    val GoldCharge by lazy {
        "$HOST_WEB_URL/hd/hdDesc_v3.php"
    }

    /*
    * 排行榜
    * */
    val RANKINGLIST by lazy {
        "$HOST_WEB_URL/func/tohdcron"
    }

    /**
     * MAOTAI_AWARD and MAOTAI_PRODUCE open the same dongzhi/mall/ page at the fragments #/home and
     * #/special.
     */
    val MAOTAI_AWARD by lazy {
        "$HOST_WEB_URL/dongzhi/mall/#/home"
    }
    /**
     * Unlike the two mall entries around it, this one is a script under appphp.
     */
    val MAOTAI_EXPLAIN by lazy {
        "$HOST_WEB_URL/appphp/dzPrize.php"
    }

    val MAOTAI_PRODUCE by lazy {
        "$HOST_WEB_URL/dongzhi/mall/#/special"
    }

    /**
     * Opens the #/magicbox fragment of phpwebapp/vip/.
     */
    val MAGIC_BOX by lazy {
        "$HOST_WEB_URL/phpwebapp/vip/#/magicbox"
    }

    /**
     * The webstore.php page opened at the #/myDiamond fragment.
     */
    val userdiamond by lazy {
        "${HOST_WEB_URL}/phpwebapp/webstore.php#/myDiamond"
    }

    //元宝商城
    val YUANBAOSTORE by lazy {
        "${HOST_WEB_URL}/phpwebapp/lottery/index.php#/gameLobby"
    }
}
