/*
 * Lets the user switch youth mode off by entering the four-digit password. Pressing next sends the
 * input to the view model as an Int, and observeLiveData reacts to the boolean result. On success
 * it updates the stored login model and opens the main screen; on failure it wipes the entry so
 * the user can try again.
 */
package com.talbevia.live.activity.Youth

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.talbevia.live.R
import com.hapi.addiction.NoMenuEditText
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager

@Route(path = "/Youth/CloseYouthActivity")
class CloseYouthActivity : BasePasswordActivity<YouthViewModle>() {
    override fun observeLiveData() {
        viewModel.closeAdolescentData.observe(this) {
            // A null value is ignored, and true means the close succeeded.
            if (it != null) if (it) {
                ToastUtil.show(this, "关闭青少年模式成功")
                val loginModel = UserInfoManager.getLoginModel()
                // The cached login model is changed and handed to EnvironmentConfig.onLogin, so it
                // is stored again with openAdolescent set to false. getLoginModel must not return
                // null here.
                loginModel!!.openAdolescent = false
                EnvironmentConfig.onLogin(loginModel)
                PRouter.openUrl(this, "/main/main")
            } else {
                for (textView in tvPwds) {
                    textView.text = ""
                }
                // Clearing the field also fires the base watcher, which empties the boxes and
                // disables next again.
                findViewById<NoMenuEditText>(R.id.etInputPwd).setText("")
            }
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        title = "关闭青少年模式"
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Next is enabled only with four characters. toInt drops leading zeros, so "0123" is
            // sent as 123, and non-digit input would throw NumberFormatException.
            viewModel.closeAdolescent(getInput().toInt())
        }
        findViewById<TextView>(R.id.tv_forget_psd).setOnClickListener {
            PRouter.openUrl(this, "/Youth/YouthForgetPsdActivity")
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_youth_colse_password_one
    }
}
