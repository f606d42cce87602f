/*
 * Binds the label and icon of each OperateAction into a base_item_operate_action row.
 */
package com.galmeto.chatinput

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.chatinput.bean.OperateAction

/**
 * The action grid under the chat input.
 */
class OperateActionAdapter(data: List<OperateAction>) :
    BaseQuickAdapter<OperateAction, BaseViewHolder>(R.layout.base_item_operate_action, data) {

    override fun convert(helper: BaseViewHolder, item: OperateAction) {
        helper.setText(R.id.tvOperate, item.text)
        // The adapter never reads the action's intent.
        helper.setImageResource(R.id.ivOperate, item.iconRes)
    }
}
