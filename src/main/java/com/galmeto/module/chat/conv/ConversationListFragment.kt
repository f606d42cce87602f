/*
 * Shows the chat conversation list: a RecyclerView filled from the view model's custom
 * conversation LiveData, with a header view holder for official notices, guild applications, guild
 * messages and unread moment messages. A fetch starts on pull-to-refresh and on every onResume,
 * and the unread-moment observer stops the refresh spinner when that data arrives. The clear
 * button marks loaded items read locally, has the view model mark messages read, clears the guild
 * group conversation when a guild group id exists, then refreshes and recounts unread messages.
 * messageHeadViewHolder is lateinit and set in initView, so every observer and clearData need
 * initView to have run first.
 */
package com.galmeto.module.chat.conv

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.widget.util.OnItemClickListener
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.module.chat.R
import com.galmeto.module.chat.UnreadMsgHelper
import com.galmeto.module.chat.bean.ConversationItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.ext.message.TIMConversationExt

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConversationListFragment : BaseFragment<ConversationViewModel>() {

    companion object {
        /**
         * The anchor uid is stored under the "anchorUid" argument key; the view model later reads
         * anchorUid when opening a user's home page.
         */
        fun newInstance(anchorUid: String): ConversationListFragment {
            return ConversationListFragment().apply {
                arguments = Bundle()
                    .apply {
                        putString("anchorUid", anchorUid)
                    }
            }
        }
    }

    /**
     * One adapter is shared by the observers, the clear button, the pop menu callbacks and the
     * click handlers.
     */
    private val mAdapter by lazy {
        ConversationListAdapter()
    }

    /**
     * Assigned in initView from the inflated header view. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messageHeadViewHolder: ConversationHeadViewHolder

    override fun requestLayoutId(): Int {
        return R.layout.chat_conversation_list
    }

    override fun observeLiveData() {
        viewModel.officialConvLiveData.observe(this, Observer {
            messageHeadViewHolder.updateOfficeNotice(it)
        })
        viewModel.guildApplyConvLiveData.observe(this) {
            messageHeadViewHolder.updateGuildApply(it)
        }

        viewModel.guildConvLiveData.observe(this) {
            messageHeadViewHolder.updateGuildMessage(it)
        }
        viewModel.unreadMomentMsgLiveData.observe(this) {
            // Both branches finish the refresh. A null value still stops the spinner but leaves
            // the header's moment count unchanged.
            if (it != null) {
                messageHeadViewHolder.updateUnReadMomentMsg(it)
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
            }
        }
        viewModel.customConvListLiveData.observe(this) {
            LogUtil.d("会话列表--》" + it?.size)
            // setNewData replaces the whole list rather than merging, so each emission must carry
            // the full conversation list.
            mAdapter.setNewData(it)
        }
    }

    /**
     * Only an account switch does anything here: it wipes the previous account's list and header
     * counts.
     */
    private val userSTatusMonitor = object : UserStatusMonitor.UserStatusListener {
        override fun onLogin(loginModel: LoginModel) {

        }

        override fun onLoginOut() {

        }

        override fun onSwitch(loginData: LoginModel) {
            clearData()
        }
    }

    private fun clearData() {
        mAdapter.setNewData(emptyList())
        messageHeadViewHolder.updateUnReadMomentMsg(null)
        messageHeadViewHolder.updateGuildApply(null)
        messageHeadViewHolder.updateOfficeNotice(null)
    }

    /**
     * The listener is unregistered (false) before super, balancing the register(true) in
     * setViewData.
     */
    override fun onDestroy() {
        UserStatusMonitor.register(userSTatusMonitor, false)
        super.onDestroy()
    }

    override fun initView(rootView: View) {
        initTop()
        val topView =
            mInflater.inflate(R.layout.chat_conversation_list_topview, null)
        messageHeadViewHolder = ConversationHeadViewHolder(topView)
        mAdapter.addHeaderView(topView)
        // Load-more is off, so the list can only be reloaded as a whole through startFetch.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
            .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
            .setOnRefreshListener {
                viewModel.startFetch()
            }
        requireView().findViewById<TextView>(R.id.tvClear).setOnClickListener {
            // Items are marked read and redrawn before the view model call, so the UI updates
            // without waiting for that call.
            mAdapter.data.forEach { data -> data.setReadMessage() }
            mAdapter.notifyDataSetChanged()
            viewModel.setMessageRead {
                // A non-empty guild group id means the user is in a guild, so that group
                // conversation's unread count is cleared as well.
                if (!TextUtils.isEmpty(GuildInfoManager.getGroupId())) {
                    // 当前是有公会 清空公会单聊未读数
                    val conversation = TIMManager.getInstance()
                        .getConversation(TIMConversationType.Group, GuildInfoManager.getGroupId())
                    // Both onSuccess and onError call refreshLocalMsgState, so the reload and
                    // toast happen whatever the SDK result.
                    TIMConversationExt(conversation).setReadMessage(null, object : TIMCallBack {
                        override fun onSuccess() {
                            refreshLocalMsgState()
                        }

                        override fun onError(code: Int, desc: String?) {
                            refreshLocalMsgState()
                        }

                    })
                } else {
                    // 没有公会单聊一定是零
                    refreshLocalMsgState()
                }
            }
        }
    }

    /**
     * autoRefresh fires the refresh listener and so startFetch. The unread total is recomputed
     * after 1000 ms in lifecycleScope, so it is cancelled if the fragment is destroyed first. The
     * toast shows at once.
     */
    fun refreshLocalMsgState() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh()
        lifecycleScope.launch {
            delay(1000)
            UnreadMsgHelper.getInstance().getUnreadMsgCount()
        }
        ToastUtil.show(AppCache.getContext(), "消息全部已读")
    }

    private fun initTop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sets the placeholder view's height to the status bar height so the content starts
            // below the status bar.
            val layoutParams =
                requireView().findViewById<View>(R.id.view_conversation_status)?.layoutParams!! as LinearLayout.LayoutParams
            layoutParams.height = StatusBarUtil.getStatusBarHeight(activity)
            requireView().findViewById<View>(R.id.view_conversation_status)?.layoutParams =
                layoutParams
        }
    }

    override fun initData(argments: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Registered here with true and unregistered in onDestroy with false.
        UserStatusMonitor.register(userSTatusMonitor, true)
        requireView().findViewById<RecyclerView>(R.id.msgRv).layoutManager =
            LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.msgRv).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.msgRv)
            .addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    toChat(position)
                }

                override fun onItemLongClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    event: MotionEvent,
                    position: Int
                ) {
                    super.onItemLongClick(adapter, view, position)
                    // A null item is ignored by the let below.
                    val convItem = mAdapter.getItem(position) as ConversationItem?
                    convItem?.let {
                        // Only one-to-one (C2C) conversations get the menu. It is anchored at the
                        // touch x with y 0.
                        when (it.convType) {
                            TIMConversationType.C2C -> showOptionMenu(
                                view!!,
                                event.x.toInt(),
                                0,
                                position,
                                it
                            )
                            else -> {
                            }
                        }
                    }
                }

                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    super.onItemChildClick(adapter, view, position)
                    when (view?.id) {
                        R.id.headIv -> {
                            // 前往用户个人页面
                            var postcard = ARouter.getInstance().build("/userCenter/userHome")
                                .withBoolean(
                                    "isCanShowLiving",
                                    TextUtils.isEmpty((viewModel as ConversationViewModel).anchorUid)
                                )
                            val item = mAdapter.data[position] as ConversationItem

                            // peer must be a numeric string, because toInt throws
                            // NumberFormatException otherwise.
                            postcard = postcard.withInt("uid", item.peer.toInt())
                            PRouter.openUrl(context, postcard)
                        }
                    }
                }
            })
    }

    private fun toChat(pos: Int) {
        val convItem = mAdapter.getItem(pos) as ConversationItem?
        convItem?.let {
            // Only C2C items open a chat; taps on other conversation types do nothing.
            when (it.convType) {
                TIMConversationType.C2C -> {
                    PRouter.openUrl(
                        activity,
                        ARouter.getInstance()
                            .build("/message/private_chat")
                            .withSerializable("conv_type", convItem.convType)
                            .withString("conv_peer", convItem.peer)
                    )
                }
                else -> {
                }
            }
        }
    }

    private fun showOptionMenu(
        anchor: View,
        x: Int,
        y: Int,
        pos: Int,
        convItem: ConversationItem
    ) {
        // topFun pins the conversation when topType is 1 and unpins it when topType is 0; any
        // other value skips both calls. Every case re-sorts the adapter, so a pinned item moves to
        // its sorted place at once.
        ConversationPopMenu(
            requireActivity(),
            anchor,
            convItem,
            topFun = { data ->
                if (data.topType == 1) {
                    viewModel.addTopConversation(data.peer)
                } else if (data.topType == 0) {
                    viewModel.removeTopConversation(data.peer)
                }
                mAdapter.sortAndNotifyChange()
            },
            markReadFun = { mAdapter.refreshNotifyItemChanged(pos) },
            delFun = { mAdapter.remove(pos) }).show(x, y)
    }

    override fun onResume() {
        super.onResume()
        // The fetch runs on every resume, so returning from a chat reloads the list and its unread
        // counts.
        viewModel.startFetch()
        viewModel.onResume()
    }

    override fun onPause() {
        viewModel.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The header is detached before super tears the view down, while its views still exist.
        messageHeadViewHolder.onDetach()
        super.onDestroyView()
    }

}
