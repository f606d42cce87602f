/*
 * Wraps each FanGroupService call in a SimpleDataSource whose only source is the dataSourceRemote
 * lambda, and returns the Observable from startFetchData. The lambda calls the inherited
 * apiService and turns its Observable of CommonParseModel into an Observable of the payload. Calls
 * whose payload is a List go through listFilterHttpCode, and the others go through filterHttpCode,
 * as the declared return types show. Arguments are forwarded unchanged, and the class keeps no
 * state of its own.
 */
package com.galmeto.base.service.fanggroup

import com.galmeto.base.bean.AllFansTotalBean
import com.galmeto.base.bean.FanChatRoomList
import com.galmeto.base.bean.FanMemberBean
import com.galmeto.base.bean.FanModelBean
import com.galmeto.base.bean.FinishTask
import com.galmeto.base.bean.GroupGoalBean
import com.galmeto.base.bean.PrivilegeBean
import com.galmeto.base.bean.RealLoveBean
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Fan group requests: rankings, joined groups, tasks, privileges and members.
 * Each method returns a SimpleDataSource stream over one FanGroupService request.
 */
open class FanGroupReposity : BaseReposity<FanGroupService>() {

    /**
     * The service call sits inside the lambda rather than being made directly, so
     * SimpleDataSource, not this method, decides when the request Observable is built.
     */
    fun getAllFansTotalList(uid: Int, isTotal: Int): Observable<AllFansTotalBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getAllFansTotalList(uid, isTotal).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * The payload is a List, so this call uses listFilterHttpCode, and the chain yields
     * Observable<List<FanModelBean>>.
     */
    fun getHomeFansGroupPage(uid: Int): Observable<List<FanModelBean>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getHomeFansGroupPage(uid).listFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * Leaving a group yields an untyped Any payload, so callers get no bean back.
     */
    fun goOutFanGroup(uid: Int, auid: Int): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.goOutFanGroup(uid, auid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * cpi and limit are Ints here, while getFansMember takes them as Strings. On the wire both are
     * the same form text: cpi 2 and cpi "2" each send cpi=2.
     */
    fun getFansGroupManagement(uid: Int, auid: Int, cpi: Int, limit: Int): Observable<FanChatRoomList> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getFansGroupManagement(uid, auid, cpi, limit).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Task goals arrive as a List, hence listFilterHttpCode.
     */
    fun getFansGroupTask(uid: Int, auid: Int): Observable<List<GroupGoalBean>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getFansGroupTask(uid, auid).listFilterHttpCode() }
        ).startFetchData()
    }

    fun getFansTitleInfo(uid: Int, auid: Int): Observable<RealLoveBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getFansTitleInfo(uid, auid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * taskid is forwarded unchanged after uid and auid. All three are Ints, so the compiler cannot
     * catch a swapped argument order.
     */
    fun finishFansGroupTask(uid: Int, auid: Int, taskid: Int): Observable<FinishTask> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.finishFansGroupTask(uid, auid, taskid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Privileges arrive as a List, hence listFilterHttpCode.
     */
    fun getFansGroupPrivilegePage(uid: Int, auid: Int): Observable<List<PrivilegeBean>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getFansGroupPrivilegePage(uid, auid).listFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * cpi and limit are passed through as Strings exactly as the caller gives them.
     */
    fun getFansMember(uid: Int, auid: Int, cpi: String, limit: String): Observable<FanMemberBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getFansMember(uid, auid, cpi, limit).filterHttpCode() }
        ).startFetchData()
    }
}
