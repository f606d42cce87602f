/*
 * Keeps a per-account, per-day marker for gift events in shared preferences. onBuryStatistic maps
 * a type code to a key prefix, saves the marker and logs the code with the current uid.
 * saveBuryTimeByUesrId writes two entries under that prefix: the current time and the uid.
 * isBuryTimeByOneUserId reads both entries back to decide whether today's marker belongs to the
 * current account.
 */
package com.galmeto.base

import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.TimeUtil
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import java.util.Date

object BuryPointHelper {


    private const val CONFIG_LIVE_GIFT = "isBuryGift_"
    private const val CONFIG_LIVE_GIFT_SEND_GIFT = "isBuryGiftSend_"

    fun buryStatistic(type: Int) {
    }

    private fun onBuryStatistic(type: Int, extData: Any?) {
        // Only codes 31 and 32 save a marker; any other code is logged but writes nothing.
        when (type) {
            31 -> {
                saveBuryTimeByUesrId(CONFIG_LIVE_GIFT)
            }
            32 -> {
                saveBuryTimeByUesrId(CONFIG_LIVE_GIFT_SEND_GIFT)
            }
        }
        LogUtil.d(
            ("burypoint-->" + type + " - "
                    + "${UserInfoManager.getUserInfo()?.uid}")
        )
    }

    private fun onBuryStatisticError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * 当天已经统计过送礼
     */
    private fun isBuryTimeByOneUserId(key: String): Boolean {
        // A missing timestamp reads as 0, which is never today's date, so the check returns false.
        val lastTime = Date(
            SpUtil.get(SPConstant.AppConfig.spName).readLong(
                key + SPConstant.AppConfig.KEY_BURY_GIFT_SEND_IS_TODAY, 0
            )
        )
        var isToday = TimeUtil.isSameDay(lastTime, Date())
        val bongoTripUserId = SpUtil.get(SPConstant.AppConfig.spName)
            .readString(key + SPConstant.AppConfig.KEY_BURY_GIFT_SEND_USERID, "")
        isToday =
            if (isToday)
                // Elvis binds tighter than ==, so the stored uid is compared to the current uid,
                // or to "" when no user info exists. With no user at both save and check time, ""
                // equals "" and a same-day check returns true.
                bongoTripUserId== UserInfoManager.getUserInfo()?.uid ?: "" else false
        return isToday
    }

    /**
     * 保存当天已经统计过送礼的时间
     * 单个账号当天是否统计过
     */
    private fun saveBuryTimeByUesrId(key: String) {
        // Both writes use the same prefix, so the time and the uid that isBuryTimeByOneUserId
        // reads back always come as a pair.
        SpUtil.get(SPConstant.AppConfig.spName).saveData(
            key + SPConstant.AppConfig.KEY_BURY_GIFT_SEND_IS_TODAY,
            System.currentTimeMillis()
        )
        SpUtil.get(SPConstant.AppConfig.spName).saveData(
            key + SPConstant.AppConfig.KEY_BURY_GIFT_SEND_USERID,
            UserInfoManager.getUserInfo()?.uid ?: ""
        )
    }
}
