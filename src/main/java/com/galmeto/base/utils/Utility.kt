package com.galmeto.base.utils

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object Utility {
    private var lastClickTime = 0L

    /** False for a second click within half a second of the one before (too fast to act on), else true. */
    @JvmStatic
    fun checkFastDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime < 500
        lastClickTime = now
        return !fast
    }

    @JvmStatic
    fun closeKeybord(view: View?, context: Context) {
        view ?: return
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Milliseconds of a "yyyy-MM-dd" date, 0 when there is none. */
    @JvmStatic
    fun formatTime(date: String?): Long = try {
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date ?: "")?.time ?: 0L
    } catch (e: Exception) {
        0L
    }

    /** Whole years from a birth time in milliseconds until today. */
    @JvmStatic
    fun getAge(birthMillis: Long): Int {
        val birth = Calendar.getInstance().apply { timeInMillis = birthMillis }
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) age--
        return maxOf(age, 0)
    }

    /** 1 when the app's process is in the foreground, else 0. */
    @JvmStatic
    fun getAppSatus(context: Context, packageName: String): Int {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val running = am.runningAppProcesses ?: return 1
        return if (running.any { it.processName == packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }) 1 else 0
    }

    /** The text of an error message to show; a missing one reads as a network error. */
    @JvmStatic
    fun getErrMsg(msg: String?): String = if (msg.isNullOrEmpty()) "网络错误，请稍后重试" else msg

    /** "HH:mm" of seconds from now. */
    @JvmStatic
    fun getHourAndMinuteTime(seconds: Int): String = String.format(Locale.CHINA, "%02d:%02d", seconds / 3600, seconds % 3600 / 60)

    @JvmStatic
    fun getInt(text: String?): Int = text?.trim()?.toDoubleOrNull()?.toInt() ?: 0

    /** The level as text on its level colour. */
    @JvmStatic
    fun getSmallLevelBg(level: Int, textView: TextView) {
        textView.text = level.toString()
        val colors = intArrayOf(0xFF8BC34A.toInt(), 0xFF03A9F4.toInt(), 0xFF9C27B0.toInt(), 0xFFFF9800.toInt(), 0xFFF44336.toInt())
        textView.setBackgroundColor(colors[(maxOf(level, 1) - 1) / 20 % colors.size])
    }

    @JvmStatic
    fun getSmallLevelBg(level: String?, textView: TextView) = getSmallLevelBg(getInt(level), textView)

    @JvmStatic
    fun getSpiderKey(): String = "spider"

    /** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds given as text. */
    @JvmStatic
    fun getStrTime(millis: String): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(millis.toLongOrNull() ?: 0L)

    @JvmStatic
    fun isNumeric(text: String?): Boolean = !text.isNullOrEmpty() && text.all { it.isDigit() }

    /** A web address with a scheme and a host. */
    @JvmStatic
    fun isValid(url: String?): Boolean = url != null && Regex("^(https?://)[^\\s/.]+(\\.[^\\s/.]+)+.*$").matches(url)

    /** Counts of ten thousand or more as "1.2万". */
    @JvmStatic
    fun numformat(num: Double): String =
        if (num >= 10000) String.format(Locale.CHINA, "%.1f万", num / 10000) else if (num % 1 == 0.0) num.toLong().toString() else num.toString()

    @JvmStatic
    fun numformat(num: Float): String = numformat(num.toDouble())

    /** numformat of a count given as text; text that is not a number counts as 0. */
    @JvmStatic
    fun numformat2(num: String?): String = numformat(num?.toDoubleOrNull() ?: 0.0)

    /** "HH:mm:ss" (or "mm:ss") of seconds given as text. */
    @JvmStatic
    fun secToTime(seconds: String): String {
        val s = seconds.toLongOrNull() ?: 0L
        return if (s >= 3600) String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
        else String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60)
    }

    @JvmStatic
    fun dp(value: Float): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** dp in px on the view's screen. */
    @JvmStatic
    fun dp2px(value: Float, view: View): Int = (value * view.resources.displayMetrics.density + 0.5f).toInt()
}
