package com.galmeto.moudule.user.manage

import com.alibaba.android.arouter.facade.template.ISyringe

class `ManageBlacklistActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        // The "roomUid" extra: the room whose list is edited.
        val activity = target as ManageBlacklistActivity
        activity.roomUid = activity.intent.getStringExtra("roomUid") ?: activity.roomUid
    }
}
