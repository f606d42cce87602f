/*
 * Builds and sends Tencent IM messages. Most methods wrap a nullable TIMConversation in a
 * MessageBuilder, fill an ElemOption with key/value data and send it with the caller's callback.
 * That data is the userAction cmd, sender profile fields from UserInfo, fan-club state read from
 * the FanData globals, and an IMSenderBean. For the cmd-specific overloads, a MsgModel is filled
 * according to cmd and put as JSON under "msg". Private chat goes through sendC2CMessage, which
 * first has judgeFriend confirm or create the friendship, then sends and marks the conversation
 * read. isFollowed is the only instance state, and it only gates the overload that takes liveUid.
 */
package com.galmeto.base.msg

import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.FanData
import com.galmeto.base.bean.IMSenderBean
import com.galmeto.base.bean.MsgModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.im.ElemOption
import com.galmeto.im.MessageBuilder
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.friendship.TIMFriend
import com.tencent.imsdk.friendship.TIMFriendRequest
import com.tencent.imsdk.friendship.TIMFriendResult

/**
 * Description:消息发送
 */
class MessageSender {

    /**
     * Set to true by the liveUid overload of sendMessage when cmd is 266. While it is true, that
     * overload returns before building anything, whatever the cmd. Nothing in this class sets it
     * back to false.
     */
    var isFollowed = false

    //发送消息，成功后将会话设为全部已读
    private fun sendMesg(conversation: TIMConversation?, message: TIMMessage) {
        // A null conversation returns silently: the message is dropped and nothing reports it.
        conversation ?: return
        // Failures are only logged with the SDK code and description; on success the whole
        // conversation is marked read through setAllReadMessage.
        conversation.sendMessage(message, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String) {
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                LogUtil.d("发送公会邀请消息失败" + code + desc)
            }

            override fun onSuccess(message: TIMMessage) {
                setAllReadMessage(conversation)
            }
        })
    }

    /**
     * Marks the conversation read up to msg through TIMConversationExt; both callback branches are
     * empty, so the outcome is not reported anywhere.
     */
    private fun setReadMessage(conversation: TIMConversation, msg: TIMMessage) {
        TIMConversationExt(conversation).setReadMessage(msg, object : TIMCallBack {
            override fun onError(p0: Int, p1: String?) {

            }

            override fun onSuccess() {

            }
        })
    }

    private fun setAllReadMessage(conversation: TIMConversation?) {
        conversation ?: return
        // Passes null where setReadMessage passes a specific message; in the Tencent IM SDK a null
        // last-read message marks the whole conversation read.
        TIMConversationExt(conversation).setReadMessage(null, object : TIMCallBack {
            override fun onError(p0: Int, p1: String?) {

            }

            override fun onSuccess() {

            }
        })
    }

    //c2c发起私聊消息
    fun sendC2CMessage(conversation: TIMConversation?, message: TIMMessage, peerId: String) {
        // With a null conversation no friend check runs and nothing is sent.
        conversation ?: return
        // The message is sent only after judgeFriend reports the peer as a friend, either already
        // listed or just added. On either failure path nothing is sent and the error is only
        // logged.
        judgeFriend(peerId, object : AddFriendListener {

            override fun onAddSuccess() {
                conversation.sendMessage(message, object : TIMValueCallBack<TIMMessage> {
                    override fun onError(code: Int, desc: String) {
                        //错误码 code 和错误描述 desc，可用于定位请求失败原因
                        LogUtil.d("发送c2c消息失败" + code + desc)
                    }

                    // After a successful send every message in this conversation is marked read,
                    // the same step sendMesg takes.
                    override fun onSuccess(message: TIMMessage) {
                        setAllReadMessage(conversation)
                    }
                })
            }

            // Reached with the SDK error code and description from either the friend-list fetch or
            // the add request.
            override fun onAddFail(code: Int, dec: String) {
                LogUtil.e("发送c2c消息失败" + code + dec)
            }
        })
    }

    /**
     * Decides friendship by fetching the whole friend list on each call, not by querying peerId
     * alone, so the cost grows with the list size.
     */
    private fun judgeFriend(peerId: String, addFriendResult: AddFriendListener) {
        TIMFriendshipManager.getInstance().getFriendList(object : TIMValueCallBack<List<TIMFriend>> {
            // A list-fetch error is passed on as a failure; no add request is tried in that case.
            override fun onError(code: Int, s: String) {
                LogUtil.e("获取好友状态关系失败" + s)
                addFriendResult.onAddFail(code,s)
            }

            // Compares each identifier to peerId by exact string equality. With no match,
            // including an empty list, the loop ends and a friend request is sent instead.
            override fun onSuccess(timFriends: List<TIMFriend>) {
                for (friend in timFriends) {
                    if (friend.identifier == peerId) {
                        addFriendResult.onAddSuccess()
                        // Returning here stops the loop after the first match, so onAddSuccess is
                        // called once and addFriend is not reached.
                        return
                    }
                }
                //添加好友
                addFriend(peerId, object : TIMValueCallBack<TIMFriendResult> {
                    override fun onError(code: Int, s: String) {
                        //错误码 code 和错误描述 desc，可用于定位请求失败原因
                        LogUtil.e("加好友关系失败" + s)
                        // An add failure ends the flow; the caller's onAddFail gets the same code
                        // and text.
                        addFriendResult.onAddFail(code,s)
                    }

                    // Success is reported from the SDK callback alone; the TIMFriendResult
                    // contents are not inspected.
                    override fun onSuccess(timFriendResults: TIMFriendResult) {
                        addFriendResult.onAddSuccess()
                    }
                })
            }
        })
    }

    /**
     * Creates a request for identifier in the friend group "好友" and hands the SDK result straight
     * to callBack. Being public, it can be called without the friend-list check judgeFriend does
     * first.
     */
    fun addFriend(identifier: String, callBack: TIMValueCallBack<TIMFriendResult>) {
        val request = TIMFriendRequest(identifier)
        request.setIdentifier(identifier)
        request.setFriendGroup("好友")
        TIMFriendshipManager.getInstance().addFriend(request, callBack)
    }

    //发送公聊信息
    fun sendMessage(conversation: TIMConversation?, cmd: Int, msg: String, userInfo: UserInfo,
                    callback: TIMValueCallBack<TIMMessage>?) {
        // Like every instance send method here, a null conversation returns before building, and
        // callback is never invoked.
        conversation ?: return
        val builder = MessageBuilder(conversation)
        // userId and uid both carry userInfo.uid. isFans, fansName, fansLevel and isFocus come
        // from FanData, not from userInfo.
        val option = ElemOption()
                .addData("userAction", cmd)
                .addData("userId", userInfo.uid)
                .addData("nickName", userInfo.nickname)
                .addData("headPic", userInfo.avatar)
                .addData("uid", userInfo.uid)
                .addData("msg", msg)
                .addData("vip_2", userInfo.vip.onimg)
                .addData("onuse_2", userInfo.medals.onimg)
                .addData("adorable", userInfo.adorable)
                .addData("guardName", userInfo.guard_tag)
                .addData("is_good_number", userInfo.isIs_good_number)
                .addData("memberImg", userInfo.memberImg)
                .addData("isFans", FanData.isFans())
                .addData("fansName", FanData.getFansName())
                .addData("fansLevel", FanData.getFansLevel())
                .addData("isFocus", FanData.isFlowed())
                .addData("senderUserInfo", IMSenderBean())
                .addData("ver", 1)
        // ver is fixed at 1 here, while the overloads that take a ver parameter send the caller's
        // value.
        builder.addElemOption(option).send(callback)
    }

    //发送公聊--带粉丝团信息
    fun sendNewFansMessage(conversation: TIMConversation?, cmd: Int, msg: String, userInfo: UserInfo,
                           isFans: Boolean,
                           fansLevel: Int, fansName: String, fanEffect: Int,
                           callback: TIMValueCallBack<TIMMessage>?, ver: Int, effectChoose: String) {
        // isFans, fansLevel and fansName are added twice, first from the parameters and then from
        // FanData. What a repeated key carries in the sent message depends on how
        // ElemOption.addData handles it. Only this method adds effectChoose.
        conversation ?: return
        val builder = MessageBuilder(conversation)
        val option = ElemOption()
                .addData("userAction", cmd)
                .addData("userId", userInfo.uid)
                .addData("nickName", userInfo.nickname)
                .addData("headPic", userInfo.avatar)
                .addData("uid", userInfo.uid)
                .addData("msg", msg)
                .addData("isFans", isFans)
                .addData("fansLevel", fansLevel)
                .addData("fansName", fansName)
                .addData("fansEffect", fanEffect)
                .addData("isFans", FanData.isFans())
                .addData("fansName", FanData.getFansName())
                .addData("fansLevel", FanData.getFansLevel())
                .addData("isFocus", FanData.isFlowed())
                .addData("senderUserInfo", IMSenderBean())
                .addData("ver", ver)
                .addData("effectChoose", effectChoose)
        builder.addElemOption(option).send(callback)
    }

    //发送公聊--带粉丝团信息
    fun sendMessage(conversation: TIMConversation?, cmd: Int,ver:Int, msg: String, userInfo: UserInfo,
                    isFans: Boolean,
                    fansLevel: Int, fansName: String, fanEffect: Int,
                    callback: TIMValueCallBack<TIMMessage>?) {
        // Here ver comes before msg, giving the signature Int, Int, String. That keeps it apart
        // from the other overloads; otherwise it sends the same keys as sendNewFansMessage minus
        // effectChoose.
        conversation ?: return
        val builder = MessageBuilder(conversation)
        val option = ElemOption()
                .addData("userAction", cmd)
                .addData("userId", userInfo.uid)
                .addData("nickName", userInfo.nickname)
                .addData("headPic", userInfo.avatar)
                .addData("uid", userInfo.uid)
                .addData("msg", msg)
                .addData("isFans", isFans)
                .addData("fansLevel", fansLevel)
                .addData("fansName", fansName)
                .addData("fansEffect", fanEffect)
                .addData("isFans", FanData.isFans())
                .addData("fansName", FanData.getFansName())
                .addData("fansLevel", FanData.getFansLevel())
                .addData("isFocus", FanData.isFlowed())
                .addData("senderUserInfo", IMSenderBean())
                .addData("ver", ver)
        builder.addElemOption(option).send(callback)
    }

    /**
     * Sends only the action, raw text and sender bean. With a null callback the caller cannot
     * observe success or failure.
     */
    fun sendMessage(conversation: TIMConversation?, cmd: Int, msg: String) {
        conversation ?: return
        val builder = MessageBuilder(conversation)
        val option = ElemOption()
                .addData("userAction", cmd)
                .addData("msg", msg)
                .addData("senderUserInfo", IMSenderBean())
        builder.addElemOption(option).send(null)
    }

    fun sendMessage(conversation: TIMConversation?, cmd: Int, userInfo: UserInfo, normal: String,
                    liveUid: String, timValueCallBack: TIMValueCallBack<TIMMessage>) {
        conversation ?: return
        // Once isFollowed is true, this overload sends nothing and timValueCallBack is never
        // called.
        if (isFollowed) {
            return
        }
        // The flag is set before the message is built and sent, so it stays set whether or not the
        // send later succeeds.
        if (cmd == 266) {
            isFollowed = true
        }
        val builder = MessageBuilder(conversation)
        val option = ElemOption()
                .addData("userAction", cmd)
                .addData("userId", userInfo.uid)
                .addData("nickName", userInfo.nickname)
                .addData("headPic", userInfo.avatar)
                .addData("uid", userInfo.uid)
                .addData("isMember", userInfo.isMember)
                .addData("is_good_number", userInfo.isIs_good_number)
                .addData("memberImg", userInfo.memberImg)
                .addData("isFocus", FanData.isFlowed())
                .addData("senderUserInfo", IMSenderBean())

        // For any cmd other than 266 the model stays default-constructed, and that default model
        // is still serialized into msg.
        var model = MsgModel()
        if (266 == cmd) {
            // MsgMode fills the existing model in place. The empty string goes in the slot that
            // cmds 265 and 263 in the next overloads fill with the nickname.
            model.MsgMode(userInfo.level.toString(), normal, userInfo.nickname,
                    userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable, "",
                    userInfo.guard_tag, userInfo.isMember)
            // Only for cmd 266 do level, n_SendUid, normal_Msg and n_Followuid go out; this is the
            // only use of liveUid.
            option.addData("level", userInfo.level)
                    .addData("n_SendUid", userInfo.uid)
                    .addData("normal_Msg", normal)
                    .addData("n_Followuid", liveUid)
        }
        // msg carries the serialized MsgModel here, not raw text. normal reaches the receiver only
        // through the model or normal_Msg.
        option.addData("msg", JsonUtil.toJson(model))
        option.addData("isFans", FanData.isFans())
        option.addData("fansName", FanData.getFansName())
        option.addData("fansLevel", FanData.getFansLevel())
        builder.addElemOption(option).send(timValueCallBack)
    }

    /**
     * Picks how MsgModel is built from cmd. Cmds 261, 265 and 263 fill the default model in place;
     * 262, 260 and 279 replace it with a constructed one. Any other cmd sends the default model.
     */
    fun sendMessage(conversation: TIMConversation?, cmd: Int, userInfo: UserInfo, normal: String,
                    timValueCallBack: TIMValueCallBack<TIMMessage>?) {
        conversation ?: return
        val builder = MessageBuilder(conversation)
        val option = ElemOption()
                .addData("userAction", cmd)
                .addData("userId", userInfo.uid)
                .addData("nickName", userInfo.nickname)
                .addData("headPic", userInfo.avatar)
                .addData("uid", userInfo.uid)
                .addData("isMember", userInfo.isMember)
                .addData("is_good_number", userInfo.isIs_good_number)
                .addData("memberImg", userInfo.memberImg)
                .addData("isFocus", FanData.isFlowed())
                .addData("senderUserInfo", IMSenderBean())
        var model = MsgModel()
        // For 261 the model also gets vipLevel, which MsgMode does not set. enterRoom carries the
        // nickname alongside normal_Msg and level.
        if (261 == cmd) {
            model.MsgMode(userInfo.level.toString(), normal, userInfo.nickname,
                    userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable, "",
                    userInfo.guard_tag, userInfo.isMember)//无fansName
            model.vipLevel = userInfo.vip.level
            option.addData("normal_Msg", normal)//公聊信息
            option.addData("enterRoom", userInfo.nickname)//用户进入房间信息 公告信息
            option.addData("level", userInfo.level)
        } else if (262 == cmd) {//礼物特效
            // Example: level 5 and normal "hi" give MsgModel("5", "hi"), plus level 5 and
            // normal_Msg "hi" as separate keys.
            model = MsgModel(userInfo.level.toString(), normal)
            option.addData("level", userInfo.level)
            option.addData("normal_Msg", normal)
        } else if (260 == cmd) {
            // Passes userInfo itself as well as fields taken from it. The nickname then also
            // travels as n_loveMsg.
            model = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo,
                    userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable, userInfo.guard_tag, userInfo.isMember)
            option.addData("n_loveMsg", userInfo.nickname)
            option.addData("level", userInfo.level)
            option.addData("normal_Msg", normal)
        } else if (265 == cmd) {//修改房间公告
            // 265 and 263 build identical models, so only userAction tells them apart. Neither
            // adds level or normal_Msg keys.
            model.MsgMode(userInfo.level.toString(), normal, userInfo.nickname,
                    userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable, userInfo.nickname,
                    userInfo.guard_tag, userInfo.isMember)
        } else if (263 == cmd) {//上麦
            model.MsgMode(userInfo.level.toString(), normal, userInfo.nickname,
                    userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable, userInfo.nickname,
                    userInfo.guard_tag, userInfo.isMember)
        } else if (279 == cmd) {//机器人公聊信息
            // 279 builds the same model as 260 but adds no n_loveMsg, level or normal_Msg keys.
            model = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo,
                    userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable, userInfo.guard_tag, userInfo.isMember)
        }
        option.addData("msg", JsonUtil.toJson(model))
        option.addData("isFans", FanData.isFans())
        // cardImg and cardType are read from userInfo.startCardInfo directly, with no fallback.
        option.addData("cardImg", userInfo.startCardInfo.cardImg)
        option.addData("cardType", userInfo.startCardInfo.cardType)
        option.addData("fansName", FanData.getFansName())
        option.addData("fansLevel", FanData.getFansLevel())
        builder.addElemOption(option).send(timValueCallBack)
    }

    /**
     * Runs the same cmd branches and keys as the overload above. The trailing Int, String, Int
     * parameters are what select this overload. The fan fields actually sent are read from
     * FanData.
     */
    fun sendMessage(conversation: TIMConversation?, cmd: Int, userInfo: UserInfo, normal: String,
                    isFans: Int,//是否加入粉丝团
                    fanGroupName: String,//粉丝团名字
                    fanLevel: Int,//粉丝团等级
                    timValueCallBack: TIMValueCallBack<TIMMessage>?) {
        conversation ?: return
        val builder = MessageBuilder(conversation)
        val option = ElemOption()
                .addData("userAction", cmd)
                .addData("userId", userInfo.uid)
                .addData("nickName", userInfo.nickname)
                .addData("headPic", userInfo.avatar)
                .addData("uid", userInfo.uid)
                .addData("isMember", userInfo.isMember)
                .addData("is_good_number", userInfo.isIs_good_number)
                .addData("memberImg", userInfo.memberImg)
                .addData("isFocus", FanData.isFlowed())
                .addData("senderUserInfo", IMSenderBean())
        var model = MsgModel()
        // Model construction here matches the previous overload branch for branch.
        if (261 == cmd) {
            model.MsgMode(userInfo.level.toString(), normal, userInfo.nickname,
                    userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable, "",
                    userInfo.guard_tag, userInfo.isMember)//无fansName
            model.vipLevel = userInfo.vip.level
            option.addData("normal_Msg", normal)//公聊信息
            option.addData("enterRoom", userInfo.nickname)//用户进入房间信息 公告信息
            option.addData("level", userInfo.level)
        } else if (262 == cmd) {//礼物特效
            model = MsgModel(userInfo.level.toString(), normal)
            option.addData("level", userInfo.level)
            option.addData("normal_Msg", normal)
        } else if (260 == cmd) {
            model = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo,
                    userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable, userInfo.guard_tag, userInfo.isMember)
            option.addData("n_loveMsg", userInfo.nickname)
            option.addData("level", userInfo.level)
            option.addData("normal_Msg", normal)
        } else if (265 == cmd) {//修改房间公告
            model.MsgMode(userInfo.level.toString(), normal, userInfo.nickname,
                    userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable, userInfo.nickname,
                    userInfo.guard_tag, userInfo.isMember)
        } else if (263 == cmd) {//上麦
            model.MsgMode(userInfo.level.toString(), normal, userInfo.nickname,
                    userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable, userInfo.nickname,
                    userInfo.guard_tag, userInfo.isMember)
        } else if (279 == cmd) {//机器人公聊信息
            model = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo,
                    userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable, userInfo.guard_tag, userInfo.isMember)
        }
        // Only the order of the trailing keys differs from the previous overload.
        option.addData("msg", JsonUtil.toJson(model))
        option.addData("isFans", FanData.isFans())
        option.addData("fansName", FanData.getFansName())
        option.addData("fansLevel", FanData.getFansLevel())
        option.addData("cardImg", userInfo.startCardInfo.cardImg)
        option.addData("cardType", userInfo.startCardInfo.cardType)
        builder.addElemOption(option).send(timValueCallBack)
    }

    /**
     * Only cmds 260 and 279 build a model. Both put whisper_cmd, whisperToId, sendToName and
     * atString inside the MsgModel, so these reach the receiver only within the msg JSON, not as
     * separate keys. Other cmds send a default model.
     */
    fun sendMessage(conversation: TIMConversation?, cmd: Int, userInfo: UserInfo, normal: String,
                    whisper_cmd: String, //私信
                    whisperToId: String,
                    sendToName: String,
                    atString: String,
                    isFilterMsg: String,
                    timValueCallBack: TIMValueCallBack<TIMMessage>) {
        conversation ?: return
        val builder = MessageBuilder(conversation)
        val option = ElemOption()
                .addData("userAction", cmd)
                .addData("isFilterMsg", isFilterMsg)
                .addData("userId", userInfo.uid)
                .addData("nickName", userInfo.nickname)
                .addData("headPic", userInfo.avatar)
                .addData("uid", userInfo.uid)
                .addData("isMember", userInfo.isMember)
                .addData("is_good_number", userInfo.isIs_good_number)
                .addData("memberImg", userInfo.memberImg)
                .addData("isFocus", FanData.isFlowed())
                .addData("senderUserInfo", IMSenderBean())
        var model = MsgModel()
        // For 260 the nickname, level and normal text also go out as separate keys; 279 puts them
        // only in the model.
        if (260 == cmd) {
            model = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal,
                    userInfo, userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg, userInfo.adorable,
                    userInfo.guard_tag, whisper_cmd, whisperToId, sendToName, atString, userInfo.isMember)
            option.addData("n_loveMsg", userInfo.nickname)
            option.addData("level", userInfo.level)
            option.addData("normal_Msg", normal)
        } else if (279 == cmd) {//机器人公聊信息
            model = MsgModel(userInfo.level.toString(), userInfo.vip.level, normal, userInfo,
                    userInfo.uid, userInfo.vip.onimg, userInfo.medals.onimg,
                    userInfo.adorable, userInfo.guard_tag, whisper_cmd,
                    whisperToId, sendToName, atString, userInfo.isMember)
        }
        // The serialized model is logged at debug level before sending, so message text and
        // recipient fields appear in the log.
        val s = JsonUtil.toJson(model)
        LogUtil.d("send msg-->$s")
        option.addData("msg", s)
        option.addData("isFans", FanData.isFans())
        option.addData("fansName", FanData.getFansName())
        option.addData("fansLevel", FanData.getFansLevel())
        option.addData("cardImg", userInfo.startCardInfo.cardImg)
        option.addData("cardType", userInfo.startCardInfo.cardType)
        builder.addElemOption(option).send(timValueCallBack)
    }

    /**
     * 发送禁言/解禁等管理消息
     * @param cmd
     * @param uid 禁言接收用户的id
     * @param SilenceType
     * @param silenceTime
     * @param type
     */
    fun sendMessageManager(conversation: TIMConversation?, cmd: Int, uid: String, SilenceType: String, silenceTime: String, type: String) {
        // Reuses the common keys for other values: userId holds the target uid, nickName holds
        // SilenceType, headPic holds silenceTime and msg holds type. Sender fields come from
        // UserInfoManager rather than a passed UserInfo.
        conversation ?: return
        val builder = MessageBuilder(conversation)
        val option = ElemOption()
                .addData("userAction", cmd)
                .addData("userId", uid)
                .addData("nickName", SilenceType)
                .addData("headPic", silenceTime)
                .addData("msg", type)
                .addData("is_good_number",
                        UserInfoManager.getUserInfo()?.isIs_good_number)
                .addData("isFans", FanData.isFans())
                .addData("fansName", FanData.getFansName())
                .addData("fansLevel", FanData.getFansLevel())
                .addData("isFocus", FanData.isFlowed())
                .addData("senderUserInfo", IMSenderBean())
                .addData("cardImg", UserInfoManager.getUserInfo()?.startCardInfo?.cardImg ?: "")
                .addData("cardType", UserInfoManager.getUserInfo()?.startCardInfo?.cardType ?: "")
        // No callback is passed, so the result of sending is not reported.
        builder.addElemOption(option).send(null)
    }

    /**
     * The only method here that passes an element type to ElemOption, using TIMElemType.Custom. It
     * carries actionParam instead of msg and no profile fields beyond the sender bean and card
     * info.
     */
    fun sendCustomMessage(conversation: TIMConversation?, cmd: Int, actionParam: String, callback: TIMValueCallBack<TIMMessage>) {
        conversation ?: return
        val builder = MessageBuilder(conversation)
        val option = ElemOption(TIMElemType.Custom)
                .addData("userAction", cmd)
                .addData("actionParam", actionParam)
                .addData("senderUserInfo", IMSenderBean())
                .addData("cardImg", UserInfoManager.getUserInfo()?.startCardInfo?.cardImg ?: "")
                .addData("cardType", UserInfoManager.getUserInfo()?.startCardInfo?.cardType ?: "")
        builder.addElemOption(option).send(callback)
    }

    /**
     * Sends a prebuilt IMMessage without an instance, so neither isFollowed nor the friend check
     * applies.
     */
    companion object {

        fun sendMessage(type: TIMConversationType, peer: String, imMessage: IMMessage<*>, callback: TIMValueCallBack<TIMMessage>) {
            // Looks up the conversation by type and peer through TIMManager, then sends through
            // the overload below.
            val imConversation = TIMManager.getInstance().getConversation(type, peer)
            sendMessage(imConversation, imMessage, callback)
        }

        fun sendMessage(conv: TIMConversation?, imMessage: IMMessage<*>, callback: TIMValueCallBack<TIMMessage>) {
            // A null conversation returns without calling callback.
            conv ?: return
            // buildTimMsg turns the IMMessage into the TIMMessage the SDK sends; the SDK result
            // goes straight to callback.
            conv.sendMessage(imMessage.buildTimMsg(), callback)
        }
    }
}
