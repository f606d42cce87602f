package com.galmeto.moudule.user.manage

import com.alibaba.android.arouter.facade.template.ISyringe

class `ManageDumbActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        // The "roomUid" extra: the room whose list is edited.
        val activity = target as ManageDumbActivity
        activity.roomUid = activity.intent.getStringExtra("roomUid") ?: activity.roomUid
    }
}
