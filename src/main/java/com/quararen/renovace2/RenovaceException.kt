package com.quararen.renovace2

/** A reply whose code is not the success code. */
class RenovaceException(val code: Int, message: String?) : RuntimeException(message)
