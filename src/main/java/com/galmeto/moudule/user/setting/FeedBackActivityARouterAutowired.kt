package com.galmeto.moudule.user.setting

import com.alibaba.android.arouter.facade.template.ISyringe

class `FeedBackActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        // The "type" extra: 1 opens the report form; without it the field keeps 0 (feedback).
        val activity = target as FeedBackActivity
        activity.typeOfFunction = activity.intent.getIntExtra("type", activity.typeOfFunction)
    }
}
