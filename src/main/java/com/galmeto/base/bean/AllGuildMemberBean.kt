package com.galmeto.base.bean

/**
 * A guild's member list on the guild info page: the owner, the admins and the members, as GuildMemberListModel.
 */
typealias AllGuildMemberBean = GuildMemberListModel
