package com.galmeto.base.bean

import java.io.Serializable

/** Gift handed to a new WeChat user; callers only check that it arrived. */
class NewWxUserGetGiftBean : Serializable
