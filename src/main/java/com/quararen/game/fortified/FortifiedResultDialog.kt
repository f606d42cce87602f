/*
 * Shows the outcome of a strengthening attempt as a full-screen, non-cancelable dialog. It first
 * plays a spin-and-lightning sequence, then pops up the result card. newInstance packs the
 * FortifiedResult into arguments, and init() reads it back, fills the card's texts and success or
 * failure images, then calls showFortifiedAnimal. That method chains a circle spin and a lightning
 * burst, then, through listeners, calls showResultAnima, which reports the result via
 * onResultShowCall and animates the card. Animators are kept in sequenceAnimators and
 * containerAnimal so dismiss and onDestroyView can stop them.
 */
package com.quararen.game.fortified

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quararen.game.GameManager
import com.quararen.game.R
import com.quararen.game.luckypan.GameConfig
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.FortifiedResult
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.widget.SimpleWebpView

class FortifiedResultDialog : BaseDialogFragment() {
    /**
     * Called when the result card is about to appear, before its pop-in animation, with the same
     * result that was passed to newInstance.
     */
    var onResultShowCall: ((result: FortifiedResult) -> Unit)? = null
    private var fortifiedResult: FortifiedResult? = null
    private val containerAnimal = AnimatorSet()
    /**
     * Holds the three animators of the spin-and-lightning sequence so onDestroyView can detach and
     * cancel them; containerAnimal is kept apart because it only gets its children in
     * showResultAnima.
     */
    private val sequenceAnimators = mutableListOf<Animator>()

    init {
        // Not cancelable, so back presses and outside taps cannot close the dialog mid-animation;
        // the OK button's dismiss call is the shown way to close it.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.HeightFullScreen)
    }

    companion object {
        fun newInstance(fortifiedResult: FortifiedResult): FortifiedResultDialog {
            val fortifiedResultDialog = FortifiedResultDialog()
            val bundle = Bundle()
            // The key must match the one init() reads; without this argument, init() shows the
            // failure visuals and the !! in showResultAnima throws when the card is due.
            bundle.putParcelable("fortifiedResult", fortifiedResult)
            fortifiedResultDialog.arguments = bundle
            return fortifiedResultDialog
        }
    }

    /**
     * Only containerAnimal is cancelled here; the spin and lightning animators are cancelled in
     * onDestroyView().
     */
    override fun dismiss() {
        super.dismiss()
        containerAnimal.cancel()
    }

    override fun onDestroyView() {
        // Listeners are removed before cancel because cancel reports onAnimationEnd to them:
        // animatorSet's end listener would start animatorSet1, whose end listener calls
        // requireView() and showResultAnima after the view is gone.
        for (animator in sequenceAnimators) {
            animator.removeAllListeners()
            animator.cancel()
        }
        sequenceAnimators.clear()
        super.onDestroyView()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.game_dialog_fortified_result
    }

    override fun init() {
        arguments?.let {
            // Reads back the key written by newInstance; if it is absent, fortifiedResult stays
            // null and every isIs_success == true check below takes the failure branch.
            fortifiedResult = it.getParcelable("fortifiedResult") as FortifiedResult?
        }
        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvPropName).text = fortifiedResult?.grab_name

        ImageLoader.with(context)

            .url(fortifiedResult?.grab_img)
            .into(requireView().findViewById(R.id.ivProp))
        // The card stays hidden during the spin; showResultAnima makes it visible again.
        requireView().findViewById<ConstraintLayout>(R.id.clResult).visibility =
            View.GONE
        // Success shows the win badge and active frame, with a tip that the item goes into the
        // backpack; failure hides the badge and says the item is not damaged and can be
        // strengthened again.
        if (fortifiedResult?.isIs_success == true) {
            requireView().findViewById<TextView>(R.id.tvTip).text =
                "获得的道具会自动放入背包"
            requireView().findViewById<ImageView>(R.id.ivWinTip).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.clResult)
                .setBackgroundResource(R.drawable.game_turntable_strengthen_popup_success)

            requireView().findViewById<FrameLayout>(R.id.flProp)
                .setBackgroundResource(R.drawable.game_turntable_strengthen_gift_img_active)

        } else {
            requireView().findViewById<ImageView>(R.id.ivWinTip).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvTip).text =
                "失败不损坏道具，可重新强化"
            requireView().findViewById<ConstraintLayout>(R.id.clResult)
                .setBackgroundResource(R.drawable.game_turntable_strengthen_popup_fail)

            requireView().findViewById<FrameLayout>(R.id.flProp)
                .setBackgroundResource(R.drawable.game_turntable_strengthen_gift_img_normal)

        }
        // Uses the same condition as the card visuals, so the lightning image that scales in
        // before the card matches the outcome.
        if (fortifiedResult?.isIs_success == true) {
            requireView().findViewById<ImageView>(R.id.ivLightning)
                .setImageResource(R.drawable.game_turntable_strengthen_img_light)
        } else {
            requireView().findViewById<ImageView>(R.id.ivLightning)
                .setImageResource(R.drawable.game_turntable_strengthen_img_light_fail)

        }

        // Started last so every view the animation shows already has its outcome-specific image or
        // background.
        showFortifiedAnimal()
    }


    /**
     * Runs the pre-result sequence, with times measured from start. The circle scales in over
     * 0–400 ms and spins 5400 degrees (15 turns), speeding up, over 0–3000 ms, then scales out
     * over 2700–3100 ms. animatorSet ends at 3100 ms, when its longest child finishes, and its
     * listener starts animatorSet1, which grows the lightning over 800 ms. At about 3900 ms that
     * set ends, hides the clFortitting layer and calls showResultAnima. valueAnimator runs
     * alongside from 800 to 3800 ms for the lightning webp, the sound and the jitter.
     */
    private fun showFortifiedAnimal() {
        val valueAnimator =
            ValueAnimator.ofFloat(0f, 360f)
        // The 800 ms delay makes the lightning webp and the sound begin only after the circle has
        // fully scaled in at 400 ms.
        valueAnimator.startDelay = 800
        valueAnimator.duration = 3000
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                requireView().findViewById<SimpleWebpView>(R.id.lightningWebpView)
                    .loadRes(R.drawable.game_light_webp)

                requireView().findViewById<SimpleWebpView>(R.id.lightningWebpView).autoPlay =
                    true
                if (fortifiedResult?.isIs_success == true) {
                    // Each outcome plays its effect only when GameManager.needBgMusic is set;
                    // otherwise the webp plays with no sound.
                    if (GameManager.needBgMusic) {
                        MediaManager.playSound(GameConfig.EFFECT_FORTIFIED_SUCCESS)
                    }
                } else {
                    if (GameManager.needBgMusic) {
                        MediaManager.playSound(GameConfig.EFFECT_FORTIFIED_FAIL)

                    }
                }
            }
        })
        // Shake the circle randomly while it spins
        valueAnimator.addUpdateListener() { animal ->
            val x = 30 * Math.random()
            // Each frame picks a fresh offset of 0–30 px on both axes, so the circle only shifts
            // right and down from its laid-out place, for example to (12.4, 27.1).
            val y = 30 * Math.random()
            requireView().findViewById<ImageView>(R.id.ivTempCircle)
                .setTranslationX(x.toFloat())
            requireView().findViewById<ImageView>(R.id.ivTempCircle)
                .setTranslationY(y.toFloat())
        }
        val animator3 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivTempCircle),
            "scaleX", 0f, 1f
        )
        val animator4 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivTempCircle),
            "scaleY", 0f, 1f
        )
        animator3.setDuration(400)
        animator4.setDuration(400)
        val animator6 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivTempCircle),
            "rotation",
            0f, 540 * 10f
        )
        animator6.setDuration(3000)
        // AccelerateInterpolator makes the spin start slowly and reach its fastest speed as the
        // circle scales out at the end.
        animator6.interpolator = AccelerateInterpolator()
        val animator7 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivTempCircle),
            "scaleX",
            1f, 0f
        )
        val animator8 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivTempCircle),
            "scaleY",
            1f, 0f
        )
        animator7.setDuration(400)
        animator8.setDuration(400)
        // 2700 + 400 = 3100 ms makes these the last children to finish, so they, not the 3000 ms
        // spin, decide when animatorSet ends.
        animator7.startDelay = 2700
        animator8.startDelay = 2700
        val animatorSet = AnimatorSet()
        // All five children start together; only the start delays above create the scale-in, spin,
        // scale-out order.
        animatorSet.play(animator6)
            .with(animator7)
            .with(animator8)
            .with(animator3)
            .with(animator4)

        val animator9 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivLightning),
            "scaleX",
            0f, 1f
        )
        val animator10 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.ivLightning),
            "scaleY",
            0f, 1f
        )
        animator9.setDuration(800)
        animator10.setDuration(800)
        animator9.interpolator = AccelerateDecelerateInterpolator()
        animator10.interpolator = AccelerateDecelerateInterpolator()
        val animatorSet1 = AnimatorSet()
        animatorSet1.playTogether(animator9, animator10)
        animatorSet1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Hiding the spin layer before showResultAnima leaves only the result card on
                // screen.
                requireView().findViewById<ConstraintLayout>(R.id.clFortitting)
                    .visibility = View.GONE
                showResultAnima()
            }

            override fun onAnimationCancel(animation: Animator) {}
            // The circle is hidden here because the lightning replaces it; by now animator7 and
            // animator8 have already shrunk it to scale 0.
            override fun onAnimationStart(animation: Animator) {
                requireView().findViewById<ImageView>(R.id.ivLightning).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivTempCircle).visibility =
                    View.GONE
            }
        })
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Starts the lightning only after the circle's whole set ends, which chains the
                // two stages without a fixed delay.
                animatorSet1.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                // Shown at the set's start, while animator3 and animator4 hold it at scale 0, so
                // it grows into view rather than popping in.
                requireView().findViewById<ImageView>(R.id.ivTempCircle).visibility =
                    View.VISIBLE

            }

        })
        // Registered so onDestroyView can stop the chain; animatorSet1 is included because it is
        // started later from a listener, not here.
        sequenceAnimators.add(valueAnimator)
        sequenceAnimators.add(animatorSet)
        sequenceAnimators.add(animatorSet1)
        // Both start at once; valueAnimator's own delay keeps its effects 800 ms behind the
        // circle.
        valueAnimator.start()
        animatorSet.start()
    }

    /**
     * Shows the result card. It scales from 0 to 1 over 400 ms while tilting to rotationY 10
     * within the first 100 ms. Then, from 400 to 1400 ms, it swings 10 → -10 → 0 degrees and ends
     * flat.
     */
    private fun showResultAnima() {
        // Fires before the card animates; the !! requires fortifiedResult to be non-null, which
        // holds only when newInstance supplied it.
        onResultShowCall?.invoke(fortifiedResult!!)

        requireView().findViewById<ConstraintLayout>(R.id.clResult).visibility =
            View.VISIBLE
        val animator1 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.clResult),
            "scaleX",
            0f, 1f
        )
        val animator2 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.clResult),
            "scaleY",
            0f, 1f
        )
        animator1.setDuration(400)
        animator2.setDuration(400)
        val animator4 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.clResult),
            "rotationY", 0f, 10f
        )
        val animator5 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.clResult),
            "rotationY", 0f, 10f
        )
        animator4.setDuration(100)
        animator5.setDuration(100)
        val animator8 = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.clResult),
            "rotationY",
            10f,
            -10f,
            0f
        )
        animator8.setDuration(1000)
        animator8.startDelay = 400

        // Uses the shared containerAnimal rather than a local set so dismiss() can cancel the card
        // animation; this method is reached only from animatorSet1's end listener.
        val animatorSet2 = containerAnimal
        animatorSet2.playTogether(animator1, animator2, animator4, animator5, animator8)
        animatorSet2.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {
                requireView().findViewById<ConstraintLayout>(R.id.clResult).visibility =
                    View.VISIBLE
            }
        })
        animatorSet2.start()
    }

}
