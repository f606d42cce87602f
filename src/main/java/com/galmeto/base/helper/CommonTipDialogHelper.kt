package com.galmeto.base.helper

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.galmeto.base.dialog.CommonTipDialog

/** Tip dialogs several screens show. */
object CommonTipDialogHelper {

    /** Tells the user a medal (medalName) was earned. */
    fun showYaMedalsDialog(activity: Activity, fm: FragmentManager, medalName: String) {
        if (activity.isFinishing) return
        CommonTipDialog.newInstance("恭喜获得勋章", "你获得了「$medalName」勋章", false, "知道了").show(fm)
    }
}
