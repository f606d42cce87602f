package com.galmeto.im

import java.io.Serializable

/**
 * A chat partner's cached profile: IM id, avatar, nickname and worn medal image.
 */
class UserinfoBean(
    var uid: String? = null,
    var faceUrl: String? = null,
    var nickName: String? = null,
    var medalsImg: String? = null
) : Serializable
