/*
 * Supplies fan-group data to the UI. Each public method gets FanGroupReposity through getRepo,
 * subscribes to one request, and writes the result into lazily created MutableLiveData fields that
 * views observe. On failure, the throwable's message is shown as a toast when it is not null, and
 * a few methods also emit into a separate error LiveData. Results overwrite earlier values, so the
 * latest finished request wins.
 */
package com.example.module_fangroup

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.galmeto.base.bean.AllListBean
import com.galmeto.base.bean.ChatRoomBean
import com.galmeto.base.bean.FanMemberBean
import com.galmeto.base.bean.FanModelBean
import com.galmeto.base.bean.FinishTask
import com.galmeto.base.bean.GroupGoalBean
import com.galmeto.base.bean.PrivilegeBean
import com.galmeto.base.bean.RealLoveBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.service.fanggroup.FanGroupReposity

class FanViewModel(application: Application, data: Bundle?) :
    BaseViewModel(application, data) {
    //粉丝信息
    val fanInformationLiveData: MutableLiveData<RealLoveBean> by lazy { MutableLiveData() }

    /**
     * Filled from the same response as allFansGroupList, but with selfList, the caller's own
     * entry, rather than a list.
     */
    val memberDataLiveData: MutableLiveData<AllListBean> by lazy { MutableLiveData() }

    //存放所有粉丝团列表LiveData
    val allFansGroupList: MutableLiveData<ArrayList<AllListBean>> by lazy { MutableLiveData() }

    /**
     * Emits Unit only when getAllFansTotalList fails, so observers should react to the emission
     * itself, not read its value.
     */
    val allFansGroupListError: MutableLiveData<Any> by lazy { MutableLiveData() }

    //获取已加入的粉丝团列表LiveData
    val homeFansListLiveData: MutableLiveData<List<FanModelBean>> by lazy { MutableLiveData() }
    /**
     * Receives false when getHomeFansGroupPage fails; the payload is only a marker.
     */
    val homeFansListErrorLiveData: MutableLiveData<Any> by lazy { MutableLiveData() }

    //退出粉丝团LiveData
    val goOutGroup: MutableLiveData<Any> by lazy { MutableLiveData() }

    //进入房间通知粉丝团LiveData
    val fanListInChatLiveData: MutableLiveData<List<ChatRoomBean>> by lazy { MutableLiveData() }

    //获取任务列表LiveData
    val fanGroupTaskLiveData: MutableLiveData<List<GroupGoalBean>> by lazy { MutableLiveData() }

    //完成任务LiveData
    val finishTaskLiveData: MutableLiveData<FinishTask> by lazy { MutableLiveData() }

    //特权说明LiveData
    val fansGroupPrivilegePageLiveData: MutableLiveData<List<PrivilegeBean>> by lazy { MutableLiveData() }

    //商品信息Livedata
    val fansMemberLiveData: MutableLiveData<FanMemberBean> by lazy { MutableLiveData() }

    //获取全部粉丝团列表
    fun getAllFansTotalList(uid: Int, isTotal: Int) {
        // One response feeds two LiveData: allList goes to allFansGroupList first, then selfList
        // goes to memberDataLiveData. LiveData allows a direct .value assignment only on the main
        // thread.
        getRepo(FanGroupReposity::class.java).getAllFansTotalList(uid, isTotal).subscribe({
            allFansGroupList.value = it.allList
            memberDataLiveData.value = it.selfList
        }, {
            allFansGroupListError.value = Unit
            it.message?.asToast()
        })
    }

    //首页获取已加入粉丝团列表数据
    fun getHomeFansGroupPage(uid: String) {
        // uid is parsed with toInt, so non-numeric text throws NumberFormatException before any
        // request is made.
        getRepo(FanGroupReposity::class.java).getHomeFansGroupPage(uid.toInt()).subscribe({ list ->
            homeFansListLiveData.value = list

        }, {
            it.message?.asToast()
            homeFansListErrorLiveData.value = false
        })
    }

    //退出粉丝团
    fun goOutFanGroup(uid: String, auid: String) {
        getRepo(FanGroupReposity::class.java)
            .goOutFanGroup(uid.toInt(), auid.toInt())
            .subscribe({
                // On success this posts the marker "1"; the response body is ignored.
                goOutGroup.value = "1"
            }, {
                it.message?.asToast()
            })
    }

    //进入房间通知粉丝团
    fun getFansGroupManagement(uid: String, auid: String, cpi: Int, limit: Int) {
        // A non-numeric uid ends the call silently without a request, but auid still goes through
        // toInt and throws on non-numeric text.
        val userId = uid.toIntOrNull() ?: return
        getRepo(FanGroupReposity::class.java)
            .getFansGroupManagement(userId, auid.toInt(), cpi, limit)
            .subscribe({
                fanListInChatLiveData.value = it.list
            }, {
                // Setting null on failure clears the previous list for observers, so they must
                // handle a null value.
                fanListInChatLiveData.value = null
                it.message?.asToast()
            })
    }

    //获取任务列表
    fun getFansGroupTask(uid: String, auid: String) {
        getRepo(FanGroupReposity::class.java)
            .getFansGroupTask(uid.toInt(), auid.toInt())
            .subscribe({
                fanGroupTaskLiveData.value = it
            }, {
                it.message?.asToast()
            })
    }

    //获取粉丝团信息接口数据
    fun getFansTitleInfo(uid: Int, auid: Int, showLoading: Boolean) {
        // The request runs only when showLoadingCall is set. If it is null, nothing is fetched and
        // fanInformationLiveData never updates.
        showLoadingCall?.let { loading ->
            if (showLoading) {
                loading(true)
            }
            getRepo(FanGroupReposity::class.java)
                .getFansTitleInfo(uid, auid)
                .subscribe({
                    // The indicator closes on both paths, but only when this call opened it; with
                    // showLoading false it is never touched.
                    if (showLoading) {
                        loading(false)
                    }
                    fanInformationLiveData.value = it
                }, {
                    if (showLoading) {
                        loading(false)
                    }
                    it.message?.asToast()
                })
        }

    }

    //完成任务接口
    /*
    * uid：用户id
    * auid：主播id
    * taskid：任务id
    * */
    fun finishFansGroupTask(uid: Int, auid: Int, taskid: Int) {
        getRepo(FanGroupReposity::class.java)
            .finishFansGroupTask(uid, auid, taskid)
            .subscribe({
                finishTaskLiveData.value = it
            }, {
                it.message?.asToast()
            })
    }

    //获取特权说明接口
    fun getFansGroupPrivilegePage(uid: Int, auid: Int) {
        getRepo(FanGroupReposity::class.java)
            .getFansGroupPrivilegePage(uid, auid)
            .subscribe({
                fansGroupPrivilegePageLiveData.value = it
            }, {
                it.message?.asToast()
            })
    }

    //获取商品信息
    fun gerFansMember(uid:Int,auid:Int,cpi:String,limit:String){
        // Unlike getFansGroupManagement, cpi and limit are passed to the repository unchanged as
        // strings.
        getRepo(FanGroupReposity::class.java)
            .getFansMember(uid,auid,cpi,limit)
            .subscribe({
                fansMemberLiveData.value = it
            },{
                it.message?.asToast()
            })
    }
}
