/*
 * Holds the raw sound resource IDs for the lucky wheel and the fortified effects in a companion
 * object, so callers read them as constants without creating an instance.
 */
package com.quararen.game.luckypan

import com.quararen.game.R

class GameConfig {
    companion object {

        val EFFECT_LUCKY_POINT = R.raw.game_lucky_point
        /**全局幸运转盘播放音效*/
        val EFFECT_LUCKY_BG = R.raw.game_lucky_bg
        val EFFECT_LUCKY_SHOW_WIN = R.raw.game_lucky_show_win
        /**幸运转盘开始转动播放音效*/
        val EFFECT_LUCKY_START = R.raw.game_lucky_start
        /**幸运转盘结束转动播放音效*/
        val EFFECT_LUCKY_STOP = R.raw.game_lucky_stop

        /**启动加固失败*/
        val EFFECT_FORTIFIED_FAIL = R.raw.game_fortified_fail
        /**启动加固成功*/
        val EFFECT_FORTIFIED_SUCCESS = R.raw.game_fortified_success

    }
}
