package com.galmeto.base.config

import com.quararen.ut.constans.FileConstants

/** Where the logger keeps its files. */
class SavaLogConfig {
    val logDir: String = FileConstants.CACHE_LOG_DIR
}
