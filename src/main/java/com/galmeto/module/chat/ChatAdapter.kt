package com.galmeto.module.chat

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.im.msg.IMMessage
import com.galmeto.module.chat.vh.MsgViewHolderBase
import com.galmeto.module.chat.vh.MsgViewHolderFactory

/**
 * Chat message list: every row is the common message frame, its content drawn by the holder
 * MsgViewHolderFactory picks for the message (one view type per holder class).
 */
class ChatAdapter : BaseQuickAdapter<IMMessage<*>, BaseViewHolder>(R.layout.chat_message_item, ArrayList()) {

    interface ViewHolderEventListener {
        fun onViewHolderLongClick(clickView: View, viewHolder: MsgViewHolderBase<*>, item: IMMessage<*>): Boolean

        fun onFailedBtnClick(resendMessage: IMMessage<*>)
    }

    private var eventListener: ViewHolderEventListener? = null

    private val holderTypes = MsgViewHolderFactory.getAllViewHolders().distinct()

    /** Messages whose time label is shown. */
    private val timeShown = HashSet<IMMessage<*>>()

    /** Id of the message that shows the read receipt, if any. */
    var messageId: String? = null

    val dataSize: Int
        get() = data.size

    fun setEventListener(listener: ViewHolderEventListener?) {
        eventListener = listener
    }

    fun getEventListener() = eventListener

    fun needShowTime(message: IMMessage<*>) = timeShown.contains(message)

    /**
     * Works out again which messages show their time: the first one, then each one sent more than
     * five minutes after the last shown time.
     */
    fun updateShowTimeItem(items: List<IMMessage<*>>, fromStart: Boolean, update: Boolean) {
        timeShown.clear()
        var last = -1L
        for (msg in data) {
            val time = msg.timMessage.timestamp()
            if (last < 0 || time - last > 5 * 60) {
                timeShown.add(msg)
                last = time
            }
        }
        if (update) {
            notifyDataSetChanged()
        }
    }

    fun deleteItem(item: IMMessage<*>, update: Boolean) {
        val index = data.indexOf(item)
        if (index >= 0) {
            data.removeAt(index)
            timeShown.remove(item)
            if (update) {
                notifyItemRemoved(index + headerLayoutCount)
            }
        }
    }

    override fun getDefItemViewType(position: Int): Int {
        return holderTypes.indexOf(MsgViewHolderFactory.getViewHolderByType(data[position]))
    }

    @Suppress("UNCHECKED_CAST")
    override fun convert(helper: BaseViewHolder, item: IMMessage<*>) {
        var holder = helper.itemView.tag as? MsgViewHolderBase<IMMessage<*>>
        if (holder == null) {
            holder = holderTypes[helper.itemViewType].getConstructor(ChatAdapter::class.java)
                .newInstance(this) as MsgViewHolderBase<IMMessage<*>>
            helper.itemView.tag = holder
        }
        holder.convert(helper, item, helper.layoutPosition - headerLayoutCount)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder.itemView.tag as? MsgViewHolderBase<*>)?.onDetachFromWindow()
    }
}
