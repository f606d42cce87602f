/*
 * Runs a viewer's session in a live room and can switch rooms in place. enter first leaves the
 * room before, then plays the stream, joins the room's IM group and points the gift provider at
 * the new anchor; leave undoes the player and IM parts and also runs from onDestroy. Incoming IM
 * messages are parsed by action code and queued on three RoomLane instances, each feeding one
 * animated view one item at a time. Red packets collect in redPacks, are grabbed newest first and
 * leave the list once opened. The companion's liverId is read by LiveStateProvider.
 */
package com.talbevia.live.activity.liveroom

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.calrovel.live.silent.BannedChatHelper
import androidx.fragment.app.DialogFragment
import com.example.module_fangroup.dialog.FollowRedDialogFragment
import com.example.module_fangroup.dialog.GetRedDialogFragment
import com.example.module_fangroup.dialog.RealLoveDialog
import com.galmeto.base.BackpackListener
import com.galmeto.base.BaseActivity
import com.galmeto.base.GiftModuleListener
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.FanDanMuBean
import com.galmeto.base.bean.GiftMemberBean
import com.galmeto.base.bean.GrabValueBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.event.EventWatchLive
import com.galmeto.base.bridge.IGifProvider
import com.galmeto.base.bridge.ILiveStateProvider
import com.galmeto.base.bridge.IRedPackProvider
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.MessageSender
import com.galmeto.base.service.gift.GiftReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.GoldAnchorHelper
import com.galmeto.base.widget.SendMsgView
import com.galmeto.danmaku.DanmakuActionInter
import com.galmeto.danmaku.DanmuOnClick
import com.galmeto.danmaku.model.AlltransferModel
import com.galmeto.danmaku.model.DanmakuEntity
import com.galmeto.danmaku.model.TopNotifyBean
import com.galmeto.im.SimpleChatRoomImpl
import com.galmeto.im.TCChatRoomMgr
import com.galmeto.lib_giftview.GiftViewViewModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.game.luckypan.LuckyPanGameDialog
import com.quararen.imageloader.ImageLoader
import com.quararen.json.JsonUtil
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceCode
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.talbevia.live.R
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.rtmp.TXLivePlayer
import kotlinx.android.synthetic.main.activity_viewer_live_room.*
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * The live room a viewer enters (extras liveModel, entenModel, ROOM_LIST): the anchor and the stream (a gold anchor's
 * once unlocked), the room's IM group with its messages on the danmaku lanes, the quick phrases (not while muted), the
 * gift panel, the games, the room's red packets, the anchor's fan group, and the next room of the list.
 */
@Route(path = "/liveroom/ViewerLiveRoomActivity")
class ViewerLiveRoomActivity : BaseActivity<EnterRoomVm>(), GiftModuleListener, BackpackListener, DanmuOnClick {
    /**
     * Set by enter. Its isInitialized check there lets the first entry skip leave.
     */
    private lateinit var liveModel: LiveModel
    /**
     * The rooms the next-room button steps through, filled from the ROOM_LIST extra and later from
     * the server.
     */
    private val rooms = ArrayList<LiveModel>()
    /**
     * Index in rooms of the room shown. It is -1 when the first room is not in the list, so the
     * next room starts at index 0.
     */
    private var position = -1
    /**
     * One player for the activity's whole life, reused for every room and built on first use in
     * enter.
     */
    private val player by lazy { TXLivePlayer(this) }
    /**
     * Looked up through the router on first use and cast; every gift panel call below goes through
     * it.
     */
    private val giftProvider by lazy { PRouter.requestServer("/giftview/inRoomGiftDialog") as IGifProvider }
    /**
     * A single holder. openGift adds it once, and later opens only refresh the panel inside it.
     */
    private val giftHolder = RoomGiftFragment()
    private val sender = MessageSender()
    /**
     * The lanes are built in setViewData because they close over the layout's views.
     */
    private lateinit var chatLane: RoomLane<DanmakuEntity>
    private lateinit var noticeLane: RoomLane<TopNotifyBean>
    private lateinit var transferLane: RoomLane<AlltransferModel>
    private val redPackProvider by lazy { PRouter.requestServer("/redenvelopes/open") as IRedPackProvider }
    /** The room's packets not opened yet, the latest last. */
    private val redPacks = LinkedList<RedpacketModel>()

    /**
     * Set for the current room in enter and cleared in leave.
     */
    private val roomListener = object : SimpleChatRoomImpl() {
        override fun onJoinGroupSuccess(conversation: TIMConversation, roomId: String) {
            // On joining, sends a 261 message with the user's info and an empty text, which
            // viewers handle in onReceiveRoomGroupMsg.
            UserInfoManager.getUserInfo()?.let { sender.sendMessage(conversation, 261, it, "", null) }
        }

        override fun onReceiveRoomGroupMsg(userAction: Int, param: String, profile: TIMUserProfile, groupId: String) {
            // A param that isn't JSON is dropped before any action is looked at.
            val json = try {
                JSONObject(param)
            } catch (e: JSONException) {
                return
            }
            when (userAction) {
                // 258 carries a whole DanmakuEntity, while 260 and 262 carry only a nick, an
                // avatar and a text, which say builds into one.
                258 -> JsonUtil.fromJson(param, DanmakuEntity::class.java)?.let { chatLane.addDanmu(it) }
                260, 262 -> say(json.optString("nickName"), json.optString("headPic"), json.optString("normal_Msg"))
                RED_PACK -> JsonUtil.fromJson(param, RedpacketModel::class.java)?.let { redPackArrived(it) }
                // 261 is an entry notice; only a fan's entry is queued on danMuView, and then its
                // animation is started.
                261 -> if (json.optBoolean("isFans")) {
                    danMuView.queue.add(FanDanMuBean().apply { useername = json.optString("nickName"); type = 1 })
                    danMuView.startInRoomAnimal()
                }
            }
        }

        override fun onReceiveRoomSystemMsg(msg: String, groupId: String) {
            // A system message with transfer contents goes to the transfer lane; anything else is
            // tried as a top notice.
            val transfer = JsonUtil.fromJson(msg, AlltransferModel::class.java)
            if (transfer?.contents != null) transferLane.addDanmu(transfer)
            else JsonUtil.fromJson(msg, TopNotifyBean::class.java)?.let { noticeLane.addDanmu(it) }
        }
    }

    /** A muted user can neither type nor pick a quick phrase, and sees the time left. */
    private val banListener = object : BannedChatHelper.BannedChangeListener {
        override fun onTimeChange(leftTime: Int, unit: TimeUnit, isBanned: Boolean) {
            etMsg.isEnabled = !isBanned
            tvSend.isEnabled = !isBanned
            // Example: leftTime 3 in HOURS gives a hint that 3 hours remain; any other unit is
            // shown as minutes.
            etMsg.hint = if (isBanned) "禁言中，还剩$leftTime${if (unit == TimeUnit.HOURS) "小时" else "分钟"}" else "说点什么"
            sendMsgView.visibility = if (isBanned) View.GONE else View.VISIBLE
        }
    }

    override fun requestLayoutId() = R.layout.activity_viewer_live_room

    override fun isToolBarEnable() = false

    override fun observeLiveData() {
        // The view model gets the fragment manager, and each room it posts through
        // entenModelLiveData is entered here.
        viewModel.supportFM = supportFM
        viewModel.entenModelLiveData.observe(this) { enter(it.liveModel, it.entenModel) }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Each lane starts an item only when its view reports it is idle; each view is given its
        // lane as its DanmakuActionInter.
        chatLane = RoomLane({ danmakuChannel.isRunning }) { danmakuChannel.mStartAnimation(it) }
        noticeLane = RoomLane({ topNotify.isRunning }) { topNotify.mStartAnimation(it) }
        transferLane = RoomLane({ transferView.isRunning }) { transferView.mStartAnimation(it, this) }
        danmakuChannel.setDanAction(chatLane)
        topNotify.setDanAction(noticeLane)
        transferView.setDanAction(transferLane)
        // A quick phrase picked in sendMsgView is echoed locally, like typed text.
        sendMsgView.clickCallBack = SendMsgView.OnClickCallBack { sayOwn(it) }
        tvSend.setOnClickListener {
            // Blank or whitespace-only input sends nothing and keeps the field.
            val text = etMsg.text.toString().trim()
            if (text.isNotEmpty()) {
                sendMsgView.sendPublicMsg(text)
                etMsg.setText("")
                sayOwn(text)
            }
        }
        tvGift.setOnClickListener { openGift(false) }
        tvGame.setOnClickListener {
            // In the game, a gift animation posts a gift message, and a backpack request opens the
            // gift panel at its backpack.
            LuckyPanGameDialog.newInstance(liveModel.host.uid, 0, 0, liveModel.room_type).apply {
                showGiftAnimaCall = { giftSent(it.name, it.giftAmount) }
                onOpenPackCall = { openGift(true) }
            }.show(supportFM)
        }
        tvRedPack.setOnClickListener {
            // The callback closes the send dialog; a null packet does nothing more.
            redPackProvider.getRoomSendDialog(liveModel.host.uid, liveModel.host.username ?: "") { dialog, packet ->
                dialog.dismiss()
                packet?.let {
                    // The packet goes to the room as a RED_PACK custom message; a failed send only
                    // shows a toast.
                    sender.sendCustomMessage(TCChatRoomMgr.getInstance().roomConversation, RED_PACK, JsonUtil.toJson(it), object : TIMValueCallBack<TIMMessage> {
                        override fun onError(code: Int, desc: String?) {
                            ToastUtil.show(this@ViewerLiveRoomActivity, "红包消息发送失败")
                        }

                        override fun onSuccess(message: TIMMessage?) {}
                    })
                    // Queued locally at once, the same way the room listener queues received
                    // packets.
                    redPackArrived(it)
                }
            }.show(supportFM, "redPackSend")
        }
        // The grab button takes the newest pending packet.
        tvGrab.setOnClickListener { redPacks.peekLast()?.let { grab(it) } }
        tvRealLove.setOnClickListener { RealLoveDialog.newInstance(liveModel.host.uid, false).show(supportFM, "realLove") }
        // regist with true here pairs with regist with false in onDestroy.
        BannedChatHelper.instance.regist(banListener, true)
        tvNextRoom.setOnClickListener { nextRoom() }
        tvClose.setOnClickListener { finish() }
        ViewModelProvider(this).get(GiftViewViewModel::class.java).run {
            // Mirrors the gift panel's switch into EnvironmentConfig.tsSwitch for the activity's
            // life.
            isOpenTs.observe(this@ViewerLiveRoomActivity) { EnvironmentConfig.tsSwitch = it.isSwitchs }
            tsSwitch()
        }
        PRouter.requestServer("/GiftTSData/GiftTSData") // the prize pools are fetched before the gift panel shows them
        registEventBus(this)
        // The liveModel extra is required; !! throws when it is missing.
        val model = intent.getParcelableExtra<LiveModel>("liveModel")!!
        (intent.getSerializableExtra("ROOM_LIST") as? List<*>)?.filterIsInstanceTo(rooms)
        // Finds the opening room by avRoomId, so the next room continues after it.
        position = rooms.indexOfFirst { it.avRoomId == model.avRoomId }
        enter(model, intent.getSerializableExtra("entenModel") as EntenModel?)
    }

    /** Shows the anchor, plays the stream and joins the room's IM group; the room before is left first. */
    private fun enter(model: LiveModel, enten: EntenModel?) {
        // The first call finds liveModel unset and skips leave; later calls tear the old room down
        // first.
        if (::liveModel.isInitialized) leave()
        liveModel = model
        // liverId follows the room entered, for LiveStateProvider.
        liverId = model.uid
        tvAnchorName.text = model.host.username
        ImageLoader.with(this).url(model.host.avatar).into(ivAnchorAvatar)
        player.setPlayerView(videoView)
        // The stream URL of the enter model wins over the room's own steamurl.
        val play = { player.startPlay(enten?.steamurl ?: model.steamurl ?: "", TXLivePlayer.PLAY_TYPE_LIVE_FLV); Unit }
        // play is passed both as the enter callback and as the unlock callback of the gold anchor
        // check.
        GoldAnchorHelper.checkGoldAnchor(GoldAnchorHelper.GoldType.LIVEROOM, model, enterCall = play, lockSuccessCall = play)
        BannedChatHelper.instance.checkIsForbidden()
        sendMsgView.setPeerId(model.host.uid)
        sendMsgView.setPeerNickName(model.host.username)
        // The listener is bound to this room's id before joining, so it is in place for the
        // group's callbacks.
        TCChatRoomMgr.getInstance().setRoomMsgListener(roomListener, model.avRoomId)
        TCChatRoomMgr.getInstance().joinGroup(model.avRoomId)
        // Points the gift provider at the new anchor, who is also the receiver.
        giftProvider.resetData(model.host.uid, model.host.username ?: "", model.host.avatar ?: "", model.host.uid, "")
    }

    private fun leave() {
        player.stopPlay(true)
        TCChatRoomMgr.getInstance().run {
            // The listener is detached first, so messages of the old room no longer reach the
            // lanes.
            setRoomMsgListener(null, "")
            quitGroup(liveModel.avRoomId)
            deleteConversation(liveModel.avRoomId)
            clear()
        }
    }

    private fun say(nickName: String?, headPic: String?, text: String) {
        chatLane.addDanmu(DanmakuEntity().apply { this.nickName = nickName; this.headPic = headPic; msg = text })
    }

    /** The room drops the user's own messages when they come back, so they are shown as they are sent. */
    private fun sayOwn(text: String) {
        UserInfoManager.getUserInfo()?.let { say(it.nickname, it.avatar, text) }
    }

    /** The next room of the list; past its end, more rooms the server picks from those not yet in it. */
    private fun nextRoom() {
        // Within the list, the position advances and the view model enters that room.
        if (position + 1 < rooms.size) return viewModel.startEnterRoom(rooms[++position])
        // Example: rooms A and B with current room C give "A,B,C"; the current room is added in
        // case it is not in the list, and distinct drops repeats.
        val ids = (rooms.map { it.avRoomId } + liveModel.avRoomId).distinct().joinToString(",")
        ReposityManager.get().getRepo(LiveReposity::class.java).randRmListLive(UserInfoManager.getUserId().toString(), ids)
            .subscribe({
                if (it.isEmpty()) ToastUtil.show(this, "没有更多直播间了")
                else {
                    // The new rooms are appended, and the call repeats, now finding position + 1
                    // inside the list.
                    rooms.addAll(it)
                    nextRoom()
                }
            }, { ToastUtil.show(this, it.message) })
    }

    /** The card of another room in a chat switches the room to it. */
    @Subscribe
    fun onWatchLive(event: EventWatchLive) = viewModel.startEnterRoom(event.liveModel)

    override fun onDanmuOnClick(entity: LiveModel?, chatroom: String?) {
        // A danmaku click carrying a room switches to it; null does nothing.
        entity?.let { viewModel.startEnterRoom(it) }
    }

    private fun redPackArrived(packet: RedpacketModel) {
        redPacks.add(packet)
        // The grab button shows whenever a packet is pending.
        tvGrab.visibility = View.VISIBLE
        // Announces the packet on the chat lane.
        chatLane.addDanmu(DanmakuEntity().apply { redPackType = 1; msg = "红包来了" })
    }

    /** Takes a share of the packet; a packet for the anchor's followers asks to follow first. */
    private fun grab(packet: RedpacketModel) {
        ReposityManager.get().getRepo(RedEnvelopesReposity::class.java).grabRoomRedPack(UserInfoManager.getUserId(), packet.id)
            .subscribe({ opened(packet, RenovaceCode.CODE_SUCCESS, it) }, {
                // An error that isn't a RenovaceException counts as code 0.
                val code = (it as? RenovaceException)?.code ?: 0
                // Any code but FOLLOW_FIRST is shown as an open result with an empty
                // RoomRedpackOpenResult.
                if (code != FOLLOW_FIRST) opened(packet, code, RoomRedpackOpenResult())
                else FollowRedDialogFragment(packet).setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        // After following the anchor, the same packet is grabbed again.
                        ReposityManager.get().getRepo(UserReposity::class.java).followUser(UserInfoManager.getUserId(), "follow", liveModel.host.uid, "")
                            .subscribe({ grab(packet) }, { e -> ToastUtil.show(this@ViewerLiveRoomActivity, e.message) })
                    }
                }).show(supportFM)
            })
    }

    /** What the packet gave, in the follow packet's own dialog or the room's. */
    private fun opened(packet: RedpacketModel, code: Int, result: RoomRedpackOpenResult) {
        // Success and failure both remove the packet, so it is not offered again.
        redPacks.remove(packet)
        tvGrab.visibility = if (redPacks.isEmpty()) View.GONE else View.VISIBLE
        (if (packet.type == 2) GetRedDialogFragment(code, result, packet.type) else redPackProvider.getRoomOpenDialog(code, result))?.show(supportFM, "redPackOpen")
    }

    /** Opens the gift panel, at its backpack when asked. */
    private fun openGift(backpack: Boolean) {
        // The first open adds the holder with commitNow, so its child fragment manager is ready
        // before the panel is added to it.
        if (!giftHolder.isAdded) {
            supportFM.beginTransaction().add(R.id.flGift, giftHolder).commitNow()
            val host = liveModel.host
            // The panel is built once, with the anchor's data, the room type and the backpack
            // flag.
            val panel = giftProvider.requestGiftFragment(host.uid, host.username ?: "", host.avatar ?: "", host.uid, "", false,
                false, this, this, 0, backpack, "", liveModel.room_type, 0, 0, 0)
            giftHolder.childFragmentManager.beginTransaction().add(R.id.flGiftPanel, panel).commitNow()
        } else {
            giftProvider.refreshGift()
            // Later opens refresh the panel and, for the backpack, switch to tab 2 in rooms of
            // type 2 and to tab 4 in all others.
            if (backpack) giftProvider.resetTab(if (liveModel.room_type == 2) 2 else 4)
        }
        flGift.visibility = View.VISIBLE
    }

    override fun sendGiftSelected(receiveId: String, gift: GrabValueBean, num: Int, giftCount: Int, receiveNickName: String?,
                                  members: List<GiftMemberBean>?): Boolean {
        // Only a successful send refreshes the panel and announces the gift.
        ReposityManager.get().getRepo(GiftReposity::class.java).sendgrab(UserInfoManager.getUserId(), liveModel.host.uid, receiveId, gift.id, num)
            .subscribe({
                giftProvider.refreshGift()
                giftSent(gift.grab_name, num)
            }, { ToastUtil.show(this, it.message) })
        // Returns true at once, without waiting for the request.
        return true
    }

    override fun onShowDoubleClick(gift: GrabValueBean?, num: Int, receiveNickName: String?, receiveId: String?, giftCount: Int,
                                   members: List<GiftMemberBean>?) {
    }

    override fun onCloseGiftView() {
        // Only the container is hidden; the holder and panel stay added for the next open.
        flGift.visibility = View.GONE
    }

    override fun onBackpackGiftSent(prop: PackbackPropModel, num: Int, receiveId: String?, members: List<GiftMemberBean>?) {
        // Backpack gifts are announced the same way as bought ones.
        giftSent(prop.rucksackGrab?.grab_name, num)
    }

    /** Tells the room (IM 262) and shows it. */
    private fun giftSent(name: String?, num: Int) {
        // Example: a gift named Rose with num 3 gives "送出 Rose x3".
        val text = "送出 $name x$num"
        UserInfoManager.getUserInfo()?.let { sender.sendMessage(TCChatRoomMgr.getInstance().roomConversation, 262, it, text, null) }
        sayOwn(text)
    }

    override fun onDestroy() {
        // Leaves the open room before the rest is released.
        leave()
        giftProvider.release()
        BannedChatHelper.instance.regist(banListener, false)
        BannedChatHelper.instance.stopBannedTimer()
        unregisterEventBus(this)
        // liverId is cleared only while it still names this room's anchor, so a value set by
        // another room activity is kept.
        if (liverId == liveModel.uid) liverId = null
        super.onDestroy()
    }

    companion object {
        /** The anchor whose room is open, for ILiveStateProvider. */
        var liverId: String? = null

        /** The room's IM message of a red packet sent (actionParam: the RedpacketModel). */
        const val RED_PACK = 5500

        /** The server's refusal of a follow packet to a user who doesn't follow the anchor. */
        const val FOLLOW_FIRST = 403
    }
}

/** Hosts the room's gift panel, which closes itself through its parent fragment. */
class RoomGiftFragment : Fragment(R.layout.fragment_room_gift)

/** Feeds one danmaku lane: an item starts when the lane is free, the others wait their turn. */
private class RoomLane<T>(private val running: () -> Boolean, private val start: (T) -> Unit) : DanmakuActionInter<T> {
    /**
     * Items wait here in arrival order; addToFirstDanmu puts one at the head.
     */
    private val queue = LinkedList<T>()

    override fun addDanmu(data: T) {
        queue.add(data)
        // An idle view starts the head at once; otherwise the item waits for a later pollDanmu.
        if (!running()) pollDanmu()
    }

    override fun addToFirstDanmu(data: T) {
        queue.addFirst(data)
        if (!running()) pollDanmu()
    }

    override fun pollDanmu() {
        // An empty queue starts nothing.
        queue.poll()?.let(start)
    }
}

/** The open room's anchor, for the pages outside the room. */
@Route(path = "/liveroom/LIVE_STATE")
class LiveStateProvider : ILiveStateProvider {
    /**
     * Null when no room is open.
     */
    override fun getCurrentLiverId() = ViewerLiveRoomActivity.liverId

    override fun init(context: Context) {}
}
