package com.galmeto.moudule.user.identity

import com.alibaba.android.arouter.facade.template.ISyringe

class `IdentityAuthActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        // The "authStatus" extra: the check state the caller knows; AuthType.OK hides the form.
        val activity = target as IdentityAuthActivity
        activity.authStatus = activity.intent.getStringExtra("authStatus") ?: activity.authStatus
    }
}
