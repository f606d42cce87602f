/*
 * Shows a queue of room-entry banners one after another by sliding a single inflated
 * layout_itemdanmu view across the screen. Callers add FanDanMuBean items to queue and call
 * startInRoomAnimal. Each animation run polls one bean at its start to fill the name text and the
 * background. At its end, the run restarts itself while beans remain.
 */
package com.example.module_fangroup.customview

import android.animation.Animator
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.module_fangroup.R
import com.example.module_fangroup.util.ViewUtil
import com.galmeto.base.bean.FanDanMuBean

import java.util.LinkedList
import java.util.Queue

class DanMuView : FrameLayout {

    var mContext: Context? = null
    /**
     * Filled by callers; each animator start removes one element, so a run started on an empty
     * queue keeps the previous text and background.
     */
    var queue: Queue<FanDanMuBean> = LinkedList<FanDanMuBean>()

    constructor(context: Context, attribute: AttributeSet) : super(context, attribute) {
        mContext = context
        queue.clear()
        addView(LayoutInflater.from(context).inflate(R.layout.layout_itemdanmu, this, false))
    }

    val animator: ObjectAnimator by lazy {

        val start = ViewUtil.dip2px(204f).toFloat()
        val width = start + ViewUtil.getScreenWidth(mContext!!)
        val margin = ViewUtil.dip2px(100f).toFloat()
        // distance equals screen width minus 100dp, since the two 204dp terms cancel. For example,
        // with a 1080px screen and dip2px giving 612 for 204dp and 300 for 100dp, width is 1692
        // and distance is 780. The banner then moves to -780 by 400ms, -1080 by 1940ms and -1692
        // at 2000ms: a fast entry, a slow 300px drift and a quick exit.
        val distance = width - (ViewUtil.dip2px(204f).toFloat() + margin)
        val keyframe1 = Keyframe.ofFloat(0.0f, -0.0f)
        val keyframe2 = Keyframe.ofFloat(0.2f, -(distance / width * width))//加速
        val keyframe3 = Keyframe.ofFloat(0.97f, -((margin + distance) / width * width))
        val keyframe4 = Keyframe.ofFloat(1.0f, -(1 * width))
        val pro = PropertyValuesHolder.ofKeyframe(
            "translationX",
            keyframe1, keyframe2, keyframe3, keyframe4
        )

        val objAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pro)

        objAnimator.duration = 2000

        objAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {

                if (queue.size > 0) {
                    objAnimator.start()
                }
            }

            override fun onAnimationCancel(animation
                                           : Animator) {

            }

            override fun onAnimationStart(animation
                                          : Animator) {

                val bean = queue.poll()
                bean?.run {

                    findViewById<TextView>(R.id.tv_yonghu).text = "${this.useername} 进入直播间"
                    when (this.type) {
                        1 -> {
                            findViewById<ConstraintLayout>(R.id.bg).setBackgroundResource(R.drawable.live_near_love)
                        }
                        2 -> {
                            findViewById<ConstraintLayout>(R.id.bg).setBackgroundResource(R.drawable.live_near_love_s)
                        }
                    }
                }
            }
        })
        return@lazy objAnimator
    }

    fun startInRoomAnimal() {
        if (!animator.isRunning) {
            animator.start()
        }
    }

}
