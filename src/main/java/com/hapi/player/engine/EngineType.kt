package com.hapi.player.engine

/** The decoder a player engine is built on. */
enum class EngineType {
    IJK_PLAYER
}
