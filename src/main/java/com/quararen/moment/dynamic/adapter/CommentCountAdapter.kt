/*
 * Binds a single Int item in a MultiType list to a row that shows that number inside a
 * comment-count label; the view holder looks up its text view once at creation, so each bind only
 * sets the text.
 */
package com.quararen.moment.dynamic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quararen.moment.R

import me.drakeet.multitype.ItemViewBinder

class CommentCountAdapter : ItemViewBinder<Int, CommentCountAdapter.ViewHolder>() {


  override fun onBindViewHolder(holder: ViewHolder, item: Int) {
    holder.tvCount.text = "共"+item+"条评论"
  }


  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
    val view = inflater.inflate(R.layout.item_comment_count, parent, false)
    return ViewHolder(view)
  }


  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvCount: TextView = itemView.findViewById(R.id.tvCount)
  }
}
