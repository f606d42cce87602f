package com.galmeto.base.constants

/** A user's role in a guild, as the server numbers it. */
enum class UserType(val type: Int) {
    Normal(0), GuildMember(1), GuildManager(2), GuildPresident(3)
}
