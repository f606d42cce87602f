/*
 * Loads one guild by the organize_id extra. The guild's info and its people load in parallel, and
 * their observers fill the header and a list. The people list puts the president first, then
 * admins, then members. The apply button is shown only to a user outside every guild, and it
 * becomes disabled and relabelled once the server reports an earlier or new application.
 */
package com.galmeto.module.info

import android.os.Bundle
import android.view.View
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
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.module.R

/** A guild's details from the guild list (extra organize_id): its info, its people, and applying to join for a user outside every guild. */
@Route(path = "/guild/OrganizeDetailsActivity")
class OrganizeDetailsActivity : BaseActivity<GuildInfoViewModel>() {
    /**
     * Each row pairs a role label with a member; the label is empty for plain members.
     */
    private val people = object : BaseQuickAdapter<Pair<String, GuildMemberListModel.MemeberBean>, BaseViewHolder>(R.layout.item_member_more_list, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: Pair<String, GuildMemberListModel.MemeberBean>) {
            ImageLoader.with(mContext).url(item.second.avatar).error(R.drawable.defult_cover).transform(CircleCrop())
                .into(helper.getView<ImageView>(R.id.headImg))
            helper.setText(R.id.nickname, item.second.nickname)
            helper.setText(R.id.tv_member_type, item.first)
            // setGone's second argument means visible, so an empty label hides the tag.
            helper.setGone(R.id.tv_member_type, item.first.isNotEmpty())
        }
    }

    override fun requestLayoutId() = R.layout.activity_organize_details

    override fun observeLiveData() {
        viewModel.guildInfoLiveData.observe(this) {
            findViewById<TextView>(R.id.tvGuildName).text = it.name
            // Shows the level and the member count, e.g. "等级 3 · 20人".
            findViewById<TextView>(R.id.tvGuildInfo).text = "等级 ${it.level} · ${it.member_num}人"
            ImageLoader.with(this).url(it.avatar).error(R.drawable.defult_cover).transform(CircleCrop())
                .into(findViewById<ImageView>(R.id.ivGuildAvatar))
            // Status "1" means already applied, so the button starts disabled.
            applied(it.status == "1")
        }
        viewModel.guildMemberLiveData.observe(this) { model ->
            val owner = model.owner?.let { GuildMemberListModel.MemeberBean().apply { uid = it.uid; nickname = it.nickname; avatar = it.avatar } }
            // Order: president, then admins, then members; null lists count as empty.
            people.setNewData(listOfNotNull(owner?.let { "会长" to it }) +
                    model.admin.orEmpty().map { "管理员" to it } + model.memeber.orEmpty().map { "" to it })
        }
        // Any value means the apply went through.
        viewModel.applyButtonLiveData.observe(this) { applied(true) }
    }

    /**
     * Sets the enabled state and the label in one place, so the two always agree.
     */
    private fun applied(done: Boolean) {
        val apply = findViewById<TextView>(R.id.tvApply)
        apply.isEnabled = !done
        apply.text = if (done) "已申请" else "申请加入"
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("公会详情")
        // A missing extra gives an empty id, which is still passed to every request.
        val organizeId = intent.getStringExtra("organize_id") ?: ""
        findViewById<RecyclerView>(R.id.rvGuildPeople).apply {
            layoutManager = LinearLayoutManager(this@OrganizeDetailsActivity)
            adapter = people
        }
        val apply = findViewById<TextView>(R.id.tvApply)
        // Only users for whom isNormal is true, those outside every guild, see the button.
        apply.visibility = if (GuildInfoManager.isNormal()) View.VISIBLE else View.GONE
        apply.setOnClickListener { viewModel.organizeApply(organizeId) }
        // Both requests start together; their results arrive through the observers set in
        // observeLiveData.
        viewModel.getOrganizeInfo(organizeId)
        viewModel.organizeUserList(organizeId)
    }
}
