/*
 * Entry screen for youth mode: its one button opens the first password-setting screen through
 * PRouter, and it observes no data.
 */
package com.talbevia.live.activity.Youth

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.Button
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity

@Route(path = "/Youth/YouthStartActivity")
class YouthStartActivity: BaseActivity<MainViewModel>() {

    override fun requestLayoutId(): Int {
        return R.layout.activity_under_age_start
    }

    override fun observeLiveData() {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("青少年模式")
        findViewById<Button>(R.id.btn_start_youth).setOnClickListener {
            PRouter.openUrl(this, "/Youth/YouthSetPasswordOneActivity")
        }
    }
}
