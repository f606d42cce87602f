package com.galmeto.base.bean

import java.io.Serializable

/**
 * Profile editing limits. No screen reads its fields yet.
 */
class EditInfoBean : Serializable
