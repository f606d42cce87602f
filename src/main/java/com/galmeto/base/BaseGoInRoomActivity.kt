/*
 * Routes a user id either into a live room or to that user's home page, driven by the view model's
 * LiveData. goInRoom only requests the home page, and the observers registered in observeLiveData
 * choose the next step. A live user leads to startEnterRoom, and its result opens the viewer room
 * screen. A protected room instead raises a password dialog that feeds getEnterRoom. A block
 * signal shows a tip dialog.
 */
package com.galmeto.base

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

abstract class BaseGoInRoomActivity<T> : BaseActivity<BaseGoRoomViewModel>() {

    /**
     * Nothing navigates here directly. The result arrives through homePageLiveData, so
     * observeLiveData must already be registered for anything to happen.
     */
    fun goInRoom(uid: Int) {
        viewModel.getUserHomePage(uid)
    }

    override fun observeLiveData() {
        viewModel.homePageLiveData.observe(this, Observer { model ->
            if (model != null) {
                if (model.isIsLive) {
                    viewModel.startEnterRoom(model.onLiving)
                } else {
                    val postcard =ARouter.getInstance().build("/userCenter/userHome")
                        .withInt("uid",model.uid)
                    PRouter.openUrl(this,postcard)
                }
            }
        })

        viewModel.entenModelLiveData.observe(this, Observer { wrap ->
            if (wrap != null) {
                // ROOM_LIST is sent as an empty list, so only the wrapper's live and enter models
                // describe the room being opened.
                val roomList = ArrayList<LiveModel>()
                val postcard =ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel",wrap.liveModel)
                    .withSerializable("entenModel",wrap.entenModel)
                    .withSerializable("ROOM_LIST",roomList)
                PRouter.openUrl(this,postcard,null)
            }
        })

        viewModel.showSecretDialogLiveModel.observe(this, Observer { liveModel ->
            if (liveModel != null) {
                showSecretDialog(liveModel)
            }

        })

        // The emitted value is ignored: any emission, including null, shows the dialog.
        viewModel.blackDialogLiveData.observe(this, Observer { _ -> showInBlackDialog() })
    }

    private fun showInBlackDialog() {
        val dialog = CommonTipDialog.TipBuild()
            .setTittle(getString(R.string.dailog_prohibit_goin))
            .setContent(getString(R.string.dialog_content_prohibit_goin))
            .isNeedCancelBtn(false)
            .build()
        dialog.show(supportFragmentManager)
    }

    private fun showSecretDialog(liveModel: LiveModel) {
        if (supportFragmentManager != null) {
            val maintenanceDialog = SecretDialog()
            maintenanceDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                // Input that is not a String is ignored, so no enter request is made for it.
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // the entered password arrives as a String
                    if (any is String) {
                        viewModel.getEnterRoom(liveModel, any)
                    }
                }
            })
            maintenanceDialog.show(supportFragmentManager)
        }
    }
}
