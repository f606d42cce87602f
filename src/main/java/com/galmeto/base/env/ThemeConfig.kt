package com.galmeto.base.env

/** The festive theme of the home page (its animated background), off unless turned on. */
class ThemeConfig {
    companion object {
        var isOpenTheme = false
    }
}
