/*
 * Runs the splash screen's startup: it loads the host config, then fires requests whose results
 * other code reads through LiveData, ConstantCacha and KVUtils. startFetch asks ConfigReposity for
 * the host config at EnvironmentConfig.HOST_CONFIG. On success the cache is updated and
 * hostConfigLiveData becomes true. On failure the code may look up a new address with
 * SpiderBuilder, whose callbacks either restart startFetch or call startApp. errorCount is shared
 * by every attempt made through this instance.
 */
package com.talbevia.live.activity.splash

import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.tortenex.spider.SpiderBuilder
import com.tortenex.spider.SpiderDoc
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.switchenv.SwitchEnvHelper
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.Switch
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.galmeto.base.utils.KVUtils
import com.galmeto.base.utils.Utility

/**
 * Implements SpiderCallback so that the error path of getHostConfig can pass this instance as the
 * callback for the remote lookup.
 */
class SplashViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data), SpiderBuilder.SpiderCallback {

    /**
     * getBootImg sets this to null when its request fails, so observers must handle a null value.
     */
    val bootImgLiveData: MutableLiveData<BootImg> by lazy { MutableLiveData<BootImg>() }
    /**
     * True after a successful auto-login, and false when no user info is stored or auto-login
     * fails.
     */
    val loginModelLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val isOpenLiveLiveData: MutableLiveData<Switch> by lazy { MutableLiveData<Switch>() }
    /**
     * Only ever set to true: on success, in env type 2, or after the retries run out. It signals
     * that startup may go on, not that the config loaded.
     */
    val hostConfigLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Counts host config failures outside env type 2. The increment happens before the check:
     * failures one and two give 1 and 2, which each start a lookup, while failure three gives 3 >
     * 2 and stops retrying.
     */
    var errorCount = 0

    fun startFetch() {
        LogUtil.d("startFetch-->" + EnvironmentConfig.HOST_CONFIG + " -- " + SwitchEnvHelper.get().getEnvType().getType())
        getHostConfig()
    }

    private fun getHostConfig() {
        getRepo<ConfigReposity>(ConfigReposity::class.java)
                .getHostConfig(EnvironmentConfig.HOST_CONFIG)
                .subscribe({
                    EnvironmentConfig.updateCahceConfig(it)
                    hostConfigLiveData.value = true
                }) {
                    it.printStackTrace()

                    // In env type 2 a failure starts no lookup and startup simply continues.
                    if (SwitchEnvHelper.get().getEnvType().getType() == 2) {
                        hostConfigLiveData.value = true
                        return@subscribe
                    }

                    if (++errorCount > 2) {
                        hostConfigLiveData.value = true
                        return@subscribe
                    }

                    // Fetch the host config address from the remote document and retry
                    SpiderBuilder()
                            .connectionTimeout(1000 * 8)
                            .setCallBack(this@SplashViewModel)
                            .appKey(Utility.getSpiderKey())
                            .connection("https://code.example/spider-owner/spider/blob/master/README.md")
                            .get()
                }
    }

    /**
     * Copies isSwitchs into ConstantCacha.isTabHotShow. An error is only printed, so the cached
     * value is not changed.
     */
    fun getOpenLiveSwitch() {
        getRepo<ConfigReposity>(ConfigReposity::class.java)
                .getSwitchs(UserInfoManager.getUserId(), "isOpenLive", AppUtil.getVersionCode(AppCache.getContext() as Context).toString())
                .subscribe({
                    ConstantCacha.isTabHotShow = it.isSwitchs
                }) {
                    it.printStackTrace()
                }
    }

    /**
     * Replaces HOST_CONFIG with the fetched text and runs getHostConfig again against it. The loop
     * is bounded only by errorCount. text!! throws if the callback delivers null.
     */
    override fun onSuccess(text: String?, doc: SpiderDoc?) {
        LogUtil.d("startFetch SpiderBuilder onSuccess --> $text")
        EnvironmentConfig.HOST_CONFIG = text!!
        startFetch()
    }

    /**
     * Calls startApp directly and never sets hostConfigLiveData on this path.
     */
    override fun onError(e: Exception?) {
        LogUtil.e("startFetch SpiderBuilder error --> " + e?.message)
        startApp()
    }

    /**
     * Starts six requests that do not wait on one another, so they finish in no fixed order. Code
     * reacting to loginModelLiveData cannot assume that the ConstantCacha switches are already
     * set.
     */
    fun startApp() {
        checkAutoLogin()
        getReviewAnchorSwitch()
        getOpenLiveSwitch()
        getSwitchs2()
        getAdTotalSwitch()
        getSplashAdShowConf()
    }

    private fun getBootImg() {
        getRepo<ConfigReposity>(ConfigReposity::class.java)
                .getBootImg()
                .subscribe({
                    bootImgLiveData.value = it
                }) {
                    bootImgLiveData.value = null
                    it.printStackTrace()
                }
    }

    /**
     * With no stored user info this reports false at once, without a network call.
     */
    private fun checkAutoLogin() {
        if (UserInfoManager.getUserInfo() != null)
            autoLogin()
        else
            loginModelLiveData.value = false
    }

    private fun autoLogin() {
        getRepo<LoginReposity>(LoginReposity::class.java)
                .autoLogin(UserInfoManager.getUserId())
                .subscribe({
                    BuryPointHelper.buryStatistic(59)
                    // Writes the current user id onto the response before storing it, so the saved
                    // login model carries that uid.
                    it.uid = UserInfoManager.getUserId()
                    UserInfoManager.updateLoginModel(it)
                    loginModelLiveData.value = true
                }) {
                    loginModelLiveData.value = false
                    // A failed auto-login shows the error message as a toast and also reports
                    // false.
                    ToastUtil.show(getApplication<Application>() as Context, it.message)
                    it.printStackTrace()
                }
    }

    fun getReviewAnchorSwitch() {
        getRepo<ConfigReposity>(ConfigReposity::class.java)
                .getSwitchs(UserInfoManager.getUserId(), "reviewAnchor", AppUtil.getVersionCode(AppCache.getContext() as Context).toString())
                .subscribe({
                    ConstantCacha.IS_REVIEW_ANCHOR = it.isSwitchs
                }) {
                    it.printStackTrace()
                }
    }

    fun getSwitchs2() {
        getRepo<ConfigReposity>(ConfigReposity::class.java)
                .getSwitchs(UserInfoManager.getUserId(), "firstRechargeGuide", AppUtil.getVersionCode(AppCache.getContext() as Context).toString())
                .subscribe({
                    ConstantCacha.isFirstRechargeGuide = it.isSwitchs
                }) {
                    it.printStackTrace()
                }
    }

    /**
     * Saves the response under KEY_SPLASH_AD_CONF. On failure nothing is written, so any earlier
     * saved value remains.
     */
    fun getSplashAdShowConf() {
        getRepo<ConfigReposity>(ConfigReposity::class.java)
                .getShowAdConf("194")
                .subscribe({
                    KVUtils.default.saveData(SPConstant.AppConfig.KEY_SPLASH_AD_CONF, it)
                }) {
                    it.printStackTrace()
                }
    }

    fun getAdTotalSwitch() {
        getRepo<ConfigReposity>(ConfigReposity::class.java)
                .getSwitchs(UserInfoManager.getUserId(), "spIsShowAdv", AppUtil.getVersionCode(AppCache.getContext() as Context).toString())
                .subscribe({

                    // Keeps the flag in ConstantCacha and also saves it through KVUtils under the
                    // switch's own name, spIsShowAdv.
                    ConstantCacha.isAdShowTotal = it.isSwitchs
                    KVUtils.default.saveData("spIsShowAdv", ConstantCacha.isAdShowTotal)

                }) {
                    it.printStackTrace()
                }
    }

}
