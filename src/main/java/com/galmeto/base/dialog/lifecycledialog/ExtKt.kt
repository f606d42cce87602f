/*
 * Internal helpers for observer lists and dialog windows. They notify each list item in order, add
 * or remove one item after a contains check, and set a window's gravity, size, offsets and
 * optional animation in one call.
 */
@file:JvmName("ExtKt")

package com.galmeto.base.dialog.lifecycledialog

import android.view.Window
import android.view.WindowManager
import androidx.annotation.StyleRes

/**
 * 通知观察者们
 */
internal fun <T: Any> List<T>.notifyOutLifecycleObservers(notifyItem:(T)->Unit){
    this.forEach {
        notifyItem(it)
    }
}

internal fun <T: Any> MutableList<T>.removeIfIn(outLifecycleObserver:T){
    if(this.contains(outLifecycleObserver)) this.remove(outLifecycleObserver)
}

internal fun <T: Any> MutableList<T>.addIfAbsent(outLifecycleObserver:T){
    // Checking first keeps addIfAbsent from inserting an element that is already present, so
    // repeated calls add it once.
    if(this.contains(outLifecycleObserver)) return
    this.add(outLifecycleObserver)
}

/*给window设置位置、尺寸和动画的扩展函数
* */
internal fun Window.applyGravityStyle(gravity:Int, @StyleRes resId:Int?,
                                      width: Int  = WindowManager.LayoutParams.MATCH_PARENT,
                                      height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
                                      x:Int = 0,y:Int = 0){
    // The params are changed in place and assigned back so the window applies them; by default the
    // window is full width, wraps its height and has zero offset.
    attributes = attributes.also {
        it.gravity = gravity
        it.width = width
        it.height = height
        it.y = y
        it.x = x
    }
    // A null resId leaves the window's current animation unchanged.
    if(resId != null) setWindowAnimations(resId)
}
