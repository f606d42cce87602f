/*
 * Serves the fortified furnace screen with three repository calls: load props, submit an intensify
 * attempt, and load point usage. Each call delivers its result into its own LiveData. Errors show
 * the throwable message as a toast, and the submit and usage calls also post null. Props load
 * once, when the view model is constructed.
 */
package com.quararen.game.fortified

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.FortifiedProp
import com.galmeto.base.bean.FortifiedResult
import com.galmeto.base.bean.MopointsBean
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.game.GameReposity
import java.math.BigDecimal

class FortifiedFurnaceViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {


    val getIntensifyPotLiveData by lazy {
        MutableLiveData<List<FortifiedProp>>()
    }

    val setIntensifyPotLiveData by lazy {
        MutableLiveData<IntensifyPotWraw>()
    }

    val fortifieUseLiveData by lazy {
        MutableLiveData<CommonParseModel<MopointsBean>>()
    }


    init {
        // Loads props at construction; LiveData keeps the last value, so an observer attached
        // later still receives it.
        getIntensifyPot()
    }


    fun getIntensifyPot() {
        getRepo(GameReposity::class.java).getIntensifyPot(UserInfoManager.getUserId())
            .subscribe({
                getIntensifyPotLiveData.value = it
            }, {
                it.message?.asToast(getApplication())
            })


    }


    /**
     * Sends the user id, auid, the prop id narrowed to Int and the isFree flag; on success it
     * updates the cached coin balance before notifying observers.
     */
    fun setIntensifyPot(fortifiedProp: FortifiedProp, auid: Int, isFree: Int) {
        getRepo(GameReposity::class.java).setIntensifyPot(
            UserInfoManager.getUserId(),
            auid,
            fortifiedProp.id.toInt(),
            isFree
        ).doFinally {
        }
            .subscribe({
                // Stores remain as the user's coin string via BigDecimal; the safe call skips this
                // when there is no cached user info.
                UserInfoManager.getUserInfo()?.coin = BigDecimal(it.remain).toString()
                setIntensifyPotLiveData.value = IntensifyPotWraw(fortifiedProp, it)
            }, {
                // Null tells observers the attempt failed, as distinct from a wrapped result.
                setIntensifyPotLiveData.value = null
                it.message?.asToast(getApplication())
            })
    }

    fun getFortifieUse() {

        // Requests points for the "intensifyPot" category for the current user.
        getRepo(GameReposity::class.java).getMopoints(
            UserInfoManager.getUserId(),
            "intensifyPot"
        ).subscribe({
            fortifieUseLiveData.value = it
        }, {
            fortifieUseLiveData.value = null
            it.message?.asToast(getApplication())
        })
    }

    /**
     * Pairs the submitted prop with the server result so the observer knows which prop the result
     * belongs to.
     */
    inner class IntensifyPotWraw(val fortifiedProp: FortifiedProp, val fortifiedResult: FortifiedResult)

}
