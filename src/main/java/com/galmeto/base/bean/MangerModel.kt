package com.galmeto.base.bean

import java.io.Serializable

/**
 * A hit of the room blacklist search; only the count of hits is read.
 */
class MangerModel : Serializable
