package com.quararen.ut

import java.io.File

object FileUtil {
    /** Deletes the folder and everything in it; true when it is gone. */
    @JvmStatic
    fun deleteDir(dir: File): Boolean = !dir.exists() || dir.deleteRecursively()
}
