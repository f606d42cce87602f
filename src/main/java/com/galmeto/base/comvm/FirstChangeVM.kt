/*
 * Loads first-charge and gift-bag data for the current user or app and starts two payment flows.
 * Each fetch method calls ConfigReposity and writes the result into its own LiveData field, so
 * callers observe the field and then call the method. The fields are lazy, so each LiveData is
 * created on first access. On failure, getFirstChargeConfig and getFirstChargeConfigNew post null,
 * while the other two fetches only log and keep the old value. The pay methods write no LiveData:
 * aliPay returns its result through a callback, and weiPay hands a PayReq to the given IWXAPI.
 */
package com.galmeto.base.comvm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.AliPayResultBean
import com.galmeto.base.bean.MaoTaiBagInformation
import com.galmeto.base.bean.UserGiftBagBean
import com.galmeto.base.bean.config.FirstChangeConfig
import com.galmeto.base.bean.config.FirstChargeNewConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

class FirstChangeVM(application: Application) : BaseViewModel(application) {

    /**
     * Holds the latest result of getFirstChargeConfig, or null after a failed request.
     */
    val firstChangeConfigLiveData by lazy {
        MutableLiveData<FirstChangeConfig>()
    }

    val userGiftBgLiveData by lazy {
        MutableLiveData<UserGiftBagBean>()
    }

    val firstChargeNewConfigLiveData by lazy {
        MutableLiveData<FirstChargeNewConfig>()
    }

    val maoTaiBagInformationLiveData by lazy {
        MutableLiveData<MaoTaiBagInformation>()
    }

    /**
     * 获取配置信息
     */
    fun getFirstChargeConfig() {
        // The request is keyed by user id, and the result replaces the current value on every
        // call.
        getRepo(ConfigReposity::class.java).getFirstChangeConfig(UserInfoManager.getUserId())
            .subscribe({
                firstChangeConfigLiveData.value = it
            }, {
                it.printStackTrace()
                // Observers of this field must null-check, because a failure is reported as a null
                // value.
                firstChangeConfigLiveData.value = null
            })
    }

    /**
     * 获取用户礼包状态值
     */
    fun getUserGiftBag() {
        // The user id is sent as text here.
        getRepo(ConfigReposity::class.java).getUserGiftBag(UserInfoManager.getUserId().toString())
            .subscribe({
                userGiftBgLiveData.value = it
            }, {
                // A failure is only logged, so observers keep seeing the previous gift bag state.
                LogUtil.d("getUserGiftBag", it)
            })
    }

    /**
     * 获取首充配置表
     */
    fun getFirstChargeConfigNew() {
        // This config is keyed by application id rather than user id.
        getRepo(ConfigReposity::class.java).getFirstChargeConfigNew(BaseApplication.appId.toString())
            .subscribe({
                firstChargeNewConfigLiveData.value = it
            }, {
                // Null marks a failure for observers.
                firstChargeNewConfigLiveData.value = null
            })
    }

    /**
     * 获取茅台礼包信息
     */
    fun getMaoTaiBagInformation() {
        getRepo(ConfigReposity::class.java).getMaoTaiInformation()
            .subscribe({
                maoTaiBagInformationLiveData.value = it
            }, {
                // A failure is only logged, so maoTaiBagInformationLiveData keeps its previous
                // value.
                LogUtil.d("getUserGiftBag", it)
            })
    }

    /**
     * The callback runs only on success. On failure the caller gets no callback and the user sees
     * a toast. If getUserInfo() returns null, the uid argument becomes the text "null", because
     * toString is called on a null value.
     */
    fun aliPay(auid: String, callBack: (aliPayResultBean: AliPayResultBean) -> Unit) {
        getRepo(ConfigReposity::class.java).aliPay(
            UserInfoManager.getUserInfo()?.uid.toString(),
            "aliPay",
            "mao_tai_gift",
            "sdk",
            BaseApplication.appId.toString(),
            BaseApplication.chanic,
            auid
        )
            .subscribe({
                callBack.invoke(it)
            }, {
                ToastUtil.show(AppCache.getContext(), it.message)
                LogUtil.d("getUserGiftBag", it)
            })
    }

    /**
     * The order fields from the response are copied into a PayReq and sent through api. This
     * method reports nothing back to its caller.
     */
    fun weiPay(auid: String, api: IWXAPI) {
        ReposityManager.get().getRepo(ConfigReposity::class.java).weixPay(
            UserInfoManager.getUserInfo()?.uid.toString(),
            "wxPay",
            "mao_tai_gift",
            "sdk",
            "sdk",
            BaseApplication.appId.toString(),
            BaseApplication.chanic,
            auid
        )
            .subscribe({
                val req = PayReq()
                req.appId = it.appid
                req.partnerId = it.partnerid
                req.prepayId = it.prepayid
                req.nonceStr = it.noncestr
                req.timeStamp = it.timestamp
                // packageValue and extData are fixed values, and every other field comes from the
                // response.
                req.packageValue = "Sign=WXPay"
                req.sign = it.sign
                req.extData = "maotai"
                api.sendReq(req)
            }, {
                ToastUtil.show(AppCache.getContext(), it.message)
            })
    }

}
