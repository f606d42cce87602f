/*
 * Renders an expand/collapse row for nested comment replies from a CommentType whose type picks
 * the state: 0 offers to expand a known reply count, 1 offers to expand more without a count, and
 * any other value offers to collapse. Both bind overloads set the same text and icon selection.
 * The full bind also attaches a click handler that forwards the holder's adapter position to the
 * matching OnLoadMore callback. The host assigns onLoadMoreInterface, and while it is null clicks
 * do nothing.
 */
package com.quararen.moment.dynamic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.galmeto.base.bean.CommentType

import me.drakeet.multitype.ItemViewBinder

class LoadMoreAdapter : ItemViewBinder<CommentType, LoadMoreAdapter.ViewHolder>() {

  var onLoadMoreInterface: OnLoadMore? = null

  override fun onBindViewHolder(holder: ViewHolder, item: CommentType, payloads: List<Any>) {
    super.onBindViewHolder(holder, item, payloads)
    LogUtil.d("onBindViewHolder--> ${item.type}")
    if (item.type == 0) {
      holder.tvExpand.text = "展开" + item.replyCount + "条更多回复"
      holder.ivExpand.isSelected = false
    } else if (item.type == 1) {
      holder.tvExpand.text = "展开更多回复"
      holder.ivExpand.isSelected = false
    } else {
      holder.tvExpand.text = "收起"
      holder.ivExpand.isSelected = true
    }
  }

  override fun onBindViewHolder(holder: ViewHolder, item: CommentType) {

    // The listener reads adapterPosition at click time rather than at bind time, so the callback
    // gets a position that reflects any inserts or removals made since this row was bound.
    holder.itemView.setOnClickListener {
      if (null != onLoadMoreInterface) {
        if (item.type==0){
          onLoadMoreInterface!!.onLoadMore(holder.adapterPosition)
        }else if(item.type==1){
          onLoadMoreInterface!!.onLoadMoreAgain(holder.adapterPosition)
        }else{
          onLoadMoreInterface!!.onClear(holder.adapterPosition)
        }
      }
    }
    if (item.type == 0) {
      holder.tvExpand.text = "展开" + item.replyCount + "条更多回复"
      holder.ivExpand.isSelected = false
    } else if (item.type == 1) {
      holder.tvExpand.text = "展开更多回复"
      holder.ivExpand.isSelected = false
    } else {
      // ivExpand is selected only in this collapse branch, which covers any type other than 0 or
      // 1.
      holder.tvExpand.text = "收起"
      holder.ivExpand.isSelected = true
    }
  }


  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
    val view = inflater.inflate(R.layout.item_comment_more, parent, false)
    return ViewHolder(view)
  }

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvExpand: TextView = itemView.findViewById(R.id.tvExpand)
    var ivExpand: ImageView = itemView.findViewById(R.id.ivExpand)
  }

  interface OnLoadMore{
    fun onLoadMore(position:Int)
    fun onLoadMoreAgain(position:Int)
    fun onClear(position: Int)
  }
}
