package com.galmeto.base.bean

import java.io.Serializable

/**
 * The app's config row. app_id is the IM app id; auditMode 1 turns on review mode; version,
 * is_force_update (1) and version_content drive the update prompt; adAgain 1 shows a second splash
 * ad; baidu_key/baidu_sec are the content-audit keys. is_force_update is a plain field so fastjson
 * reads it under its own name.
 */
class ConfigBean : Serializable {
    var app_id: Int = 0
    var auditMode: Int = 0
    var adAgain: Int = 0
    var version: Int = 0
    @JvmField
    var is_force_update: Int = 0
    var version_content: String = ""
    var baidu_key: String? = null
    var baidu_sec: String? = null
}
