/*
 * Binds a phone number, or changes an existing binding, after SMS verification; type 0 calls
 * bindPhone and any other value calls changePhoneBind. checkEditText runs on every edit to either
 * field. It enables the send-code button only for a phone that passes machPhoneNum while no
 * countdown is running. The bind button needs that phone plus a non-empty code. The countdown
 * starts when the view model posts to showTimeCountLiveData, and the screen closes when
 * bindPhoneLivedata delivers true.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.base.utils.VerificationUtils
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_bind.*

@Route(path = "/userCenter/bindPhoneNew")
class BindActivity: BaseActivity<PhoneBindViewModel>() {

    // @JvmField exposes a plain field that ARouter.inject in setViewData can fill from the route;
    // it stays 0 (bind) when the route sets nothing.
    @JvmField
    var type: Int = 0
    private lateinit var timeCountUtil: TimeCountUtil

    override fun observeLiveData() {
        // The countdown starts only when the view model posts here, not when tvCode is tapped.
        viewModel.showTimeCountLiveData.observe(this, {
            timeCountUtil.start()
        })

        viewModel.bindPhoneLivedata.observe(this, {
            if (it!!) {
                this@BindActivity.finish()
            }
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_bind
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        setTitle("绑定手机")
        // A 60000 ms countdown; onTick shows whole seconds left, e.g. 42700 ms → "42".
        timeCountUtil = TimeCountUtil(60000)
        lifecycle.addObserver(timeCountUtil)
        // Both buttons start disabled, because the watcher has not run yet.
        tvCode.isEnabled = false
        btnBind.isEnabled = false
        etPhone.addTextChangedListener(mTextWatcher)
        etCode.addTextChangedListener(mTextWatcher)
        tvCode.setOnClickListener {
            viewModel.sendSms(etPhone.text.toString(), "4")
        }

        btnBind.setOnClickListener {
            if(type==0) {
                viewModel.bindPhone(etPhone.text.toString(), etCode.text.toString())
            }else{
                viewModel.changePhoneBind(etPhone.text.toString(),etCode.text.toString())
            }
        }

        timeCountUtil.setTimeCountUtilListener(
            object : TimeCountUtil.TimeCountUtilListener {
                override fun onFinish() {
                    tvCode.text = getString(R.string.str_send_code)
                    checkEditText()
                    tvCode.setClickable(true)
                    // tvCode re-enables only if the phone field currently holds a valid number.
                    tvCode.isEnabled = VerificationUtils.machPhoneNum(etPhone.text)
                }

                override fun onTick(millisUntilFinished: Long) {
                    tvCode.text = "${millisUntilFinished / 1000}"
                    tvCode.isEnabled = false
                    tvCode.isClickable = false
                }
            }
        )
    }

    // With a valid phone, no running countdown and an empty code, tvCode is enabled but btnBind
    // stays disabled.
    private fun checkEditText() {
        val phoneNum = VerificationUtils.machPhoneNum(etPhone.text)
        val countDownTimering = timeCountUtil.isCountDownTimering
        if (countDownTimering) {
            tvCode.isEnabled = false
            tvCode.isClickable = false
        } else {
            tvCode.isEnabled = phoneNum
        }
        val codeNum = !TextUtils.isEmpty(etCode.text.toString())
        btnBind.isEnabled = phoneNum && codeNum
    }


    // Shared by both fields; only afterTextChanged acts, re-running checkEditText.
    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            checkEditText()
        }
    }


}
