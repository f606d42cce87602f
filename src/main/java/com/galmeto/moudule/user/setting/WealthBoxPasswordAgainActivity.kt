/*
 * Second step of setting up the box: the user types the password again, and it is compared with
 * pwd, which ARouter injects from the route. If they match, the password is sent to the view
 * model's lockBox. A true result on lockBoxLiveData closes this screen and opens the main box
 * screen, which loads the box state when it resumes. If they do not match, a toast is shown and
 * the user stays on this screen.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_wealth_box_password_again.*

/** 再次输入财富保险箱密码
 */
@Route(path = "/userCenter/WealthBoxPasswordAgainActivity")
class WealthBoxPasswordAgainActivity : BaseActivity<WealthViewModel>() {

    // ARouter assigns this field from the "pwd" extra; @JvmField lets the injector set it as a
    // plain field, and it stays null until inject runs.
    @JvmField
    @Autowired
    var pwd: String? = null

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before a btnNext click reads pwd, otherwise the comparison sees null.
        ARouter.getInstance().inject(this)
        setTitle("财富保险箱")
        tvTip.text = Html.fromHtml("启用财富保险箱，需要设置<font color='#FF4444'>6位数字</font>独立密码")

        etAgainPwd.addTextChangedListener(mTextWatcher)

        btnNext.setOnClickListener {
            val againPwd = etAgainPwd.text.toString()

            // Kotlin == compares String contents; a null pwd never equals the typed text, so the
            // !! on the next line is reached only when pwd is non-null.
            if (againPwd == pwd) {
                viewModel.lockBox(pwd!!, againPwd)
            } else {
                ToastUtil.show(AppCache.getContext(), "两次输入密码不一致!")
            }
        }


    }

    override fun observeLiveData() {
       viewModel.lockBoxLiveData.observe(this, Observer {
           // A false result leaves the user here, and this screen shows no message for it.
           if (it!!) {
               finish()
               PRouter.openUrl(this, "/userCenter/WealthBoxMainActivity")
           }
       })
    }


    override fun requestLayoutId() = R.layout.activity_wealth_box_password_again

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }
    }

    private fun checkEditText() {
        val pwd = etAgainPwd.text.toString()
        // Uses the same six-character check as the first step; this local pwd hides the injected
        // field of the same name.
        btnNext.isEnabled = pwd.length == 6
    }

}
