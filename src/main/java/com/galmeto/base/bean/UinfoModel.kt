package com.galmeto.base.bean

import java.io.Serializable

/** Room user-info reply; no caller reads its fields. */
class UinfoModel : Serializable
