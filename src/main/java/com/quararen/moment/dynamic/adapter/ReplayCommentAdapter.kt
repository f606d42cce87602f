/*
 * Binds each ReplyBean into an item_comment_reply row of a multitype RecyclerView list.
 * onCreateViewHolder inflates the row; onBindViewHolder recolors the content when type is "2",
 * fills the row through ViewHolder.setData, then sends reply, long-press and delete taps to
 * onClickReply with the holder's adapter position. setData shows or hides the delete button, reply
 * target and owner badge from string flags, and runs the like toggle itself. The toggle changes
 * the bean's like_num and isIs_like in place, so a later rebind of the same bean shows the toggled
 * state.
 */
package com.quararen.moment.dynamic.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.utils.clickNoRepeat
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.emoji.EmotionHelper

import de.hdodenhof.circleimageview.CircleImageView

import me.drakeet.multitype.ItemViewBinder

import org.greenrobot.eventbus.EventBus

class ReplayCommentAdapter : ItemViewBinder<ReplyBean, ReplayCommentAdapter.ViewHolder>() {

    /**
     * The value "2" turns the content text white; any other value keeps the layout's color.
     */
    var type = "1"

    override fun onBindViewHolder(holder: ViewHolder, item: ReplyBean) {
        if (type == "2") {
            holder.tvContent?.setTextColor(Color.parseColor("#FFFFFF"))
        }
        holder.setData(item)
        holder.tvReplay.setOnClickListener {
            // The position is read when the tap happens, not at bind time, so it follows items
            // that have moved since binding.
            onClickReply?.onReply(holder.adapterPosition)
        }

        holder.itemView.setOnLongClickListener {
            onClickReply?.onLongClickListener(holder.adapterPosition)
            // Returning true consumes the long press, so no click is dispatched after it.
            true
        }
        holder.tvDelete.clickNoRepeat {
            onClickReply?.deleteMessage(holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_comment_reply, parent, false))
    }

    /**
     * While this is null, reply, long-press and delete taps do nothing.
     */
    var onClickReply: OnClickReply? = null

    interface OnClickReply {
        fun onReply(position: Int)
        fun onLongClickListener(position: Int)
        fun deleteMessage(position: Int)
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivAvatar: CircleImageView = itemView.findViewById(R.id.ivAvatar)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvOwner: TextView = itemView.findViewById(R.id.tvOwner)
        var tvContent: TextView = itemView.findViewById(R.id.tvContent)
        var tvLikeNum: TextView = itemView.findViewById(R.id.tvLikeNum)
        var webp_like: SimpleWebpView = itemView.findViewById(R.id.webp_like)
        var tvTime: TextView = itemView.findViewById(R.id.tvTime)
        var tvReplay: TextView = itemView.findViewById(R.id.tvReplay)
        var tvReplyName: TextView = itemView.findViewById(R.id.tvReplyName)
        var tvDelete: TextView = itemView.findViewById(R.id.tvDelete)

        fun setData(item: ReplyBean) {
            ImageLoader.with(itemView)
                    .url(item.avatar)
                    .error(R.drawable.default_circle_small)
                    .into(ivAvatar)

            // The delete button shows only when can_delete is exactly "1"; null, empty or any
            // other value hides it.
            if (TextUtils.isEmpty(item.can_delete) || item.can_delete != "1") {
                tvDelete?.visibility = View.GONE
            } else {
                tvDelete?.visibility = View.VISIBLE
            }
            tvName.text = item?.nickname
            // The reply target shows only when reply_nickname is non-empty, and is hidden
            // otherwise so a recycled row does not keep an earlier name.
            if (!TextUtils.isEmpty(item.reply_nickname)) {
                tvName.text = item?.nickname
                tvReplyName.visibility = View.VISIBLE
                tvReplyName.text = item.reply_nickname
            } else {
                tvReplyName.visibility = View.GONE
            }
            // Emoji markup in the content is turned into spans before display.
            tvContent?.text = EmotionHelper.parseEmojiText(itemView.context, SpannableStringBuilder(item.content))
            tvReplay?.setOnClickListener {
                EventBus.getDefault().post(MessageEvent("reply", item))
            }

            tvLikeNum.isSelected = item.isIs_like
            // A count of "0" shows as blank text; any other string is shown as it stands.
            tvLikeNum.text = if (item.like_num == "0") "" else item.like_num

            // The like animation is hidden on every bind and appears only after a like tap.
            webp_like?.visibility = View.GONE

            // Toggles the like state locally and reports it to the server
            tvLikeNum?.setOnClickListener {
                // The selected state stands for "liked" and is seeded from isIs_like above, so
                // each tap flips between the two branches.
                if (!tvLikeNum?.isSelected!!) {
                    tvLikeNum?.isSelected = true
                    // For example, "4" becomes "5"; a non-numeric like_num makes parseInt throw
                    // NumberFormatException.
                    item?.like_num = ((Integer.parseInt(item?.like_num) + 1).toString())
                    tvLikeNum?.text = item.like_num

                    // The second argument is "1" for a like and "2" for an unlike. The UI has
                    // already changed, and the call's result is not used.
                    ReposityManager.get().getRepo(MomentReposity::class.java).commentLike("1", "1", UserInfoManager.getUserInfo()!!.uid, item.id).subscribe()
                    item.isIs_like = true
                    webp_like?.visibility = View.VISIBLE
                    webp_like?.loadRes(R.drawable.comment_like)

                    // All listener callbacks are empty, so the animation's end does not hide the
                    // view.
                    webp_like?.setAutoPlay(true, object : AnimationListener {
                        override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                        }

                        override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                        }

                        override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                        }

                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                        }
                    })

                } else {
                    tvLikeNum.isSelected = false
                    item.isIs_like = false
                    webp_like?.visibility = View.GONE
                    // For example, "1" becomes "0", which the check below shows as blank text.
                    item.like_num = ((Integer.parseInt(item.like_num) - 1).toString())
                    ReposityManager.get().getRepo(MomentReposity::class.java).commentLike("1", "2", UserInfoManager.getUserInfo()!!.uid, item.id).subscribe()
                    if (item.like_num == "0") {
                        tvLikeNum?.text = ""
                    } else {
                        tvLikeNum?.text = item.like_num
                    }

                }
            }
            // The owner badge shows only when is_lord is exactly "1".
            if (item.is_lord == "1") {
                tvOwner?.visibility = View.VISIBLE
            } else {
                tvOwner?.visibility = View.GONE
            }
            tvTime?.text = item.time_desc
        }
    }
}
