/*
 * Copies the launching intent's "momentId" extra into MomentSingleActivity.momentId as an ARouter
 * ISyringe injector. MomentSingleActivity runs it through ARouter.inject(this) before reading the
 * field.
 */
package com.quararen.moment.dynamic

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MomentSingleActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MomentSingleActivity
        // With no extras the field keeps its current value; with extras lacking the key, the
        // current value is used as the default.
        substitute.momentId =
            if (null ==   substitute.intent.extras) substitute.momentId else   substitute.intent.extras!!.getString(
                "momentId",
                substitute.momentId
            )
        // A null id is only logged, not thrown.
        if (substitute.momentId == null) {
            Log.e(
                "ARouter::",
                "The field 'momentId' is null, in class '" + MomentSingleActivity::class.java.name + "!"
            )
        }
    }
}
