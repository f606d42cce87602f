package com.galmeto.base.bean

import java.io.Serializable

/** State of the user's first-charge gift bag; callers only pass it on. */
class UserGiftBagBean : Serializable
