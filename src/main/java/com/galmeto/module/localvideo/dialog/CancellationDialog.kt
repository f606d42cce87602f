/*
 * Centred dialog that cannot be cancelled by the user and asks for confirmation through a
 * checkbox. Tapping the confirm area with the box checked shows a notice toast, and with it
 * unchecked shows a prompt toast; the dialog stays open in both cases. The same notice toast is
 * also shown whenever cancellationData emits.
 */
package com.galmeto.module.localvideo.dialog

import androidx.lifecycle.ViewModelProviders
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.module.localvideo.LocalViewModel
import com.galmeto.module.localvideo.R
import kotlinx.android.synthetic.main.dialog_cancellation.*

class CancellationDialog : BaseDialogFragment() {
    lateinit var localViewModel: LocalViewModel

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun createViewModelAndObserveLiveData() {
        localViewModel = ViewModelProviders.of(this).get(LocalViewModel::class.java)

        localViewModel.apply {
            // The dialog is the lifecycle owner, so the observer only fires while the dialog is
            // active and is removed when it is destroyed.
            cancellationData.observe(this@CancellationDialog, {
                "将会在7个工作日之内给您完成注销".asToast()
            })
        }
    }


    override fun getViewLayoutId(): Int {
        return R.layout.dialog_cancellation

    }

    override fun init() {
        llDismiss.setOnClickListener {
            dismiss()
        }

        llCancellation.setOnClickListener {
            if (cbCancellation.isChecked) {
               "将会在7个工作日之内给您完成注销".asToast()

            } else {
                "请勾选确认注销".asToast()
            }
        }
    }

}
