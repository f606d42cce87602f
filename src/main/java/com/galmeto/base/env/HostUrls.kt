package com.galmeto.base.env

/** The H5 pages, static files and the game pages are served by the platform's host. */
val HOST_WEB_URL: String get() = EnvironmentConfig.HOST_URL

val STATIC: String get() = "${EnvironmentConfig.HOST_URL}/static"

val G_URL: String get() = EnvironmentConfig.HOST_URL
