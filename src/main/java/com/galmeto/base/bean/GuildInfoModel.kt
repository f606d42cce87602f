package com.galmeto.base.bean

import java.io.Serializable

/**
 * A guild's details page. No screen reads its fields yet.
 */
class GuildInfoModel : Serializable
