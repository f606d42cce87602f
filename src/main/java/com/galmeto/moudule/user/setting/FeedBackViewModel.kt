/*
 * Sends the user's feedback through the user repository under a loading indicator. On success it
 * runs the caller's callback and may show a toast; on failure it prints the error and shows the
 * error message as a toast.
 */
package com.galmeto.moudule.user.setting

import android.app.Application
import android.widget.Toast
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class FeedBackViewModel(application: Application) : BaseViewModel(application) {


    fun postFeedBack(contact: String, content: String, callbackContent: String = "反馈成功", callBack: () -> Unit = {}) {

        withShowLoading(getRepo(UserReposity::class.java).postFeedBack(UserInfoManager.getUserId(), contact, content), this)
            .subscribe(
                {
                    // The callback runs before the toast check. A caller that passes a custom
                    // callbackContent therefore gets only the callback and sees no toast.
                    callBack.invoke()
                    // only the default success text is shown as a toast
                    if (callbackContent == "反馈成功") {
                        Toast.makeText(appContext(), callbackContent, Toast.LENGTH_SHORT).show()
                    }

                }
                , { t: Throwable? ->
                    t?.printStackTrace()
                    t?.message?.asToast(appContext())
                })
    }


}
