/*
 * Shows one form for both creating and editing a guild, and the "from" extra chooses the title,
 * the button text and the view-model call. The save result comes back through saveGuildLiveData,
 * whose message is shown before the page closes.
 */
package com.galmeto.module.manage

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.module.R
import com.quararen.toast.ToastUtil
import kotlinx.android.synthetic.main.activity_create_guild.*

/**
 * A new guild ("from" "create", from the guild list), or the name and notice of the user's guild ("from" "modify"
 * with "organize_id", from its management).
 */
@Route(path = "/guild/CreateOrEditGuild")
class CreateOrEditGuildActivity : BaseActivity<ManageViewModel>() {

    override fun requestLayoutId() = R.layout.activity_create_guild

    override fun setViewData(savedInstanceState: Bundle?) {
        // Any "from" value other than "modify", or none at all, is treated as create.
        val modify = intent.getStringExtra("from") == "modify"
        setTitle(if (modify) "编辑公会资料" else "创建公会")
        btnSaveGuild.text = if (modify) "保存" else "创建"
        btnSaveGuild.setOnClickListener {
            val name = etGuildName.text.toString().trim()
            val notice = etGuildNotice.text.toString().trim()
            if (modify) {
                // A missing organize_id is sent as an empty string rather than stopping the
                // request.
                viewModel.editOrganize(intent.getStringExtra("organize_id") ?: "", name, notice)
            } else {
                viewModel.createOrganize(name, notice)
            }
        }
    }

    override fun observeLiveData() {
        // Any posted message is shown and then the page closes; the activity does not tell one
        // message kind from another.
        viewModel.saveGuildLiveData.observe(this) {
            ToastUtil.show(this, it)
            finish()
        }
    }
}
