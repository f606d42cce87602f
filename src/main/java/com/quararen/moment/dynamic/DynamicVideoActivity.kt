/*
 * Plays one moment's video full screen and shows its author avatar, name, text and like count.
 * setViewData must inject the route extras first, then binds the player to the lifecycle, swaps in
 * the small controller and starts playback. onClick handles going back, a like toggle that only
 * changes what is displayed, and opening the author's profile.
 */
package com.quararen.moment.dynamic

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.RequestOptions
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.ut.OsInfoUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.videolsit.SmallVideoCtroller
import kotlinx.android.synthetic.main.activity_dynamic_video.*

class DynamicVideoActivity : BaseActivity<DynamicVm>(), View.OnClickListener {
    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_dynamic_video
    }

    override fun observeLiveData() {

    }

    // Set by the ARouter injector from the "dynamicItem" extra; setViewData and onClick
    // dereference it with !!.
    @JvmField
    var dynamicItem: MomentModel? = null

    private var lastSmallVideoCtroller: SmallVideoCtroller? = null

    // Keeps the empty default when the "isFake" extra is absent.
    @JvmField
    var isFake: String = ""

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before any read of dynamicItem or isFake below.
        ARouter.getInstance().inject(this)
        lifecycle.addObserver(mVideoPlayer)
        if (OsInfoUtil.isLOLLIPOP()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        window.setBackgroundDrawable(null)

        ivHead.loadCircleUrl(
            dynamicItem!!.avatar,
            RequestOptions().placeholder(R.drawable.default_circle_small).error(R.drawable
                .default_circle_small)
        )
        ivHead.setOnClickListener(this)
        // On the first call lastSmallVideoCtroller is null, so this and the next line do nothing;
        // otherwise the old controller is detached and passed with false before the new one is
        // registered with true.
        lastSmallVideoCtroller?.detach()
        lastSmallVideoCtroller?.let { mVideoPlayer.addPlayStatusListener(lastSmallVideoCtroller!!, false) }
        lastSmallVideoCtroller = smallVideoController
        // A tap pauses a playing video or resumes a paused one; in any other player state it does
        // nothing.
        smallVideoController.setOnClickListener {
            if (mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause()
            } else if (mVideoPlayer.isPaused()) {
                mVideoPlayer.resume()
            }
        }
        lastSmallVideoCtroller?.let { mVideoPlayer.addPlayStatusListener(lastSmallVideoCtroller!!, true) }
        if (lastSmallVideoCtroller != null) {
            lastSmallVideoCtroller?.attach(mVideoPlayer)
            // Playback starts only when video_path is non-empty; otherwise the controller is
            // attached but nothing is loaded.
            if (dynamicItem!!.video_path.isNotEmpty()) {
                val uri = Uri.parse(dynamicItem!!.video_path)
                mVideoPlayer.setUp(uri, null,false)
                mVideoPlayer.startPlay()
            }
        }
        llLike.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        tvName.text = dynamicItem!!.nickname
        tvVideoContent.text = dynamicItem!!.content
        dynamicItem?.apply {
            tvLikeCount.text = dynamicItem!!.like_num.toString()
            tvLike.isSelected = dynamicItem!!.isIs_like
        }
    }
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.ivBack -> {
                finish()
            }
            R.id.llLike -> {
                // Adjusts the displayed number by one, e.g. 12 shown while liked becomes 11 and
                // unliked. The text must parse as an Int.
                if (tvLike.isSelected) {
                    tvLikeCount.text = (tvLikeCount.text.toString().toInt() - 1).toString()
                } else {
                    tvLikeCount.text = (tvLikeCount.text.toString().toInt() + 1).toString()
                }
                tvLike.isSelected = !tvLike.isSelected
            }
            R.id.ivHead -> {
//                点击头像去个人主页
                if (isFake != "0" && dynamicItem!!.uid.toInt() == 0) {
                } else {
                    val postcard = ARouter.getInstance()
                        .build("/userCenter/userHome")
                        .withInt("uid",dynamicItem!!.uid.toInt())
                    PRouter.openUrl(this, postcard)
                }
            }
        }
    }

}
