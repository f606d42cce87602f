/*
 * Plays device-local videos in order inside a fragment, with a banner ad and a second ad helper
 * that loads when playback pauses. localVideoList is filled from Utils.translateToVideoList, and
 * playPosition indexes into it. initVideoPlay rebinds localVideoController to mVideoPlayer and
 * sets up the chosen item. next, previous, select and setPlayMode are ControllerInterface
 * callbacks, which the controller and the two dialogs invoke because they are handed this
 * fragment. Both ad helpers are created in setViewData and destroyed in onDestroy.
 */
package com.galmeto.module.localvideo.fragment

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.quararen.ut.SpUtil
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.adHelper.BannerHelper
import com.galmeto.base.adHelper.ChaPHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.Utils
import com.galmeto.module.localvideo.activity.play.ControllerInterface
import com.galmeto.module.localvideo.activity.play.LocalVideoController
import com.galmeto.module.localvideo.bean.LocalVideoInfo
import com.galmeto.module.localvideo.dialog.PlayControllerDialog
import com.galmeto.module.localvideo.dialog.waitplay.WaitPlayListDialog
import kotlinx.android.synthetic.main.activity_local_play.*

class LocalPlayFragment : SimpleBaseFragment(),ControllerInterface{

    // The controller is looked up from the root view in initView, so it stays null if the layout
    // has no view with that id; every use is null-guarded.
    private var localVideoController: LocalVideoController? = null
    // This field is assigned only in initVideoPlay, so it must not be read before the first video
    // has been set up.
    private lateinit var localVideoInfo: LocalVideoInfo
    // This index into localVideoList starts at 0; next and previous keep it within 0..size-1.
    var playPosition = 0
    // The wait-play dialog receives this same list instance.
    var localVideoList = ArrayList<LocalVideoInfo>()

    override fun requestLayoutId(): Int {
        return R.layout.activity_local_play
    }


    override fun setViewData(savedInstanceState: Bundle?) {

        val w = ScreenUtils.getScreenW(context)
        val widthDp = ScreenUtils.px2dip(context,w)

        bannerHelper = BannerHelper(activity as Activity,flAd)
        var codeID = "954172153"

        // The banner ad loads only when adAgain is 1, but bannerHelper is always created so that
        // onDestroy can release it.
        if(UserInfoManager.configBean.adAgain == 1) {
            bannerHelper.loadExpressAd(codeID,widthDp,widthDp/2)
        }


        chaPHelper = ChaPHelper(activity as Activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerHelper.destroy()
        chaPHelper.destroy()
    }

    lateinit var bannerHelper: BannerHelper

    lateinit var chaPHelper: ChaPHelper

    override fun initView(rootView: View?) {

        // When the list comes back empty, nothing is set up here, and startPlay tries loading
        // again.
        localVideoList.addAll(Utils.translateToVideoList())

        localVideoController =rootView?.findViewById(R.id.local_video_controller)

        lifecycle.addObserver(mVideoPlayer)

        if (localVideoList.isNotEmpty()) {
            initVideoPlay(playPosition)
        }

    }

    // The caller must pass an index within localVideoList's bounds. The controller is detached and
    // re-attached each time, so it is bound to the new item rather than to the previous one.
    private fun initVideoPlay(position: Int) {
        localVideoInfo = localVideoList[position]
        localVideoController?.detach()
        if (localVideoController!=null) {
            mVideoPlayer.addPlayStatusListener(localVideoController!!, false)
        }
        if ( localVideoController != null) {
            mVideoPlayer.addPlayStatusListener(localVideoController!!, true)
            localVideoController?.attach(mVideoPlayer)
            localVideoController?.setVideoName(localVideoInfo.title)
            localVideoController?.setFlCover(localVideoInfo.thumbnailData)
            localVideoController?.setTotalTime(localVideoInfo.duration)
            localVideoController?.play_icon_arrow_left?.visibility = View.GONE
            localVideoController?.setControllerInterface(this)
            localVideoController?.setCallBack(object : LocalVideoController.CallBack{
                override fun play() {
                }

                // Each pause from the controller requests an interstitial-style ad through
                // chaPHelper.
                override fun pause() {
                    chaPHelper.loadExpressAd("954172148")
                }

            })
            // The stored data string is parsed as a Uri and passed to the player as its source.
            mVideoPlayer.setUp(Uri.parse(localVideoInfo.data))
        }
    }


    fun startPlay(){
        //判断是否存播放源
        if (localVideoList.isEmpty()) {
            localVideoList.addAll(Utils.translateToVideoList())
            // When the list is still empty, this returns before startPlay, so the player is never
            // started without a source.
            if (localVideoList.isEmpty()) return
            initVideoPlay(playPosition)
        }

        mVideoPlayer.startPlay()
    }

    fun pausePlay(){
        mVideoPlayer.pause()
    }


    override fun next() {

        // For example, with 3 videos and playPosition 1, it moves to 2; at 2 it falls through to
        // the wrap-around check.
        if (playPosition+1 < localVideoList.size){
            if (mVideoPlayer.isPlaying) {
                mVideoPlayer.pause()
            }
            localVideoController?.reset()

            playPosition+=1
            // The new item is set up and started only when the player reports paused or completed
            // after the pause above.
            if (mVideoPlayer.isPaused||mVideoPlayer.isCompleted) {
                initVideoPlay(playPosition)
                mVideoPlayer.startPlay()
            }
        }else{
            // A MODE of 1, which is also the default when nothing is stored, wraps playback to
            // index 0; any other value leaves playback at the last item.
            val anInt = SpUtil.get("LOCALVIDEO").readInt("MODE",1)
            if (anInt == 1){
                //如果是列表循环 播放下一个0
                playPosition = 0
                initVideoPlay(0)
                mVideoPlayer.startPlay()
            }
        }
    }

    override fun previous() {

        // At index 0, previous does nothing: there is no wrap-around.
        if (playPosition-1 >= 0){
            if (mVideoPlayer.isPlaying) {
                mVideoPlayer.pause()
            }
            localVideoController?.reset()

            playPosition -=1
            if (mVideoPlayer.isPaused||mVideoPlayer.isCompleted) {
                initVideoPlay(playPosition)
                mVideoPlayer.startPlay()
            }
        }
    }

    override fun select(position: Int) {

        // Selecting the item that is already current is a no-op, so its playback is not reset.
        if (position == playPosition){
            return
        }

        if (mVideoPlayer.isPlaying) {
            mVideoPlayer.pause()
        }
        localVideoController?.reset()
        playPosition = position

        // This only sets up the selected item; it does not call startPlay, unlike next and
        // previous.
        initVideoPlay(position)
    }

    override fun setSpeed(speed: Float) {
            mVideoPlayer.setSpeed(speed)
    }

    override fun setPlayMode(mode: Int) {
        // The mode argument is not read here: the current item is set up again and restarted.
        initVideoPlay(playPosition)
        mVideoPlayer.startPlay()
    }

    override fun back() {
        if (mVideoPlayer.isPlaying) {
            mVideoPlayer.pause()
        }
    }

    override fun showWaitPlayList() {
        val waitPlayListDialog = WaitPlayListDialog(localVideoList)
        // The dialog gets this fragment as its listener, so a choice made there comes back through
        // these same callbacks.
        waitPlayListDialog.setListener(this)
        waitPlayListDialog.show(childFragmentManager)
    }

    override fun showPlayController() {
        val controllerDialog = PlayControllerDialog()
        controllerDialog.setControllerInterface(this)
        controllerDialog.show(childFragmentManager)
    }

    override fun initData(argments: Bundle?) {

    }


}
