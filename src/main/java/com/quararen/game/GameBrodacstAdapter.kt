/*
 * Binds broadcast strings into list rows. When the last row is bound, it clears the previously
 * selected row, then selects and focuses the new last row one second later. lastSelect holds the
 * row marked most recently.
 */
package com.quararen.game

import android.util.Log
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GameBrodacstAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.game_item_brodcast, ArrayList<String>()) {
    var lastSelect: View? = null
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.findViewById<TextView>(R.id.tvGameBroadcast).text = item
        if (helper.adapterPosition == data.size - 1) {
            if (lastSelect != helper.itemView) {
                lastSelect?.let {
                    it.isSelected = false
                }
                // Selection waits 1000 ms. Binding the same last row again skips this block,
                // because lastSelect already equals that row.
                helper.itemView.postDelayed({
                    helper.itemView.isSelected = true
                    helper.itemView.requestFocus()
                },1000)
            }

            Log.d("helper", "{${helper.adapterPosition} $item}mView.isSelected = true  ")
            lastSelect = helper.itemView
        }

    }
}
