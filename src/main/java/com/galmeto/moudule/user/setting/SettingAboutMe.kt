/*
 * Builds the "about" screen. setViewData reads the installed package's version name into the
 * version label and wires each row: the agreement and privacy rows open WebSubActivity with a URL
 * and title, the check-version row asks UpdateHelper for an update, the feedback row opens a
 * route, and the introduction row opens WebActivity. initView fills the footer from the app_name
 * resource.
 */
package com.galmeto.moudule.user.setting

import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.bzupdate.UpdateHelper
import com.galmeto.moudule.user.R
import web.WebActivity
import web.WebSubActivity

@Route(path = "/userCenter/aboutMe")
class SettingAboutMe : BaseActivity<SettingViewModel>() {
    private var versionCode: Int = 0

    override fun requestLayoutId(): Int {
        return R.layout.activity_setting_about_me
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("关于我们")
        // Flag 0 asks for the basic PackageInfo only. That is enough for versionName and
        // versionCode.
        val pInfo: PackageInfo = packageManager.getPackageInfo(getPackageName(), 0)
        val version = pInfo.versionName
        versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
        findViewById<TextView>(R.id.tvVersionNum).setText("Ver$version")
        findViewById<FrameLayout>(R.id.flRegisterInfor).setOnClickListener {
            WebSubActivity.start(this, "https://www.app-host.example/register.html", "用户协议")
        }
        findViewById<FrameLayout>(R.id.flUserPrivacyInfor).setOnClickListener {
            WebSubActivity.start(this, "https://www.app-host.example/privacy.html", "隐私政策")
        }
        findViewById<FrameLayout>(R.id.flCheckVersion).setOnClickListener {
            // The toast appears only when startCheck returns false. When it returns true, this
            // screen does nothing further.
            if (!UpdateHelper.startCheck(this)) {
                ToastUtil.show(AppCache.getContext(), "当前已是最新版本！");
            }
        }
        findViewById<FrameLayout>(R.id.flFeedBack).setOnClickListener {
            // The same route the settings screen's feedback row opens, with no extras.
            PRouter.openUrl(this, "/userCenter/feedBack")
        }
        findViewById<FrameLayout>(R.id.flIntroduced).setOnClickListener {
            // Unlike the agreement rows, this page is opened through a WebTransportModel carrying
            // the title and a URL from WebUrlConfig.
            val webTransportModel = WebTransportModel()
            webTransportModel.title = "功能介绍"
            webTransportModel.url = WebUrlConfig.Introduced;
            WebActivity.start(this, webTransportModel)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Runs in initView, apart from setViewData. The app name comes from the string resource,
        // so it follows the build's app_name.
        findViewById<TextView>(R.id.tvName).setText("©Copyright 2020 ${getString(R.string.app_name)}")

    }

    private fun onCheckVersion(bean: UpDataModel?) {

    }

    override fun observeLiveData() {

    }
}
