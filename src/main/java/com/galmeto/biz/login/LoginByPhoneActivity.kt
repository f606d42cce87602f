/*
 * Drives the phone-and-password login screen. One text watcher on both fields gates the login
 * button. A click disables the button and passes phone, password and the routed type to
 * LoginViewModel. The login callbacks either toast the error and re-enable the button on failure,
 * or on success close the login screens (type 1) or record the session and open the main route.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.Utility
import kotlinx.android.synthetic.main.login_phone_activity.*

@Route(path = "/login/loginbyphone")
class LoginByPhoneActivity: BaseActivity<LoginViewModel>() {
    // Read from the "type" intent extra and stays 0 when absent. A value of 0 also sends a
    // statistics event during setup.
    @Autowired
    @JvmField
    var type: Int = 0
    override fun observeLiveData() {
        viewModel.let {
            it.observerLogin(object :LoginViewModel.LoginResultListener{
                override fun onLoginStart() {
                    showLoadDialog("")
                }

                override fun onLoginFailed(e: Throwable) {
                    hideLoadDialog()
                    ToastUtil.show(this@LoginByPhoneActivity, Utility.getErrMsg(e.message))
                    // Failure is the only path that re-enables the button the click handler
                    // disabled; success leaves it disabled.
                    btn_login.isEnabled = true
                }

                override fun onLoginSuccess(loginData: LoginModel) {
                    if (type == 1) {
                        ActivityManager.getActivity(LoginActivity::class.java)?.finish()
                        finish()
                    } else {
                        hideLoadDialog()
                        val root = "com.talbevia.live.activity.main.MainActivity"
                        // 得到根路径的字节码.
                        val c4 = Class.forName(root)
                        LogUtil.e("main --> start")
                        // If the main screen already exists, its old session is closed with
                        // onLogout(1) before the new login is stored, and this screen stays open.
                        // Otherwise the login is stored, main is opened and both login screens
                        // finish.
                        if (ActivityManager.get().hasActivity(c4)) {
                            LogUtil.e("main --> has")
                            EnvironmentConfig.onLogout(1)
                            EnvironmentConfig.onLogin(loginData)
                            PRouter.openUrl(this@LoginByPhoneActivity, "/main/main")
                        } else {
                            LogUtil.e("main --> no")
                            EnvironmentConfig.onLogin(loginData)
                            PRouter.openUrl(this@LoginByPhoneActivity, "/main/main")
                            ActivityManager.getActivity(LoginActivity::class.java)?.finish()
                            finish()
                        }
                    }
                }

            } )
        }
    }

    override fun requestLayoutId(): Int {
       return R.layout.login_phone_activity
    }
    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection runs first so that the type check at the end of this method sees the routed
        // value.
        ARouter.getInstance().inject(this)
        setTitle("")
        etUserId.addTextChangedListener(mTextWatcher)
        etPassWord.addTextChangedListener(mTextWatcher)
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            // Disabled at once so the same credentials are not submitted twice while the request
            // runs. The fields are sent as typed, without trimming.
            btn_login.isEnabled = false
            var phone = etUserId.text.toString()
            var pwd = etPassWord.text.toString()
            viewModel.loginByPhone(phone,pwd,type)
        }
        findViewById<TextView>(R.id.btn_forgetPwd).setOnClickListener{
            PRouter.openUrl(this,"/userCenter/modifyPwdByPhone")
        }
        if(type == 0){
            BuryPointHelper.buryStatistic(60)
        }
    }

    private fun checkEditText() {
        var phone = etUserId.text.toString()
        var password = etPassWord.text.toString()
        // Needs at least 2 phone characters and at least 8 password characters. For example, phone
        // "13" with an 8-character password enables the button, while a 7-character password does
        // not.
        val hasPhone = phone.length > 1
        val hasPassword = password.length > 7
        btn_login.isEnabled = hasPhone && hasPassword
    }
    interface Callback {
        fun oneKeySucc()
    }
    // Shared by both fields, so editing either one recomputes the button state from both.
    private val mTextWatcher:TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            checkEditText()
        }
    }

}
