package com.talbevia.live.activity.Youth

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.phoneFormat
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.TimeCountUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.talbevia.live.R
import kotlinx.android.synthetic.main.activity_phone_bind.*

/** The close screen's "forgot password": youth mode is turned off with a code sent to the user's phone instead. */
@Route(path = "/Youth/YouthForgetPsdActivity")
class YouthForgetPsdActivity : BaseActivity<YouthViewModle>() {
    private val timeCountUtil = TimeCountUtil(60 * 1000)

    override fun requestLayoutId() = R.layout.activity_phone_bind

    override fun setViewData(savedInstanceState: Bundle?) {
        title = "忘记密码"
        val phone = UserInfoManager.getUserInfo()?.cellphone ?: ""
        // Only the code panel of the layout: the phone it goes to, the code and the button.
        IsBind.visibility = View.GONE
        etPhone.setText(phoneFormat(phone))
        etPhone.isEnabled = false
        btnNext.text = "关闭青少年模式"
        etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                btnNext.isEnabled = !s.isNullOrEmpty()
            }
        })
        tvCode.setOnClickListener { viewModel.sendSms(phone) }
        btnNext.setOnClickListener { viewModel.closeAdolescentByCode(etCode.text.toString()) }
        lifecycle.addObserver(timeCountUtil)
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onTick(millisUntilFinished: Long) {
                tvCode.text = (millisUntilFinished / 1000).toString()
                tvCode.isClickable = false
            }

            override fun onFinish() {
                tvCode.text = getString(R.string.str_send_code)
                tvCode.isClickable = true
            }
        })
    }

    override fun observeLiveData() {
        viewModel.showTimeCountLiveData.observe(this) { timeCountUtil.start() }
        viewModel.closeAdolescentData.observe(this) {
            // As on the close screen: the stored login model is told youth mode is off before the main screen opens.
            if (it == true) {
                ToastUtil.show(this, "关闭青少年模式成功")
                val loginModel = UserInfoManager.getLoginModel()!!
                loginModel.openAdolescent = false
                EnvironmentConfig.onLogin(loginModel)
                PRouter.openUrl(this, "/main/main")
            }
        }
    }
}
