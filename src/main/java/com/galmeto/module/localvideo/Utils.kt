/*
 * Formats video durations and file sizes for display, and rebuilds saved local video lists from
 * preferences. Each list reader takes the set of JSON strings stored under its own key in the
 * LOCALVIDEO preferences. It parses every entry into a LocalVideoInfo with a fresh Gson, so a
 * malformed entry makes Gson throw out of the call.
 */
package com.galmeto.module.localvideo

import com.google.gson.Gson
import com.quararen.ut.SpUtil
import com.galmeto.module.localvideo.bean.LocalVideoInfo
import java.text.DecimalFormat
import java.util.ArrayList

object Utils {
    /**
     * Duration is in milliseconds and is truncated to whole seconds. For example, 3725000 gives
     * 3725 s, 62 min and 1 h, so "01:02:05", while 59000 gives "00:59".
     */
    fun initTime(duration: Long): String {

        val second = duration / 1000
        val minute = second / 60
        val hour = minute / 60
        val format = DecimalFormat("00")

        if (second < 60) {
            return "00:${format.format(second)}"
        } else if (second >= 60 && minute < 60) {
            return "${format.format(minute)}:${format.format(second % 60)}"
        } else {
            //如果大于1小时
            return "${format.format(hour)}:${format.format(minute % 60)}:${format.format(second % 60)}"
        }
    }

    /**
     * Uses decimal megabytes, dividing by 1000 twice, with up to two decimals: 1500000 gives
     * "1.5M" and 1234567 gives "1.23M".
     */
    fun initSize(size: Long): String {
        val format = DecimalFormat("0.##")
        return format.format(size / 1000.0 / 1000) + "M"
    }

    fun translateToPlayList(): ArrayList<LocalVideoInfo> {
        val playList = arrayListOf<LocalVideoInfo>()
        val set = SpUtil.get(LOCALVIDEO).readSetString("playList")
        for (json in set) {
            playList.add(Gson().fromJson<LocalVideoInfo>(json, LocalVideoInfo::class.java))
        }
        return playList
    }

    fun translateToVideoList(): ArrayList<LocalVideoInfo> {
        val videoList = arrayListOf<LocalVideoInfo>()
        val set = SpUtil.get(LOCALVIDEO).readSetString("videoList")
        for (json in set) {
            videoList.add(Gson().fromJson<LocalVideoInfo>(json, LocalVideoInfo::class.java))
        }
        return videoList
    }

    fun translateToRecordList(): ArrayList<LocalVideoInfo> {
        val recordList = arrayListOf<LocalVideoInfo>()
        val set = SpUtil.get(LOCALVIDEO).readSetString("recordList")
        for (json in set) {
            recordList.add(Gson().fromJson<LocalVideoInfo>(json, LocalVideoInfo::class.java))
        }
        return recordList
    }

    const val LOCALVIDEO = "LOCALVIDEO"
}
