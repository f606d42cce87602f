/*
 * A centered, cancelable dialog that shows the under-age text with the app name filled in and
 * links to the youth mode start screen. Its close button dismisses the dialog and then calls the
 * optional ClickDismiss callback. The companion keeps one shared instance, so a callback assigned
 * earlier stays in place across uses.
 */
package com.talbevia.live.dialog

import android.widget.LinearLayout
import android.widget.TextView
import com.talbevia.live.R
import com.quararen.prouter.PRouter
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class YouthModeDialog : BaseDialogFragment() {


    companion object {
        /**
         * The getter creates the dialog on first read, so get() never sees null and always returns
         * the same object.
         */
        private var instance: YouthModeDialog? = null
            get() {
                if (field == null) {
                    field = YouthModeDialog()
                }
                return field
            }

        fun get(): YouthModeDialog {
            return instance!!
        }
    }


    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_underage
    }
    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {

        requireView().findViewById<TextView>(R.id.tv_content).text =
            String.format(getString(R.string.under_age), getString(R.string.app_name))
        requireView().findViewById<LinearLayout>(R.id.llGoto).setOnClickListener {
            PRouter.openUrl(activity, "/Youth/YouthStartActivity")
        }
        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dialog!!.dismiss()
            // Without this check, reading an unassigned lateinit property would throw
            // UninitializedPropertyAccessException.
            if (::clickDismiss.isInitialized) {
                clickDismiss!!.Click()
            }
        }
    }

    lateinit var  clickDismiss: ClickDismiss

    interface ClickDismiss{
        fun Click()
    }
}
