/*
 * Hosts a nested RecyclerView row that shows one moment, identified by the String item, through a
 * BaseQuickAdapter and LinearLayoutManager supplied by the host. On the first bind where isFirst
 * is true, a layout manager is set and the adapter holds no data, it attaches both to the inner
 * list and fetches the moment from MomentReposity for the current user. It then appends the result
 * and starts the first entry's video when its mine_type is "2". Later binds skip all of this.
 */
package com.quararen.moment.dynamic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity

import me.drakeet.multitype.ItemViewBinder

class MomentCommentAdapter : ItemViewBinder<String, MomentCommentAdapter.ViewHolder>() {

  lateinit var adapterMM: BaseQuickAdapter<MomentModel, *>
  var layoutManager: LinearLayoutManager? = null
  var outGiftAniHelper: OutGiftAniHelper? = null
  var isFirst: Boolean = true
  var ScrollDy = 0


  override fun onBindViewHolder(holder: ViewHolder, momentId: String) {

    if (isFirst && layoutManager != null && adapterMM != null) {
      if (adapterMM.getData().size == 0) {
        // isFirst is cleared before the request starts, so a failed fetch is not retried when the
        // row is bound again.
        isFirst = false
        holder.rcvMoment.layoutManager = layoutManager
        adapterMM.bindToRecyclerView(holder.rcvMoment)

        ReposityManager.get()
            .getRepo(MomentReposity::class.java)
            .singmoment(momentId, UserInfoManager.getUserId().toString())
            .subscribe({
              adapterMM.addData(it.list)

              // Posting waits until the inner list has laid out the added items, so a child view
              // can exist at index 0 when the player is looked up.
              holder.rcvMoment.post {
                if (it.list.isNotEmpty() && it.list.get(0).mine_type == "2") {
                  holder.rcvMoment.getChildAt(0).findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                      ?.let {
                        it.startPlay()
                      }
                }
              }

            }, {
              it.printStackTrace()
              it.message?.asToast()
            })

      }

    }
  }

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
    val view = inflater.inflate(R.layout.item_moment_comment, parent, false)
    return ViewHolder(view)
  }

  class ViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    var rcvMoment: RecyclerView = itemView.findViewById(R.id.rcvMoment)
  }
}
