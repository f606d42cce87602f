/*
 * Handles the first step of changing the bound phone number: the user proves ownership of the
 * current number with an SMS code. Tapping tvCode calls viewModel.sendSms, and each emission of
 * showTimeCountLiveData starts a 60-second countdown whose listener shows the remaining seconds on
 * tvCode and restores it when finished. mTextWatcher keeps btnNext enabled only while etCode holds
 * text. btnNext sends the code through changePhoneCheck, and a true result on checkPhoneLivedata
 * stops the countdown, closes this screen and opens /userCenter/bindPhoneNew with type 1.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.ext.phoneFormat
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_phone_bind.*

class PhoneBindActivity : BaseActivity<PhoneBindViewModel>(){

    // Assigned in setViewData; the observers, the watcher and the listener below all use it and
    // expect that assignment to have happened.
    private lateinit var timeCountUtil: TimeCountUtil

    override fun observeLiveData() {
        viewModel.run {
            // The emitted value is ignored; any emission starts the countdown.
            showTimeCountLiveData.observe(this@PhoneBindActivity, Observer {
                tvCode.isEnabled = false
                timeCountUtil.start()
            })
            checkPhoneLivedata.observe(this@PhoneBindActivity, Observer {
                // A false result leaves the user on this screen to try again.
                if (it) {
                    // Cancelling before finish() stops further ticks from writing to tvCode.
                    timeCountUtil.cancel()
                    finish()
                    PRouter.openUrl(this@PhoneBindActivity, ARouter.getInstance()
                            .build("/userCenter/bindPhoneNew")
                            .withInt("type", 1))
                }
            })
        }
    }

    override fun requestLayoutId() = R.layout.activity_phone_bind

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("更换绑定手机号")
        // 60 * 1000 = 60000, which onTick turns into whole seconds through millisUntilFinished /
        // 1000.
        timeCountUtil = TimeCountUtil(60 * 1000)
        // Registered so the timer receives this activity's lifecycle events.
        lifecycle.addObserver(timeCountUtil)
        val userInfo = UserInfoManager.getUserInfo()
        // The same number feeds the display and both view-model calls, so the code is always
        // requested and checked for the currently bound phone.
        val phone = userInfo?.cellphone!!
        strPhone.text =  phoneFormat(phone)
        etPhone.setText(phoneFormat(phone))

        // The screen opens on the IsBind panel; btnUnBind later swaps it for layoutBind.
        layoutBind.visibility = View.GONE
        IsBind.visibility = View.VISIBLE

        // The number is shown read-only, and Next stays off until a code is typed.
        etPhone.isEnabled = false
        btnNext.isEnabled = false
        etCode.addTextChangedListener(mTextWatcher)
        tvCode.setOnClickListener {
            viewModel.sendSms(phone, "6")
        }
        btnNext.setOnClickListener {
            viewModel.changePhoneCheck(phone, etCode.text.toString())
        }
        btnUnBind.setOnClickListener {
            layoutBind.visibility = View.VISIBLE
            IsBind.visibility = View.GONE
        }

        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                // Restores the send-code label and re-evaluates whether Next may be pressed.
                tvCode.setText(getString(R.string.str_send_code))
                checkEditText()
                tvCode.isEnabled = true
                tvCode.isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // For example, 42500 ms left shows as 42.
                tvCode.setText((millisUntilFinished / 1000).toString())
                tvCode.isClickable = false
            }

        })

    }

    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            checkEditText()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                   count: Int) {
        }
    }

    // Only btnNext's state depends on the input: "1" enables it and "" disables it, and the
    // running countdown affects tvCode alone.
    private fun checkEditText() {
        if (timeCountUtil.isCountDownTimering()) {
            tvCode.isClickable = false
            tvCode.isClickable = false
        }
        //验证码不为空时，下一步按钮才可被点击
        val canBtnClick = !TextUtils.isEmpty(
                etCode.text.toString()
        )
        btnNext.isEnabled = canBtnClick
    }
}
