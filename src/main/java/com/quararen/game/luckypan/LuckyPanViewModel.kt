/*
 * Backs the lucky wheel screen. Each public method calls GameReposity for the current user and
 * pushes the reply into one of four lazily created LiveData fields for the UI to observe.
 * getTurnplateTechfit and buyTurnplate both feed energyProcessLiveData with the ratio of a wheel's
 * current to maximum techfit count, so a purchase refreshes the bar without another query.
 * buyTurnplate runs only after the anti-addiction check and also writes the remaining balance into
 * the cached user info.
 */
package com.quararen.game.luckypan

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.hapi.addiction.PreventAddictionView
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.bean.LuckyRecord
import com.galmeto.base.bean.MopointsBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.game.GameReposity

import java.math.BigDecimal

class LuckyPanViewModel(application: Application, val bundle: Bundle?) : BaseViewModel(application, bundle) {

    /**
     * Read once at construction; it is 0 when the bundle is null or lacks the key, and it is sent
     * with every purchase.
     */
    private var auid: Int = bundle?.getInt("auid", 0) ?: 0

    val energyProcessLiveData: MutableLiveData<Double> by lazy {
        MutableLiveData<Double>()
    }

    val buyTurnplateLiveData: MutableLiveData<LuckyPanResultWrap> by lazy {
        MutableLiveData<LuckyPanResultWrap>()
    }

    val getTurnplateRecordLogLiveData: MutableLiveData<CommonListResult<LuckyRecord>> by lazy {
        MutableLiveData<CommonListResult<LuckyRecord>>()
    }

    val goldUseLiveData: MutableLiveData<CommonParseModel<MopointsBean>> by lazy {
        MutableLiveData<CommonParseModel<MopointsBean>>()
    }

    /**
     * 获取魔法能量进度条
     */
    fun getTurnplateTechfit(luckyKey: String) {

        // luckyKey 为 "1" 时不查询能量
        if (luckyKey == "1") {
            return
        }

        // Keys "2" and "3" select the two and three blocks of the reply; any other key still sends
        // the request but posts nothing.
        getRepo(GameReposity::class.java)
            .getTurnplateTechfit(UserInfoManager.getUserId())
            .subscribe({ techfit ->
                if (luckyKey == "2") {
                    val techfitNum = techfit.two.techfitNum
                    val maxTechfitNum = techfit.two.maxTechfitNum
                    // Compared as strings, so only the exact text "0" counts as zero; for example,
                    // "30" of "120" posts 0.25.
                    if (maxTechfitNum != "0" && techfitNum != "0") {
                        energyProcessLiveData.value = techfitNum.toDouble() / maxTechfitNum.toDouble()
                    } else {
                        energyProcessLiveData.value = 0.0
                    }
                } else if (luckyKey == "3") {
                    val techfitNum = techfit.three.techfitNum
                    val maxTechfitNum = techfit.three.maxTechfitNum
                    if (maxTechfitNum != "0" && techfitNum != "0") {
                        energyProcessLiveData.value = techfitNum.toDouble() / maxTechfitNum.toDouble()
                    } else {
                        energyProcessLiveData.value = 0.0
                    }
                }

            }, {
                // Failures are only printed, so the bar keeps its last value.
                it.printStackTrace()
            })
    }

    /**
     * 购买幸运转盘
     */
    fun buyTurnplate(type: Int, num: Int, isFree: Int) {
        // 防沉迷校验
        PreventAddictionView.checkAddiction(UserInfoManager.getUserId().toString()) { isPass: Boolean? ->
            if (isPass == true) {


                // Reached only when the check reports true; false or null drops the purchase with
                // no feedback.
                getRepo(GameReposity::class.java)
                    .buyTurnplate(UserInfoManager.getUserId(), auid, type, num, isFree)
                    .run {
                        subscribe({ result ->
                            UserInfoManager.getUserInfo()?.let {
                                // The cached balance is updated before the result is posted, so
                                // observers reading user info see the new remain value.
                                it.coin = BigDecimal(result.info.remain).toString()
                            }
                            buyTurnplateLiveData.value = LuckyPanResultWrap(type, num, result)

                            // Type 1 leaves the bar unchanged, matching luckyKey "1" above; here
                            // the counts are Ints, so zero is checked numerically.
                            if (type.toString() != "1") {
                                val techfitNum = result.info.techfitNum
                                val maxTechfitNum = result.info.maxTechfitNum
                                if (techfitNum != 0 && maxTechfitNum != 0) {
                                    energyProcessLiveData.value = techfitNum.toDouble() / maxTechfitNum.toDouble()
                                } else {
                                    energyProcessLiveData.value = 0.0
                                }
                            }
                        }, {
                            it.printStackTrace()
                            it.message?.asToast(application)
                        })
                    }
            }
        }
    }

    /**
     * 获取转盘中奖记录
     */
    fun getTurnplateRecordLog(cpi: Int) {
        getRepo(GameReposity::class.java)
            .getTurnplateRecordLog(UserInfoManager.getUserId(), cpi)
            .subscribe({
                getTurnplateRecordLogLiveData.value = it
            }, {
                // Null is posted on failure, so observers must treat null as a failed load.
                getTurnplateRecordLogLiveData.value = null
                it.message?.asToast(application)
            })
    }

    /**
     * Requests the mopoints tied to "turnplate", with the same null-on-failure rule.
     */
    fun getGoldUse() {
        getRepo(GameReposity::class.java)
            .getMopoints(UserInfoManager.getUserId(), "turnplate")
            .subscribe({
                goldUseLiveData.value = it
            }, {
                goldUseLiveData.value = null
                it.message?.asToast(application)
            })

    }




    /**
     * Pairs the reply with the requested type and count, so the observer knows which draw it
     * answers.
     */
    class LuckyPanResultWrap(val type: Int, val drawNum: Int, val luckyPanResult: LuckyPanResult)

}
