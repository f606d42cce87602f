package com.galmeto.module.chat.conv

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.TCUserInfoMgr
import com.galmeto.im.UserinfoBean
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.ext.getTime
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import java.lang.ref.SoftReference

/** Pinned conversations first, each part latest first. */
internal val conversationOrder = compareByDescending<ConversationItem> { it.topType }.thenByDescending { it.time }

/**
 * The private conversations: the peer's avatar and name, the latest message (or the draft), its
 * time and the unread count. A tap on the avatar is a child click.
 */
class ConversationListAdapter : BaseQuickAdapter<ConversationItem, BaseViewHolder>(R.layout.chat_item_conversation) {

    override fun convert(helper: BaseViewHolder, item: ConversationItem) {
        val unread = item.unreadNum
        helper.setText(R.id.tvContent, if (item.hasDraft) "[草稿]${item.draftStr}" else item.message)
            .setText(R.id.tvTime, getTime(item.time * 1000))
            .setText(R.id.tvUnread, if (unread > 99) "99+" else unread.toString())
            .setGone(R.id.tvUnread, unread > 0)
            .addOnClickListener(R.id.headIv)
        helper.itemView.setBackgroundColor(
            ContextCompat.getColor(mContext, if (item.topType == 1) R.color.chat_conv_top_bg else R.color.chat_conv_bg)
        )
        bindPeer(helper, item.peer)
    }

    /**
     * The peer's name and avatar from the chat's profile cache, else from the server; the uid
     * stands for the name until then, or when the server does not know the peer.
     */
    private fun bindPeer(helper: BaseViewHolder, peer: String) {
        val nameView = helper.getView<TextView>(R.id.tvName)
        val headView = helper.getView<ImageView>(R.id.headIv)
        nameView.tag = peer
        val cached = TCUserInfoMgr.getInstance().getUserCacha(peer)
        if (cached != null) {
            showPeer(nameView, headView, cached)
            return
        }
        nameView.text = peer
        headView.setImageResource(R.drawable.chat_default_head)
        ReposityManager.get().getRepo(UserReposity::class.java).getUinfo(peer, UserInfoManager.getUserId())
            .subscribe({
                val bean = UserinfoBean(peer, it.avatar, it.nickname, it.medals.img)
                TCUserInfoMgr.getInstance().putUserCacha(peer, SoftReference(bean))
                // The holder may show another row by now.
                if (nameView.tag == peer) {
                    showPeer(nameView, headView, bean)
                }
            }, { it.printStackTrace() })
    }

    private fun showPeer(nameView: TextView, headView: ImageView, bean: UserinfoBean) {
        nameView.text = bean.nickName
        if (bean.faceUrl.isNullOrEmpty()) {
            headView.setImageResource(R.drawable.chat_default_head)
        } else {
            ImageLoader.with(headView).url(bean.faceUrl).placeHolder(R.drawable.chat_default_head).into(headView)
        }
    }

    fun sortAndNotifyChange() {
        data.sortWith(conversationOrder)
        notifyDataSetChanged()
    }

    fun refreshNotifyItemChanged(position: Int) {
        notifyItemChanged(position + headerLayoutCount)
    }
}
