/*
 * Fetches the current user's manager list and publishes it through manageLiveData for
 * RoomManageActivity to observe.
 */
package com.galmeto.moudule.user.manage

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import io.reactivex.functions.Consumer

class RoomManageViewModel (application: Application): BaseViewModel(application){
    val manageLiveData: MutableLiveData<List<ManagerModel>> by lazy {
        MutableLiveData<List<ManagerModel>>();
    }

    /**
     * 获取管理员列表
     */
    fun getManagerList() {
        // Each success replaces the LiveData value; on failure the trace is printed and observers
        // receive nothing.
        getRepo(UserReposity::class.java)!!.getManager("${UserInfoManager.getUserId()}")!!.subscribe(Consumer<List<ManagerModel>> {
            manageLiveData.value = it;
        }, Consumer<Throwable> {
            it.printStackTrace()
        })
    }
}
