/*
 * Plays a list of local videos full screen and switches between entries on requests from an
 * on-screen controller and two dialogs. The list and start index arrive through ARouter injection
 * in setViewData. initVideoPlay then binds the controller to the shared player, loads the entry's
 * data URI and starts it. Entries started this way are appended to recordList, which onPause
 * writes as JSON strings under LOCALVIDEO/recordList along with what Utils.translateToRecordList
 * returned at start. The chosen speed lives in ConstantCacha.Speed across switches and is reset to
 * 1 when the activity is destroyed.
 */
package com.galmeto.module.localvideo.activity.play

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.hapi.player.PlayerStatusListener
import com.hapi.player.video.IVideoPlayer
import com.hapi.player.video.LifecycleVideoView
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.env.ConstantCacha
import com.galmeto.module.localvideo.LocalViewModel
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.Utils
import com.galmeto.module.localvideo.bean.LocalVideoInfo
import com.galmeto.module.localvideo.dialog.PlayControllerDialog
import com.galmeto.module.localvideo.dialog.waitplay.WaitPlayListDialog
import kotlinx.android.synthetic.main.activity_local_play.*
import java.util.Random

@Route(path = "/localvideo/LocalPlayActivity")
class LocalVideoPlayActivity : BaseActivity<LocalViewModel>(), ControllerInterface {
    private var localVideoController: LocalVideoController? = null
    private lateinit var localVideoInfo: LocalVideoInfo
    @JvmField
    var playPosition = -1
    @JvmField
    var LocalVideoList: ArrayList<LocalVideoInfo> = ArrayList()

    private var recordList = ArrayList<LocalVideoInfo>()
    /**
     * Holds the JSON of each record, and because it is a set, identical entries are stored once.
     * It is never cleared, so each onPause saves everything gathered since creation.
     */
    private var recordHashSet = HashSet<String>()

    override fun requestLayoutId() = R.layout.activity_local_play

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        // Uses free sensor rotation when auto_rotate is on and fixed landscape otherwise.
        // setViewData applies the same choice again.
        requestedOrientation =
            if (SpUtil.get("LOCALVIDEO").readBoolean("auto_rotate", false)) ActivityInfo.SCREEN_ORIENTATION_SENSOR
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        requestedOrientation =
            if (SpUtil.get("LOCALVIDEO").readBoolean("auto_rotate", false)) ActivityInfo.SCREEN_ORIENTATION_SENSOR
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        hideToolbar()
        // Must run before initVideoPlay, which reads playPosition and LocalVideoList.
        ARouter.getInstance().inject(this)
        localVideoController = findViewById(R.id.local_video_controller)

        // The cast requires the layout's player to be a LifecycleVideoView so it can follow the
        // activity lifecycle.
        lifecycle.addObserver(mVideoPlayer as LifecycleVideoView)
        recordList.addAll(Utils.translateToRecordList())
        initVideoPlay(playPosition)
    }

    override fun observeLiveData() {
    }

    private fun initVideoPlay(position: Int) {
        localVideoInfo = LocalVideoList[position]
        // The controller is detached and its listener registration redone on every switch, so it
        // follows the newly loaded video.
        localVideoController?.detach()
        if (localVideoController != null) {
            mVideoPlayer.addPlayStatusListener(localVideoController!! as PlayerStatusListener, false)
        }
        localVideoController?.let {
            mVideoPlayer.addPlayStatusListener(localVideoController!! as PlayerStatusListener, true)

            localVideoController?.attach(mVideoPlayer as IVideoPlayer)
            localVideoController?.setVideoName(localVideoInfo.title)
            localVideoController?.setFlCover(localVideoInfo.thumbnailData)
            localVideoController?.setTotalTime(localVideoInfo.duration)
            localVideoController?.setControllerInterface(this@LocalVideoPlayActivity)
            mVideoPlayer.setUp(Uri.parse(localVideoInfo.data))
            mVideoPlayer.startPlay()
            // Applied after startPlay so the stored rate carries over to each new video.
            mVideoPlayer.setSpeed(ConstantCacha.Speed)
            recordList.add(localVideoInfo)
        }
    }

    override fun onPause() {
        super.onPause()
        recordList.forEach {
            recordHashSet.add(Gson().toJson(it))
        }
        SpUtil.get("LOCALVIDEO").saveData("recordList", recordHashSet)
    }

    override fun next() {
        // Past the last index, MODE 1 (the default) wraps to index 0, and any other mode does
        // nothing. Example: with size 3, playPosition 2 and MODE 1, playPosition becomes 0.
        if (playPosition + 1 < LocalVideoList.size) {
            if (mVideoPlayer.isPlaying) {
                mVideoPlayer.pause()
            }
            localVideoController?.reset()
            playPosition++
            if (mVideoPlayer.isPaused || mVideoPlayer.isCompleted) {
                initVideoPlay(playPosition)
            }
        } else {
            if (SpUtil.get("LOCALVIDEO").readInt("MODE", 1) == 1) {
                playPosition = 0
                initVideoPlay(playPosition)
            }
        }
    }

    override fun previous() {
        // Does nothing on the first entry, since there is no backward wrap.
        if (playPosition - 1 >= 0) {
            if (mVideoPlayer.isPlaying) {
                mVideoPlayer.pause()
            }
            localVideoController?.reset()
            playPosition--
            initVideoPlay(playPosition)
        }
    }

    override fun select(position: Int) {
        // Choosing the entry that is already current is ignored so it does not restart.
        if (position == playPosition) {
            return
        }
        if (mVideoPlayer.isPlaying) {
            mVideoPlayer.pause()
        }
        localVideoController?.reset()
        playPosition = position
        initVideoPlay(playPosition)
    }

    override fun setSpeed(speed: Float) {
        mVideoPlayer.setSpeed(speed)
        // Stored globally so that initVideoPlay reapplies it to later videos.
        ConstantCacha.Speed = speed
    }

    // 1: play next, 2: random video, 3: replay the current one
    override fun setPlayMode(mode: Int) {
        when (mode) {
            1 -> {
                next()
            }
            2 -> {
                // LocalVideoList must not be empty here. The pick may be the current video, and
                // playPosition is updated, so next and previous count from the picked index.
                val nextInt = Random().nextInt(LocalVideoList.size)
                playPosition = nextInt
                initVideoPlay(nextInt)
            }

            3 -> {
                initVideoPlay(playPosition)
            }
        }
    }

    override fun back() {
        if (mVideoPlayer.isPlaying) {
            mVideoPlayer.pause()
        }
        finish()
    }

    override fun showWaitPlayList() {
        val waitPlayListDialog = WaitPlayListDialog(LocalVideoList)
        waitPlayListDialog.setListener(this)
        waitPlayListDialog.show(supportFragmentManager)
    }

    override fun showPlayController() {
        val playControllerDialog = PlayControllerDialog()
        playControllerDialog.setControllerInterface(this)
        playControllerDialog.show(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the shared speed so the next player starts at normal rate.
        ConstantCacha.Speed = 1.0f
    }
}
