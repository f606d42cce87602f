/*
 * Fills RedEnvelopesSendActivity.sendConfig from the launching intent when ARouter's inject is
 * called on that activity.
 */
package com.galmeto.module.redenvelopes

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.service.redenvelopes.EnvelopesConfig

// ARouter looks this class up by the name "<target class>$$ARouter$$Autowired"
class `RedEnvelopesSendActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
     serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
     val substitute = target as RedEnvelopesSendActivity
     // Reads the Serializable extra "EnvelopesConfig"; if it is absent, the field is left null and
     // an error is logged, and the activity then skips its setup.
     substitute.sendConfig = substitute.intent.getSerializableExtra("EnvelopesConfig") as EnvelopesConfig?
     if (null == substitute.sendConfig) {
       Log.e("ARouter::", "The field 'sendConfig' is null, in class '" + RedEnvelopesSendActivity::class.java.getName() + "!")
     }
  }
}
