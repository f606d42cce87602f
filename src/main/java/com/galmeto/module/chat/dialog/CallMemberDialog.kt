/*
 * Shows the guild's members in a list and returns the tapped member's nickname as the dialog's
 * positive answer. A view model scoped to the dialog loads the list, and the adapter is refilled
 * each time the LiveData changes.
 */
package com.galmeto.module.chat.dialog

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.module.chat.R

/**
 * Picks a guild member to mention: the positive answer is the member's nickname.
 */
class CallMemberDialog : BasePNdialogFragment<Any, Any>() {

    /**
     * Starts empty; the list is filled by the observer in init.
     */
    private val adapter = object : BaseQuickAdapter<GuildMemberListModel.MemeberBean, BaseViewHolder>(R.layout.chat_item_call_member, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: GuildMemberListModel.MemeberBean) {
            helper.setText(R.id.tvMemberName, item.nickname)
        }
    }

    override fun getViewLayoutId() = R.layout.chat_dialog_call_member

    override fun init() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rvMembers)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            onPositive(adapter.getItem(position).nickname ?: "")
            dismiss()
        }
        // Scoped to this dialog, so each dialog instance loads the list anew.
        val viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))
            .get(CallMembersViewModel::class.java)
        viewModel.membersListLiveData.observe(this) {
            // Admins come first, then ordinary members; a null list counts as empty.
            adapter.setNewData(it.admin.orEmpty() + it.memeber.orEmpty())
        }
        // Called after the observer is registered, so the result reaches the adapter.
        viewModel.organizeMemberList()
    }
}
