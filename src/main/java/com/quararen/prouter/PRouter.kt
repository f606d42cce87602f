/*
 * Wraps ARouter for the app. init turns on debug logging when asked, initializes ARouter, then
 * registers any route classes found on the class path. openUrl and requestServer navigate by path
 * or Postcard.
 */
package com.quararen.prouter

import android.app.Activity
import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import java.io.File
import java.util.jar.JarFile

/** The app's router over ARouter: pages and services by path. */
object PRouter {
    private const val ROUTES = "com/alibaba/android/arouter/routes/"

    @JvmStatic
    fun init(app: Application, debug: Boolean) {
        if (debug) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(app)
        registerRoutes()
    }

    /**
     * ARouter finds its generated route tables by scanning the APK's dex files; where there are none (a JVM host)
     * they are registered from the class path, as the arouter-register build plugin would do.
     */
    private fun registerRoutes() {
        // A sorted set, so duplicates from several class-path roots collapse and registration runs
        // in alphabetical order.
        val names = sortedSetOf<String>()
        // getResources returns every class-path root that holds the routes package, whether a
        // plain directory or a jar.
        val roots = PRouter::class.java.classLoader!!.getResources(ROUTES)
        for (url in roots) {
            // Directory roots are listed directly. For a jar URL such as
            // jar:file:/x/app.jar!/com/..., the text between "file:" and "!" is the jar path. Its
            // entries under the routes prefix are cut down to names relative to that prefix.
            val files = when (url.protocol) {
                "file" -> File(url.toURI()).list()?.toList() ?: emptyList()
                "jar" -> JarFile(url.path.substring("file:".length, url.path.indexOf('!'))).use { jar ->
                    jar.entries().toList().map { it.name }.filter { it.startsWith(ROUTES) }.map { it.substring(ROUTES.length) }
                }
                else -> emptyList()
            }
            // Keeps only top-level Root, Providers and Interceptors classes. For example,
            // ARouter$$Root$$app.class becomes
            // com.alibaba.android.arouter.routes.ARouter$$Root$$app.
            files.filter { it.endsWith(".class") && !it.contains('/') && (it.startsWith("ARouter\$\$Root\$\$") || it.startsWith("ARouter\$\$Providers\$\$") || it.startsWith("ARouter\$\$Interceptors\$\$")) }
                .forEach { names.add(ROUTES.replace('/', '.') + it.removeSuffix(".class")) }
        }
        if (names.isEmpty()) return
        // register is reached reflectively and made accessible, then called once per class name.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        names.forEach { register.invoke(null, it) }
        // Called only after every table is registered, so it runs against the complete set.
        val afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit")
        afterInit.isAccessible = true
        afterInit.invoke(null)
    }

    @JvmStatic
    fun openUrl(context: Context?, path: String) {
        ARouter.getInstance().build(path).navigation(context)
    }

    @JvmStatic
    fun openUrl(context: Context?, postcard: Postcard) {
        postcard.navigation(context)
    }

    @JvmStatic
    fun openUrl(context: Context?, postcard: Postcard, callBack: PRouterCallBack?) {
        postcard.navigation(context, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) { callBack?.onSuccess() }
            // An unknown path is reported as NOT_FOUND and an interceptor veto as INTERRUPT; a
            // null callBack ignores both.
            override fun onLost(postcard: Postcard?) { callBack?.onFailed(PRouterCallBack.TYPE.NOT_FOUND, "no route for ${postcard?.path}") }
            override fun onInterrupt(postcard: Postcard?) { callBack?.onFailed(PRouterCallBack.TYPE.INTERRUPT, "interrupted: ${postcard?.path}") }
        })
    }

    @JvmStatic
    fun requestServer(path: String): IProvider? = ARouter.getInstance().build(path).navigation() as? IProvider

    /** Opens the page for a result: it comes back to the activity's onActivityResult with requestCode. */
    @JvmStatic
    fun openUrl(activity: Activity, postcard: Postcard, requestCode: Int) {
        postcard.navigation(activity, requestCode)
    }
}
