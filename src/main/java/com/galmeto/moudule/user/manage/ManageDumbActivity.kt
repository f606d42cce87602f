/*
 * Mute-list screen for one room, opened by route with a roomUid extra. It matches the blacklist
 * screen except that every group call uses the type "nowords". The add button is hidden, and a
 * keyboard search looks up a numeric user ID. Loading and deleting go through the shared base
 * list. roomUid must be injected by the base setViewData before init() and getData() run, since
 * each call dereferences it with !!.
 */
package com.galmeto.moudule.user.manage

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.hapi.addiction.NoMenuEditText
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.utils.Utility
import com.galmeto.moudule.user.R

@Route(path = "/userCenter/manage/dumbManager")
class ManageDumbActivity : BaseManageSetActivity<ManageSetViewModel>() {
    /**
     * A plain field is required so ARouter's inject can set it from the "roomUid" extra.
     */
    @JvmField
    @Autowired(name = "roomUid")
    var roomUid: String? = null

    override fun init() {
        setTitle("禁言管理")
        findViewById<TextView>(R.id.tvManageTip).text =
            getString(R.string.manage_dumb_tip)
        findViewById<TextView>(R.id.tvAddManager).visibility = View.GONE
        // Returning true consumes only the search action, and other editor actions fall through.
        // Empty or non-numeric input shows a toast instead of calling the search.
        findViewById<NoMenuEditText>(R.id.etSearchUid).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<NoMenuEditText>(R.id.etSearchUid).text.toString() != "" && Utility.isNumeric(findViewById<NoMenuEditText>(R.id.etSearchUid).text.toString()))
                    viewModel.searchManagerGroup(roomUid!!, 1, "nowords", findViewById<NoMenuEditText>(R.id.etSearchUid).text.toString()) else
                    ToastUtil.show(this@ManageDumbActivity, "请输入用户ID")
                true
            } else false

        }
    }

    override fun getData() {
        viewModel.getManagerGroup(roomUid!!, 1, "nowords")
    }

    override fun onDeleteItem(model: ManagerModel) {
        viewModel.delManagerGroup(roomUid!!, 1, "nowords",model)
    }
}
