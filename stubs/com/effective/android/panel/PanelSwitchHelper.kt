/** Stand-in for panelSwitchHelper 1.3 (not served): PanelSwitchHelper and its Builder DSL; a trigger click shows its PanelView under the content and hides the others, the input field switches back to the keyboard. */
package com.effective.android.panel

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.PanelHeightMeasurer
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListenerBuilder
import com.effective.android.panel.interfaces.listener.OnPanelChangeListenerBuilder
import com.effective.android.panel.interfaces.listener.OnViewClickListenerBuilder
import com.effective.android.panel.view.PanelSwitchLayout
import com.effective.android.panel.view.content.LinearContentContainer
import com.effective.android.panel.view.panel.PanelContainer
import com.effective.android.panel.view.panel.PanelView

/**
 * Tracks the keyboard, panel or no-panel state only through its own trigger clicks, input-field
 * click and focus, and method calls. It sizes a shown panel from its measurer's default height or
 * the container's current height. Unlike the library, it does not watch the window for the
 * keyboard's real visibility or height, so a keyboard hidden by the system leaves the state at
 * keyboard.
 */
class PanelSwitchHelper private constructor(
    private val switchLayout: PanelSwitchLayout,
    private val focusChangeListeners: List<OnEditFocusChangeListenerBuilder>,
    private val viewClickListeners: List<OnViewClickListenerBuilder>,
    private val panelChangeListeners: List<OnPanelChangeListenerBuilder>,
    private val heightMeasurers: Map<Int, PanelHeightMeasurer>
) {
    private val panelContainer = findFirst(switchLayout, PanelContainer::class.java)
    private val panels = panelContainer?.let { c -> (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<PanelView>() }.orEmpty()
    private val editView: View? = findFirst(switchLayout, LinearContentContainer::class.java)?.let { it.findViewById(it.editViewId) }
    private val inputMethodManager = switchLayout.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** STATE_NONE, STATE_KEYBOARD, or the trigger id of the panel shown. */
    private var state = STATE_NONE

    init {
        panelContainer?.visibility = View.GONE
        for (panel in panels) {
            val triggerId = panel.bindingTriggerViewId
            switchLayout.findViewById<View>(triggerId)?.setOnClickListener { v ->
                viewClickListeners.forEach { it.clickBeforeCall?.invoke(v) }
                if (state == triggerId) toKeyboardState() else toPanelState(triggerId)
            }
        }
        editView?.setOnClickListener { v ->
            viewClickListeners.forEach { it.clickBeforeCall?.invoke(v) }
            toKeyboardState()
        }
        editView?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && state == STATE_NONE) toKeyboardState()
            focusChangeListeners.forEach { it.focusChangeCall?.invoke(v, hasFocus) }
        }
    }

    /** Shows the panel bound to this trigger at its measurer's default height; the others are hidden. */
    fun toPanelState(triggerViewId: Int) {
        val container = panelContainer ?: return
        val panel = panels.firstOrNull { it.bindingTriggerViewId == triggerViewId } ?: return
        hideKeyboard()
        val oldWidth = container.width
        val oldHeight = if (container.visibility == View.VISIBLE) container.height else 0
        // synchronizeKeyboardHeight is never read here, so the default height always applies. The
        // library instead sizes the panel to the measured keyboard height when that method returns
        // true.
        heightMeasurers[triggerViewId]?.let { measurer ->
            container.layoutParams = container.layoutParams.also { it.height = measurer.targetPanelDefaultHeight }
        }
        panels.forEach { it.visibility = if (it === panel) View.VISIBLE else View.GONE }
        container.visibility = View.VISIBLE
        state = triggerViewId
        val portrait = switchLayout.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        val height = container.layoutParams.height.takeIf { it > 0 } ?: container.height
        panelChangeListeners.forEach {
            it.panelCall?.invoke(panel)
            it.panelSizeChangeCall?.invoke(panel, portrait, oldWidth, oldHeight, switchLayout.width, height)
        }
    }

    /** Hides the panels and gives the input field focus and the soft keyboard. */
    fun toKeyboardState(async: Boolean = false) {
        panelContainer?.visibility = View.GONE
        state = STATE_KEYBOARD
        editView?.let { edit ->
            val show = {
                edit.requestFocus()
                inputMethodManager.showSoftInput(edit, 0)
            }
            if (async) edit.post { show() } else show()
        }
        panelChangeListeners.forEach { it.keyboardCall?.invoke() }
    }

    /** Hides the keyboard and every panel. */
    fun resetState() {
        hideKeyboard()
        panelContainer?.visibility = View.GONE
        val changed = state != STATE_NONE
        state = STATE_NONE
        if (changed) panelChangeListeners.forEach { it.noneCall?.invoke() }
    }

    /** For onBackPressed: closes an open panel or keyboard and returns true, or returns false when nothing is open. */
    fun hookSystemBackByPanelSwitcher(): Boolean {
        // After the system has closed the keyboard, the state is still keyboard, so this still
        // returns true and calls resetState.
        if (state == STATE_NONE) return false
        resetState()
        return true
    }

    private fun hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(switchLayout.windowToken, 0)
    }

    class Builder private constructor(private val root: () -> View) {
        constructor(activity: FragmentActivity) : this({ activity.window.decorView })
        constructor(fragment: Fragment) : this({ fragment.requireView() })

        private val focusChangeListeners = ArrayList<OnEditFocusChangeListenerBuilder>()
        private val viewClickListeners = ArrayList<OnViewClickListenerBuilder>()
        private val panelChangeListeners = ArrayList<OnPanelChangeListenerBuilder>()
        private val heightMeasurers = HashMap<Int, PanelHeightMeasurer>()

        fun addEditTextFocusChangeListener(function: OnEditFocusChangeListenerBuilder.() -> Unit): Builder {
            focusChangeListeners.add(OnEditFocusChangeListenerBuilder().apply(function))
            return this
        }

        fun addViewClickListener(function: OnViewClickListenerBuilder.() -> Unit): Builder {
            viewClickListeners.add(OnViewClickListenerBuilder().apply(function))
            return this
        }

        /** The builder is both receiver and argument, so callers may write `{ onKeyboard {} }` or `{ b -> b.onKeyboard {} }`. */
        fun addPanelChangeListener(function: OnPanelChangeListenerBuilder.(OnPanelChangeListenerBuilder) -> Unit): Builder {
            val builder = OnPanelChangeListenerBuilder()
            builder.function(builder)
            panelChangeListeners.add(builder)
            return this
        }

        fun addPanelHeightMeasurer(measurer: PanelHeightMeasurer): Builder {
            heightMeasurers[measurer.getPanelTriggerId()] = measurer
            return this
        }

        /** Accepted and not needed: the content shrinks above an open panel instead of scrolling under it. */
        fun addContentScrollMeasurer(measurer: ContentScrollMeasurer): Builder = this

        /** Accepted; this stand-in does not log. */
        fun logTrack(enable: Boolean): Builder = this

        fun build(): PanelSwitchHelper {
            val switchLayout = findFirst(root(), PanelSwitchLayout::class.java)
                ?: throw IllegalStateException("the layout holds no PanelSwitchLayout")
            return PanelSwitchHelper(switchLayout, focusChangeListeners, viewClickListeners, panelChangeListeners, heightMeasurers)
        }
    }

    private companion object {
        const val STATE_NONE = -1
        const val STATE_KEYBOARD = 0

        fun <T : View> findFirst(view: View, type: Class<T>): T? {
            if (type.isInstance(view)) return type.cast(view)
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findFirst(view.getChildAt(i), type)?.let { return it }
                }
            }
            return null
        }
    }
}
