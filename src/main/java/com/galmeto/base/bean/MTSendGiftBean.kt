package com.galmeto.base.bean

import java.io.Serializable

/**
 * A Maotai gift sent in the room. No screen reads its fields yet.
 */
class MTSendGiftBean : Serializable
