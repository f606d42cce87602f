package com.galmeto.base.bean

/** Upload state of an album item. */
enum class UploadStatus {
    Waiting
}
