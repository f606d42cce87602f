package com.quararen.moment.dynamic.community

/** The moment lists' row gap. */
typealias ReItemDecoration = com.quararen.moment.dynamic.ReItemDecoration
