package com.tortenex.deviceunique

/** How many times sub occurs in str, without overlaps. */
fun countStr(str: String, sub: String): Int {
    if (sub.isEmpty()) return 0
    var count = 0
    var index = str.indexOf(sub)
    while (index >= 0) {
        count++
        index = str.indexOf(sub, index + sub.length)
    }
    return count
}
