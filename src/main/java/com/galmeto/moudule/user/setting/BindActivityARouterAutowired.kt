package com.galmeto.moudule.user.setting

import com.alibaba.android.arouter.facade.template.ISyringe

class `BindActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        // The "type" extra: 1 changes the bound phone (after the old one was checked); without it the field keeps 0 (bind).
        val activity = target as BindActivity
        activity.type = activity.intent.getIntExtra("type", activity.type)
    }
}
