/*
 * Fills three folder paths under the external cache dir, or under the internal cache dir when no
 * external one is available, and creates the folders. initFileConfig must run before the paths are
 * read; until then they are empty.
 */
package com.quararen.ut.constans;

import android.content.Context;

import java.io.File;

/** Cache folders of the app, under its cache dir; set by initFileConfig. */
public class FileConstants {
    public static String CACHE_IMAGE_DIR = "";
    public static String CACHE_LOG_DIR = "";
    public static String CACHE_NETWORK_DIR = "";

    public static void initFileConfig(Context context) {
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        CACHE_IMAGE_DIR = dir(root, "image");
        CACHE_LOG_DIR = dir(root, "log");
        CACHE_NETWORK_DIR = dir(root, "network");
    }

    private static String dir(File root, String name) {
        File f = new File(root, name);
        f.mkdirs();
        return f.getAbsolutePath();
    }
}
