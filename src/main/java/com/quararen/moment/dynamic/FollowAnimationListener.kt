/*
 * Controls a follow animation drawn over one list row. When playback starts it stops the animation
 * if that row is outside the visible range, and when playback stops it hides the view, stops it
 * and clears any view animation. The view is held in a Ref.ObjectRef, so each callback uses
 * whatever view the ref holds at that moment.
 */
package com.quararen.moment.dynamic

import android.view.View

import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.galmeto.base.widget.SimpleWebpView

import kotlin.jvm.internal.Ref

class FollowAnimationListener(
    private val fragment: DynamicCommentFragment,
    private val targetPosition: Int,
    private val followAnimation: Ref.ObjectRef<SimpleWebpView>
) : AnimationListener {
    override fun onAnimationStart(animatedDrawable2: AnimatedDrawable2?) {
        // The fragment's layoutManager must be set; the !! throws if it is null.
        val visibleFirstPos =
            fragment.layoutManager?.findFirstVisibleItemPosition()!!
        val visibleLastPos =
            fragment.layoutManager?.findLastVisibleItemPosition()!!
        // Example: with rows 3 to 8 visible and a target of 10, 8 < 10 holds, so playback is
        // stopped.
        if (visibleFirstPos > targetPosition || visibleLastPos < targetPosition) {
            followAnimation.element.stop();
        }
    }

    override fun onAnimationStop(animatedDrawable2: AnimatedDrawable2?) {
        followAnimation.element.visibility = View.GONE
        followAnimation.element.stop()
        followAnimation.element.clearAnimation()

    }

    override fun onAnimationFrame(animatedDrawable2: AnimatedDrawable2?, i: Int) {}

    override fun onAnimationRepeat(animatedDrawable2: AnimatedDrawable2?) {}

    override fun onAnimationReset(animatedDrawable2: AnimatedDrawable2?) {}
}
