/*
 * Fills YouthSetpasswordAgainActivity.prePassword from the launching intent's extras when
 * ARouter's inject is called with that activity. Any other target type makes the cast fail.
 */
package com.talbevia.live.activity.Youth

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `YouthSetpasswordAgainActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as YouthSetpasswordAgainActivity
        run {
            // getString is given the field's current value as its default, so a missing key keeps
            // that value; with no extras at all the field is left untouched.
            if (substitute.intent.extras != null)  {
                substitute.prePassword = substitute.intent
                        .extras!!.getString("prePassword", substitute.prePassword)
            }
            // A missing value is only logged; the screen still opens.
            if (substitute.prePassword == null) {
                Log.e("ARouter::","The field 'prePassword' is null, in class '"
                        + YouthSetpasswordAgainActivity::class.java.name + "!")
            }
        }
    }
}
