package com.galmeto.base.constants

/** The code of a successful reply from the platform API. */
const val CODE_OK = 200
