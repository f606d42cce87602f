package com.galmeto.base.config

/** The HTTP settings of uploads (UploadRequest): the app's client, with its timeouts and host. */
class UploadHttpConfig
