package com.galmeto.moudule.user.level

import com.alibaba.android.arouter.facade.template.ISyringe

class `MyLevelActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        // The "uid" extra: whose level is shown; without it the user's own.
        val activity = target as MyLevelActivity
        activity.uid = activity.intent.getStringExtra("uid") ?: activity.uid
    }
}
