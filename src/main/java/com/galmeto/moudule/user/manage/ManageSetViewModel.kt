/*
 * Wraps UserReposity's manager calls, sending the current user's id as caller and passing cpi
 * through unchanged, and reports results only through four lazily created LiveData fields. One
 * method family works on the user's own admin list, another on a room given by roomUid and
 * commandType. Both families write the same list and search LiveData, so an observer cannot tell
 * which family produced a value.
 */
package com.galmeto.moudule.user.manage

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import io.reactivex.functions.Consumer

class ManageSetViewModel (application: Application): BaseViewModel(application){
    /**
     * Filled by both getRoomManagers and getManagerGroup; each success replaces the whole list.
     */
    val manageLiveData: MutableLiveData<List<ManagerModel>> by lazy {
        MutableLiveData<List<ManagerModel>>();
    }

    val searchLModeliveData :MutableLiveData<List<ManagerModel>> by lazy {
        MutableLiveData<List<ManagerModel>>();
    }

    /**
     * Holds the model that was passed to a delete call, not a server reply, so observers can
     * remove that exact item.
     */
    val delModelLiveData :MutableLiveData<ManagerModel> by lazy {
        MutableLiveData<ManagerModel>();
    }
  val addModelLiveData :MutableLiveData<ManagerModel> by lazy {
        MutableLiveData<ManagerModel>();
    }

    /**
     * 获取管理员列表
     */
    fun getRoomManagers(cpi :Int) {
        // Sends an empty string as the second argument; failures are only printed, so
        // manageLiveData keeps its old value and no message is shown.
        getRepo(UserReposity::class.java)!!.getGroupadminList("${UserInfoManager.getUserId()}","",cpi)!!.subscribe(Consumer<List<ManagerModel>> {
            manageLiveData.value = it
        }, Consumer<Throwable> {
            it.printStackTrace()
        })
    }

    /**
     * 搜索用户
     */
    fun searchRoomManagers(cpi :Int,searchId :String) {
        getRepo(UserReposity::class.java)!!.searchGroupadminList("${UserInfoManager.getUserId()}",searchId,cpi)!!.subscribe(Consumer<List<ManagerModel>> {
            searchLModeliveData.value = it
        }, Consumer<Throwable> {
            ToastUtil.show(getApplication<Application>(),it.message)

        })
    }


    /**
     * 增加管理员
     */

    fun addRoomManagers(cpi :Int,adminUid :String) {
        // An empty uid returns silently: no request, no toast, and addModelLiveData is left
        // untouched.
        if(adminUid.isEmpty()){
            return
        }
        getRepo(UserReposity::class.java)!!.addGroupadmin("${UserInfoManager.getUserId()}",adminUid,cpi)!!.subscribe(Consumer<ManagerModel> {
            addModelLiveData.value = it
        }, Consumer<Throwable> {
            ToastUtil.show(getApplication<Application>(),it.message)
        })
    }



    /**
     * 删除管理员
     */

    fun delRoomManagers(cpi :Int,model :ManagerModel) {
        // The emitted value is ignored; success alone triggers publishing the argument model.
        getRepo(UserReposity::class.java)!!.delGroupadmin("${UserInfoManager.getUserId()}",model.uid,cpi)!!.subscribe(Consumer<Any> {
            delModelLiveData.value = model
        }, Consumer<Throwable> {
            ToastUtil.show(getApplication<Application>(),it.message)
        })
    }


    /**
     * Passes the current user's id after roomUid and an empty string as the last argument; unlike
     * getRoomManagers, a failure here is both printed and toasted.
     */
    fun getManagerGroup(roomUid :String,cpi :Int,commandType:String) {
        getRepo(UserReposity::class.java)!!.getManagerGroupList(roomUid,"${UserInfoManager.getUserId()}",cpi,commandType,"")!!.subscribe(Consumer<List<ManagerModel>> {
            manageLiveData.value = it
        }, Consumer<Throwable> {
            it.printStackTrace()
            ToastUtil.show(getApplication<Application>(),it.message)
        })
    }


    /**
     * Like delRoomManagers, posts the argument model rather than the emitted one.
     */
    fun delManagerGroup(roomUid :String,cpi :Int,commandType: String,model: ManagerModel) {
        getRepo(UserReposity::class.java)!!.delManagerGroupList(roomUid,"${UserInfoManager.getUserId()}",cpi,commandType,model.uid)!!.subscribe(Consumer<ManagerModel> {
            delModelLiveData.value = model
        }, Consumer<Throwable> {
            ToastUtil.show(getApplication<Application>(),it.message)
        })
    }

    fun searchManagerGroup(roomUid :String,cpi :Int,commandType: String,uid :String) {
        getRepo(UserReposity::class.java)!!.searchManagerGroupList(roomUid,"${UserInfoManager.getUserId()}",cpi,commandType,uid)!!.subscribe(Consumer<List<ManagerModel>> {
            searchLModeliveData.value = it
        }, Consumer<Throwable> {
            ToastUtil.show(getApplication<Application>(),it.message)

        })
    }

}
