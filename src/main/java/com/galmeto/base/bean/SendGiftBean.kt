package com.galmeto.base.bean

import java.io.Serializable

/** Reply of a gift send; callers only pass it on. */
class SendGiftBean : Serializable
