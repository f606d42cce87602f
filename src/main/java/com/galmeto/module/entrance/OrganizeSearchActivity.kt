/*
 * Searches guilds by a keyword and lists the results. Each apply request sends the guild uid to
 * the view model. When applyButtonLiveData returns that uid, every matching row is marked "1" and
 * redrawn, so GuildListAdapter disables its button.
 */
package com.galmeto.module.entrance

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.GuildListModel
import com.galmeto.module.R
import com.galmeto.module.info.GuildInfoViewModel
import com.quararen.toast.ToastUtil
import kotlinx.android.synthetic.main.activity_organize_search.*

/** Finds guilds by id or name (the guild list's search bar); with "is_ShowApply" each one found can be applied to. */
@Route(path = "/guild/OrganizeSearchActivity")
class OrganizeSearchActivity : BaseActivity<GuildInfoViewModel>() {
    // The same list is given to the adapter and changed in place, so child-click positions index
    // straight into it.
    private val guildList: MutableList<GuildListModel> = ArrayList()
    private lateinit var adapter: GuildListAdapter

    override fun requestLayoutId() = R.layout.activity_organize_search

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("搜索公会")
        // The apply button is shown unless the extra is false.
        adapter = GuildListAdapter(R.layout.item_guild, guildList, intent.getBooleanExtra("is_ShowApply", true))
        // Only the apply button is handled; clicks on the row body do nothing here.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_apply) viewModel.organizeApply(guildList[position].uid)
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        tvSearch.setOnClickListener {
            // Surrounding spaces are trimmed, so a blank keyword gets a toast and no request.
            val keyword = et_search_edit.text.toString().trim()
            if (keyword.isEmpty()) {
                ToastUtil.show(this, "请输入公会ID或名称")
            } else {
                viewModel.searchOrganize(keyword)
            }
        }
    }

    override fun observeLiveData() {
        viewModel.searchLiveData.observe(this) {
            // Replaced in place, which keeps the adapter's reference valid.
            guildList.clear()
            guildList.addAll(it)
            adapter.setNewData(guildList)
            // An empty result shows the empty view.
            emptyView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        // Here the LiveData carries the applied guild's uid, not a view.
        viewModel.applyButtonLiveData.observe(this) { id ->
            // As on the guild list: the row is marked applied and redrawn once the apply went through.
            ToastUtil.show(this, "申请成功")
            // Every row with that uid is marked, since duplicates are possible.
            guildList.filter { it.uid == id }.forEach { it.status = "1" }
            adapter.notifyDataSetChanged()
        }
    }
}
