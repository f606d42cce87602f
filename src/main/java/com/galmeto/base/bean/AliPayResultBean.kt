package com.galmeto.base.bean

import java.io.Serializable

/**
 * Alipay order for the gift bag. No screen reads its fields yet.
 */
class AliPayResultBean : Serializable
