package com.galmeto.base.utils

import androidx.fragment.app.FragmentManager
import com.galmeto.base.BaseApplication
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.service.recharge.RechargeType
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

/**
 * Recharge of coins from a gift panel or a game: asks the platform for a pay order for the anchor (auid). No payment
 * SDK is present: an order the platform refuses (unpaid) is shown as a toast, and the balance stays as it is.
 */
object RechargeHelper {

    fun pay(auid: String, order_num: Int, type: RechargeType, liveRoomType: Int, burType: Int, fm: FragmentManager) {
        BuryPointHelper.buryStatistic(burType)
        RechargeService.recharge(type.type)
        ReposityManager.get().getRepo(ConfigReposity::class.java).aliPay(
            UserInfoManager.getUserId().toString(), "aliPay", "coin", "sdk",
            BaseApplication.appId.toString(), BaseApplication.chanic, auid
        ).subscribe({}, {
            ToastUtil.show(AppCache.getContext(), it.message)
        })
    }
}
