/*
 * Binds entry-effect items to item_achievement_enter_layout rows and styles the status button as
 * not obtained, wearable or worn. A process of 0 means not obtained, and the button is then
 * disabled and grey. For any other value, isWear chooses between "佩戴" and "取下", and both are
 * enabled. originalBackground caches the button's first background in a view tag. This lets the
 * non-worn states restore it after the worn state replaced it with shape_ebc491_15rad.
 */
package com.galmeto.moudule.user.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.AchievementModel
import com.galmeto.moudule.user.R

class AchievementEnterAdapter : BaseQuickAdapter<AchievementModel.EntryEffectItem, BaseViewHolder> (
    R.layout.item_achievement_enter_layout, emptyList()) {
    override fun convert(helper: BaseViewHolder, item: AchievementModel.EntryEffectItem) {
        ImageLoader.with(mContext).url(item.img)
            .placeHolder(R.drawable.default_icon_gift_pic)
            .into(helper.getView(R.id.iv_achi_enter))

        helper.itemView.findViewById<TextView>(R.id.tv_achi_enter_title).text = item.effects_name
        helper.itemView.findViewById<TextView>(R.id.tv_achi_enter_des).text = "获取方式：${item.get_type}"
        // Only process == 0 counts as not obtained; any other value shows the wear or take-off
        // state.
        if (item.process == 0) {
            val tv_achienter_status: TextView = helper.itemView.findViewById(R.id.tv_achienter_status)
            tv_achienter_status.background = originalBackground(tv_achienter_status)
            tv_achienter_status.isSelected = false
            tv_achienter_status.text = "未获得"
            // Disabling is what makes this state ignore taps, because the click listener below is
            // still attached.
            tv_achienter_status.isEnabled = false
            tv_achienter_status.setTextColor(Color.parseColor("#B9B9B9"))
        }else {
            if (!item.isWear) {
                val tv_achienter_status: TextView = helper.itemView.findViewById(R.id.tv_achienter_status)
                tv_achienter_status.background = originalBackground(tv_achienter_status)
                tv_achienter_status.isSelected = true
                tv_achienter_status.text = "佩戴"
                tv_achienter_status.isEnabled = true
                tv_achienter_status.setTextColor(Color.parseColor("#191919"))
            } else {
                val tv_achienter_status: TextView = helper.itemView.findViewById(R.id.tv_achienter_status)
                // Called only so the original background is cached before the next line replaces
                // it, in case this view is first bound in the worn state.
                originalBackground(tv_achienter_status)
                tv_achienter_status.isSelected = false
                tv_achienter_status.setBackgroundResource(R.drawable.shape_ebc491_15rad)
                tv_achienter_status.text = "取下"
                tv_achienter_status.isEnabled = true
                tv_achienter_status.setTextColor(Color.parseColor("#FD9A9A"))
            }
        }
        // Both listeners are registered in every state. The status tap is held back only by
        // isEnabled, while the image tap always reaches the listener.
        helper.addOnClickListener(R.id.tv_achienter_status)
        helper.addOnClickListener(R.id.iv_achi_enter)
    }

    /**
     * Returns the view's background as it was on the first call, stored under the
     * tv_achienter_status tag key. Later calls return that stored drawable even after
     * setBackgroundResource has changed the live background.
     */
    private fun originalBackground(view: TextView): Drawable? {
        // Kept in an array, so that a view without a background still counts as saved.
        if (view.getTag(R.id.tv_achienter_status) == null) view.setTag(R.id.tv_achienter_status, arrayOf(view.background))
        return (view.getTag(R.id.tv_achienter_status) as Array<*>)[0] as Drawable?
    }

}
