package com.galmeto.base.bean

import java.io.Serializable

/**
 * Config of the main screen's middle button. No screen reads its fields yet.
 */
class MiddleButtonConfigBean : Serializable
