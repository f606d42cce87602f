/*
 * Shows the videos passed to the constructor as a vertical list inside a bottom-anchored,
 * cancelable dialog. Tapping a row hands its position to the registered ControllerInterface and
 * then dismisses. With no listener set, a tap does nothing and the dialog stays open.
 */
package com.galmeto.module.localvideo.dialog.waitplay

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.activity.play.ControllerInterface
import com.galmeto.module.localvideo.bean.LocalVideoInfo

/**
 * 要播放的视频列表dialog
 */
class WaitPlayListDialog(var LocalVideoList: java.util.ArrayList<LocalVideoInfo>) : BaseDialogFragment() {
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_wait_play_list
    }

    private lateinit var videoWaitPlayAdapter: WaitPlayListAdapter
    private var listener:ControllerInterface?=null
    fun setListener(listener: ControllerInterface) { this.listener = listener }
    init{
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }
    override fun init() {
        videoWaitPlayAdapter = WaitPlayListAdapter()
        // Click positions index into this constructor list, so callers can map a selection back to
        // the list they passed in.
        videoWaitPlayAdapter.setNewData(LocalVideoList)
        view!!.findViewById<RecyclerView>(R.id.rv_video_play_list).layoutManager=LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv_video_play_list).adapter=videoWaitPlayAdapter
        // setListener has to be called before the user taps for select to be reached.
        videoWaitPlayAdapter.setOnItemClickListener { _, _, position ->
            listener?.run {
                listener?.select(position)
                dismiss()
            }
        }
    }
}
