/*
 * Drives entering a live room and posts the entry response to entenModelLiveData for the UI to
 * observe. Managers request entry directly with secret "1". Other users first go through a
 * blacklist query, then either a password dialog for secret rooms or a request with an empty
 * secret. Every dialog needs supportFM.
 */
package com.galmeto.base.comvm

import android.app.Application
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.R
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity

class EnterRoomVm(application: Application) : BaseViewModel(application) {
    val entenModelLiveData: MutableLiveData<EnterRoomWrap> by lazy {
        MutableLiveData<EnterRoomWrap>()
    }


    /**
     * Set by the host. While it is null, the password and blocked-room dialogs are skipped, and
     * onCleared resets it.
     */
    var supportFM: FragmentManager? = null

    override fun onCleared() {
        super.onCleared()
        supportFM = null
    }

    /**
     * Resolves the anchor id to a LiveModel, then continues with the LiveModel overload. On
     * failure it only prints the error and shows a toast.
     */
    fun startEnterRoom(anchorId: Int) {
        getRepo(UserReposity::class.java).enterlive(anchorId)
            .subscribe({ startEnterRoom(it) }, {
                it.printStackTrace()
                it.message?.asToast(application)
            })
    }


    fun startEnterRoom(liveModel: LiveModel) {
        // Returns silently when UserInfoManager has no user info.
        val userInfo = UserInfoManager.getUserInfo() ?: return
        if (userInfo.isManager) {
            getEnterRoom(liveModel, "1")
        } else {
            checkIsInBlackList(liveModel)
        }
    }


    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel?)

    /**
     * secret is the dialog's string, "1" for managers or "" for open rooms. On success the
     * LiveModel and the response are posted together as an EnterRoomWrap. On failure only a toast
     * appears.
     */
    fun getEnterRoom(liveModel: LiveModel, secret: String) {
        getRepo(LiveReposity::class.java).getEntenModel(
            liveModel.host.uid,
            liveModel.avRoomId,
            secret,
            UserInfoManager.getUserId()
        )
            .withShowLoading(this)
            .subscribe({
                entenModelLiveData.value = EnterRoomWrap(liveModel, it)
            }, {
                it.message?.asToast(application)
            })

    }


    /**
     * Queries the host's blacklist, passing the host uid as both ids. Entry continues only when
     * countNum is 0.
     */
    private fun checkIsInBlackList(liveModel: LiveModel) {
        if (liveModel.host == null) {
            return
        }
        getRepo(LiveReposity::class.java)
            .getGroupManage(
                0,
                liveModel.host.uid,
                liveModel.host.uid,
                "blacklist",
                "search",
                UserInfoManager.getUserId()
            )
            .withShowLoading(this)
            .subscribe({
                if (it.countNum == 0) {
                    if (liveModel.isSecret) {
                        supportFM?.apply {
                            val dialog = SecretDialog()
                            dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                    // The password reaches getEnterRoom only when the dialog hands
                                    // back a String. Other payloads are ignored.
                                    if (any is String) {
                                        getEnterRoom(liveModel, any)
                                    }
                                }
                            })
                            dialog.show(this)
                        }
                    } else {
                        getEnterRoom(liveModel, "")
                    }
                } else {
                    // A nonzero count shows a tip dialog without a cancel button instead of
                    // entering.
                    if (supportFM != null) {
                        CommonTipDialog.TipBuild()
                            .setTittle(application.getString(R.string.dailog_prohibit_goin))
                            .setContent(application.getString(R.string.dialog_content_prohibit_goin))
                            .isNeedCancelBtn(false)
                            .build().show(supportFM!!)
                    }
                }
            }, {
                it?.printStackTrace()
                it.message?.asToast(application)
            })
    }
}
