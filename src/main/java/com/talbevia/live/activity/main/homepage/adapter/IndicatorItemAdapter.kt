/*
 * Supplies banner indicator dots. Each dot is inflated unselected; on selection the new dot is
 * marked selected and grown to 6 dp, while the previous dot is deselected and shrunk to 5 dp.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talbevia.live.R
import com.ibanner.view.IndicatorAdapter
import com.quararen.ut.ViewUtil

class IndicatorItemAdapter(private val context: Context) :
     IndicatorAdapter {
    override fun createIndicatorItem(position: Int, viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_indicator_banner, viewGroup, false)
        view.setSelected(false)
        return view
    }

    override fun OnIndicatorItemSelect(position: Int, select: View, lastSelect: View) {
        select.isSelected = true
        val params = select.layoutParams
        params.width = ViewUtil.dip2px(6f)
        params.height = ViewUtil.dip2px(6f)
        lastSelect.isSelected = false
        val lastParams = lastSelect.layoutParams
        lastParams.width = ViewUtil.dip2px(5f)
        lastParams.height = ViewUtil.dip2px(5f)
        // The params are set back on both views so the size change triggers a new layout.
        select.layoutParams = params
        lastSelect.layoutParams = lastParams
    }
}
