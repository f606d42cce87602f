package com.galmeto.base

import java.util.Random

object RandomUtil {
    private val random = Random()

    /** A number from min (included) to max (excluded). */
    @JvmStatic
    fun getNum(min: Int, max: Int): Int = min + random.nextInt(max - min)

    /** A number from 0 (included) to max (excluded). */
    @JvmStatic
    fun getNum(max: Int): Int = random.nextInt(max)
}
