/*
 * Exposes the shared success code to this network layer.
 */
package com.quararen.renovace2

import com.galmeto.base.constants.CODE_OK

/** Reply codes. */
object RenovaceCode {
    const val CODE_SUCCESS = CODE_OK
}
