/*
 * Fills TopicDetailsActivity.topicBean from the intent extra "topicBean" when ARouter inject is
 * called.
 */
package com.quararen.moment.dynamic

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by the name "<target class>$$ARouter$$Autowired"
class `TopicDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as TopicDetailsActivity
        // Reads the Parcelable that start puts under the same key; without that extra, topicBean
        // stays null.
        target.topicBean = target.intent.getParcelableExtra("topicBean")
    }
}
