/*
 * Shows the signed-in user's profile header and a set of menu rows on a mine page, and loads a
 * banner ad sized from the screen width. The profile header is redrawn from UserInfoManager by
 * updataInfoView, which runs on every onResume and whenever the view model's user-info LiveData
 * emits a non-null value. Each row's click handler either opens a route through PRouter or does
 * local work: clearing cache directories, or resetting cached flags before logout. The
 * bannerHelper field is created in setViewData and released in onDestroy, so these two calls must
 * pair up.
 */
package com.galmeto.module.localvideo.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.ut.FileUtil
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.BaseFragment
import com.galmeto.base.adHelper.BannerHelper
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.Utility
import com.galmeto.module.localvideo.LocalViewModel
import com.galmeto.module.localvideo.R
import kotlinx.android.synthetic.main.fragment_local_mine_new.*
import java.io.File

class LocalMineFragment : BaseFragment<LocalViewModel>() {

    override fun requestLayoutId(): Int {
        return R.layout.fragment_local_mine_new
    }

    override fun observeLiveData() {
        // The emitted value serves only as a signal: the view is redrawn from UserInfoManager, not
        // from it, and null emissions are ignored.
        viewModel.userInfoLiveData.observe(this) {
            if (it != null) {
                updataInfoView()
            }
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
            val w = ScreenUtils.getScreenW(context)
             // The banner is sized in dp: for example, a 360dp-wide screen asks for a 360×180 ad.
             val widthDp = ScreenUtils.px2dip(context,w)

           bannerHelper = BannerHelper(activity as Activity,flAd)
           bannerHelper.loadExpressAd("949286380",widthDp,widthDp/2)

    }
    override  fun onDestroy() {
        super.onDestroy()
        bannerHelper.destroy()
    }

    /**
     * Being lateinit, this field must be assigned in setViewData before onDestroy reads it.
     */
    lateinit var  bannerHelper:BannerHelper

    override fun initView(rootView: View?) {
        // addictionView is registered as a lifecycle observer before it gets the current user id
        // as a string.
        lifecycle.addObserver(addictionView)
        addictionView.setUid(UserInfoManager.getUserId().toString())

        rl_file_manager.setOnClickListener {
            //跳转手机文件浏览器
            val intent = Intent()
            intent.action = Intent.ACTION_GET_CONTENT
            intent.type = "file/*"
            startActivity(intent)

        }

        mine_icon_feedback.setOnClickListener {
            PRouter.openUrl(context,"/localvideo/FeedBackActivity")
        }

        mine_icon_statement.setOnClickListener {
            PRouter.openUrl(context,"/localvideo/PrivacyActivity")
        }

        mine_icon_set.setOnClickListener {
            PRouter.openUrl(context,"/localvideo/SettingActivity")
        }

        llLoginOut.setOnClickListener {

            // These cached values are reset before the login route opens and before
            // EnvironmentConfig.onLogout runs.
            ConstantCacha.newPersonClaimPhase = 0
            ConstantCacha.watchLiveCountTime = -1
            ConstantCacha.watchLiveTouchXuanXiu = false
            ConstantCacha.newPersonIsFirstInRoom= 1
            PRouter.openUrl(context,"/login/login")
            EnvironmentConfig.onLogout(1)
        }

        mine_icon_cache.setOnClickListener {

            // All three cache directories are deleted one after another, and the toast is shown
            // without checking any result.
            FileUtil.deleteDir(File(FileConstants.CACHE_NETWORK_DIR))
            FileUtil.deleteDir(File(FileConstants.CACHE_LOG_DIR))
            FileUtil.deleteDir(File(FileConstants.CACHE_IMAGE_DIR))

            "清理成功".asToast()
        }

        llMyWallet.setOnClickListener {
            // The statistics result and any error are ignored.
            // The wallet opens without waiting for it.
            ReposityManager.get().getRepo(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(),
                    "3","wdqb").subscribe({}, {})
            PRouter.openUrl(context,"/userCenter/myWallet")
        }

        rl_record.setOnClickListener {
            PRouter.openUrl(context,"/localvideo/PlayRecordActivity")
        }

        llEdit.setOnClickListener {
            // A Postcard carrying the current user id as "uid" is built first and then handed to
            // PRouter, unlike the plain string routes above.
            val route = ARouter.getInstance()
                .build("/userCenter/userInfo")
                .withInt("uid",
                    UserInfoManager.getUserId())
           PRouter.openUrl(context,route)
        }
    }

    override fun onResume() {
        super.onResume()

        updataInfoView()
    }

    fun updataInfoView(){
        val subUserInfo = UserInfoManager.getSubUserInfo()
        // When there is no sub-user info, the header keeps whatever it showed before.
        if (subUserInfo != null) {
            ImageLoader.with(context)
                .url(subUserInfo.avatar)
                .placeHolder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(ivAvatar)

            tvName.text = subUserInfo.nickName

            tvUserId.text = "ID："+subUserInfo.userId

            // The tvSex view shows an age worked out from the birthday, and it is hidden when the
            // birthday is null or empty.
            if (!subUserInfo?.birthday.isNullOrEmpty()) {
                tvSex.visibility = View.VISIBLE
                tvSex.text =
                    Utility.getAge(Utility.formatTime(subUserInfo?.birthday).toLong()).toString()
            }else{
                tvSex.visibility =View.GONE
            }
        }
    }

    override fun initData(argments: Bundle?) {
    }

}
