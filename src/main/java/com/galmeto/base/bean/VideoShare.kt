package com.galmeto.base.bean

import java.io.Serializable

/** Reply of a video share; callers only pass it on. */
class VideoShare : Serializable
