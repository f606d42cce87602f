/*
 * Fetches one page of interaction messages from MomentReposity and delivers it through a
 * LifeCircleCall, recording whether more pages follow. setRed sends a set-read request and ignores
 * its result.
 */
package com.quararen.moment.dynamic

import android.app.Application
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.MomentMsg
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity

class MomentMsgVm(application: Application) : BaseViewModel(application, null) {

    var hasMore: Boolean = true

    fun getMomentMsgList(uid: String, cpi: String, lifeCircleCall: LifeCircleCall<List<MomentMsg>>) {
        getRepo(MomentReposity::class.java).momentActivity(uid,cpi).subscribe({
            // An npi of -1 marks the last page; any other value keeps hasMore true.
            hasMore = it.npi != -1
            lifeCircleCall.onNext(it.data)
            // Every successful page load also sends the set-read request.
            setRed()
        }, {
            it.message?.asToast()
            it.printStackTrace()
            // A null list is how callers learn the request failed.
            lifeCircleCall.onNext(null)
        })
    }

    fun setRed(){
        getRepo(MomentReposity::class.java).setRead(UserInfoManager.getUserId().toString()).subscribe()

    }

    override fun onCleared() {
        super.onCleared()
    }

}
