/*
 * Decides whether a guest should be prompted to bind an account, and reports the answer through
 * BindCall exactly once per call. The answer is true only when all of these hold: isFirstCharge is
 * set, the account is not bound, the phone number is empty or short, and the caller allows a
 * dialog. The same call also starts a recharge-status request, whose success handler overwrites
 * isFirstCharge.
 */
package com.galmeto.base

import android.text.TextUtils
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import kotlin.jvm.JvmStatic

object TouristHelper {

    //是否首充
    @JvmField
    var isFirstCharge = false

    /**
     * 游客绑定提示
     * @param showDialogNeed Boolean 该场景是否支持弹窗绑定提示
     */
    @JvmStatic
    fun checkAndShowBindDialog(showDialogNeed: Boolean, BindCall: (Boolean) -> Unit) {
        try {
            try {
                ReposityManager.get().getRepo(ConfigReposity::class.java)
                    .isRecharge(UserInfoManager.getUserId())
                    .subscribe({
                        isFirstCharge = it.isRecharge
                    }, {
                        it.printStackTrace()
                    })
                val phone = UserInfoManager.getUserInfo()?.cellphone
                val phoneBind = UserInfoManager.getUserInfo()?.isUidBindWeiXin
                // The check reads isFirstCharge as it stands at this point, whether or not the
                // request above has completed.
                if (isFirstCharge)
                    // If user info is missing, phoneBind!! throws and the catch reports false. A
                    // phone number such as "1234567890" (10 characters) counts as missing.
                    if (!phoneBind!! && (TextUtils.isEmpty(phone) || phone!!.length < 11)) {
                        if (showDialogNeed) {
                            //需要弹绑定
                            BindCall.invoke(true)
                            // The return skips the false callback below, so the caller never gets
                            // both answers.
                            return
                        }
                    }
                BindCall.invoke(false)

            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception here still answers the caller with false.
                BindCall.invoke(false)
            }
        } finally {
        }
    }
}
