package com.galmeto.base.bean

import java.io.Serializable

/**
 * Start-up image. No screen reads its fields yet.
 */
class BootImg : Serializable
