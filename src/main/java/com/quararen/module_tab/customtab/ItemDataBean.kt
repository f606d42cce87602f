/*
 * Holds an item's width and two horizontal distances as integers.
 */
package com.quararen.module_tab.customtab

data class ItemDataBean(
    val itemWidth: Int,
    val leftDistance: Int,
    val rightLeftDistance: Int
)
