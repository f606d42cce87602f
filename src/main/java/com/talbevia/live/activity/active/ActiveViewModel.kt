/*
 * Loads the activity tabs for the current user and a given type, showing a loading indicator while
 * the request runs. Success posts the list to activeTabLiveData; failure posts Unit to
 * activeTabErrorLiveData, so the view gets a failure signal without the error details.
 */
package com.talbevia.live.activity.active

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity

class ActiveViewModel(application: Application) : BaseViewModel(application) {
    val activeTabLiveData by lazy { MutableLiveData<List<ActiveTabModel>>() }
    val activeTabErrorLiveData by lazy { MutableLiveData<Unit>() }
    fun activeColumn(type:Int){
        getRepo(ConfigReposity::class.java)
            .activeColumn(UserInfoManager.getUserId(),type.toString())
            .withShowLoading(this)
            .subscribe({
                activeTabLiveData.value = it
            },{
                // The error itself is dropped; observers learn only that loading failed.
                activeTabErrorLiveData.value = Unit
            })
    }
}
