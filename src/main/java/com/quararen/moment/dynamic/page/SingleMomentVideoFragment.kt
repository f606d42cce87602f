/*
 * Shows one author's short video in a list-based video page and connects each item action to view
 * models, routes and dialogs. In setViewData the author id is read from the arguments, and then
 * the base page loads. getData asks MomentVideoVm for that single video and gives it to the
 * refresh helper as a one-item list, with load-more turned off. Tapping the avatar either opens
 * the user's home page or asks EnterRoomVm to enter a live room; that view model's live data,
 * observed in observeLiveData, then opens the viewer room. Follow, like and share go through
 * MomentVideoVm. Gift and comment open dialogs in childFragmentManager.
 */
package com.quararen.moment.dynamic.page

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicCommentDialog
import com.quararen.prouter.PRouter
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bean.VideoShare
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.CommonShareDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.videolsit.AbsVideoListFragment
import com.galmeto.base.videolsit.CommonVideoAdapter

class SingleMomentVideoFragment:AbsVideoListFragment<MomentVideo>(){
    /**
     * Empty until setViewData copies it from the "auid" argument; getData sends it to
     * singleShortVideo.
     */
    var auid = ""

    companion object{
        /**
         * Stores auid under the "auid" key, which is the key setViewData reads back.
         */
        fun newInstance(auid:String):SingleMomentVideoFragment{
            val fragment = SingleMomentVideoFragment()
            val bundle = Bundle()
            bundle.putString("auid", auid)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned only in observeLiveData. The avatar click for a live user uses it, so
     * observeLiveData has to run before that click.
     */
    private lateinit var mEnterRoomVm: EnterRoomVm


    override fun onSelectsStartPlay() {
        getMVideoPlayer().startPlay()
    }

    override fun observeLiveData() {
        mEnterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        mEnterRoomVm.supportFM=supportFM
        // Each non-null value opens the viewer live room with liveModel, entenModel and an empty
        // ROOM_LIST.
        mEnterRoomVm.entenModelLiveData.observe(this, { t ->
            t?.let {
                val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", it.liveModel)
                    .withSerializable("entenModel", it.entenModel)
                    .withSerializable("ROOM_LIST", ArrayList<Any>())
                PRouter.openUrl(context, postcard, null)
            }
        })
    }

    override fun initData(argments: Bundle?) {

    }

    override fun getMCommonVideoAdapter(): CommonVideoAdapter<MomentVideo> {
        return mCommonVideoAdapter
    }



    /**
     * Built the first time getMCommonVideoAdapter is called, for example by setViewData after
     * super.setViewData.
     */
    private val mCommonVideoAdapter:MomentVideoAdapter by lazy {
        val momentVideoAdapter = MomentVideoAdapter(getMVideoPlayer())
        //点击操作
        momentVideoAdapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id == R.id.ivOwerAvatar){
                //头像点击可以是直播间， 也可以是个人主页
                val item = adapter.data?.get(position) as MomentVideo
                // isOn_live decides the target: entering the live room through mEnterRoomVm, or
                // opening the userHome route.
                if(item.isOn_live){
                    mEnterRoomVm.startEnterRoom(item.uid.toInt())
                }else{
                    val postcard = ARouter.getInstance().build("/userCenter/userHome")
                        .withInt("uid", item.uid.toInt())
                    PRouter.openUrl(mContext, postcard)
                }
            }
        }
        //feed流操作
        //关注 点赞 礼物 评论  分享

        momentVideoAdapter.followCall=({ item, call->
            mMomentVideoVm.follow(item,call)
        })

        momentVideoAdapter.likeClickCall=({ item, isLike,call->
            mMomentVideoVm.fcLikeOrUnlike(
                item,isLike,call
            )
        })

        momentVideoAdapter.giftCall=({ item,call->
            //礼物
            val outGiftDialog = PRouter.requestServer("/giftview/outRoomGiftDialog") as IOutGifProvider
            // Opens the gift dialog for the item's uid, with "5" and the item's authid as a
            // string.
            outGiftDialog.newOutGiftDialog(item.uid,"5",item.authid.toString())
                .setDefaultListener(object: BasePNdialogFragment.BasePNdialogListener<OutGiftWrap, Any>{
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: OutGiftWrap) {
                        //礼物个数加一


                        item.gift_num = item.gift_num +1
                        outGiftAniHelper.onNewAnima(any.bean)
                        call.invoke(item)

                    }
                })
                .show(childFragmentManager)
        })

        momentVideoAdapter.commentCall=({ item, call ->
            //评论
            LogUtil.d("1212121")
            // Shows the comment dialog for the item's authid. The callback is not invoked here.
            DynamicCommentDialog.newInstance(item.authid.toString(),"2")
                .show(childFragmentManager)
        })

        momentVideoAdapter.shareCall=({item,call->
            //分享
            mMomentVideoVm.shareShortVideo(item.id, LifeCircleCall<VideoShare>(this) { _ ->
                //分享弹窗
                CommonShareDialog().setDefaultListener(object: BaseDialogFragment.BaseDialogListener{})
                    .show(childFragmentManager)
            })
        })
        momentVideoAdapter
    }

    internal val mMomentVideoVm: MomentVideoVm by lazy {
        ViewModelProviders.of(this).get(MomentVideoVm::class.java)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        arguments?.let {
            // If the argument is missing or null, auid stays empty.
            auid = it.getString("auid") ?: ""
        }
        // auid is read before the base setup runs, so any loading started by the base class
        // already has the id.
        super.setViewData(savedInstanceState)
        // Only one video is shown, so paging is turned off.
        getMCommonVideoAdapter().setEnableLoadMore(false)
    }

    /**
     * page is ignored. A null result reports a fetch error; otherwise the video is passed as a
     * one-element list, with false.
     */
    override fun getData(page: Int) {
        mMomentVideoVm.singleShortVideo(auid,
            LifeCircleCall(this){
                if(it == null){
                    getSmartRefreshHelper()?.onFetchDataError()
                }else{
                    getSmartRefreshHelper()?.onFetchDataFinish(listOf(it),false)
                }
            }
        )
    }

    override fun initAdapter() {

    }

    override fun getStartPosition(): Int {
        // Playback starts at the first item, which is the only one.
        return 0
    }

    //礼物相关
    internal val outGiftAniHelper: OutGiftAniHelper by lazy {
        // Gift animations are drawn in the list's content view, which is cast to ViewGroup. Being
        // lazy, it is created on the first confirmed gift.
        OutGiftAniHelper(getRecyContent() as ViewGroup)
    }

}
