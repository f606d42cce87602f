/*
 * Shows moment videos as a vertical, auto-playing video list and wires the adapter's avatar,
 * follow, like, comment, gift and share actions to the view model, dialogs and router. Each
 * onResume asks MomentVideoVm for the recharge status, and its observer updates
 * ConstantCacha.isReCharge and then loads or refreshes the list. While the first-recharge guide is
 * on and the user has not recharged, the list is cut to three items and paging stops. Swiping up
 * at the last item then opens FirstChargeDialog, whose callback enters a random live room.
 * Playback follows the activity-scoped DynamicPageVm.pageLiveData, so the video only plays while
 * that page flag is true.
 */
package com.quararen.moment.dynamic.page

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicCommentDialog
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.prouter.PRouter
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.CommonShareDialog
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.videolsit.AbsVideoListFragment
import com.galmeto.base.videolsit.CommonVideoAdapter

class MomentVideoFragment : AbsVideoListFragment<MomentVideo>() {

  /**
   * Assigned in observeLiveData, so that method must run before any avatar click reaches
   * startEnterRoom.
   */
  private lateinit var mEnterRoomVm:EnterRoomVm
  private val outGiftAniHelper by lazy { OutGiftAniHelper(recyContent) }

  /**
   * 动态
   */
  private val mMomentVideoVm by lazy { ViewModelProviders.of(this)[MomentVideoVm::class.java] }

  /**
   * 页面vm
   */
  private val mDynamicPageVm by lazy {
    // Scoped to the activity, so the flags are shared with the parent page. It is null if the
    // fragment has no activity when first read.
    activity?.let { ViewModelProviders.of(it)[DynamicPageVm::class.java] }
  }

  var isFirst = true
  /**
   * A single instance is reused, so initCharge checks isResumed rather than creating a new dialog
   * for every swipe.
   */
  val firstChargeDialog = FirstChargeDialog()

  private val commonVideoAdapter by lazy {

    MomentVideoAdapter(mVideoPlayer).apply {
      setOnItemChildClickListener { adapter, view, position ->
        when (view?.id) {
          R.id.ivOwerAvatar -> {
            val momentVideo: MomentVideo = data[position]

            // A user who is live goes straight to their room through mEnterRoomVm. Anyone else
            // opens their user home page by uid.
            if (momentVideo.isOn_live){
              mEnterRoomVm.startEnterRoom(momentVideo.uid.toInt())
            }else{
              PRouter.openUrl(
                mContext, ARouter.getInstance()
                  .build(
                    "/userCenter/userHome"
                  )
                  .withInt(
                    "uid",
                    momentVideo.uid.toInt()
                  )
              )
            }


          }
        }
      }
      followCall = mMomentVideoVm::follow
      likeClickCall = mMomentVideoVm::fcLikeOrUnlike
      commentCall = { it, call ->
        LogUtil.d("1212121")

        DynamicCommentDialog.newInstance(
          it.authid.toString(), "2"
        )
          .apply {
            // Passes the dialog's authId and count on to the adapter's callback so the item can
            // update its count.
            this.callBack = { authId, count ->
              call(
                authId, count
              )
            }
          }
          .show(childFragmentManager)

      }

      giftCall = { moment, call ->
        ((PRouter.requestServer(
          "/giftview/outRoomGiftDialog"
        )) as IOutGifProvider).newOutGiftDialog(
          moment.uid, "5", moment.authid.toString()
        )
          .setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap, Any?> {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: OutGiftWrap) {
              // The count is raised before call(moment), so the callback already sees the new gift
              // number.
              moment.gift_num++
              outGiftAniHelper.onNewAnima(any.bean)
              call(moment)
            }
          })
          .show(childFragmentManager)
      }


      shareCall = { it, call ->
        mMomentVideoVm.shareShortVideo(it.id, LifeCircleCall(this@MomentVideoFragment, {
          CommonShareDialog()
            .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            })
            .show(childFragmentManager)
        }))

      }

    }

  }

  override fun observeLiveData() {

    mEnterRoomVm = ViewModelProviders.of(this)[EnterRoomVm::class.java]
    mEnterRoomVm.supportFM = supportFM
    // The entry data posted by startEnterRoom opens the viewer room activity with an empty
    // ROOM_LIST.
    mEnterRoomVm.entenModelLiveData.observe(this){
      it?.let {
        val ROOM_LIST = ArrayList<Any>()
        PRouter.openUrl(
          context,
          ARouter.getInstance().build(
            "/liveroom/ViewerLiveRoomActivity"
          )
            .withParcelable("liveModel", it.liveModel)
            .withSerializable("entenModel", it.entenModel)
            .withSerializable("ROOM_LIST", ROOM_LIST), null
        )
      }
    }
    // Answers the isRecharge request sent from onResume. The first answer calls autoRefresh and
    // later ones call refresh, so every resume reloads the list.
    mMomentVideoVm.isRechargeLiveData.observe(this, Observer {
      it?.let {
        ConstantCacha.isReCharge = it.isRecharge
        if (isFirst) {
          autoRefresh()
          isFirst = false
        } else {
          smartRefreshHelper!!.refresh()

        }
        if (!ConstantCacha.isReCharge)
          // Runs on every answer while the user has not recharged. setOnTouchListener replaces the
          // earlier listener, so only one stays active.
          initCharge()
      }



    })

    /**
     * 动态
     *
     */
    mMomentVideoVm.momentVideoLiveData.observe(this) { model ->
      if (model == null) {
        smartRefreshHelper?.onFetchDataError()

      } else {
        // Guide mode sends at most three items with hasMore false. For example, a page of 10 is
        // cut to indices 0 to 2 and a page of 2 stays whole.
        if (ConstantCacha.isFirstRechargeGuide && !ConstantCacha.isReCharge!!) {
          // at most the first three items while the first-recharge guide is active
          smartRefreshHelper?.onFetchDataFinish(model.getList().subList(0, minOf(3, model.getList().size)), false)
        } else {
          // A last_id of "-1" means there are no more pages to load.
          smartRefreshHelper?.onFetchDataFinish(model.getList(), model.last_id != "-1")
        }

        if (model.list != null){
          if (mDynamicPageVm?.pageLiveData?.value == true) {
            // Only set while the page flag is true, so the indicator is not changed for a page
            // that is hidden.
            mDynamicPageVm?.changeIndicationColor?.value = 0

          }
        }
      }


    }

    // The page becoming visible resumes playback unless it is already playing. The page becoming
    // hidden pauses it.
    mDynamicPageVm?.pageLiveData?.observe(this) {
      if (it == true) {
        if (!mVideoPlayer.isPlaying) {
          mVideoPlayer.startPlay()
        }
        if (mCommonVideoAdapter.data.isNotEmpty()) {
          mDynamicPageVm!!.changeIndicationColor.value = 1

        }
      } else {
        mVideoPlayer.pause()
      }
    }
  }

  override fun onSelect(
    position: Int,
    v: View,
    isBottom: Boolean
  ) {
    super.onSelect(
      position, v, isBottom
    )
  }

  override fun onSelectsStartPlay() {
    // Playback starts only while the page flag is true, so selecting an item on a hidden page
    // stays silent.
    if (mDynamicPageVm?.pageLiveData?.value == true) {
      mVideoPlayer.startPlay()
    }
  }

  fun onSelectsStopPlay() {
    if (mDynamicPageVm?.pageLiveData?.value == true) {
      mVideoPlayer.pause()
    }
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    if (!isVisibleToUser) {
      // Reloads the list whenever the fragment is hidden, except in guide mode for a user who has
      // not recharged, where the three-item list is kept.
      if (!ConstantCacha.isFirstRechargeGuide || ConstantCacha.isReCharge) {
        smartRefreshHelper?.refresh()
      }
    }
    super.setUserVisibleHint(isVisibleToUser)
  }

  override fun getMCommonVideoAdapter(): CommonVideoAdapter<MomentVideo> {
    return commonVideoAdapter
  }

  override fun getStartPosition(): Int {
    return 0
  }




  override fun initAdapter() {
  }


  override fun initData(argments: Bundle?) {
    // Ties the gift animation helper to this lifecycle. The lazy property builds the helper on
    // first access.
    lifecycle.addObserver(outGiftAniHelper)

  }
  

  override fun onDestroy() {
    super.onDestroy()
  }

  private fun initCharge() {
    var y1 = 0f
    var y2 = 0f
    rvVideoList.setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(
        v: View?,
        event: MotionEvent?
      ): Boolean {
        // A y1 of 0f means no start point yet, so the first MOVE of each gesture is stored as the
        // start. The start is taken on MOVE because DOWN may not reach this listener.
        if (event!!.action == MotionEvent.ACTION_MOVE && y1 == 0f) {
          y1 = event.getY(); //获取手指初始位置
        }
        if (event.action == MotionEvent.ACTION_UP) {
          y2 = event.getY(); //获取手指抬起的位置
          // A negative difference means the finger was lifted above the point where the move
          // began.
          if (y2 - y1 < 0) {
            LogUtil.d("向下滑")
//下滑
            if (ConstantCacha.isFirstRechargeGuide && !ConstantCacha.isReCharge!!) {
              // Acts only on the last visible item, which in guide mode is at most the third one.
              if (mCommonVideoAdapter.data.size - 1 == currentPositon) {
                if (!firstChargeDialog.isResumed) {
                  firstChargeDialog.show(requireActivity().supportFragmentManager)
                  firstChargeDialog.setCallback {
                    getLiveList()
                  }
                }
              }
            }
          }
          // Clearing both values after every UP lets the next gesture record a fresh start point.
          y1 = 0f;
          y2 = 0f;
        }
        // Returning false leaves the event to the list, so scrolling still works.
        return false
      }
    })
  }

  fun getLiveList() {
    val repo: LiveReposity = ReposityManager.get().getRepo(LiveReposity::class.java)
    repo.liveList(
      UserInfoManager.getUserId().toString() + "",
      "rm"
    ).subscribe({ liveModels ->
      // random room among the first three
      if (liveModels.isNotEmpty()) {
        enterRoom(
          liveModels.get(
            (0..minOf(2, liveModels.size - 1)).random()
          )
        )
      }


    }) { throwable -> throwable.printStackTrace() }
  }

  fun enterRoom(liveModel: LiveModel) {
    val repo: LiveReposity = ReposityManager.get().getRepo(LiveReposity::class.java)
    repo.getEntenModel(
      liveModel.host.uid, liveModel.avRoomId, "", UserInfoManager.getUserId()
    )
      .subscribe({ enterRoomModel ->
        val ROOM_LIST: ArrayList<Any?> = ArrayList()
        // Opens the viewer room with the chosen model, the entry model from the server and an
        // empty ROOM_LIST. Errors are only printed.
        PRouter.openUrl(
          this@MomentVideoFragment.context,
          ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", liveModel)
            .withSerializable("entenModel", enterRoomModel)
            .withSerializable("ROOM_LIST", ROOM_LIST), null
        )

      }) { throwable -> throwable.printStackTrace() }
  }

  override fun getData(page: Int) {
    LogUtil.d("getDatagetDatagetDatagetData1")
    // In guide mode only page 0 is loaded. Later pages end with onFetchDataError, which stops
    // load-more.
    if (ConstantCacha.isFirstRechargeGuide && !ConstantCacha.isReCharge!!) {

    if (page > 0) {
      smartRefreshHelper?.onFetchDataError()

    } else {
      mMomentVideoVm.momentVideo(page)
    } }else{
      mMomentVideoVm.momentVideo(page)
    }
  }

  override fun onResume() {
    // Asks again on every resume. The answer decides between a full load and a refresh in the
    // isRechargeLiveData observer.
    mMomentVideoVm.isRecharge()
    super.onResume()
  }
}
