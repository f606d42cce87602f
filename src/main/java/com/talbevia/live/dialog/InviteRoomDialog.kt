/*
 * Shows a centered, cancelable invitation dialog built from the jyInviteInfo of the logged-in
 * user's login model. On agree, an is_jylive of 0 shows a toast and closes the dialog. Any other
 * value loads the live model by auid, and a null model or missing host ends with a "live ended"
 * toast. A loaded model then takes the entry path: managers fetch entry data with secret "1",
 * while others pass a blacklist search and, for secret rooms, a password dialog. The fetched entry
 * data is routed to the viewer room screen, and the dialog closes when routing succeeds.
 */
package com.talbevia.live.dialog

import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.toast.ToastUtil
import com.quararen.widget.RoundImageView
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.Utility
import java.io.Serializable

class InviteRoomDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_invite

    override fun init() {
        // Asserts that a login model exists, so building the view throws if the user has none.
        val loginModel = UserInfoManager.getLoginModel()!!
        val info = loginModel.jyInviteInfo
        ImageLoader
            .with(context)
            .url(info.avatar)
            .into(requireView().findViewById<RoundImageView>(R.id.rivAvatar))
        requireView().findViewById<TextView>(R.id.tvName).text = info.nickname

        requireView().findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            //房间已下播
            if (info.is_jylive==0){
                ToastUtil.show(context,"主播已下播")
                dismiss()
            }else{
                // The user repository, not the live repository, supplies the room, since enterlive
                // is looked up by the inviter's auid.
                val liveReposity: UserReposity = ReposityManager.get().getRepo(
                    UserReposity::class.java
                )
                liveReposity.enterlive(info.auid.toInt())
                    .subscribe({
                        // A response without a host is treated as finished, and this also keeps
                        // later steps from reading host.uid on a null host.
                        if (it == null || it.host == null) {
                            ToastUtil.show(context, "直播已结束")
                        } else {
                            enterRoom(it)
                        }
                    }) {
                        // Asserts the throwable non-null and shows its raw message, unlike
                        // getEnterRoom_t, which filters errors through Utility.getErrMsg first.
                        ToastUtil.show(context, it!!.message)
                    }
            }
        }
    }

    fun enterRoom(liveModel: LiveModel) {
        // Null or empty createTime stops the flow silently; a null user info on the next line does
        // the same.
        if (TextUtils.isEmpty(liveModel.createTime)) {
            return
        }
        val userInfo = UserInfoManager.getUserInfo() ?: return
        // 管理员身份
        if (userInfo.isManager) {
            // Manager accounts bypass the blacklist search and any password, using "1" as the
            // secret.
            getEnterRoom_t(liveModel, "1")
        } else {
            checkIsInBlackList(liveModel)
        }
    }
    /**
     * 拉取进入房间 的返回参数
     */
    fun getEnterRoom_t(liveModel: LiveModel, secret: String) {
        val liveReposity: LiveReposity =
            ReposityManager.get().getRepo(
                LiveReposity::class.java
            )
        liveReposity.getEntenModel(
            liveModel.host.uid,
            liveModel.avRoomId,
            secret,
            UserInfoManager.getUserId()
        )
            .subscribe({ entenModel ->
                // 加密房间使用返回的拉流地址
                if (liveModel.isSecret()) {
                    // Only secret rooms take the returned stream URL, written into the same model
                    // that is then routed.
                    liveModel.steamurl = entenModel.steamurl
                }
                gotoRoom(HomeSubPageViewModel.EnterRoomWrap(liveModel, entenModel))
            }) { t ->
                val msg = Utility.getErrMsg(t.message)
                // Without a message from Utility.getErrMsg the error is dropped and nothing is
                // shown.
                if (msg != null) {
                    msg.asToast(context)
                }
            }
    }

    private fun checkIsInBlackList(liveModel: LiveModel) {
        val liveReposity: LiveReposity =
            ReposityManager.get().getRepo(
                LiveReposity::class.java
            )
        // Queries the host's "blacklist" group with the current user id, using 0 as the first
        // argument and the host uid twice; countNum 0 lets entry continue.
        liveReposity.getGroupManage(
            0,
            liveModel.host.uid,
            liveModel.host.uid,
            "blacklist",
            "search",
            UserInfoManager.getUserId()
        )
            .subscribe({ commonListResult: CommonListResult<*> ->
                if (commonListResult.countNum == 0) {
                    // Secret rooms wait for the password dialog; open rooms fetch at once with an
                    // empty secret.
                    if (liveModel.isSecret) {
                        showSecretDialog(liveModel)
                    } else {
                        getEnterRoom_t(liveModel, "")
                    }
                } else {
                    showInBlackDialog()
                }
            }, {
               // Lookup failures are only printed, leaving the dialog open with no feedback.
               it.printStackTrace()
            })
    }



    /**
     * The room screen gets a one-item ROOM_LIST with this model and fromType "jy", plus the model
     * and entry data as separate extras.
     */
    fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        val list: MutableList<LiveModel> = ArrayList()
        list.add(data.liveModel)
        val card: Postcard =
            ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", data.liveModel)
                .withSerializable("entenModel", data.entenModel)
                .withSerializable("fromType", "jy")
                .withSerializable("ROOM_LIST", list as Serializable)
        PRouter.openUrl(
            context, card, object : PRouterCallBack {
                override fun onSuccess() {
                    // Dismissing only on success keeps the invite visible if routing fails, where
                    // the failure is only logged.
                    dismiss()
                }

                override fun onFailed(type: PRouterCallBack.TYPE, msg: String) {
                    LogUtil.e(msg)
                }
            })
    }

    /**
     * 显示房间加密弹框
     */
    private fun showSecretDialog(liveModel: LiveModel) {
        // A detached dialog has no manager, so the password prompt is skipped and entry stops.
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            val secretDialog = SecretDialog()
            secretDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Non-String results are ignored; a typed password triggers a fresh entry
                    // request each time it is confirmed.
                    if (any is String) {
                        getEnterRoom_t(liveModel, any)
                    }
                }

            })
            secretDialog.show(fragmentManager)
        }
    }

    /**
     * 显示房间黑名单弹框
     */
    private fun showInBlackDialog() {
        // Shows the prohibition tip only while attached, with no cancel button.
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            CommonTipDialog.TipBuild()
                .setTittle(getString(R.string.dailog_prohibit_goin))
                .setContent(getString(R.string.dialog_content_prohibit_goin))
                .isNeedCancelBtn(false)
                .build().show(fragmentManager)
        }
    }
}
