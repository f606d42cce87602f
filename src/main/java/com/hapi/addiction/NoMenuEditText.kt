/*
 * An edit text with no text-selection menu. Long presses are turned off, and the selection
 * action-mode callback refuses to create the action mode, so no copy, cut or paste bar appears.
 */
package com.hapi.addiction

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatEditText

/** An input field without the copy/paste menu. */
class NoMenuEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    init {
        isLongClickable = false
        customSelectionActionModeCallback = object : ActionMode.Callback {
            // Returning false here cancels the action mode before it is shown, so the other
            // callbacks do no work.
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = false

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

            override fun onDestroyActionMode(mode: ActionMode) {}
        }
    }
}
