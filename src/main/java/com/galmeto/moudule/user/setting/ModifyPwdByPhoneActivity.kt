/*
 * Screen for resetting the password with a phone number, an SMS code and a new password. Edits in
 * the three fields go through one watcher into checkEditText, which gates both the send-code
 * control and the confirm button. Tapping send calls ModifyPwdViewModel.sendSms, whose
 * showTimeCountLiveData starts a countdown shown on the send-code control. Confirming calls
 * modifyPwdByPhone, whose finishLiveData closes the screen. timeCountUtil is created in
 * setViewData before the prefill fires the watcher, because checkEditText reads it.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.base.utils.VerificationUtils
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_modify_pwd_by_phone.*

@Route(path = "/userCenter/modifyPwdByPhone")
class ModifyPwdByPhoneActivity : BaseActivity<ModifyPwdViewModel>() {
    override fun observeLiveData() {
        viewModel.showTimeCountLiveData.observe(this@ModifyPwdByPhoneActivity) {

            timeCountUtil.start()
        }

        viewModel.finishLiveData.observe(this) {
            finish()
        }


    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_modify_pwd_by_phone
    }


    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("修改密码")

        // 1000 * 60 = 60000 ms, which gives a 60-second countdown. It is registered as a lifecycle
        // observer so it is bound to this activity's lifecycle.
        timeCountUtil = TimeCountUtil(1000 * 60)
        lifecycle.addObserver(timeCountUtil)
        tvStrCode.isEnabled = false
        btnOk.isEnabled = false

        etPhoneNumber.addTextChangedListener(mTextWatcher)
        etCode.addTextChangedListener(mTextWatcher)
        etPassWord.addTextChangedListener(mTextWatcher)
        val cellphone = UserInfoManager.getUserInfo()?.cellphone
        // Only a stored number at least 11 characters long is prefilled. Setting it fires the
        // watcher, which enables the controls if the number is valid.
        if (!cellphone.isNullOrEmpty() && cellphone.length >= 11) {
            etPhoneNumber.setText(cellphone)
        }

        tvStrCode.setOnClickListener {
            // Sends whatever is in the field. The view model keeps the returned smsid, and
            // modifyPwdByPhone refuses to proceed without it.
            viewModel.sendSms(etPhoneNumber.text.toString())

        }

        btnOk.setOnClickListener {
            viewModel.modifyPwdByPhone(
                etPhoneNumber.text.toString(),
                etPassWord.text.toString(),
                etCode.text.toString()
            )
        }
        ll_modify_pwd_by_former.setOnClickListener {
            // Opens the old-password screen by its route. That screen finishes this one when its
            // change succeeds.
            PRouter.openUrl(this, "/userCenter/modifyPwd")
        }

        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                // When the countdown ends the label is restored and taps are allowed again.
                // checkEditText then recomputes the enabled states from the current input.
                tvStrCode.text = getString(R.string.str_send_code)
                checkEditText()
                tvStrCode.isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // The label shows whole seconds left, truncated: 45300 ms shows "45". The control
                // stays enabled so it looks active, but it is made unclickable to block repeated
                // code requests.
                tvStrCode.text = (millisUntilFinished / 1000).toString()
                tvStrCode.isEnabled = true
                tvStrCode.isClickable = false
            }
        })
    }


    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }
    }

    private lateinit var timeCountUtil: TimeCountUtil

    private fun checkEditText() {
        val isPhoneValid = VerificationUtils.machPhoneNum(etPhoneNumber.text)

        // While counting down, the control stays enabled whatever the phone number is, and the
        // tick callback controls clickability. Otherwise it is enabled only for a number
        // VerificationUtils.machPhoneNum accepts.
        val isCountDownTimering = timeCountUtil.isCountDownTimering()
        if (isCountDownTimering) {
            tvStrCode.isEnabled = true
        } else {
            tvStrCode.isEnabled = isPhoneValid
        }
        val hasCode = !TextUtils.isEmpty(etCode.text.toString())
        val hasPassword = !TextUtils.isEmpty(etPassWord.text.toString())
        // Confirm needs a valid phone number plus a non-empty code and password. The minimum
        // password length is checked in the view model, not here.
        btnOk.isEnabled = isPhoneValid and hasCode and hasPassword

    }

}
