/*
 * Shows picture paths in a grid. Strings starting with "http", which include https, load from the
 * network with a tenth-size thumbnail first; anything else loads as a local file.
 */
package com.galmeto.module.localvideo

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader

class PicAdapter2 : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_add_pic) {

    var isEdit = true

    override fun convert(helper: BaseViewHolder, item: String) {
        val view = helper.getView<ImageView>(R.id.ivCover)

        helper.addOnClickListener(R.id.ivClose)

        if (item.startsWith("http")) {
            ImageLoader.with(mContext)
                .url(item)
                .thumbnail(0.1f)
                .placeHolder(R.drawable.default_circle_small)
                .into(view)
        } else {
            ImageLoader.with(mContext)
                .file(item)
                .placeHolder(R.drawable.default_circle_small)
                .into(view)
        }
        // setGone(id, true) shows the view, so the close button appears only in edit mode; isEdit
        // is read at bind time, so changing it takes effect only after a rebind.
        if (isEdit) {
            helper.setGone(R.id.ivClose, true)
        } else {
            helper.setGone(R.id.ivClose, false)
        }
        helper.setGone(R.id.tvState, false)
    }
}
