/*
 * Runs a one-to-one private chat screen. It observes the view model for follow status, the peer's
 * nickname, whether the peer is an anchor (which enables gifts) and chat errors. Error code 400
 * becomes a dialog leading to a noble VIP page. The input's operate options depend on
 * GuildInfoManager's user type, and a registered callback rebuilds them when that type changes.
 * isPrivateMsgAndLinkMac is requested at setup and again before each operate item click.
 */
package com.galmeto.module.chat

import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.callback.Callback
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.constants.UserType
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.chatinput.bean.OperateAction

/**
 * 个人私信页面
 */
@Route(path = "/message/private_chat")
class PrivateChatActivity : BaseChatActivity<PrivateChatViewModel>() {

    /**
     * A non-null type rebuilds the option list, so the guild action appears or disappears without
     * reopening the screen.
     */
    private val userTypeChangeListener: Callback<OrganizeUserTypeBean> = object : Callback<OrganizeUserTypeBean> {
        override fun onCall(type: OrganizeUserTypeBean?) {
            if (type != null)
                updateOperateAction(inputOperateOptions())
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Each follow status change invalidates the options menu so that it is rebuilt.
        viewModel.followStatuLiveData.observe(this, androidx.lifecycle.Observer {
            invalidateOptionsMenu()
        })
        viewModel.userInfoLiveData.observe(this, androidx.lifecycle.Observer {
            // The !! throws NullPointerException if null user info is posted.
            setTitle(it!!.nickname)
        })
        viewModel.lastMomentLiveData.observe(this, androidx.lifecycle.Observer {
            // Gifts are set up only when the peer is an anchor, using the "conv_peer" extra. A
            // missing extra throws NullPointerException.
            if (it!!.isIsAnchor) {
                val convPeer = intent.getStringExtra("conv_peer")!!
                initGift(convPeer)
            }
        })

        viewModel.errorChatLiveData.observe(this, androidx.lifecycle.Observer {
            if (it is RenovaceException) {
                // Code 400 shows the server message in a dialog whose positive button opens the
                // VIP noble page with type 7. Other codes, and any other exception, only toast the
                // message through the app context.
                if (it.getCode() == 400) {
                    val buildDialog = CommonTipDialog.TipBuild()
                        .setContent(it.message!!)
                        .setPositiveText("成为贵族")
                        .isNeedCancelBtn(true)
                        .setListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                val postcard = ARouter.getInstance()
                                    .build("/userCenter/VipNobleActivity")
                                    .withInt("type", 7)
                                PRouter.openUrl(this@PrivateChatActivity, postcard)
                            }
                        })
                        .build()
                    buildDialog.show(supportFM)
                } else {
                    ToastUtil.show(AppCache.getContext(), it.message)
                }

            } else
                ToastUtil.show(AppCache.getContext(), it!!.message)
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        // The listener is registered before the first isPrivateMsgAndLinkMac request.
        GuildInfoManager.registUserTypeListener(userTypeChangeListener, false)
        viewModel.isPrivateMsgAndLinkMac()
    }

    override fun inputOperateOptions(): List<OperateAction> {
        val options = ArrayList<OperateAction>()
        // User types compare as numbers. Only values above UserType.Normal's get the guild action,
        // so the list can be empty.
        if (GuildInfoManager.getUserType() > UserType.Normal.type) {
            options.add(OperateActionFactory.guildAction)
        }
        return options
    }

    override fun onOperateItemClick(item: OperateAction): Boolean {
        // Runs for every clicked item, including items the base class then consumes.
        viewModel.isPrivateMsgAndLinkMac()
        if (super.onOperateItemClick(item)) {
            return true
        }
        // "action_invite_guild" re-checks the user type, because it can change after the options
        // were built. A user at Normal or below gets a toast asking them to join a guild first,
        // and the click counts as handled either way.
        when (item.getIntent().action) {
            "action_invite_guild" -> {
                if (GuildInfoManager.getUserType() > UserType.Normal.type) {
                    viewModel.inviteJoinGuild()
                } else {
                    ToastUtil.show(this, "请先加入公会")
                }
                return true
            }
        }
        return false
    }

    override fun agreeGuildInvite() {
        super.agreeGuildInvite()
        // After the base handling of an accepted invite, the user type is requested again from the
        // view model.
        viewModel.requestOrganizeUserType()
    }

    override fun onDestroy() {
        GuildInfoManager.registUserTypeListener(userTypeChangeListener, false)
        super.onDestroy()
    }

    override fun isSupportDark(): Boolean {
        return true;
    }
}
