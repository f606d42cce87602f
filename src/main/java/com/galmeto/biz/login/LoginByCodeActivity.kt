/*
 * Drives the SMS-code login screen. The phone and code fields update cached strings and the login
 * button state. The resend label asks LoginViewModel for a code, and a countdown starts when the
 * view model signals through showTimeCountLiveData. The login button passes both strings and the
 * routed type to the view model, whose callbacks show and hide a loading dialog and toast
 * failures. On success the code either only closes the login screens (type 1) or records the login
 * in EnvironmentConfig and opens the main route.
 */
package com.galmeto.biz.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.base.utils.Utility
import com.galmeto.base.utils.VerificationUtils
import kotlinx.android.synthetic.main.activity_login_code.*
import web.CommonWebActivity

@Route(path = "/login/loginbycode")
class LoginByCodeActivity: BaseActivity<LoginViewModel>(), View.OnClickListener {
    /**
     * Filled from the "type" intent extra by the ARouter injection in setViewData, and stays 0
     * when the extra is absent. A value of 1 makes a successful login only close screens, and the
     * value is passed on when switching to password login.
     */
    @Autowired
    @JvmField
    var type: Int = 0
    /**
     * Refreshed only by the text watchers, so onClick sends what the fields held at their last
     * change.
     */
    private var phoneNum: String = ""
    private var codeNum: String = ""
    /**
     * Countdown for the resend label. setViewData registers it as a lifecycle observer, and it is
     * started only when showTimeCountLiveData emits.
     */
    private var timeCountUtil = TimeCountUtil(60000)
    override fun observeLiveData() {
        viewModel.let {
            // The emitted value is ignored: any emission starts the countdown, which then disables
            // the resend label until it finishes.
            it.showTimeCountLiveData.observe(this@LoginByCodeActivity, Observer {
                timeCountUtil.start()
            })
            it.observerLogin(object :LoginViewModel.LoginResultListener{
                override fun onLoginStart() {
                    showLoadDialog("")
                }

                override fun onLoginFailed(e: Throwable) {
                    hideLoadDialog()
                    ToastUtil.show(this@LoginByCodeActivity, Utility.getErrMsg(e.message))
                }

                override fun onLoginSuccess(loginData: LoginModel) {
                    // With type 1 the screen finishes itself and any LoginActivity that
                    // ActivityManager still tracks, and it opens no route.
                    if (type == 1) {
                        ActivityManager.getActivity(LoginActivity::class.java)?.finish()
                        finish()
                    } else {
                        hideLoadDialog()
                        val root = "com.talbevia.live.activity.main.MainActivity"
                        // 得到根路径的字节码.
                        val c4 = Class.forName(root)
                        LogUtil.e("main --> start")
                        // If the main screen is already alive, the old session is ended with
                        // onLogout(1) before onLogin stores the new data, and this screen stays
                        // open. Otherwise the login is stored, the main route is opened and both
                        // login screens finish.
                        if (ActivityManager.get().hasActivity(c4)) {
                            LogUtil.e("main --> has")
                            EnvironmentConfig.onLogout(1)
                            EnvironmentConfig.onLogin(loginData)
                            PRouter.openUrl(this@LoginByCodeActivity, "/main/main")
                        } else {
                            EnvironmentConfig.onLogin(loginData)
                            PRouter.openUrl(this@LoginByCodeActivity, "/main/main")
                            ActivityManager.getActivity(LoginActivity::class.java)?.finish()
                            finish()
                        }
                    }
                }

            } )
        }
    }

    override fun requestLayoutId(): Int {
       return R.layout.activity_login_code
    }
    override fun setViewData(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        lifecycle.addObserver(timeCountUtil)
        setTitle("手机验证码登录")
        // A phone change also re-runs the code check, so the login button reflects both fields
        // whichever one changes.
        etUserId.addTextChangedListener(mTextWatcher)
        etCode.addTextChangedListener(codeTextWatcher)
        btn_login_code.setOnClickListener(this)
        tv_time_count.setOnClickListener(this)
        ivAccountDel.setOnClickListener(this)
        tv_login_byaccount.setOnClickListener(this)
        var spannable = SpannableString(getString(R.string.login_code_tip))
        // Indices 2 to 13 make characters 2 through 12 of the tip string clickable, 11 characters
        // in all. INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span, but not text
        // inserted at the end.
        spannable.setSpan(object: ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.RED
                ds.isUnderlineText = false
            }
            override fun onClick(view: View) {
                LogUtil.d("onClickonClick11")
                var data = WebTransportModel()
                data.title = "中国移动认证服务条款"
                // Only a locale whose country is exactly "CN" gets the first terms URL; every
                // other country gets the second.
                if(resources.configuration.locale.country == "CN") {
                    data.url = WebUrlConfig.lanprotocolscCh
                } else {
                    data.url = WebUrlConfig.lanprotocolscHk
                }
                CommonWebActivity.start(this@LoginByCodeActivity, data)
            }
        },2,13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_login_code_tip.text = spannable

        // Each tick disables the label and shows whole seconds left, so 45999 ms left shows "45s"
        // because of integer division. onFinish re-enables the label so another code can be
        // requested.
        timeCountUtil.setTimeCountUtilListener(object :TimeCountUtil.TimeCountUtilListener{
            override fun onFinish() {
                tv_time_count.text = "重新发送"
                tv_time_count.setTextColor(resources.getColor(R.color.color_ff4444))
                tv_time_count.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_time_count.isEnabled = false
                tv_time_count.text = "${millisUntilFinished / 1000}s后重新发送"
                tv_time_count.setTextColor(resources.getColor(R.color.color_9b9b9b))
                btn_login_code.visibility = View.VISIBLE
            }

        })
    }

    private val mTextWatcher:TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            checkEditText()
        }
    }
    private val codeTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            checkCodeEditText()
        }
    }

    private fun checkEditText() {
        phoneNum = etUserId.text.toString()
        // The delete icon is visible only while the phone field holds text.
        if(phoneNum.length > 0){
            ivAccountDel.visibility = View.VISIBLE
        }else{
            ivAccountDel.visibility = View.GONE
        }
        checkCodeEditText()
    }
    private fun checkCodeEditText() {
        codeNum = etCode.text.toString()
        // phoneNum is the value cached by the phone field's watcher; the button state is
        // recomputed when either field changes, and it needs both fields non-empty.
        btn_login_code.isEnabled = codeNum.length > 0 && phoneNum.length > 0
        btn_login_code.setTextColor(if (btn_login_code.isEnabled) resources.getColor(R.color.white) else resources.getColor(R.color.color_bfbfbf))
    }

    override fun onClick(view: View) {
        when (view.id) {
            // A code is requested only for a number that VerificationUtils accepts; otherwise a
            // toast asks for the correct format and no request is made.
            R.id.tv_time_count -> if(!VerificationUtils.machPhoneNum(phoneNum)){
                "请输入正确格式".asToast()
            }else{
                viewModel.sendSms(phoneNum, "2")
            }
            R.id.btn_login_code -> viewModel.loginByCode(phoneNum, codeNum, type)
            // Clearing the text fires mTextWatcher, which hides this icon and disables the login
            // button.
            R.id.ivAccountDel -> etUserId.text!!.clear()
            // Switches to password login with the same type, which that screen's injector reads
            // back from the intent extra.
            R.id.tv_login_byaccount -> PRouter.openUrl(
                    this,
                    ARouter.getInstance().build("/login/loginbyphone").withInt("type",type))
        }
    }
}
