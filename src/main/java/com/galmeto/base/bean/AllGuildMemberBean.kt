package com.galmeto.base.bean

import java.io.Serializable

/**
 * A guild's member list on the guild info page. No screen reads its fields yet.
 */
class AllGuildMemberBean : Serializable
