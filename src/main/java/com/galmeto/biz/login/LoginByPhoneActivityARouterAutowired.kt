/*
 * Copies the "type" int extra from a LoginByPhoneActivity's intent into its type field, and keeps
 * the field's current value when the extra is missing. It also looks up SerializationService
 * through ARouter.
 */
package com.galmeto.biz.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LoginByPhoneActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as LoginByPhoneActivity
        activity.type = activity.intent.getIntExtra("type", activity.type)
    }
}
