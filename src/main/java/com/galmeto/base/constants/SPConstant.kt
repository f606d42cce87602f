/*
 * Pairs each SharedPreferences file name (spName) with the keys kept in that file. A key belongs
 * with the spName of its own nested object, so the object a key sits in tells which file to open.
 */
package com.galmeto.base.constants

/** Names of the preference files and their keys. */
object SPConstant {
    object AppConfig {
        val spName = "AppConfig"
        val KEY_LAST_SHOW_ACTIVE_DIALOG = "key_last_show_active_dialog"
        val KEY_BURY_GIFT_SEND_USERID = "key_bury_gift_send_userid"
        val KEY_BURY_GIFT_SEND_IS_TODAY = "key_bury_gift_send_is_today"
        val KEY_SPLASH_AD_CONF = "key_splash_ad_conf"
    }

    object User {
        val spName = "User"
        val KEY_USER_INFO = "key_user_info"
        val KEY_USER_LOGIN_MODEL = "key_user_login_model"
        val MOMENT_DRAFT = "moment_draft"
    }

    object Config {
        val spName = "Config"
        val UUID = "uuid"
    }
}
