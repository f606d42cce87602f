/*
 * Measures and empties the app's internal and external cache directories, skipping any that is
 * null or whose context is null.
 */
package com.galmeto.moudule.user.utils

import com.quararen.ut.AppCache
import java.io.File

/** The app's cache folders: their size for display, and clearing them. */
class CacheUtils {
    private val dirs: List<File>
        get() = listOfNotNull(AppCache.getContext()?.cacheDir, AppCache.getContext()?.externalCacheDir)

    /** e.g. "0KB", "12.5KB", "3.2MB" */
    val cacheSizeFormat: String
        get() {
            // Bytes are summed recursively, then divided; 1,572,864 bytes is 1536 KB, shown as
            // "1.5MB".
            val kb = dirs.sumOf { size(it) } / 1024.0
            return when {
                kb < 1 -> "0KB"
                kb < 1024 -> String.format("%.1fKB", kb)
                else -> String.format("%.1fMB", kb / 1024)
            }
        }

    fun clearCache() {
        // Deletes the contents but keeps the directories themselves.
        dirs.forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun size(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { size(it) } ?: 0 else file.length()
}
