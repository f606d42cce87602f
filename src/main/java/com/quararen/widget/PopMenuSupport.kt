package com.quararen.widget

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import android.widget.PopupMenu

/**
 * A pop-up list of a menu resource's visible items under an anchor view; a chosen item goes to the
 * menu item click listener and closes the list.
 */
class PopMenuSupport(private val context: Context, private val anchor: View) {
    private val menu = PopupMenu(context, anchor).menu
    private var listener: PopupMenu.OnMenuItemClickListener? = null

    var menuResId: Int = 0
        set(value) {
            field = value
            menu.clear()
            PopupMenu(context, anchor).menuInflater.inflate(value, menu)
        }

    fun setOnMenuItemClickListener(listener: PopupMenu.OnMenuItemClickListener) {
        this.listener = listener
    }

    fun setMenuTitle(itemId: Int, title: CharSequence) {
        menu.findItem(itemId)?.title = title
    }

    fun setMenuVisiable(itemId: Int, visible: Boolean) {
        menu.findItem(itemId)?.isVisible = visible
    }

    fun show() = show(0, 0)

    /** x, y: offsets from the anchor's lower left corner. */
    fun show(x: Int, y: Int) {
        val items = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }
        val popup = ListPopupWindow(context)
        popup.anchorView = anchor
        popup.setAdapter(ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items.map(MenuItem::getTitle)))
        popup.width = (context.resources.displayMetrics.density * 120).toInt()
        popup.horizontalOffset = x
        popup.verticalOffset = y
        popup.setOnItemClickListener { _, _, position, _ ->
            listener?.onMenuItemClick(items[position])
            popup.dismiss()
        }
        popup.show()
    }
}
