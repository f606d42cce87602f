/*
 * Shows the fixed layout activity_soft under a set title and adds no behaviour of its own.
 */
package com.galmeto.module.localvideo.activity

import android.os.Bundle
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.module.localvideo.R

class SoftActivity : SimpleBaseActivity() {
    override fun requestLayoutId() = R.layout.activity_soft

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("用户协议&隐私政策")
    }
}
