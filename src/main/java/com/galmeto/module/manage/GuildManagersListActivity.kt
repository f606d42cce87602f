/*
 * Lists the guild's admins followed by its members in one adapter and lets the user toggle each
 * one's manager role. adminUids is the shared state: the members observer rebuilds it from each
 * full list, convert reads it for the button label, and the click listener reads it to choose
 * between delOrgAdmin and addOrgAdmin. After an add or remove, the search box is cleared and the
 * full list is reloaded, so labels and the set follow the server again.
 */
package com.galmeto.module.manage

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.module.R

/** The president's managers list from the guild management page: the guild's admins and members, a search by id or name, making a member a manager and taking the role back. */
@Route(path = "/guild/GuildManagersList")
class GuildManagersListActivity : BaseActivity<ManagerListViewModel>() {
    /**
     * Filled only from a full member list; search results do not change it, so a searched row
     * keeps the label from the last full load.
     */
    private val adminUids = HashSet<String>()

    private val rows = object : BaseQuickAdapter<GuildMemberListModel.MemeberBean, BaseViewHolder>(R.layout.item_guild_manager, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: GuildMemberListModel.MemeberBean) {
            ImageLoader.with(mContext).url(item.avatar).error(R.drawable.defult_cover).transform(CircleCrop())
                .into(helper.getView<ImageView>(R.id.headImg))
            helper.setText(R.id.nickname, item.nickname)
            helper.setText(R.id.tvManagerAction, if (adminUids.contains(item.uid)) "取消管理员" else "设为管理员")
            helper.addOnClickListener(R.id.tvManagerAction)
        }
    }

    override fun requestLayoutId() = R.layout.activity_guild_managers_list

    override fun observeLiveData() {
        viewModel.membersLiveData.observe(this) { model ->
            adminUids.clear()
            model.admin.orEmpty().forEach { adminUids.add(it.uid) }
            // Admins come first: for example, admins [a] and members [b, c] give rows a, b, c. A
            // null list counts as empty.
            rows.setNewData(model.admin.orEmpty() + model.memeber.orEmpty())
        }
        viewModel.searchListLiveData.observe(this) { rows.setNewData(it) }
        // A failed search empties the list instead of keeping the previous rows.
        viewModel.searchErrorListLiveData.observe(this) { rows.setNewData(emptyList()) }
        viewModel.addOrDelLiveData.observe(this) {
            findViewById<EditText>(R.id.etSearch).setText("")
            viewModel.organizeManagersList()
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("管理员设置")
        findViewById<RecyclerView>(R.id.rvManagers).apply {
            layoutManager = LinearLayoutManager(this@GuildManagersListActivity)
            adapter = rows
        }
        rows.setOnItemChildClickListener { _, _, position ->
            val uid = rows.data[position].uid
            // A uid present in adminUids means the tap removes the role; otherwise it grants it.
            if (adminUids.contains(uid)) viewModel.delOrgAdmin(uid) else viewModel.addOrgAdmin(uid)
        }
        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            val search = findViewById<EditText>(R.id.etSearch).text.toString().trim()
            // An empty query reloads the full list, which also refreshes adminUids.
            if (search.isEmpty()) viewModel.organizeManagersList() else viewModel.searchManagersList(search)
        }
        viewModel.organizeManagersList()
    }
}
