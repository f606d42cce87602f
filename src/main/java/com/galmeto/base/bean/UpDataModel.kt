package com.galmeto.base.bean

import java.io.Serializable

/**
 * Version-check reply: the newest version code, whether updating is forced (1) and what the version brings; the
 * main screen copies them into the config the update check reads.
 */
class UpDataModel : Serializable {
    var version: Int = 0
    @JvmField
    var is_force_update: Int = 0
    var version_content: String = ""
}
