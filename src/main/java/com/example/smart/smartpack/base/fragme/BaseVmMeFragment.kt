/*
 * Runs the subclass's two startup hooks in a fixed order once the host activity is created.
 */
package com.example.smart.smartpack.base.fragme

import android.os.Bundle

/**
 * 在onActivityCreated中依次调用observeLiveData和initViewData的Fragment基类
 */
abstract class BaseVmMeFragment : BaseFrameFragment(){
    /**
     *
     * 监听
     */
    abstract fun observeLiveData()

    /**
     * 初始化页面内容
     */
    abstract fun initViewData()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are registered before initViewData, so they exist when initial data is first
        // requested.
        observeLiveData()
        initViewData()
    }
}
