/*
 * Decides whether to offer an app update. startCheck compares the configured version with the
 * installed version code and, if the configured one is newer, calls up. up goes straight to the
 * download dialog when the update is forced; otherwise it first asks for confirmation. Both steps
 * read the shared UserInfoManager.configBean.
 */
package com.galmeto.bzupdate

import android.app.Activity
import com.quararen.frame.FinalActivity
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.config.Util
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.bzupdate.dialog.CommonDialog
import com.galmeto.bzupdate.dialog.UpdateDialog

object UpdateHelper {


    fun startCheck(context: FinalActivity):Boolean {
        // The comparison is strict: a configured version of 12 against an installed 11 starts the
        // flow and returns true, while equal values return false and show nothing.
        if (UserInfoManager.configBean.version > Util.getAppVersionCode(context)) {
            up(context)
            return true
        } else {
            return false
        }
    }


    private fun up(context: Activity) {
        //版本更新

            val configBean = UserInfoManager.configBean
            // Only the value 1 counts as forced; any other value takes the confirmation path.
            if (configBean.is_force_update == 1) {
                toDown(context, configBean)
            } else {
                val dialog = CommonDialog()
                dialog.setContent(configBean.version_content)
                // Confirming starts the same download dialog as a forced update, and cancelling
                // starts nothing.
                dialog.show(context ,object :CommonDialog.Callback{
                    override fun sure() {
                        toDown(context, configBean)
                    }

                    override fun cancel() {

                    }

                })
            }

    }

    internal fun toDown(context: Activity, configBean: ConfigBean){
        // Each call builds a new UpdateDialog and shows it; the instance is not kept in this
        // object.
        val dialog = UpdateDialog()
        dialog.show(context)
    }

}
