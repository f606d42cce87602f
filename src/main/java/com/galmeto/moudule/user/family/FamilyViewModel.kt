/*
 * Sends a family join code for the current user through the user repository, showing a loading
 * indicator tied to this view model while the request runs. On success it publishes the response
 * to joinfamilyLiveData and shows a short notice; on failure it toasts the error message.
 */
package com.galmeto.moudule.user.family

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.JoinFamilyModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R

class FamilyViewModel(application: Application) : BaseViewModel(application) {

    val joinfamilyLiveData: MutableLiveData<JoinFamilyModel> by lazy {
        MutableLiveData<JoinFamilyModel>()
    }

    fun joinfamily(code:String) {
        getRepo(UserReposity::class.java).joinfamily(UserInfoManager.getUserId(),code)
            .withShowLoading(this)
            .subscribe({
                joinfamilyLiveData.value = it
                Toast.makeText(getApplication(), R.string.tips_inform_family,Toast.LENGTH_SHORT ).show()
            },{
                // An error with a null message shows no toast at all.
                it.message?.asToast(getApplication())
            })
    }

}
