package com.galmeto.base.bean.config

import java.io.Serializable

/** First-charge settings; callers only pass it on. */
class FirstChangeConfig : Serializable
