package com.galmeto.base.bean

/**
 * Kind of album item; strValue is the type sent to the album requests.
 */
enum class AlbumType(val strValue: String) {
    TypeImg("photo"),
    TypeVideo("video")
}
