/*
 * Shows a cancelable sheet anchored to the bottom of the screen for one video. newInstance packs
 * the video item and its EnterVideo into the arguments, and init unpacks them, observes VideoVm
 * for share data and requests that data. The report row opens an ItemListDialog of fixed reasons
 * and passes the chosen one to VideoVm.report together with the same video item. The dialog must
 * be built through newInstance, because init reads both lateinit fields from those arguments.
 */
package com.galmeto.imglist.video

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.galmeto.base.bean.EnterVideo
import com.galmeto.base.bean.IsmallVideoPlayAble
import com.galmeto.base.bean.VideoShare
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.imglist.R

class VideoShareDialog : BaseDialogFragment() {

    private lateinit var photoOrVideoBeen: IsmallVideoPlayAble
    private lateinit var enterVideo: EnterVideo
    private var videoShareBeen: VideoShare? = null
    /**
     * ViewModelProviders.of(this) scopes the view model to this dialog, so shareLiveData lives
     * only as long as the dialog does.
     */
    private val videoVm: VideoVm by lazy {
        ViewModelProviders.of(this).get(VideoVm::class.java)
    }

    init {
        this.applyGravityStyle(GravityEnum.Bottom)
        this.applyCancelable(true)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_video_share
    }

    override fun init() {
        arguments?.let {
            // These keys must match the ones newInstance writes, and a missing value throws at the
            // !! operator.
            photoOrVideoBeen = it.getParcelable("photoOrVideoBeen")!!
            enterVideo = it.getParcelable("enterVideo")!!
        }
        // Each emitted VideoShare is stored on enterVideo and also kept in videoShareBeen, and the
        // observer follows this fragment's lifecycle.
        videoVm.shareLiveData.observe(this, {
            enterVideo.share = it
            videoShareBeen = it
        })
        // This request is sent once per init with the item's videoId, and its answer arrives only
        // through the observer above.
        videoVm.share(photoOrVideoBeen.videoId)
        view!!.findViewById<LinearLayout>(R.id.shareWeiChat).setOnClickListener {
        }
        view!!.findViewById<LinearLayout>(R.id.shareMemory).setOnClickListener {
        }
        view!!.findViewById<LinearLayout>(R.id.shareQq).setOnClickListener {
        }
        view!!.findViewById<LinearLayout>(R.id.shareQzone).setOnClickListener {
        }
        view!!.findViewById<FrameLayout>(R.id.flReport)
            .setOnClickListener {
                // The list is rebuilt on every tap, and the exact text of the chosen entry is sent
                // as the report reason.
                val reasons = ArrayList<String>()
                reasons.add("色情违规视频")
                reasons.add("政治敏感视频")
                reasons.add("视频诈骗垃圾信息")
                reasons.add("不喜欢这个视频")
                ItemListDialog.newInstance(reasons).also {
                    it.show(childFragmentManager)
                    it.setDefaultListener(object : BaseDialogListener {
                        override fun onDialogPositiveClick(d: DialogFragment, item: Any) {
                            // Only String items are forwarded, so any other item type is ignored.
                            if(item is String){
                                videoVm.report(photoOrVideoBeen, item)
                            }
                        }
                    })
                }
            }
    }

    companion object {
        fun newInstance(photoOrVideoBeen: IsmallVideoPlayAble, enterVideo: EnterVideo): VideoShareDialog {

            // Arguments are attached before the fragment is shown, so init can read them under the
            // same two keys.
            return VideoShareDialog().also {
                val args = Bundle()
                args.putParcelable("photoOrVideoBeen", photoOrVideoBeen)
                args.putParcelable("enterVideo", enterVideo)
                it.arguments = args
            }
        }
    }
}
