package com.galmeto.module.localvideo.activity.playlist

/** The local lists' card gap (the one of the video list). */
typealias ReItemDecoration = com.galmeto.module.localvideo.fragment.localvideo.ReItemDecoration
