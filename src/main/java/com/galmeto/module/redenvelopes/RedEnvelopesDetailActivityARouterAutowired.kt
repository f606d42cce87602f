/*
 * Looks up the serialization service, then fills each of the two string fields from the intent
 * extra with the same key. When there are no extras or no such key, the field keeps its current
 * value. A field still null afterward only gets an error log, and injection goes on.
 */
package com.galmeto.module.redenvelopes

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Copies the route extras into the activity's autowired fields
public class `RedEnvelopesDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null;

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java);
    // The cast throws if the target is any other class.
    val substitute = target as RedEnvelopesDetailActivity;
    substitute.groupId = if (substitute.intent.getExtras() == null) substitute.groupId else substitute.intent.getExtras()!!.getString("groupId", substitute.groupId);
    if (null == substitute.groupId) {
      Log.e("ARouter::", "The field 'groupId' is null, in class '" + RedEnvelopesDetailActivity::class.java.getName() + "!");
    }
    substitute.groupRedId = if (substitute.intent.getExtras() == null) substitute.groupRedId else substitute.intent.getExtras()!!.getString("groupRedId", substitute.groupRedId);
    if (null == substitute.groupRedId) {
      Log.e("ARouter::", "The field 'groupRedId' is null, in class '" + RedEnvelopesDetailActivity::class.java.getName() + "!");
    }
  }
}
