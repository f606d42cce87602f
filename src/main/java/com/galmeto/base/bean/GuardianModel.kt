package com.galmeto.base.bean

import java.io.Serializable

/**
 * A row of a room's fans rank. No screen reads its fields yet.
 */
class GuardianModel : Serializable
