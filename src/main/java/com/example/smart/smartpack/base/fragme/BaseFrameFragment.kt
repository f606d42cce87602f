package com.example.smart.smartpack.base.fragme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 以getLayoutId的布局为内容的Fragment基类
 */
abstract class BaseFrameFragment : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun showLoading(toShow: Boolean)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }
}
