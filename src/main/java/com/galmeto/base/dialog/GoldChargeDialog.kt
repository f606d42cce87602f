package com.galmeto.base.dialog

import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.RechargeHelper

/** Asks a user who has not recharged yet to recharge before watching gold (VIP) anchors; the button starts a recharge. */
class GoldChargeDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_gold_charge
    }

    override fun init() {
        view!!.findViewById<TextView>(R.id.tvGoldCharge).setOnClickListener {
            RechargeHelper.pay("0", 0, RechargeType.LackCoin, AppConstant.LiveRoomType.outLiveRoom, 0, parentFragmentManager)
            dismiss()
        }
    }
}
