/*
 * First step of setting up the box: collects a six-character password and passes it to the
 * confirmation screen in the route's "pwd" extra. The watcher checks the length on every edit, so
 * Next is enabled only at exactly six characters. This screen finishes after the next screen
 * opens, so going back does not return here. observeLiveData is empty because this step makes no
 * view model call.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_wealth_box_password.*

/** 设置财富保险箱密码
 */
@Route(path = "/userCenter/WealthBoxPasswordActivity")
class WealthBoxPasswordActivity : BaseActivity<WealthViewModel>() {


    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("财富保险箱")
        tvTip.text = Html.fromHtml("启用财富保险箱，需要设置<font color='#FF4444'>6位数字</font>独立密码")

        etPwd.addTextChangedListener(mTextWatcher)

        btnNext.setOnClickListener {
            PRouter.openUrl(this, ARouter.getInstance()
                .build("/userCenter/WealthBoxPasswordAgainActivity")
                .withString("pwd", etPwd.text.toString()))
            // Finishing after opening the next screen removes this step from the back stack.
            finish()
        }

    }

    override fun observeLiveData() {
    }


    override fun requestLayoutId() = R.layout.activity_wealth_box_password

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }
    }

    private fun checkEditText() {
        val pwd = etPwd.text.toString()
        // Only the length is checked here; for example, five or seven characters keep Next
        // disabled.
        btnNext.isEnabled = pwd.length == 6
    }

}
