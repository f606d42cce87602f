/*
 * Shows a settings screen with four rows: two open a web page for a document, one opens a
 * cancellation dialog, and one opens a routed permission screen. All the wiring happens in
 * setViewData, which creates the dialog once for each activity instance so that the cancellation
 * row reuses it.
 */
package com.galmeto.module.localvideo.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.quararen.prouter.PRouter
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.dialog.CancellationDialog
import web.WebSubActivity

@Route(path = "/localvideo/PrivacyActivity")
class PrivacyActivity : SimpleBaseActivity() {
    /**
     * Assigned in setViewData, so reading it before that point throws because it is lateinit.
     */
    lateinit var cancellationDialog:CancellationDialog
    override fun requestLayoutId() = R.layout.activity_privacy

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("软件声明")
        cancellationDialog = CancellationDialog()
        findViewById<ConstraintLayout>(R.id.policy).setOnClickListener {
            WebSubActivity.start(this, "https://www.app-docs.example/private_pzhan.html", "隐私政策")
        }
        findViewById<ConstraintLayout>(R.id.agreement).setOnClickListener {
            WebSubActivity.start(this, "https://www.app-docs.example/register.html", "用户协议")
        }
        findViewById<ConstraintLayout>(R.id.cancellation).setOnClickListener {
            // The isAdded check stops a second tap from adding the same fragment again while the
            // dialog is already showing.
            if (!cancellationDialog.isAdded) {
                cancellationDialog.show(supportFragmentManager)
            }
        }
        findViewById<ConstraintLayout>(R.id.clPrivate).setOnClickListener {
            // Opens the screen by route path through PRouter, not by a class reference.
            PRouter.openUrl(this,"/userCenter/PermissonSettingActivity")
        }
    }
}
