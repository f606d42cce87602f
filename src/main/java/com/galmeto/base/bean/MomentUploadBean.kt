package com.galmeto.base.bean

import java.io.Serializable

/** Body of the picture-upload reply; code 200 is success. */
class MomentUploadBean : Serializable {
    var code: Int = 0
    var message: String = ""
}
