/*
 * Binds the picture grid used when publishing a moment: each row shows a chosen image, except a
 * trailing add entry that shows only the add button. Close and add taps reach the adapter's child
 * click listener.
 */
package com.quararen.moment.dynamic.community

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.galmeto.base.bean.PublishPicBean

private const val PICMAX = 9

class NewPushPicAdapter : BaseQuickAdapter<PublishPicBean, BaseViewHolder>(R.layout.item_publish_dynamic_pic, ArrayList()) {


    override fun convert(viewHolder: BaseViewHolder, item: PublishPicBean) {

        // indexOf matches by equality, so equal items get the first match's index; with three
        // items and isAdd on the third, only the third shows the add button.
        val index = data.indexOf(item)
        if (index == data.size - 1 && data[index].isAdd) {
            viewHolder.itemView.findViewById<ConstraintLayout>(R.id.clPic).visibility = View.GONE
            viewHolder.itemView.findViewById<ImageView>(R.id.ivAdd).visibility = View.VISIBLE

        } else {
            viewHolder.itemView.findViewById<ConstraintLayout>(R.id.clPic).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
            ImageLoader.with(mContext).url(item.picPath).into(viewHolder.getView(R.id.ivPic))

        }
        // Registered on every row, whichever of the two views is visible.
        viewHolder.addOnClickListener(R.id.ivClose)
        viewHolder.addOnClickListener(R.id.ivAdd)


    }
}
