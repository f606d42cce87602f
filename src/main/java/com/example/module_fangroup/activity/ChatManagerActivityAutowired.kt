/*
 * Fills ChatManagerActivity.aUidd from the launching intent when ARouter injects that activity. It
 * reads the "auidd" string extra and keeps the field's current value when there are no extras or
 * the key is missing.
 */
package com.example.module_fangroup.activity

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChatManagerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a ChatManagerActivity; any other object makes this cast throw.
        val substitute = target as ChatManagerActivity
        val extras = substitute.intent.extras
        // getString with a default returns the current aUidd when the key is absent, so the field
        // stays "0" unless the extra is present.
        substitute.aUidd = if (extras == null) substitute.aUidd else extras.getString("auidd", substitute.aUidd)
        if (null == substitute.aUidd) {
            Log.e(
                "ARouter::",
                "The field 'aUidd' is null, in class '" + ChatManagerActivity::class.java.name + "!"
            )
        }
    }
}
