package com.galmeto.base.ext

import com.galmeto.base.utils.Utility

/** A coin or charm amount given as text, shortened like "1.2万" from ten thousand on. */
fun String.coinNumformat(): String = Utility.numformat2(this)
