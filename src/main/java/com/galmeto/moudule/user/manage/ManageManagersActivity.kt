package com.galmeto.moudule.user.manage

import android.view.inputmethod.EditorInfo
import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.TextView
import com.hapi.addiction.NoMenuEditText
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.utils.Utility
import com.galmeto.moudule.user.R

@Route(path = "/userCenter/manage/setManager")
class ManageManagersActivity : BaseManageSetActivity<ManageSetViewModel>() {

    /**
     * Room-manager setup screen. Unlike the blacklist and mute screens, it takes no roomUid and
     * uses the room-manager calls, each passing 1. The add button stays visible and sends the raw
     * field text to addRoomManagers without the numeric check that search applies. A successful
     * add returns through addModelLiveData and is appended to the base list, and deletes return
     * through delModelLiveData.
     */
    override fun init() {
        setTitle("设置管理员")
        findViewById<TextView>(R.id.tvManageTip).text =
            getString(R.string.manage_manger_tip)

        // The text is read when the button is clicked, so it adds whatever the search field holds
        // at that moment.
        findViewById<TextView>(R.id.tvAddManager).setOnClickListener {
            viewModel.addRoomManagers(1, findViewById<NoMenuEditText>(R.id.etSearchUid).text.toString())
        }
        // The search action is consumed only when it is IME_ACTION_SEARCH, and only non-empty
        // input that passes Utility.isNumeric reaches searchRoomManagers.
        findViewById<NoMenuEditText>(R.id.etSearchUid).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<NoMenuEditText>(R.id.etSearchUid).text.toString() != "" && Utility.isNumeric(findViewById<NoMenuEditText>(R.id.etSearchUid).text.toString()))
                    viewModel.searchRoomManagers(1, findViewById<NoMenuEditText>(R.id.etSearchUid).text.toString()) else
                    ToastUtil.show(this@ManageManagersActivity, "请输入用户ID")
                true
            } else false

        }
    }

    override fun getData() {
        viewModel.getRoomManagers(1)
    }

    override fun onDeleteItem(model: ManagerModel) {
        viewModel.delRoomManagers(1, model)
    }
}
