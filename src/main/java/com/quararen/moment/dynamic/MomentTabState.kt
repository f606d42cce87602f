/*
 * A single process-wide HashMap from Int keys to String values.
 */
package com.quararen.moment.dynamic

import java.util.HashMap

object MomentTabState {
    var stateMap = HashMap<Int,String>()
}
