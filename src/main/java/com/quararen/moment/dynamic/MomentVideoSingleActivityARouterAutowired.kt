/*
 * Fills MomentVideoSingleActivity's momentId from its intent extras when ARouter injects the
 * activity. It looks up the serialization service first, though only a string extra is read here.
 */
package com.quararen.moment.dynamic

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MomentVideoSingleActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MomentVideoSingleActivity
        // With no extras, or no momentId key, the field keeps its current value, which is the
        // empty string by default.
        substitute.momentId = if (substitute.getIntent().extras == null) substitute.momentId else substitute.getIntent().extras!!.getString(
            "momentId",
            substitute.momentId
        )
        if (null == substitute.momentId) {
            Log.e("ARouter::", "The field 'momentId' is null, in class '" + MomentVideoSingleActivity::class.java.name + "!")
        }
    }
}
