/*
 * Shows a slide-down panel for choosing how topic details are sorted. It has two mutually
 * exclusive toggles, and having neither selected means the newest order. show opens the panel with
 * the toggles set from the current type, or closes it if it is already open. dismiss plays the out
 * animations, and the view is hidden only once the content's out animation ends. The type field
 * follows the toggles as they change and is passed to selectCallBack only when confirm is tapped;
 * tapping the exterior area closes without reporting.
 */
package com.quararen.moment.dynamic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleObserver

import com.quararen.moment.R
import com.quararen.moment.dynamic.TopicDetailsVm

class TopicDetailToolbarPop : RelativeLayout, View.OnClickListener,
    Animation.AnimationListener, LifecycleObserver {
    private lateinit var inAnimation: Animation
    private lateinit var outAnimation: Animation
    lateinit var type: String

    private lateinit var alphaInAnimation: Animation
    private lateinit var alphaOutAnimation: Animation
    var isShow = false
    var selectCallBack: ((type: String) -> Unit)? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        addView(LayoutInflater.from(context).inflate(R.layout.popupwindow_topic_screen, null, false))
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.top_pop_in)
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.top_pop_out)

        alphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.top_pop_alpha_in)
        alphaOutAnimation = AnimationUtils.loadAnimation(context, R.anim.top_pop_alpha_out)
        outAnimation.setAnimationListener(this)
        initView()
        // Set after initView; with neither toggle selected, this matches the newest order.
        type = TopicDetailsVm.topicSelectNew
    }

    private fun initView() {
        findViewById<TextView>(R.id.confirm).setOnClickListener(this)
        findViewById<View>(R.id.exterior).setOnClickListener(this)
        findViewById<TextView>(R.id.rbLike).setOnClickListener {
            findViewById<TextView>(R.id.rbHot).isSelected = false
            // type is computed before the toggle flips, so it names the new state: tapping an
            // unselected rbLike yields topicSelectLike, and tapping it again yields
            // topicSelectNew. Clearing rbHot first keeps the two options exclusive.
            type = if (findViewById<TextView>(R.id.rbLike).isSelected) {
                TopicDetailsVm.topicSelectNew
            } else {
                TopicDetailsVm.topicSelectLike
            }
            findViewById<TextView>(R.id.rbLike).isSelected = !findViewById<TextView>(R.id.rbLike).isSelected
        }
        findViewById<TextView>(R.id.rbHot).setOnClickListener {
            findViewById<TextView>(R.id.rbLike).isSelected = false
            // Mirror of the rbLike handler, yielding topicSelectHot or topicSelectNew.
            type = if (findViewById<TextView>(R.id.rbHot).isSelected) {
                TopicDetailsVm.topicSelectNew
            } else {
                TopicDetailsVm.topicSelectHot
            }
            findViewById<TextView>(R.id.rbHot).isSelected = !findViewById<TextView>(R.id.rbHot).isSelected
        }
    }

    fun show(currentType: String) {
        // Type and both toggles are reset before the open check, so even a call that ends up
        // closing the panel overwrites type with currentType.
        type = currentType
        findViewById<TextView>(R.id.rbLike).isSelected = false
        findViewById<TextView>(R.id.rbHot).isSelected = false
        if (!isShow) {
            // Still VISIBLE while isShow is false means the out animation has not ended yet, so
            // opening is refused until onAnimationEnd hides the view.
            if (visibility == VISIBLE) {
                return;
            }
            when (currentType) {
                TopicDetailsVm.topicSelectNew -> {
                }
                TopicDetailsVm.topicSelectLike -> {
                    findViewById<TextView>(R.id.rbLike).isSelected = true
                }
                TopicDetailsVm.topicSelectHot -> {
                    findViewById<TextView>(R.id.rbHot).isSelected = true
                }
                else->{
                    findViewById<TextView>(R.id.rbLike).isSelected = false
                    findViewById<TextView>(R.id.rbHot).isSelected = false
                }
            }
            visibility = VISIBLE
            findViewById<LinearLayout>(R.id.content).startAnimation(inAnimation)
            findViewById<View>(R.id.shade).startAnimation(alphaInAnimation)
            isShow = true
        } else {
            dismiss()
        }
    }

    fun dismiss() {
        if (!isShow) {
            return
        }
        findViewById<LinearLayout>(R.id.content).startAnimation(outAnimation)
        findViewById<View>(R.id.shade).startAnimation(alphaOutAnimation)
        isShow = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm -> {
                // Reports the type the toggles built up; toggle taps alone never report anything.
                selectCallBack?.invoke(type)
                dismiss()
            }
            R.id.exterior -> {
                dismiss()
            }
        }
    }

    override fun onAnimationStart(animation: Animation?) {
    }

    /**
     * Runs only for outAnimation, the one animation given this listener, so the panel goes GONE
     * once the content has slid out.
     */
    override fun onAnimationEnd(animation: Animation?) {
        visibility = GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
