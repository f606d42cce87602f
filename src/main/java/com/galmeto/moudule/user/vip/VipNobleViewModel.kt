package com.galmeto.moudule.user.vip

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.sub_http.HttpReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.SpUtil

/** The user's VIP and noble state, buying either, and activation codes; the platform decides, nothing is granted here. */
class VipNobleViewModel(application: Application) : BaseViewModel(application) {

    val honorLiveData by lazy { MutableLiveData<ViphonorModel>() }

    fun getVipHonor() {
        getRepo(UserReposity::class.java).getVipHonor(UserInfoManager.getUserId())
            .subscribe({
                honorLiveData.value = it
            }, {
                it.message?.asToast(getApplication<Application>())
            })
    }

    /**
     * An order for goods ("member" or "noble") on the anchor auid, through the platform's pay path. No payment SDK is
     * present: an order the platform refuses shows its message, and the state is read again either way.
     */
    fun pay(goods: String, auid: String) {
        getRepo(ConfigReposity::class.java).aliPay(
            UserInfoManager.getUserId().toString(), "aliPay", goods, "sdk",
            BaseApplication.appId.toString(), BaseApplication.chanic, auid
        ).subscribe({
            getVipHonor()
        }, {
            it.message?.asToast(getApplication<Application>())
        })
    }

    /** An activation code, for this device, checked by the platform. */
    fun activeVip(code: String) {
        val uuid = SpUtil.get(SPConstant.Config.spName).readString(SPConstant.Config.UUID, "") ?: ""
        getRepo(HttpReposity::class.java).activeVip(uuid, code)
            .subscribe({
                if (it.code == 200) getVipHonor() else it.msg?.asToast(getApplication<Application>())
            }, {
                it.message?.asToast(getApplication<Application>())
            })
    }
}
