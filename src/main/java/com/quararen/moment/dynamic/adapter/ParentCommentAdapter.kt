/*
 * Renders comment rows in a multitype list. The binder inflates item_comment, and the ViewHolder
 * looks up its views once and fills them from a CommentBean. Reply, delete and long-press events
 * go to the optional onClickReply listener, keyed by adapter position. Likes are handled inside
 * the holder: the bean and the view are updated at once, and then a commentLike request is sent.
 * Set type before rows bind, because it is read on each bind.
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
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.emoji.EmotionHelper
import de.hdodenhof.circleimageview.CircleImageView
import me.drakeet.multitype.ItemViewBinder
import org.greenrobot.eventbus.EventBus

class ParentCommentAdapter : ItemViewBinder<CommentBean, ParentCommentAdapter.ViewHolder>() {

    /**
     * Only "2" changes anything (white content text). Any other value keeps the colour from the
     * layout.
     */
    var type: String = "1"

    override fun onBindViewHolder(holder: ViewHolder, item: CommentBean) {
        if (type.equals("2")) {
            holder.tvContent.setTextColor(Color.parseColor("#FFFFFF"))
        }
        holder.setData(item)
        holder.tvReplay.setOnClickListener {
            // adapterPosition is read when the click happens, not when the row binds, so it
            // follows inserts and removals. It is RecyclerView.NO_POSITION (-1) while the row is
            // being removed.
            onClickReply?.onReply(holder.adapterPosition)
        }

        holder.tvDelete.setOnClickListener {
            onClickReply?.deleteMessage(holder.adapterPosition)
        }

        holder.itemView.setOnLongClickListener {
            onClickReply?.onLongClickListener(holder.adapterPosition)
            // Returning true consumes the long press, so no normal click fires after it.
            true
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_comment, parent, false)
        return ViewHolder(view)
    }

    /**
     * Stays null until a caller assigns it. While it is null, reply, delete and long-press taps do
     * nothing.
     */
    var onClickReply: OnClickReply? = null

    interface OnClickReply {
        fun onReply(position: Int)
        fun deleteMessage(position: Int)
        fun onLongClickListener(position: Int)
    }


    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivAvatar: CircleImageView
        var tvName: TextView
        var tvOwner: TextView
        var tvContent: TextView
        var tvLikeNum: TextView
        var webp_like: SimpleWebpView
        var tvTime: TextView
        var tvReplay: TextView
        var tvDelete: TextView


        init {
            ivAvatar = itemView.findViewById(R.id.ivAvatar)
            tvName = itemView.findViewById(R.id.tvName)
            tvOwner = itemView.findViewById(R.id.tvOwner)
            tvContent = itemView.findViewById(R.id.tvContent)
            tvLikeNum = itemView.findViewById(R.id.tvLikeNum)
            webp_like = itemView.findViewById(R.id.webp_like)
            tvTime = itemView.findViewById(R.id.tvTime)
            tvReplay = itemView.findViewById(R.id.tvReplay)
            tvDelete = itemView.findViewById(R.id.tvDelete)
        }


        fun setData(item: CommentBean) {

            ImageLoader.with(itemView)
                .url(item.avatar)
                .error(R.drawable.default_circle_small)
                .into(ivAvatar)


            // The delete button shows only when can_delete is exactly "1". A null, empty or any
            // other value hides it.
            if (TextUtils.isEmpty(item.can_delete) || !item.can_delete.equals("1")) {
                tvDelete.visibility = View.GONE
            } else {
                tvDelete.visibility = View.VISIBLE

            }

            tvName.text = item.nickname
            tvContent.text =
                EmotionHelper.parseEmojiText(itemView.context, SpannableStringBuilder(item.content))

            tvReplay.setOnClickListener {
                EventBus.getDefault().post(MessageEvent("reply", item))
            }
            // The selected state of tvLikeNum is what the like toggle below reads. It is seeded
            // from the bean on every bind.
            tvLikeNum.isSelected = item.isIs_like
            // A count of "0" shows as blank text, not as a zero.
            tvLikeNum.text = if (item.like_num.equals("0")) "" else item.like_num
            // Hidden on each bind so that a recycled row does not keep a previous row's like
            // animation.
            webp_like.setVisibility(View.GONE)
            tvLikeNum.setOnClickListener {
                // Works as a toggle. For example, an unselected row with like_num "4" becomes "5"
                // and selected. A second tap turns it back to "4" and unselected.
                if (!tvLikeNum.isSelected) {
                    // like_num must hold a decimal integer string, or toInt throws.
                    item.like_num = item.like_num.toInt().inc().toString()
                    tvLikeNum.text = item.like_num
                    tvLikeNum.isSelected = true
                    // The view and the bean change before the request runs. subscribe() has no
                    // handlers, so a failed request leaves the local count as it is. The !!
                    // requires a logged-in user.
                    ReposityManager.get().getRepo(MomentReposity::class.java).commentLike(
                        "1", "1",
                        UserInfoManager.getUserInfo()!!.uid,
                        item.id
                    ).subscribe()
                    item.isIs_like = true
                    webp_like.visibility = View.VISIBLE
                    // The like animation plays on the first tap only. Every listener callback is
                    // empty.
                    webp_like.loadRes(R.drawable.comment_like)
                    webp_like.setAutoPlay(true, object : AnimationListener {
                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {

                        }

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {

                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2?) {

                        }

                        override fun onAnimationStop(drawable: AnimatedDrawable2?) {

                        }

                        override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {

                        }

                    })
                } else {
                    tvLikeNum.isSelected = false
                    item.isIs_like = false
                    webp_like.visibility = View.GONE
                    item.like_num = item.like_num.toInt().dec().toString()
                    // Same request as for a like, but with "2" as the second argument instead of
                    // "1".
                    ReposityManager.get().getRepo(MomentReposity::class.java).commentLike(
                        "1", "2",
                        UserInfoManager.getUserInfo()!!.uid,
                        item.id
                    ).subscribe()
                    // Going from "1" down to "0" blanks the text, which matches how zero is shown
                    // on bind.
                    if (item.like_num.equals("0")) {
                        tvLikeNum.text = ""
                    } else {
                        tvLikeNum.text = item.like_num
                    }

                }

            }

            // The owner label appears only when is_lord is exactly "1".
            if (item.is_lord.equals("1")) {
                tvOwner.visibility = View.VISIBLE
            } else {
                tvOwner.visibility = View.GONE
            }
            tvTime.text = item.time_desc

        }
    }
}
