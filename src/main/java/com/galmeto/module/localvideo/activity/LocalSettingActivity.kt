/*
 * Lets the user toggle two local-video preferences, auto_load and auto_rotate, each stored as a
 * boolean in the LOCALVIDEO preferences, and links to the user-center settings screen. The checked
 * listener writes each change straight back under the key that matches the box's id.
 */
package com.galmeto.module.localvideo.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.module.localvideo.R

@Route(path = "/localvideo/SettingActivity")
class LocalSettingActivity: SimpleBaseActivity() ,CompoundButton.OnCheckedChangeListener {
    override fun requestLayoutId(): Int {
        return R.layout.activity_local_setting
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("设置")

        findViewById<CheckBox>(R.id.cb_auto_load).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.cb_auto_rotate).setOnCheckedChangeListener(this)

        // The listener is attached before the stored values are applied, so setChecked calls
        // onCheckedChanged whenever it changes a box and writes the value back. With nothing
        // saved, auto_load reads as true and auto_rotate as false.
        findViewById<CheckBox>(R.id.cb_auto_load).setChecked(
                SpUtil.get("LOCALVIDEO").readBoolean("auto_load",true))
        findViewById<CheckBox>(R.id.cb_auto_rotate).setChecked(
                SpUtil.get("LOCALVIDEO").readBoolean("auto_rotate",false))

        findViewById<ConstraintLayout>(R.id.llSetting).setOnClickListener {
            // The statistics request gets empty success and error handlers, so its result and any
            // failure are ignored and navigation goes ahead at once.
            ReposityManager.get().getRepo(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(), "3", "sz")
                    .subscribe({}, {})
            PRouter.openUrl(this,"/userCenter/setting")
        }
    }

    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        when(view.id){
            R.id.cb_auto_load -> {
                SpUtil.get("LOCALVIDEO").saveData("auto_load",isChecked)
            }
            R.id.cb_auto_rotate -> {
                SpUtil.get("LOCALVIDEO").saveData("auto_rotate",isChecked)
            }
        }
    }
}
