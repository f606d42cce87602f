package com.galmeto.base.bean

import java.io.Serializable

/** Sign-in reply; callers only pass it on. */
class SignBean : Serializable
