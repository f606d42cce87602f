/*
 * Shows a non-cancelable dialog that fetches a list of recommended live rooms, displays up to
 * three of them as cover image and host name, and lets the user enter one of them or a random one.
 * A tap goes through enterRoom, which reports a "click" event. Managers then enter directly; other
 * users first get a blacklist search, after which secret rooms ask for a password and others go
 * straight to getEnterRoom_t. That call fetches the entry data, and gotoRoom routes to the viewer
 * room activity, dismissing this dialog only when routing succeeds. data_NewUserList holds the
 * last fetched list and is read by every click handler.
 */
package com.talbevia.live.dialog

import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.utils.Utility
import kotlinx.android.synthetic.main.dialog_anchorpropose.*

class AnchorProposeDialog : BaseDialogFragment() {


    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(false)//点击外部是否可以消失
    }

    // setData replaces this on each successful fetch. It is empty until then, so taps before data
    // arrives do nothing, because getOrNull returns null.
    var data_NewUserList: List<LiveModel> = ArrayList()

    companion object {
        fun get(): AnchorProposeDialog {
            return AnchorProposeDialog()
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_anchorpropose
    }

    override fun init() {
        img_dialog_close.setOnClickListener {
            dismiss()
        }
        getRoomData()
        // Reports the "visit" event. The !! on the login model makes init throw if no login model
        // is stored.
        ReposityManager.get().getRepo(ConfigReposity::class.java).xrtjAndFirstEnter(UserInfoManager.getLoginModel()!!.uid.toString(), 1, "visit")
            .subscribe()
    }

    fun enterRoom(liveModel: LiveModel) {
        // Rooms with an empty createTime are skipped with no event reported and no message shown.
        if (TextUtils.isEmpty(liveModel.createTime)) {
            return
        }
        ReposityManager.get().getRepo(ConfigReposity::class.java).xrtjAndFirstEnter(UserInfoManager.getLoginModel()!!.uid.toString(), 1, "click")
            .subscribe()
        //黑名单逻辑
        val userInfoModel = UserInfoManager.getUserInfo() ?: return
        if (userInfoModel.isManager) {
            //管理员直接进入房间
            getEnterRoom_t(liveModel, "1")
        } else {
            checkIsInBlackList(liveModel)
        }
    }


    // secret is "1" for managers, "" for non-secret rooms, or the text typed into SecretDialog. On
    // success a secret room takes its stream url from the response before navigating. Errors show
    // as a toast built by Utility.getErrMsg from the message.
    fun getEnterRoom_t(liveModel: LiveModel, secret: String) {
        val liveRep = ReposityManager.get().getRepo(LiveReposity::class.java)
        liveRep.getEntenModel(liveModel.host.uid, liveModel.avRoomId, secret, UserInfoManager.getUserId())
            .subscribe({
                if (liveModel.isSecret) {
                    liveModel.steamurl = it.steamurl
                }
                gotoRoom(HomeSubPageViewModel.EnterRoomWrap(liveModel, it))
            }, {
                Utility.getErrMsg(it.message)?.asToast(context)
            })
    }

    private fun checkIsInBlackList(liveModel: LiveModel) {
        val liveReposity = ReposityManager.get().getRepo(LiveReposity::class.java)
        liveReposity.getGroupManage(
            0,
            liveModel.host.uid,
            liveModel.host.uid,
            "blacklist",
            "search",
            UserInfoManager.getUserId()
        )
            .subscribe({
                // A countNum of 0 from the blacklist search is the only case that allows entry;
                // any other count shows the prohibition tip. Request errors are only printed, so
                // the user sees nothing.
                if (it.countNum == 0) {
                    //不在黑名单里才能进入房间
                    if (liveModel.isSecret) showSecretDialog(liveModel)
                    else getEnterRoom_t(liveModel, "")
                } else {
                    showInBlackDialog()
                }
            }, {
                it.printStackTrace()
            })
    }

    fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // ROOM_LIST carries only the one chosen room.
        val list = ArrayList<LiveModel>()
        list.add(data.liveModel)
        ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel)
            .withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", "rm")
            .withSerializable("ROOM_LIST", list)
            .apply {
                // The dialog is dismissed only on success. On failure the message is logged and
                // the dialog stays open, so the user can pick again.
                PRouter.openUrl(this@AnchorProposeDialog.context, this, object : PRouterCallBack {
                    override fun onSuccess() {
                        dismiss()
                    }

                    override fun onFailed(type: PRouterCallBack.TYPE, msg: String?) {
                        LogUtil.e(msg)
                    }
                })
            }
    }

    private fun showSecretDialog(liveModel: LiveModel) {
        // With no fragmentManager no password prompt appears and nothing happens.
        fragmentManager?.let {
            val secretDialog = SecretDialog()
            secretDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Only a String result from the password dialog leads to an entry request;
                    // other payload types are ignored.
                    if (any is String) {
                        getEnterRoom_t(liveModel, any)
                    }
                }
            })
            secretDialog.show(it)
        }
    }

    private fun showInBlackDialog() {
        fragmentManager?.let {
            CommonTipDialog.TipBuild()
                .setTittle(getString(R.string.dailog_prohibit_goin))
                .setContent(getString(R.string.dialog_content_prohibit_goin))
                .isNeedCancelBtn(false)
                .build()
                .show(it)
        }
    }


    private fun addClickFunctionNum(posi: String, type: String) {
        ReposityManager.get().getRepo(LiveReposity::class.java).addClickFunctionNum(UserInfoManager.getUserId(), posi, type)
            .subscribe()
    }

    private fun getRoomData() {
        ReposityManager.get().getRepo(LiveReposity::class.java).getNewUserAnchorPush(UserInfoManager.getUserId())
            .subscribe({
                // A null result is skipped; errors are only printed and the views keep their
                // layout defaults.
                it?.let {
                    this@AnchorProposeDialog.setData(it)
                }
            }, {
                it.printStackTrace()
            })
    }

    private fun setData(data: List<LiveModel>) {
        // Views are filled by position: item 0 goes into the first image and text pair, item 1
        // into the second, item 2 into the third.
        val imags = arrayOf(sqImag_look_c, sqImag_look_l, sqImag_look_liao)
        val texts = arrayOf(sqImag_tv_c, sqImag_tv_l, sqImag_tv_liao)

        var i = 0
        data_NewUserList = data
        for (liveModel in data) {
            texts[i].text = liveModel.host.username
            ImageLoader.with(context)
                .url(liveModel.cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeHolder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(imags[i++])
        }

        // Each entry waits for gotoRoom to dismiss.
        sqImag_tv_c.setOnClickListener {
            // Each handler reads data_NewUserList when tapped, so it follows the latest fetched
            // list. The position tag is reported even when no room exists at that index.
            data_NewUserList.getOrNull(0)?.let { enterRoom(it) }
            addClickFunctionNum("cyc", "1")
        }

        sqImag_tv_l.setOnClickListener {
            data_NewUserList.getOrNull(1)?.let { enterRoom(it) }
            addClickFunctionNum("kyk", "1")
        }

        sqImag_tv_liao.setOnClickListener {
            data_NewUserList.getOrNull(2)?.let { enterRoom(it) }
            addClickFunctionNum("liaoll", "1")
        }
        img_randomroom.setOnClickListener {
            // Math.random is in [0,1), so the product floors to an index from 0 to size-1. For
            // example, size 3 and random 0.7 give 2.1, which becomes 2. With an empty list p is 0
            // and getOrNull returns null.
            val p = (Math.random() * data_NewUserList.size).toInt()
            data_NewUserList.getOrNull(p)?.let { enterRoom(it) }
            addClickFunctionNum("fxsy", "1")
        }
    }


}
