/*
 * Binds each guild row: a circle-cropped avatar, the name and an apply button. Clicks on the
 * button and on the row body both go to the adapter's child click listener, where the view id
 * tells them apart.
 */
package com.galmeto.module.entrance

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.GuildListModel
import com.galmeto.module.R

/** Guild rows; with isShowApply each row has an apply button, disabled once applied (status "1"). */
class GuildListAdapter(layoutResId: Int, data: List<GuildListModel>, private val isShowApply: Boolean) :
    BaseQuickAdapter<GuildListModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: GuildListModel) {
        // Falls back to the default cover when the avatar fails to load.
        ImageLoader.with(mContext).url(item.avatar).error(R.drawable.defult_cover)
            .transform(CircleCrop()).into(helper.getView<android.widget.ImageView>(R.id.ivGuildAvatar))
        helper.setText(R.id.tvGuildName, item.name)
        // setGone's second argument means visible, so the button shows only when isShowApply is
        // true.
        helper.setGone(R.id.tv_apply, isShowApply)
        // The status "1" check drives both the label and the enabled state.
        helper.setText(R.id.tv_apply, if (item.status == "1") "已申请" else "申请")
        helper.getView<android.view.View>(R.id.tv_apply).isEnabled = item.status != "1"
        helper.addOnClickListener(R.id.tv_apply)
        // The row body is a child click too, separate from the apply button.
        helper.addOnClickListener(R.id.rl_content)
    }
}
