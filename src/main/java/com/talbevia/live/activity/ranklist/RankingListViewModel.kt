/*
 * Loads ranking data for the current user from LiveReposity and publishes it through lazily
 * created LiveData fields. Both requests show loading while they run. On failure each one toasts
 * the error message, if there is one, and posts Unit to rankListLiveErrorData, so PK ranking
 * failures arrive there as well.
 */
package com.talbevia.live.activity.ranklist

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity

class RankingListViewModel(application: Application) : BaseViewModel(application) {
    val rankListLiveData: MutableLiveData<CommonListResult<RankingListModel>> by lazy { MutableLiveData<CommonListResult<RankingListModel>>() }
    val pkRankLiveData: MutableLiveData<CommonParseModel<PKRankModel>> by lazy { MutableLiveData<CommonParseModel<PKRankModel>>() }
    val rankListLiveErrorData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }

    fun getRankList(posi: String, type: String){
        // Replaces rankListLiveData's value with the whole result; RankListFragment then splits it
        // between the header and the list.
        getRepo(LiveReposity::class.java).getRankingList(UserInfoManager.getUserId(), posi, type).withShowLoading(this).subscribe({
            rankListLiveData.value  = it
        },{
            it.message?.asToast(getApplication())
            rankListLiveErrorData.value  = Unit
        })
    }

    fun getPKRanking(type:String) {
        // Only the period is sent here, with no category.
        getRepo(LiveReposity::class.java).getPKRanking(UserInfoManager.getUserId(), type).withShowLoading(this).subscribe({
            pkRankLiveData.value = it
        }, {
            it.message?.asToast(getApplication())
            rankListLiveErrorData.value  = Unit
        })
    }
}
