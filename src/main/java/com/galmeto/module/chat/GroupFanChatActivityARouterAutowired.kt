/*
 * Copies route extras into a GroupFanChatActivity when ARouter injects it. "auid" goes to auid,
 * "conv_peer" to groupID and "auidname" to auidName. When the intent has no extras, or a key is
 * missing, each field keeps its current default.
 */
package com.galmeto.module.chat

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `GroupFanChatActivity$$ARouter$$Autowired` : ISyringe{
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any object that is not a GroupFanChatActivity makes this cast throw ClassCastException.
        val substitute = `object` as GroupFanChatActivity
        substitute.auid = if (substitute.getIntent().getExtras() == null) substitute.auid else substitute.getIntent().getExtras()!!.getString("auid", substitute.auid)
        substitute.groupID = if (substitute.getIntent().getExtras() == null) substitute.groupID else substitute.getIntent().getExtras()!!.getString("conv_peer", substitute.groupID)
        substitute.auidName = if (substitute.getIntent().getExtras() == null) substitute.auidName else substitute.getIntent().getExtras()!!.getString("auidname", substitute.auidName)
    }
}
