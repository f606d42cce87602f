/*
 * First step of setting a youth-mode password. The base class gathers four digits, and next passes
 * them on to the confirmation screen.
 */
package com.talbevia.live.activity.Youth

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.hapi.addiction.NoMenuEditText
import com.quararen.prouter.PRouter

@Route(path = "/Youth/YouthSetPasswordOneActivity")
class YouthSetPasswordOneActivity : BasePasswordActivity<MainViewModel>() {

    override fun setViewData(savedInstanceState: Bundle?) {
        title = "青少年模式"
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // The base watcher enables next only at four characters, so prePassword holds exactly
            // four characters whenever this click runs.
            var navigation = ARouter.getInstance().build("/Youth/YouthSetpasswordAgainActivity")
                .withString("prePassword", findViewById<NoMenuEditText>(R.id.etInputPwd).text.toString())
            PRouter.openUrl(this, navigation)
        }
    }

    override fun initView(contentView: View) {
        // Calling super keeps the digit boxes and input watcher from the base class.
        super.initView(contentView)
    }

    /**
     * No LiveData is observed on this step.
     */
    override fun observeLiveData() {

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_youth_set_password_one
    }

}
