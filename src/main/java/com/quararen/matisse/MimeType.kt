package com.quararen.matisse

/** The kinds of media the picker may offer. */
enum class MimeType(val type: String) {
    MP4("video/mp4"), JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/bmp")
}
