/*
 * A popup listing the guild_types entries in order. Tapping an entry passes its index and name to
 * the callback set by setOnClickPupCallback, then dismisses the popup.
 */
package com.galmeto.module.entrance

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.galmeto.module.R
import com.quararen.ut.ViewUtil

/** Drop-down of guild levels (guild_types; the index is the level, 0 for all); the choice goes to the callback. */
class OrganizeSelectPup(context: Context?) : PopupWindow(context) {
    /**
     * Null until it is set; until then a tap only dismisses the popup.
     */
    private var callback: ((Int, String) -> Unit)? = null

    init {
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Opaque white background for the list.
            setBackgroundColor(0xFFFFFFFF.toInt())
        }
        // The index is the level: the third entry gives type 2. A null context throws here.
        context!!.resources.getStringArray(R.array.guild_types).forEachIndexed { type, name ->
            list.addView(TextView(context).apply {
                text = name
                setPadding(ViewUtil.dip2px(16f), ViewUtil.dip2px(10f), ViewUtil.dip2px(16f), ViewUtil.dip2px(10f))
                // The callback runs before dismiss, with the tapped entry's index and text.
                setOnClickListener {
                    callback?.invoke(type, name)
                    dismiss()
                }
            })
        }
        contentView = list
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A focusable popup takes the back key and input while it is shown.
        isFocusable = true
        // A transparent background drawable, set so the popup can be dismissed from outside.
        setBackgroundDrawable(ColorDrawable())
    }

    fun setOnClickPupCallback(callback: (type: Int, name: String) -> Unit) {
        this.callback = callback
    }
}
