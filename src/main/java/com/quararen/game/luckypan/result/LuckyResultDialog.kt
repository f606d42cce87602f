/*
 * Shows lucky-pan prize results in a full-height dialog that can only be closed with its OK
 * button. newInstance() stores a LuckyPanResult in the arguments. init() reads it back, drops the
 * no-win entries and inflates one row per prize, putting the first three in ll1 and the rest in
 * ll2. It then schedules startShow() 500 ms later. That method pops in the gift icon; when the
 * icon finishes, it reveals the container, starts the sparkle rotation and the staggered row
 * animation, and may play a sound. dismiss() cancels the two long-running animations.
 */
package com.quararen.game.luckypan.result

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.quararen.game.GameManager
import com.quararen.game.R
import com.quararen.game.luckypan.GameConfig
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.soundpool.MediaManager

import kotlinx.android.synthetic.main.game_dialog_lucky_result.*

class LuckyResultDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.HeightFullScreen)
        applyCancelable(false)
    }

    // Built lazily on first use; repeatCount -1 makes it loop forever, one full turn per 1000 ms
    // around the view's centre.
    private val sparklingAnima: RotateAnimation by lazy {
        RotateAnimation(0F, 360F, RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f).apply {
            fillAfter = true
            repeatCount = -1
            duration = 1000 //循环周期
            interpolator = LinearInterpolator()
        }
    }

    companion object {
        /**
         * 创建一个Fragment
         */
        fun newInstance(luckyPanResult: LuckyPanResult): LuckyResultDialog {
            // Despite its name, args holds the new dialog instance.
            val args = LuckyResultDialog()
            val bundle = Bundle()
            // The key must match the one read back with getParcelable in init().
            bundle.putParcelable("luckyPanResult", luckyPanResult)
            args.arguments = bundle
            return args
        }
    }

    // Holds the inflated rows in display order; startRecyAniam() uses each row's index here to
    // stagger it.
    val views = ArrayList<View>()
    override fun getViewLayoutId(): Int = R.layout.game_dialog_lucky_result

    // Kept as a field so dismiss() can cancel the row animation while it is still running.
    private val recyItemAnimal = AnimatorSet()

    override fun dismiss() {
        super.dismiss()
        // Both animations are cancelled, so the endless rotation and any pending staggered rows
        // stop once the dialog closes.
        recyItemAnimal.cancel()
        sparklingAnima.cancel()
    }
    override fun init() {
        // This button is the only way to close the dialog, since it is not cancelable.
        btOk.setOnClickListener { dismiss() }
        arguments?.let { bundle ->
            val dataList = bundle.getParcelable("luckyPanResult") as LuckyPanResult?

            val dataList1 = ArrayList<LuckyPanResult.TotalBean>()
            // A null result or a null total leaves dataList1 empty, so no rows are added and ll2
            // is hidden.
            dataList?.total?.forEach {
                if (!it.msg.contains("未中奖")) {
                    dataList1.add(it)
                }
            }
            // For example, 5 prizes put indices 0–2 in ll1 and 3–4 in ll2, with ll2 visible; 3
            // prizes fill only ll1 and hide ll2.
            if (dataList1.size <= 3) {
                ll2.setVisibility(View.GONE)
            } else {
                ll2.setVisibility(View.VISIBLE)
            }
            dataList1.forEachIndexed { index, bean ->

                val itemView = LayoutInflater.from(context).inflate(R.layout
                    .game_item_lucky_result, ll1, false)
                var tvAdditional = itemView.findViewById<View>(R.id.tvAdditional)
                // The additional tag appears only on the first row, and only when
                // info.isIs_additional is true; INVISIBLE keeps its space so every row lines up.
                if (index == 0) {
                    if (dataList?.info?.isIs_additional == true) {
                        tvAdditional.setVisibility(View.VISIBLE)
                    } else {
                        tvAdditional.setVisibility(View.INVISIBLE)
                    }

                } else {
                    tvAdditional.setVisibility(View.INVISIBLE)
                }
                // The first two rows get the active background, the same rule LuckyResultAdapter
                // applies.
                if (index == 0 || index == 1) {
                    itemView.findViewById<View>(R.id.flItem).setBackgroundResource(R.drawable.game_turntable_popup_list_active)
                } else {
                    itemView.findViewById<View>(R.id.flItem).setBackgroundResource(R.drawable.game_turntable_popup_list_normal)

                }
                ImageLoader.with(context).url(bean.img).into(itemView.findViewById(R.id.ivWin))
                itemView.findViewById<TextView>(R.id.tvWinName).text = bean.msg
                // The split at index 3 matches the ll2 visibility threshold above.
                if (index >= 3) {
                    ll2.addView(itemView)
                } else {
                    ll1.addView(itemView)
                }
                views.add(itemView)
            }
        }

        // Posting through a view runs startShow() on the main thread 500 ms after init().
        tvUnGetCount.postDelayed({ startShow() }, 500)
    }


    private fun startShow() {

        val a1 = ObjectAnimator.ofFloat(ivIcGift, "scaleX", 0.0F, 1.0F)
        val a2 = ObjectAnimator.ofFloat(ivIcGift, "scaleY", 0.0F, 1.0F)

        a1.duration = 500
        a2.duration = 500

        a1.interpolator = OvershootInterpolator()
        a2.interpolator = OvershootInterpolator()

        // The container scales from 0.8 rather than 0, and this set only starts when the gift
        // icon's animation ends.
        val a3 = ObjectAnimator.ofFloat(clContainer, "scaleX", 0.8F, 1.0F)
        val a4 = ObjectAnimator.ofFloat(clContainer, "scaleY", 0.8F, 1.0F)

        a3.duration = 500
        a4.duration = 500

        a3.interpolator = OvershootInterpolator()
        a4.interpolator = OvershootInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(a3, a4)

        val segCount = AnimatorSet()
        segCount.playTogether(a1, a2)
        segCount.addListener(object : Animator.AnimatorListener {
            // The gift icon is made visible only as its scale-up begins.
            override fun onAnimationStart(animation: Animator) {
                ivIcGift.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(p0: Animator) {
                clContainer.visibility = View.VISIBLE
                ivSparkling.visibility = View.VISIBLE
                ivSparkling.startAnimation(sparklingAnima)
                animatorSet.start()
                // The rows start animating at the same moment as the container.
                startRecyAniam()
                // The win sound plays only when GameManager.needBgMusic is true.
                if (GameManager.needBgMusic) {
                    MediaManager.playSound(GameConfig.EFFECT_LUCKY_SHOW_WIN)
                }
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationRepeat(p0: Animator) {

            }

        })
        segCount.start()
    }

    private fun startRecyAniam() {
        val animators = ArrayList<Animator>()
        views.forEachIndexed { index, view ->
            val sx = ObjectAnimator.ofFloat(view, "scaleX", 0F, 1F)
            val sy = ObjectAnimator.ofFloat(view, "scaleY", 0F, 1F)

            sx.duration = 500
            sy.duration = 500
            // Delays grow 500 ms per row: row 0 starts at once and row 3 starts at 1500 ms, ending
            // at 2000 ms.
            sx.startDelay = 500 *index.toLong()
            sy.startDelay = 500 *index.toLong()

            sx.interpolator = OvershootInterpolator()
            sy.interpolator = OvershootInterpolator()
            sx.addListener(object : Animator.AnimatorListener {
                // Only sx carries this listener; when a row's delay runs out, it resets both
                // scales to 0 and shows the row so it grows from nothing.
                override fun onAnimationStart(animation: Animator) {
                    view.scaleX = 0F
                    view.scaleY = 0F
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(p0: Animator) {

                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {

                }

            })
            animators.add(sx)
            animators.add(sy)

        }


        // Every animator is played together; the staggering comes only from each one's startDelay.
        recyItemAnimal.playTogether(animators)
        recyItemAnimal.start()


    }

    override fun show(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        // Committing with state loss allowed keeps show() from throwing after the host has saved
        // its state, but the dialog may then be lost on restore.
        ft.commitAllowingStateLoss()
    }
}
