/*
 * Screen shown while youth mode is on. It has no toolbar and ignores the back button, so its only
 * way out is the button that opens CloseYouthActivity.
 */
package com.talbevia.live.activity.Youth

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.Button

import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity

@Route(path = "/Youth/YouthModeActivity")
class YouthModeActivity : BaseActivity<MainViewModel>() {
    override fun setViewData(savedInstanceState: Bundle?) {
        title = ""
        findViewById<Button>(R.id.btn_close_youth).setOnClickListener{
            PRouter.openUrl(this,"/Youth/CloseYouthActivity")
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_youth_mode
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Left empty so that back does not call super and the screen stays open.
     */
    override fun onBackPressed() {

    }

    override fun observeLiveData() {

    }

    override fun isToolBarEnable(): Boolean {
        return false
    }
}
