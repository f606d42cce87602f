package com.galmeto.base.bean

/** The local photo or video item, imported under this package by some callers. */
typealias PhotoOrVideoBeen = com.galmeto.module.localvideo.PhotoOrVideoBeen
