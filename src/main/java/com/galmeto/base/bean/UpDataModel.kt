package com.galmeto.base.bean

import java.io.Serializable

/** Version-check reply; callers only pass it on. */
class UpDataModel : Serializable
