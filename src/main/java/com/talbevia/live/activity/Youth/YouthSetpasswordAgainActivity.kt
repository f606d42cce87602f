/*
 * Second step of setting the youth-mode password. The password typed here is compared with
 * prePassword, which the router fills from the previous screen; on a match YouthViewModle is asked
 * to switch the mode on. A true value on startAdolescentData then opens the youth-mode screen, and
 * a mismatch clears every input so the user starts over.
 */
package com.talbevia.live.activity.Youth

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import com.talbevia.live.R
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.hapi.addiction.NoMenuEditText
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil

@Route(path = "/Youth/YouthSetpasswordAgainActivity")
class YouthSetpasswordAgainActivity : BasePasswordActivity<YouthViewModle>() {



    /**
     * Filled from the "prePassword" extra when inject runs; if it stays null, no typed text can
     * equal it, so every click takes the mismatch branch.
     */
    @JvmField
    @Autowired
    var prePassword: String? = null

    override fun requestLayoutId(): Int {
        return R.layout.activity_youth_set_password_again
    }

    override fun observeLiveData() {
        viewModel.startAdolescentData.observe(this, Observer {
            // Only an explicit true navigates; false, posted when the request fails, leaves the
            // user on this screen.
            if (it != null && it) {
                PRouter.openUrl(this, "/Youth/YouthModeActivity")
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before any click so prePassword already holds the earlier entry.
        ARouter.getInstance().inject(this@YouthSetpasswordAgainActivity)
        setTitle("青少年模式")
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // The check reads etInputPwd, while the value sent to the server comes from
            // getInput().
            if (findViewById<NoMenuEditText>(R.id.etInputPwd).text.toString() == prePassword) {
                viewModel.startAdolescent(
                    getInput().toInt()
                )

            } else {
                ToastUtil.show(this, "密码输入不一致，请重新输入")
                // Clears each password cell and the edit text together so the display and the
                // stored input stay in step.
                tvPwds.forEach { view -> view.setText("") }
                findViewById<NoMenuEditText>(R.id.etInputPwd).setText("")
            }

        }
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
    }

}
