/*
 * Reuses the phone-binding layout and view model to verify the wealth-box phone by SMS before a
 * new password can be set. The phone is shown read-only. Tapping tvCode asks for a code, and once
 * the view model reports the send, a 60-second countdown disables tvCode. btnNext is enabled only
 * while a code is typed, and it sends the phone and code to changePhoneCheck. A true check closes
 * this page and opens the password set-up screen.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.ext.phoneFormat
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.moudule.user.R
import com.quararen.prouter.PRouter
import kotlinx.android.synthetic.main.activity_phone_bind.*

/** 忘记财富保险箱密码: a code sent to the box's phone ("cellphone"), checked; then a new password on the set-up screens. */
@Route(path = "/userCenter/WealthModifyPwdActivity")
class WealthModifyPwdActivity : BaseActivity<PhoneBindViewModel>() {
    // 60 * 1000 is 60,000 ms.
    private val timeCountUtil = TimeCountUtil(60 * 1000)

    override fun requestLayoutId() = R.layout.activity_phone_bind

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("财富保险箱")
        // A missing extra leaves the phone empty, and that empty value is what the SMS and check
        // calls receive.
        val phone = intent.getStringExtra("cellphone") ?: ""
        // Only the code panel of the layout: the phone it goes to, the code and the next button.
        IsBind.visibility = View.GONE
        etPhone.setText(phoneFormat(phone))
        etPhone.isEnabled = false
        etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                btnNext.isEnabled = !s.isNullOrEmpty()
            }
        })
        tvCode.setOnClickListener { viewModel.sendSms(phone, "6") }
        btnNext.setOnClickListener { viewModel.changePhoneCheck(phone, etCode.text.toString()) }
        // Added as a lifecycle observer, so the timer receives this activity's lifecycle events.
        lifecycle.addObserver(timeCountUtil)
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left: 59,500 ms shows "59".
                tvCode.text = (millisUntilFinished / 1000).toString()
                // Set again on every tick, so taps stay blocked while counting.
                tvCode.isClickable = false
            }

            override fun onFinish() {
                tvCode.text = getString(R.string.str_send_code)
                tvCode.isClickable = true
            }
        })
    }

    override fun observeLiveData() {
        // The countdown starts when the view model posts, not on the tap itself.
        viewModel.showTimeCountLiveData.observe(this) { timeCountUtil.start() }
        viewModel.checkPhoneLivedata.observe(this) {
            // The checked phone lets the set-up screens' lockBox replace the box's password.
            if (it) {
                // A false result does nothing here, so the user stays on the page to try again.
                finish()
                PRouter.openUrl(this, "/userCenter/WealthBoxPasswordActivity")
            }
        }
    }
}
