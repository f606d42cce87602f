package com.galmeto.base.bean

import java.io.Serializable

/**
 * The Maotai gift bag offer. No screen reads its fields yet.
 */
class MaoTaiBagInformation : Serializable
