/*
 * Shows a centered, cancelable dialog with the host's avatar and name from liveModel. Its agree
 * button runs an entry flow that ends by opening the viewer live room. Managers fetch entry data
 * at once with secret "1". Others first search the host's blacklist: a zero count leads to the
 * password dialog for secret rooms, or to a fetch with an empty secret for other rooms, and any
 * other count shows a prohibition tip. The fetched entry data is wrapped with the model and routed
 * to the room screen, and the dialog closes only when routing succeeds.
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
import com.galmeto.base.utils.Utility
import java.io.Serializable

/**
 * 好友邀请进入直播间弹框
 */
class InviteFriendRoomDialog : BaseDialogFragment() {
 /**
  * Must be assigned before the view is built, because init and the agree click both assert it
  * non-null and throw if it is missing.
  */
 var liveModel: LiveModel? = null

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun getViewLayoutId() = R.layout.dialog_friend

    /**
     * Avatar and name are bound once, but the click reads the field again, so reassigning
     * liveModel later changes which room is entered without updating the shown host.
     */
    override fun init() {
        ImageLoader
            .with(context)
            .url(liveModel!!.host.avatar)
            .into(requireView().findViewById<RoundImageView>(R.id.rivAvatar))
        requireView().findViewById<TextView>(R.id.tvName).text = liveModel!!.host.username

        requireView().findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            enterRoom(liveModel!!)
        }
    }

    fun enterRoom(liveModel: LiveModel) {
        // TextUtils.isEmpty is true for null or "", so a model without createTime ends the flow
        // with no message; a missing user info does the same on the next line.
        if (TextUtils.isEmpty(liveModel.createTime)) {
            return
        }
        val userInfo = UserInfoManager.getUserInfo() ?: return
        // 管理员身份
        if (userInfo.isManager) {
            // Managers skip both the blacklist check and the password prompt.
            getEnterRoom_t(liveModel, "1")
        } else {
            checkIsInBlackList(liveModel)
        }
    }
    /**
     * 拉取进入房间 的返回参数
     */
    fun getEnterRoom_t(liveModel: LiveModel, secret: String) {
        // The repository is fetched from ReposityManager on every call instead of being kept in a
        // field.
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
                    // This changes the caller's model in place, so the room screen receives the
                    // stream URL returned for the secret room.
                    liveModel.steamurl = entenModel.steamurl
                }
                gotoRoom(HomeSubPageViewModel.EnterRoomWrap(liveModel, entenModel))
            }) { t ->
                val msg = Utility.getErrMsg(t.message)
                // The user only sees a toast when Utility.getErrMsg yields text; a null result
                // leaves the failure silent.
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
        // The first argument is 0 and the host uid is passed twice; the success handler treats
        // countNum 0 as "current user is not blacklisted".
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
                    if (liveModel.isSecret) {
                        showSecretDialog(liveModel)
                    } else {
                        getEnterRoom_t(liveModel, "")
                    }
                } else {
                    showInBlackDialog()
                }
            }, {
               // A failed check is only printed, so the user gets no feedback and no room is
               // entered.
               it.printStackTrace()
            })
    }



    /**
     * ROOM_LIST always holds exactly this one model, and fromType is fixed to "jy".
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
                    // Only a successful route closes the dialog; on failure the message is logged
                    // and the dialog stays open for another tap.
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
        // The manager is null once this dialog is detached, and then no password prompt appears
        // and the flow stops.
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            val secretDialog = SecretDialog()
            secretDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Only a String result starts a new fetch, with the typed value as the secret,
                    // so each confirm sends its own request.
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
        // Same detach guard as the password prompt; the tip offers no cancel button.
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
