package com.galmeto.imglist

import com.galmeto.base.bean.ImgWatchWrap

// Copies the routed intent extras ("img_lists", "position") into PhotoListActivity's fields; ARouter finds this class by name
class `PhotoListActivity$$ARouter$$Autowired` : com.alibaba.android.arouter.facade.template.ISyringe {
    override fun inject(`object`: Any) {
        val substitute = `object` as PhotoListActivity
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
        substitute.intent.getParcelableArrayListExtra<ImgWatchWrap>("img_lists")?.let { substitute.imgs = it }
    }
}
