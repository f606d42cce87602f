package com.galmeto.base.bean

import java.io.Serializable

/** Magic energy of the lucky wheels two and three; the counts are numeric strings. */
class TurnplateTechfitBean : Serializable {
    var two: Techfit = Techfit()
    var three: Techfit = Techfit()

    class Techfit : Serializable {
        var techfitNum: String = "0"
        var maxTechfitNum: String = "0"
    }
}
