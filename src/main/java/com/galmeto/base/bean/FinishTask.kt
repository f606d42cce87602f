package com.galmeto.base.bean

import java.io.Serializable

/**
 * Result of finishing a fan group task: which task and the message to show.
 */
class FinishTask : Serializable {
    var task_id: String = ""
    var desctxt: String? = null
}
