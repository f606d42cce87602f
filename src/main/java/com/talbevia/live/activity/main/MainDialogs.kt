package com.talbevia.live.activity.main

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SignView
import com.galmeto.bzupdate.UpdateHelper
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.SpUtil
import com.talbevia.live.activity.active.ActiveViewModel
import com.talbevia.live.dialog.ActiveDialog
import com.talbevia.live.dialog.AnchorProposeDialog
import com.talbevia.live.dialog.AnchorTimeOutDialog
import com.talbevia.live.dialog.InviteFriendRoomDialog
import com.talbevia.live.dialog.InviteRoomDialog
import com.talbevia.live.dialog.SignDialog
import com.talbevia.live.dialog.WXNewAccountGiftDialog
import com.talbevia.live.dialog.YouthModeDialog
import com.talbevia.live.utils.ActiveUtils
import io.reactivex.Observable

/**
 * What the main screen starts for the signed-in user: the update check, the sign-in entry (it opens the daily
 * sign-in while today is not signed), the activity pop-up (once a day), a new account's gift or, for a new tourist,
 * anchor suggestions, the room invitations the login brought, the notice that the time to watch live is up, and the
 * youth-mode prompt while youth mode is off.
 */
class MainDialogs(private val activity: MainActivity) {

    fun start() {
        val login = UserInfoManager.getLoginModel() ?: return
        checkUpdate()
        addSignView()
        showActive()
        activity.getViewModel().userInfoLiveData.observe(activity) {
            if (login.isNewX) show(if (it.is_tourist == 1) AnchorProposeDialog.get() else WXNewAccountGiftDialog())
        }
        if (login.jyInviteInfo.auid != "0") show(InviteRoomDialog())
        if (login.shareAnchorUid != 0) repo(UserReposity::class.java).enterlive(login.shareAnchorUid).onScreen {
            show(InviteFriendRoomDialog().apply { liveModel = it })
        }
        if (ConstantCacha.watchLiveCountTime == 0) show(AnchorTimeOutDialog.get())
        if (!login.openAdolescent && !YouthModeDialog.get().isAdded) show(YouthModeDialog.get())
    }

    /** The server's newest version goes into the config, where UpdateHelper compares it with the installed one. */
    private fun checkUpdate() {
        repo(ConfigReposity::class.java).getVersion("android", BaseApplication.appId.toString(), "0").onScreen {
            UserInfoManager.configBean.version = it.version
            UserInfoManager.configBean.is_force_update = it.is_force_update
            UserInfoManager.configBean.version_content = it.version_content
            UpdateHelper.startCheck(activity)
        }
    }

    private fun addSignView() {
        val signView = SignView(activity)
        signView.onCallback = object : SignView.CallBackSign {
            override fun openSignWeb() = showSignIn()
            override fun signOver() {}
        }
        activity.addContentView(signView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM
        ).apply { setMargins(0, 0, Utility.dp(12f), Utility.dp(72f)) })
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) signView.stopTimer()
        })
        signView.refresh()
    }

    private fun showSignIn() {
        repo(UserReposity::class.java).signinLog(UserInfoManager.getUserId()).onScreen {
            if (!it.status.isTodaySignIn) show(SignDialog.newInstance(it))
        }
    }

    /** At most once a day: ActiveDialog keeps the day it was last shown. */
    private fun showActive() {
        val today = ActiveUtils.getStrTime(System.currentTimeMillis().toString())
        if (SpUtil.get(SPConstant.AppConfig.spName).readString(SPConstant.AppConfig.KEY_LAST_SHOW_ACTIVE_DIALOG) == today) return
        val activeViewModel = ViewModelProvider(activity).get(ActiveViewModel::class.java)
        activeViewModel.activeTabLiveData.observe(activity) { columns ->
            columns.firstOrNull()?.let { show(ActiveDialog.newInstance(ActiveModel().apply { img = it.img })) }
        }
        activeViewModel.activeColumn(1)
    }

    private fun <T> repo(cls: Class<T>): T = ReposityManager.get().getRepo(cls)

    /** Handles a reply only while the screen is shown; a failure is only logged. */
    private fun <T> Observable<T>.onScreen(next: (T) -> Unit) {
        subscribe({ if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) next(it) }, { it.printStackTrace() })
    }

    /** A recreated screen gets its dialogs back by itself, so one of the same kind is not shown twice. */
    private fun show(dialog: BaseDialogFragment) {
        val fm = activity.supportFragmentManager
        if (fm.findFragmentByTag(dialog.javaClass.simpleName) == null) dialog.show(fm)
    }
}
