package com.galmeto.base.bean

import java.io.Serializable

/** VIP honour reply; no caller reads its fields. */
class ViphonorModel : Serializable
