/*
 * Keeps one process-wide list of live activities, fed by the application's lifecycle callbacks
 * once init has registered the singleton. Created activities are appended, a resumed one moves to
 * the end and a destroyed one is removed, so the last entry is the most recently resumed live
 * activity. Every lookup and finish helper reads that list, matching classes exactly, so
 * subclasses don't match.
 */
package com.quararen.ut.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.LinkedList

/** Tracks the started activities (oldest first) through the application's lifecycle callbacks. */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = LinkedList<Activity>()
    private var application: Application? = null

    companion object {
        private val instance = ActivityManager()

        @JvmStatic
        fun get() = instance

        @JvmStatic
        fun <T : Activity> getActivity(cls: Class<T>): T? = instance.activities.lastOrNull { it.javaClass == cls }?.let { cls.cast(it) }
    }

    @Synchronized
    fun init(context: Context) {
        // The application is taken from the context, so init accepts any context.
        val app = context.applicationContext as Application
        // A repeat call with the same application does nothing. A different one drops the old
        // registration and list, so activities are not tracked twice.
        if (application !== app) {
            application?.unregisterActivityLifecycleCallbacks(this)
            activities.clear()
            app.registerActivityLifecycleCallbacks(this)
            application = app
        }
    }

    fun currentActivity(): Activity? = activities.lastOrNull()

    fun hasActivity(cls: Class<*>): Boolean = activities.any { it.javaClass == cls }

    /**
     * finish only requests the close; the activity leaves the list later, when onActivityDestroyed
     * runs.
     */
    fun finishActivity(cls: Class<*>) = activities.filter { it.javaClass == cls }.forEach { it.finish() }

    fun finishTopActivity() {
        currentActivity()?.finish()
    }

    /**
     * Iterates a copy, so removals made by the callbacks can't disturb the loop.
     */
    fun finishAllActivity() = ArrayList(activities).forEach { it.finish() }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        // the resumed one is the current one
        if (activities.remove(activity)) activities.add(activity)
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
