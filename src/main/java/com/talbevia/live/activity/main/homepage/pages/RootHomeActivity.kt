/*
 * Activity reached by the route "/main/rootHome" that shows activity_root_home; setViewData runs
 * ARouter injection so route extras can fill fields such as titles.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseActivity

@Route(path = "/main/rootHome")
class RootHomeActivity: BaseActivity<MainViewModel>() {

    @JvmField
    var titles: String? = null

    override fun requestLayoutId(): Int  = R.layout.activity_root_home

    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection runs in setViewData, so injected fields are empty before this call.
        ARouter.getInstance().inject(this)

    }

    override fun observeLiveData() {

    }
}
