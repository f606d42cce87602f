package com.galmeto.base.service.redenvelopes

import java.io.Serializable

/**
 * What the red envelope send screen shows and where the envelope goes: targetId is the group id,
 * des1/des2 the descriptions, defaultMarkWord the remark used when none is typed.
 */
class EnvelopesConfig : Serializable {
    var targetId: String = ""
    var des1: String = ""
    var des2: String = ""
    var showMarkWord: Boolean = false
    var defaultMarkWord: String = ""
    var showBottonLayout: Boolean = false
}
