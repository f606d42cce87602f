/*
 * Reads the "uid" and "name" string extras from a MomentDetailsActivity's launch intent into its
 * fields. Each field keeps its current value when the intent has no extras or the key is absent,
 * and an error is logged for any field left null.
 */
package com.quararen.moment.dynamic

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Copies the "uid" and "name" route extras into the activity's fields
open class `MomentDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    /**
     * target is cast without a check, so passing anything other than a MomentDetailsActivity
     * throws ClassCastException.
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as MomentDetailsActivity
        // getString with a default returns that default when the key is missing, so a missing
        // extra leaves the field's initial empty string in place rather than null.
        substitute.uid =
            if (null == substitute.intent.extras) substitute.uid else substitute.intent.extras!!.getString(
                "uid",
                substitute.uid
            )
        if (null == substitute.uid) {
            Log.e(
                "ARouter::",
                "The field 'uid' is null, in class '" + MomentDetailsActivity::class.java.name + "!"
            )
        }
        substitute.name =
            if (null == substitute.intent.extras) substitute.name else substitute.intent.extras!!.getString(
                "name",
                substitute.name
            )
        if (null == substitute.name) {
            Log.e(
                "ARouter::",
                "The field 'name' is null, in class '" + MomentDetailsActivity::class.java.name + "!"
            )
        }
    }
}
