package com.galmeto.base.bean

import java.io.Serializable

/** Reply of the general-open switch; callers only pass it on. */
class OpenGeneralBean : Serializable
