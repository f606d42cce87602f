package com.quararen.imageloader.config

/** Cache sizes for the image loader (disk in bytes, memory in MB, threshold in KB). */
class GlobalConfig private constructor(val diskCacheSize: Long, val memoryCacheSize: Int, val memoryThreshold: Long) {
    class Builder {
        private var diskCacheSize = 0L
        private var memoryCacheSize = 0
        private var memoryThreshold = 0L

        fun setDCacheMaiSize(size: Long) = apply { diskCacheSize = size }
        fun setMemeryCacheSize(size: Int) = apply { memoryCacheSize = size }
        fun setMemeryThreshold(threshold: Long) = apply { memoryThreshold = threshold }
        fun build() = GlobalConfig(diskCacheSize, memoryCacheSize, memoryThreshold)
    }
}
