/*
 * Shows the user's linked accounts in a list and lets them switch to one, delete one, or add a new
 * one. Tapping a non-current row asks for confirmation, shows a loading dialog and calls
 * switchLogin. The result arrives through switchAccountLiveData, is stored in loginModel and
 * passed to UserInfoManager and IMManager. imLoginCallback then either completes the switch or
 * falls back to the login screen. The footer row uses canBinding, toAuth and msg from the latest
 * list response to choose between showing a message and opening the login route. imLoginCallback
 * is registered with IMManager in initView and unregistered in onDestroy.
 */
package com.galmeto.moudule.user.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hapi.addiction.AddicationActivity
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.AccountSwitchBean
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.base.widget.SocketIOUtilsNew
import com.galmeto.im.IMManager
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.AccountAdapter
import com.tencent.imsdk.TIMCallBack
import kotlinx.android.synthetic.main.activity_account_switch.*

/**
 * 账号切换
 */
@Route(path = "/userCenter/AccountSafeActivity")
class AccountSwitchActivity: BaseActivity<SettingViewModel>() {

    var adapter = AccountAdapter()
    var loginModel: LoginModel? = null

    // Placeholder text that each non-null list response replaces; it is shown as a toast when the
    // footer is tapped while canBinding is 0.
    var msg: String = "正在获取数据，请稍后"
    // Only a non-zero value lets the footer open the login route; 0 makes the footer show msg
    // instead.
    var canBinding: Int = 0
    var toAuth: Int = 0 //toAuth=1允许跳转认证

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("账号管理")
    }

    override fun observeLiveData() {
        viewModel.accountLiveData.observe(this,  {
            if (it != null) {
                adapter.setNewData(it.list)
                msg = it.msg
                canBinding = it.canBinding
                toAuth = it.toAuth
            }
        })

        // A successful delete reloads the list so the removed row disappears; a false result
        // changes nothing.
        viewModel.dellLiveData.observe(this, {
            if (it) {
                viewModel.accountRelationPage()
            }
        })

        // A non-null model leaves the rest of the switch to imLoginCallback; null only closes the
        // loading dialog opened before switchLogin.
        viewModel.switchAccountLiveData.observe(this, {
            if (it != null) {
                // Kept so imLoginCallback.onSuccess can dispatch it to UserStatusMonitor after the
                // IM login completes.
                loginModel = it
                UserInfoManager.onLogSwitch(it)
                IMManager.getInstance().switchLogin(this.application)

            } else {
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
        })
    }

    // The list reloads every time the screen returns to the foreground, for example after the
    // login route opened by the footer is closed.
    override fun onResume() {
        super.onResume()
        viewModel.accountRelationPage()
    }

    override fun requestLayoutId(): Int {
        return  R.layout.activity_account_switch
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        rcvAccount.layoutManager = LinearLayoutManager(this)
        rcvAccount.adapter = adapter

        // Registered here, before any switch can start, so the IM login result started by
        // switchLogin reaches imLoginCallback; onDestroy passes false with the same callback.
        IMManager.getInstance().registTCLoginCallback(imLoginCallback, true)

        // Inflated against rcvAccount for layout params but not attached, because setFooterView
        // adds it to the adapter.
        val view = LayoutInflater.from(this).inflate(R.layout.item_account_foot, rcvAccount, false)
        adapter.setFooterView(view)
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val d = baseQuickAdapter!!.data[i] as AccountSwitchBean.ListBean
            // The current account (is_current == 1) ignores taps, and the dialog opens only when
            // Utility.checkFastDoubleClick() returns true.
            if (d.is_current != 1 && Utility.checkFastDoubleClick()) {
                val dialog = CommonTipDialog.TipBuild().setContent(
                    "确定切换账号？"
                ).setPositiveText("确定").isNeedCancelBtn(true)
                    .setListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {

                            LoadingDialog.getInstance()
                                .showSysLoadingDialog(activityContext, "切换中...")
                            viewModel.switchLogin(d.id)
                        }
                    }).build()
                dialog.show(supportFM)
            }
        }

        adapter.setOnItemLongClickListener (object :BaseQuickAdapter.OnItemLongClickListener{
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ): Boolean {
                // Long press offers deletion for non-current rows; returning true consumes the
                // event, so the tap handler does not also run.
                val d = adapter!!.data[position] as AccountSwitchBean.ListBean
                if (d.is_current != 1) {
                    val dialog = CommonTipDialog.TipBuild().setContent(
                        "是否删除账号？"
                    ).setPositiveText("确定").isNeedCancelBtn(true)
                        .setListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                viewModel.delAccountRelation(d.id)
                            }
                        }).build()
                    dialog.show(supportFM)
                }

                return true
            }
        })

        view.setOnClickListener {
            if (canBinding==0){
                // With toAuth == 1, AddicationActivity opens with source 2, and the msg toast is
                // shown either way.
                if (toAuth == 1) {
                    val intent = Intent(ActivityManager.get().currentActivity(), AddicationActivity::class.java)
                    intent.putExtra("source", 2)
                    startActivity(intent)
                }
                ToastUtil.show(this, msg)
            } else {
                val loginRouter = ARouter.getInstance().build("/login/login")
                    .withString("tip", "")
                    .withInt("type", 1)
                PRouter.openUrl(ActivityManager.get().currentActivity(), loginRouter)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        IMManager.getInstance().registTCLoginCallback(imLoginCallback, false)
    }

    private val imLoginCallback = object : TIMCallBack {
        // Dispatches the saved model, closes the socket, then reloads user info and the account
        // list before closing the loading dialog.
        override fun onSuccess() {
            loginModel?.let {
                UserStatusMonitor.disPatchSwitch(it)
            }
            SocketIOUtilsNew.getInstance().closeSocket()
            viewModel.getUserInfo()
            viewModel.accountRelationPage()
            LoadingDialog.getInstance().cancelLoadingDialog()
            ToastUtil.show(this@AccountSwitchActivity, "切换成功")
        }

        // On IM login failure, resets several ConstantCacha fields, opens the login route and
        // calls EnvironmentConfig.onLogout(1).
        override fun onError(code: Int, desc: String?) {
            LoadingDialog.getInstance().cancelLoadingDialog()
            ToastUtil.show(AppCache.getContext(), "切换失败+\n${desc}")

            ConstantCacha.newPersonClaimPhase = 0
            ConstantCacha.watchLiveCountTime = -1
            ConstantCacha.watchLiveTouchXuanXiu = false
            ConstantCacha.newPersonIsFirstInRoom = 1
            PRouter.openUrl(this@AccountSwitchActivity,"/login/login")
            EnvironmentConfig.onLogout(1)
        }

    }
}
