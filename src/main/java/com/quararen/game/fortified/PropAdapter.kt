/*
 * Binds each FortifiedProp into a grid cell. The cell equal to the shared currentSelect gets
 * active backgrounds and dark-gold count text, and every other cell gets the normal ones. The
 * count badge, name and image are all set on every bind. PropFragment's click handler updates
 * currentSelect and then rebinds every row.
 */
package com.quararen.game.fortified

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.game.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.FortifiedProp

class PropAdapter :
    BaseQuickAdapter<FortifiedProp, BaseViewHolder>(R.layout.game_item_prop, mutableListOf()) {
    companion object {
        /**
         * Lives in the companion, so it is one value shared by every PropAdapter and outlives any
         * single list; items are compared to it with ==, which calls equals.
         */
        var currentSelect: FortifiedProp? = null
    }

    override fun convert(helper: BaseViewHolder, item: FortifiedProp) {
        // Both branches set the background and the text colour, so a recycled view never keeps
        // another row's highlight.
        if (item == currentSelect) {
            helper?.itemView?.findViewById<FrameLayout>(R.id.flItem)
                ?.setBackgroundResource(R.drawable.game_turntable_gift_btn_active)
            helper?.itemView?.findViewById<TextView>(R.id.tvPropCount)
                ?.setBackgroundResource(R.drawable.game_turntable_label_img_active)

            helper?.itemView?.findViewById<TextView>(R.id.tvPropCount)
                ?.setTextColor(Color.parseColor("#5F4707"))
        } else {
            helper?.itemView?.findViewById<TextView>(R.id.tvPropCount)
                ?.setBackgroundResource(R.drawable.game_turntable_label_img_normal)

            helper?.itemView?.findViewById<FrameLayout>(R.id.flItem)
                ?.setBackgroundResource(R.drawable.game_turntable_gift_btn_normal)
            helper?.itemView?.findViewById<TextView>(R.id.tvPropCount)
                ?.setTextColor(Color.parseColor("#191E26"))


        }
        helper?.itemView?.findViewById<TextView>(R.id.tvPropName)
            ?.setText(item.grab_name)

        //未拥有
        if (TextUtils.isEmpty(item.num) || item.num == "0") {
            helper?.itemView?.findViewById<TextView>(R.id.tvPropCount)?.visibility =
                View.GONE
        } else {
            helper?.itemView?.findViewById<TextView>(R.id.tvPropCount)?.visibility =
                View.VISIBLE
            // When there is a count but the id is empty, the badge stays visible but shows no
            // text.
            if (!TextUtils.isEmpty(item.id)) {
                helper?.itemView?.findViewById<TextView>(R.id.tvPropCount)
                    ?.setText("${item.num}")
            } else {
                helper?.itemView?.findViewById<TextView>(R.id.tvPropCount)?.setText("")
            }
        }
        // The else branch clears the image so a recycled cell does not keep the previous prop's
        // picture when this prop has no img.
        if (!TextUtils.isEmpty(item.img))
            ImageLoader.with(mContext)
                .url(item.img)
                .into(helper?.itemView?.findViewById(R.id.ivProp))
        else
            helper?.itemView?.findViewById<ImageView>(R.id.ivProp)?.setImageDrawable(null)
    }

}
