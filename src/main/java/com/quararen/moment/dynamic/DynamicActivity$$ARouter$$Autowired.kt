/*
 * Run through ARouter's inject, the class casts the target to DynamicActivity and copies the
 * "moment_id" int extra from its Intent onto that field.
 */
package com.quararen.moment.dynamic

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 按ARouter的注入规则，从Intent中为DynamicActivity注入moment_id
 */
class `DynamicActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        var substitute = `object` as DynamicActivity
        // The field's current value serves as the default, so a missing extra leaves moment_id
        // unchanged.
        substitute.moment_id = substitute.intent.getIntExtra("moment_id", substitute.moment_id)
    }

}
