package com.galmeto.base.bean

import java.io.Serializable

/**
 * Reply of getTSData. No screen reads its fields yet.
 */
class HttpTsBean : Serializable
