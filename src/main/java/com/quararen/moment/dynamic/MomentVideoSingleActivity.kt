/*
 * Shows one short video, picked by the momentId extra, in a single-row list that shares one player
 * view with its item. Once the view model returns the video, the player is set up and the item is
 * added. After layout, the row's controller is attached and play starts. Item callbacks send
 * avatar, follow, like, gift, comment and share actions to view models and dialogs. A live
 * author's avatar goes through EnterRoomVm, whose LiveData opens the live room.
 */
package com.quararen.moment.dynamic

import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hapi.player.video.LifecycleVideoView
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.page.MomentVideoAdapter
import com.quararen.moment.dynamic.page.MomentVideoVm
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.CommonShareDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.galmeto.base.videolsit.SmallVideoCtroller

@com.alibaba.android.arouter.facade.annotation.Route(path = "/Moment/MomentVideoSingleActivity")
class MomentVideoSingleActivity : BaseActivity<MomentVideoVm>() {

    /**
     * Set in observeLiveData. The avatar click handler reads it, so that method must have run
     * before any click.
     */
    private lateinit var mEnterRoomVm: EnterRoomVm


    override fun observeLiveData() {
        mEnterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        mEnterRoomVm.supportFM=supportFM
        // Null values are ignored. Each non-null model opens the viewer room with its live and
        // enter models and an empty ROOM_LIST.
        mEnterRoomVm.entenModelLiveData.observe(this) {
            if (it != null) {
                val arrayList = arrayListOf<Long>()
                PRouter.openUrl(
                    this,
                    ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", it.liveModel)
                        .withSerializable("entenModel", it.entenModel)
                        .withSerializable("ROOM_LIST", arrayList),
                    null
                )
            }
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_moment_video_single
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        with(findViewById<ImageView>(R.id.ivBack)) {
            setOnClickListener { finish() }
        }
        // Fills momentId from the intent extras. It has to run before singleShortVideo below reads
        // momentId, or the empty default would be sent.
        ARouter.getInstance().inject(this)
        lifecycle.addObserver(findViewById<LifecycleVideoView>(R.id.mVideoPlayer))
        // Only one video is shown, so paging is turned off.
        mCommonVideoAdapter.setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = lm
        viewModel.singleShortVideo(momentId, LifeCircleCall(this@MomentVideoSingleActivity) {
            // A null result leaves the player unset and the list without an adapter.
            it?.let {
                findViewById<LifecycleVideoView>(R.id.mVideoPlayer).setUp(Uri.parse(it.path), null, false)
                mCommonVideoAdapter.addData(it)

                findViewById<RecyclerView>(R.id.recyclerView).adapter = mCommonVideoAdapter
                // Posted so the RecyclerView has laid out row 0 before findViewByPosition is
                // asked. If that row or its controller is missing, playback still starts, but the
                // controller is not attached.
                findViewById<RecyclerView>(R.id.recyclerView).post {
                    lm.findViewByPosition(0)?.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller)?.let { contr ->
                        findViewById<LifecycleVideoView>(R.id.mVideoPlayer).addPlayStatusListener(
                            contr, true
                        )
                        contr.attach(findViewById<LifecycleVideoView>(R.id.mVideoPlayer))
                    }
                    findViewById<LifecycleVideoView>(R.id.mVideoPlayer).startPlay()
                }
            }

        })
    }

    /**
     * Shared by the RecyclerView and the post block, which looks up row 0 through it.
     */
    private val lm: LinearLayoutManager by lazy {
        LinearLayoutManager(this@MomentVideoSingleActivity)
    }
    /**
     * Lazy, so the frame is looked up only when the first gift animation plays, after the layout
     * is set.
     */
    internal val outGiftAniHelper: OutGiftAniHelper by lazy {
        OutGiftAniHelper(findViewById<FrameLayout>(R.id.recyContent))
    }

    val mCommonVideoAdapter: CommonVideoAdapter<MomentVideo> by lazy {
        // The adapter gets the same player view that the activity sets up and starts.
        MomentVideoAdapter(findViewById<LifecycleVideoView>(R.id.mVideoPlayer)).apply {
            setNeedNotMaxItem(true)

            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.ivOwerAvatar) {
                    val data = this.data[position]
                    // A live author's room is opened through EnterRoomVm. Otherwise the user home
                    // page opens with the uid.
                    if (data.isOn_live) {
                        mEnterRoomVm.startEnterRoom(data.uid.toInt())
                    } else {
                        PRouter.openUrl(
                            this@MomentVideoSingleActivity,
                            ARouter.getInstance().build("/userCenter/userHome")
                                .withInt("uid", data.uid.toInt())
                        )
                    }
                }
            }
            // Follow and like are passed to the activity's view model together with the adapter's
            // callbacks.
            followCall = { momentVideo: MomentVideo, call: (MomentVideo) -> Unit ->
                this@MomentVideoSingleActivity.viewModel.follow(
                    momentVideo,
                    call
                )
            }

            likeClickCall = { bean, position, loadVm ->
                this@MomentVideoSingleActivity.viewModel.fcLikeOrUnlike(bean, position, loadVm)
            }

            giftCall = { moment, call ->

                (PRouter.requestServer("/giftview/outRoomGiftDialog") as IOutGifProvider)
                    .newOutGiftDialog(moment.uid, "5", moment.authid.toString())
                    .setDefaultListener(object :
                        BasePNdialogFragment.BasePNdialogListener<OutGiftWrap, Any> {
                        // On a confirmed gift, the local count goes up by one, the animation plays
                        // over recyContent, and the adapter callback gets the updated item.
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: OutGiftWrap) {
                            moment.gift_num += 1
                            outGiftAniHelper.onNewAnima(any.bean)
                            call.invoke(moment)
                        }
                    })
                    .show(supportFragmentManager)
            }

            // Opens the comment dialog for this item's authid with type "2". Its callback forwards
            // position and comment to the adapter.
            commentCall = { moment, call ->
                LogUtil.d("1212121")
                var momentComm = DynamicCommentDialog.newInstance(moment.authid.toString(), "2")
                momentComm.callBack = {pos ,com->
                    call.invoke(pos,com)
                }
                momentComm.show(supportFragmentManager)
            }

            shareCall = { moment: MomentVideo, call: (MomentVideo) -> Unit ->
                viewModel.shareShortVideo(
                    moment.id, LifeCircleCall(this@MomentVideoSingleActivity) {
                        // The share dialog opens only after shareShortVideo answers, and its
                        // listener adds no behaviour.
                        val shareDialog = CommonShareDialog()
                        shareDialog.setDefaultListener(object :
                            BaseDialogFragment.BaseDialogListener {

                        })
                        shareDialog.show(supportFragmentManager)
                    }
                )
            }

        }
    }

    // Filled in from the intent extras by the ARouter injector.
    @JvmField
    var momentId: String = ""

    /**
     * The layout supplies its own back button, ivBack.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }
}
