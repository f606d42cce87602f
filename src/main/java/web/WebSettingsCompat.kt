package web

import android.webkit.WebSettings

/*
 * The WebView application cache was removed from the platform in API 33 (before, it had long done nothing). These keep
 * the pages' cache setup compiling against the current platform; they do nothing, as the platform does.
 */
fun WebSettings.setAppCacheEnabled(enabled: Boolean) {}

var WebSettings.appCachePath: String
    get() = ""
    set(value) {}
