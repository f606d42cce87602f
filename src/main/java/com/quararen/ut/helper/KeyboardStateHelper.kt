package com.quararen.ut.helper

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches a view's window for the soft keyboard: when the visible height shrinks by more than a
 * quarter of the root, the keyboard is taken as open. Listeners are shared by all helpers.
 */
class KeyboardStateHelper(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {

    private var opened = false

    init {
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        val rootHeight = view.rootView.height
        val keyboardHeight = rootHeight - rect.bottom
        if (!opened && keyboardHeight > rootHeight / 4) {
            opened = true
            listeners.toList().forEach { it.onSoftKeyboardOpened(keyboardHeight) }
        } else if (opened && keyboardHeight <= rootHeight / 4) {
            opened = false
            listeners.toList().forEach { it.onSoftKeyboardClosed() }
        }
    }

    fun detach() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int)
        fun onSoftKeyboardClosed()
    }

    companion object {
        private val listeners = ArrayList<SoftKeyboardStateListener>()

        @JvmStatic
        fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        @JvmStatic
        fun removeSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
            listeners.remove(listener)
        }
    }
}
