package com.galmeto.base.bean

import java.io.Serializable

/**
 * My achievements: medal groups and entry effects.
 */
class AchievementModel : Serializable {
    var medals_items: List<MedalsItemsBean> = ArrayList()
    var entry_effect: List<EntryEffectItem> = ArrayList()
    /** 1 when the fans switch (user/achievementSwitchFans) is on. */
    var fans_switch: Int = 0

    class MedalsItemsBean : Serializable {
        var items: List<ItemsBean> = ArrayList()

        class ItemsBean : Serializable {
            /** Sent to the wear request to put this medal on. */
            var field: String = ""
            var medals: String? = null
            var img: String? = null
            var desctxt: String? = null
            /** Progress as a fraction of 1, e.g. "0.5". */
            var process: String = "0"
            var isOnWeared: Boolean = false
        }
    }

    class EntryEffectItem : Serializable {
        var id: String = "0"
        var img: String? = null
        var effects_name: String? = null
        var get_type: String? = null
        /** 0 means not obtained. */
        var process: Int = 0
        var isWear: Boolean = false
    }
}
