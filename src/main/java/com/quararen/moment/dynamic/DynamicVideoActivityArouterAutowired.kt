/*
 * Fills a DynamicVideoActivity's fields from its launch intent when ARouter injection runs for
 * that activity. It reads the "dynamicItem" parcelable and the "isFake" string, logging an error
 * if dynamicItem is missing.
 */
package com.quararen.moment.dynamic

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by its name
class `DynamicVideoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        this.serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)
        val target = `object` as DynamicVideoActivity
        // A missing extra leaves dynamicItem null and only logs.
        target.dynamicItem = target.intent.getParcelableExtra("dynamicItem")
        if (target.dynamicItem == null) {
            Log.e(
                "ARouter::",
                "The field 'dynamicItem' is null, in class '" + DynamicVideoActivity::class.java.name + "!"
            )
        }
        // With no extras, or no "isFake" key, the field keeps its current value, which starts as
        // "".
        target.isFake =
            if (target.intent.extras == null) target.isFake else target.intent.extras!!
                .getString("isFake", target.isFake)
        if (target.isFake == null) {
            Log.e(
                "ARouter::",
                "The field 'isFake' is null, in class '" + DynamicVideoActivity::class.java.name + "!"
            )
        }
    }
}
