package com.galmeto.module.localvideo.activity

/** The local lists' card gap (the one of the video list). */
typealias ReItemDecoration = com.galmeto.module.localvideo.fragment.localvideo.ReItemDecoration
