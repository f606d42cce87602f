package com.galmeto.base.bean

/** Upload state of an album item: queued, being sent, or refused (the page shows it until it is sent again). */
enum class UploadStatus {
    Waiting,
    Uploading,
    Failed
}
