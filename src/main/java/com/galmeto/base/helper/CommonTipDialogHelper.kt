package com.galmeto.base.helper

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.galmeto.base.dialog.CommonTipDialog

object CommonTipDialogHelper {
    /** Tells the user the medal of that name was won. */
    fun showYaMedalsDialog(activity: Activity, fm: FragmentManager, medalName: String) {
        CommonTipDialog.newInstance("", "恭喜获得「$medalName」勋章", false, "确定").show(fm)
    }
}
