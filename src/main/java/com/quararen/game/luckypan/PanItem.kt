/*
 * Holds the text, optional icon and colors for one wheel slice.
 */
package com.quararen.game.luckypan

import android.graphics.Bitmap

class PanItem(var text: String = "",
              val icon: Bitmap? = null,
              val textColor: Int = 0,
              val itemBgColor: Int = 0)
