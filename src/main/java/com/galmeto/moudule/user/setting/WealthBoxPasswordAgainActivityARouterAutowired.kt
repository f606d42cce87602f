package com.galmeto.moudule.user.setting

import com.alibaba.android.arouter.facade.template.ISyringe

class `WealthBoxPasswordAgainActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        // The "pwd" extra: the password typed on the first screen.
        val activity = target as WealthBoxPasswordAgainActivity
        activity.pwd = activity.intent.getStringExtra("pwd") ?: activity.pwd
    }
}
