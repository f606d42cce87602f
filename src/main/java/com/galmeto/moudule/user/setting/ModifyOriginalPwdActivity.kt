/*
 * Screen for changing the password with user id, old password and new password. One shared watcher
 * on all three fields re-runs checkEditText, which gates the confirm button. Clicking the button
 * passes the raw text to ModifyPwdViewModel.modifyPwd, and that view model's finishLiveData closes
 * this screen after a success.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_modify_orignal_pwd.*

@Route(path = "/userCenter/modifyPwd")
class ModifyOriginalPwdActivity : BaseActivity<ModifyPwdViewModel>() {


    override fun observeLiveData() {

        viewModel.finishLiveData.observe(this) {
            // The phone-based reset screen opens this one through its footer link, so it is
            // finished as well. The user then returns past both password screens instead of
            // landing back on the phone form.
            ActivityManager.get().finishActivity(ModifyPwdByPhoneActivity::class.java)
            finish()
        }


    }


    override fun requestLayoutId(): Int {
        return R.layout.activity_modify_orignal_pwd
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("修改密码")

        // The button starts disabled because checkEditText only runs from the text watcher.
        // Prefilling the uid below fires the watcher, so the button state is recomputed at that
        // point.
        btnOk.isEnabled = false

        etUid.addTextChangedListener(mTextWatcher)
        etOldPassword.addTextChangedListener(mTextWatcher)
        etNewPassword.addTextChangedListener(mTextWatcher)

        val uid = UserInfoManager.getUserInfo()?.uid
        if (!uid.isNullOrEmpty() && uid.length >= 1) {
            etUid.setText(uid)
        }
        btnOk.setOnClickListener {
            val uid = etUid.text.toString()
            val oldpwd = etOldPassword.text.toString()
            val newpwd = etNewPassword.text.toString()


            viewModel.modifyPwd(uid, oldpwd, newpwd)
        }

    }

    // Only afterTextChanged does any work. Every edit in any of the three fields re-evaluates the
    // whole form.
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }

    }

    // Example: uid "abc", old password "x" and a 7-character new password give false, so the
    // button stays disabled. An 8-character new password enables it. Text is force-unwrapped and
    // assumed non-null.
    private fun checkEditText() {
        val hasUid = etUid.text!!.isNotEmpty()
        val hasOldPassword = etOldPassword.text!!.isNotEmpty()
        // new password must be at least 8 characters
        val isNewPasswordValid = etNewPassword.text!!.isNotEmpty() && etNewPassword.text!!.length > 7
        val enable = hasUid and hasOldPassword and isNewPasswordValid
        btnOk.isEnabled = enable
    }
}
