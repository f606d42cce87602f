package com.example.module_fangroup.dialog

import androidx.lifecycle.lifecycleScope
import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ToastDialog : BaseDialogFragment() {
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center) // 设置居中
        applyDimAmount(0.0f) // 设置透明度
    }
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_toast
    }

    override fun init() {

    }
  fun delayDismiss(){
      // Runs on the dialog's lifecycle scope, so the pending dismiss is cancelled if the dialog is
      // destroyed before the 2500 ms delay ends; it may come after the state is saved.
      lifecycleScope.launch {//2.5秒后关闭弹窗
          delay(2500)
          dismissAllowingStateLoss()
      }
  }

}
