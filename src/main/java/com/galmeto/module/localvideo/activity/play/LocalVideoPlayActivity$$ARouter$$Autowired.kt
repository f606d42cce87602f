/*
 * Fills LocalVideoPlayActivity's playPosition and LocalVideoList from the intent extras of the
 * same names when the activity calls ARouter.inject. If an extra is missing, playPosition keeps
 * its value and the list keeps its value, and only the list logs an error.
 */
package com.galmeto.module.localvideo.activity.play

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.module.localvideo.bean.LocalVideoInfo

// Copies the routed intent extras into LocalVideoPlayActivity's fields; ARouter finds this class by name
class `LocalVideoPlayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as LocalVideoPlayActivity
        // The field's current value is the default, so an absent extra leaves -1 unless the
        // activity changed it first.
        substitute.playPosition = substitute.intent.getIntExtra("playPosition", substitute.playPosition)
        @Suppress("UNCHECKED_CAST")
        val localVideoList = substitute.intent.getSerializableExtra("LocalVideoList") as ArrayList<LocalVideoInfo>?
        if (localVideoList != null) {
            substitute.LocalVideoList = localVideoList
        } else {
            Log.e(
                "ARouter::",
                "The field 'LocalVideoList' is null, in class '" + LocalVideoPlayActivity::class.java.name + "!"
            )
        }
    }
}
