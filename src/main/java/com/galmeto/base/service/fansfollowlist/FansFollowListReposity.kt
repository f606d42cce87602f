package com.galmeto.base.service.fansfollowlist

import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Fans and followed-users lists of a user, paged by cpi; muid is the viewer.
 * Each method returns a SimpleDataSource stream over one FansFollowListService request.
 */
open class FansFollowListReposity : BaseReposity<FansFollowListService>() {

    fun getFansList(uid: Int, muid: Int, cpi: Int): Observable<CommonListResult<CpncernModel>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getFansList(uid, muid, cpi).listOnlyFilterHttpCode() }
        ).startFetchData()
    }

    fun getMyConcernList(uid: Int, muid: Int, cpi: Int): Observable<CommonListResult<CpncernModel>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getMyConcernList(uid, muid, cpi).listOnlyFilterHttpCode() }
        ).startFetchData()
    }
}
