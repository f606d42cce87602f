/*
 * Builds the user's "me" screen: the profile header, the coin balance, the banners and the entry
 * points that route to other screens. On each resume it asks the view model for user info. When
 * userInfoLiveData delivers a non-null value, updataInfoView fills the header from
 * UserInfoManager's cached user and requests the wallet, and then the banners are requested. The
 * wallet and banner LiveData observers fill in the coin label and the banner pager. Two pieces of
 * state are shared: bannerList, which updataInfoView clears and the banner observer appends to,
 * and isNeedGetCoin, which updataInfoView sets and the aristocratic entry reads.
 */
package com.galmeto.moudule.user

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.widget.BannerMeHolderCreator

import kotlinx.android.synthetic.main.fragment_me_new.*

import web.WebActivity

class MeFragment : BaseFragment<MeViewModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.fragment_me_new
    }

    override fun initData(argments: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun observeLiveData() {
        // Only non-null user info triggers a refresh, so a null emission leaves the previous
        // header and banners on screen.
        viewModel.userInfoLiveData.observe(this) {
            if (it != null) {
                updataInfoView()

                // The banner request comes after updataInfoView has emptied bannerList, so the
                // result appended later starts from an empty list rather than stacking onto
                // earlier banners.
                viewModel.getBanner()
            }
        }
        viewModel.walletLiveData.observe(this) {
            if (it != null) {
                // Concatenating with the empty string turns coin_remain into text whatever its
                // type is.
                tvCoin.text = "" + it.coin_remain
            }
        }
        // A null list changes nothing, and an empty list hides the banner area without updating
        // bannerView. Only a non-empty list is appended and pushed to the pager.
        viewModel.bannerLiveData.observe(this, {
            if (it != null) {
                if (it.isNotEmpty()) {
                    root2.visibility = View.VISIBLE
                    bannerList.addAll(it)
                    bannerView?.update(bannerList)
                } else {
                    root2.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Holds the banners currently shown, and bannerView.update is always given this list. It is
     * cleared in updataInfoView and filled only by the banner observer.
     */
    var bannerList: MutableList<BannerModel> = mutableListOf()
    override fun initView(rootView: View?) {
        initTop()
        // As a lifecycle observer, addictionView receives this fragment's lifecycle events. Its
        // uid is the current user id as a string.
        lifecycle.addObserver(addictionView)
        addictionView.uid = UserInfoManager.getUserId().toString()
        bannerView?.setViewPagerHolder(BannerMeHolderCreator())

        //打开直播用户
        ivAvatar.setOnClickListener {
            // The avatar, the edit row, the name and the signature all open the same user info
            // route for the current user id. The !! asserts that withInt returned a non-null
            // Postcard.
            PRouter.openUrl(
                    context,
                    ARouter.getInstance().build("/userCenter/userInfo")
                        .withInt("uid", UserInfoManager.getUserId())!!)
        }
        llEdit.setOnClickListener {
            PRouter.openUrl(
                    context,
                    ARouter.getInstance().build("/userCenter/userInfo")
                        .withInt("uid", UserInfoManager.getUserId())!!)
        }
        tvName.setOnClickListener {
            PRouter.openUrl(
                    context,
                    ARouter.getInstance().build("/userCenter/userInfo")
                        .withInt("uid", UserInfoManager.getUserId())!!)
        }
        tvSign.setOnClickListener {
            PRouter.openUrl(
                    context,
                    ARouter.getInstance().build("/userCenter/userInfo")
                        .withInt("uid", UserInfoManager.getUserId())!!)
        }
        //关注
        llFollow.setOnClickListener {
            // Per the labels above, type 1 opens the follow list and type 0 opens the fans list.
            onJumpFansFollow(1)
        }
        //粉丝
        llFans.setOnClickListener {
            onJumpFansFollow(0)
        }
        llFansRank.setOnClickListener {
            val card = ARouter.getInstance().build("/fan/fanGroup")
            PRouter.openUrl(context, card, null)
        }
        llAristocratic.setOnClickListener {
            // This passes isNeedGetCoin as it was last set by updataInfoView, so nobles who have
            // the honor coin flag land on pageVipLevel 1 and everyone else lands on 0.
            if (isNeedGetCoin) {
                openAristocratic(true)
            } else {
                openAristocratic(false)
            }
        }
        //商城
        llShop.setOnClickListener {
            val repo = ReposityManager.get().getRepo(UserReposity::class.java)
            // The statistics call is subscribed with empty callbacks, so its result and any error
            // are ignored. Navigation does not wait for it.
            repo.liveListStatistics(UserInfoManager.getUserId(), "2", "jfsc").subscribe({}, {})
            val model = WebTransportModel()
            model.url = WebUrlConfig.WEB_MALL
            model.title = "商城"
            WebActivity.start(context, model)
        }
        llMyWallet.setOnClickListener {
            var repo = ReposityManager.get().getRepo(UserReposity::class.java)
            repo.liveListStatistics(UserInfoManager.getUserId(), "3", "wdqb").subscribe({}, {})


            PRouter.openUrl(context,
                "/userCenter/myWallet")
        }
        llAchievement.setOnClickListener {
            var repo = ReposityManager.get().getRepo(UserReposity::class.java)
            repo.liveListStatistics(UserInfoManager.getUserId(), "3", "wdcj").subscribe({}, {})

            PRouter.openUrl(context,
                "/userCenter/myAchievement")
        }
        llAccount.setOnClickListener {
            PRouter.openUrl(context,
                "/userCenter/AccountSafeActivity")
        }
        llSafeBox.setOnClickListener {
            PRouter.openUrl(context,
                "/userCenter/WealthBoxMainActivity")
        }
        ivService.setOnClickListener {
            var repo = ReposityManager.get().getRepo(UserReposity::class.java)
            repo.liveListStatistics(UserInfoManager.getUserId(), "3", "lxkf").subscribe({}, {})

            var userInfo: UserInfo? = UserInfoManager.getUserInfo()
        }
        llSetting.setOnClickListener {
            var repo = ReposityManager.get().getRepo(UserReposity::class.java)
            repo.liveListStatistics(UserInfoManager.getUserId(), "3", "sz").subscribe({}, {})

            PRouter.openUrl(context,
                "/userCenter/setting")
        }
        ivBIndClose.setOnClickListener {
            // On confirm, hasTipBind is saved as true and the tip is hidden. updataInfoView checks
            // that flag, so from then on it no longer changes the tip's visibility.
            CommonTipDialog.TipBuild()
                .isNeedCancelBtn(true)
                .setTittle("提示")
                .setContent("不显示此消息")
                .setListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        SpUtil.get(SPConstant.AppConfig.spName)
                            .saveData("hasTipBind", true)
                        clTipBind.visibility = View.GONE
                    }
                }).build()
                .show(supportFM)
        }
        clTipBind.setOnClickListener {
            PRouter.openUrl(this.activity as Context, "/userCenter/bindPhoneNew")
        }
        llMyPublish.setOnClickListener {
            PRouter.openUrl(this.activity as Context, "/Moment/MyMomentActivity")
        }
        cbDark.setOnCheckedChangeListener { _, b ->
            LogUtil.d("cbDark---> $b")
            if (b) {
                tvDarkMode.text = "正常模式"
                DarkModeManager.saveDarkMode(DarkModeManager.DARK_MODE)
            } else {
                tvDarkMode.text = "黑夜模式"
                DarkModeManager.saveDarkMode(DarkModeManager.NORMAL_MODE)
            }

            // The status bar flags follow the mode re-read from DarkModeManager, not the checkbox
            // value b, so they always match whatever was saved.
            if (DarkModeManager.isDarkMode()) {
                // The light status bar flag is set only in normal mode, which switches the status
                // bar to dark icons.
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        // This is assigned after the listener is attached. When the saved mode is dark, the change
        // from unchecked fires the listener, which sets the label and the flags. When it is not
        // dark, the state does not change, the listener does not run, and the label keeps its
        // layout text.
        cbDark.isChecked = DarkModeManager.isDarkMode()

        // View.setOnScrollChangeListener exists only from API 23, so on older devices the top bar
        // never fades.
        if (Build.VERSION.SDK_INT >= 23) {
            meScrollview.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(
                    v: View?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int,
                ) {
                    setTopBarTheme(scrollY)
                }
            })
        }
    }

    /**
     * 按状态栏高度设置顶部客服按钮的上边距
     */
    private fun initTop() {
        if (Build.VERSION.SDK_INT >= 19) {
            // The cast assumes ivService sits in a LinearLayout. Assigning the params back is what
            // applies the new top margin.
            val layoutParams = ivService.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity as Context)

            ivService.layoutParams = layoutParams
        }

    }

    /**
     * The top bar background stays transparent for the first 10dp of scroll, then fades in over
     * 100 px and snaps to opaque once past 0.9. For example, if dip2px(10f) returns 30, a scrollY
     * of 80 gives (80-30)/100 = 0.5, and a scrollY of 125 gives 0.95, which becomes 1.
     */
    private fun setTopBarTheme(scrollY: Int) {
        var alphaValue = 0f
        val scroll = ViewUtil.dip2px(10f)
        if (scrollY > scroll) {
            alphaValue = (scrollY - scroll) / 100f
            if (alphaValue > 0.9f) {
                alphaValue = 1f
            }
        }
        llMeTopBarBg.alpha = alphaValue
    }

    /**
     * This is true only for a user with a vip level above zero whose isGetHonorCoin is set.
     * updataInfoView recomputes it whenever user info is present.
     */
    var isNeedGetCoin = false

    /**
     * Both branches open the same route with type 5. Only pageVipLevel differs: 1 when toCoin is
     * true, 0 otherwise.
     */
    private fun openAristocratic(toCoin: Boolean) {
        var card: Postcard
        if (toCoin) {
            card = ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type", 5).
            withInt("pageVipLevel", 1)
        } else {
            card = ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type", 5)
                .withInt("pageVipLevel", 0)
        }

        PRouter.openUrl(context, card)
    }

    private fun onJumpFansFollow(type: Int) {
        PRouter.openUrl(context, ARouter.getInstance().build("/userCenter/FansFollow")
            .withInt("type", type)
        )
    }

    override fun onResume() {
        super.onResume()

        // Re-requesting user info on every resume is what refreshes the header, wallet and banners
        // after the user returns from the screens opened here.
        viewModel.getUserInfo()
    }

    /**
     * This reads UserInfoManager's cached user, not the LiveData value, so it also works when
     * called from setUserVisibleHint. It always requests the wallet, even when the user is null.
     */
    fun updataInfoView() {
        bannerList.clear()
        var userInfo = UserInfoManager.getUserInfo()
        viewModel?.getMyWallet()

        if (userInfo != null) {
            // The publish entry shows for family leaders, organization leaders and signers, and is
            // hidden for everyone else.
            if (userInfo.isFamLeader || userInfo.isOrgLeader || userInfo.isIs_signer) {
                llMyPublish.visibility = View.VISIBLE
            } else {
                llMyPublish.visibility = View.GONE
            }
        }
        //设置获取荣耀币相关操作
        if (userInfo != null) {
            val back = userInfo.isMember
            val level = userInfo.vip?.level
            LogUtil.d("isMember-->$back -- level--->$level")
            // The vip level is a string. For example, "2" parses above zero and counts as noble,
            // so the coin icon and isNeedGetCoin depend on isGetHonorCoin. "0" or an empty level
            // hides the icon and clears the flag.
            if (!TextUtils.isEmpty(level)) {
                if (level!!.toDouble() > 0f) {
                    //表示是贵族
                    isNeedGetCoin = true
                    if (userInfo.isGetHonorCoin) {
                        ivGetCoin.visibility = View.VISIBLE
                    } else {
                        ivGetCoin.visibility = View.GONE
                        isNeedGetCoin = false
                    }

                } else {
                    ivGetCoin.visibility = View.GONE
                    isNeedGetCoin = false

                }
            } else {
                ivGetCoin.visibility = View.GONE
                isNeedGetCoin = false
            }
        }

        if (userInfo != null) {
            /*第一行信息*/
            val typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
            tvFollowNumber.typeface = typeface
            tvFansNumber.typeface = typeface
            tvName.text = userInfo.nickname
            tvSign.text = userInfo.sign
            tvFollowNumber.text = userInfo.concern
            tvFansNumber.text = userInfo.fans
            ImageLoader.with(context)
                .url(userInfo.avatar)
                .placeHolder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(ivAvatar)

            val mask: String = userInfo.medals.img
            // An empty medal image hides the avatar mask. Otherwise the image is loaded from the
            // network and plays automatically.
            if (TextUtils.isEmpty(mask)) {
                ivAvatarMask.visibility = View.GONE
            } else {
                ivAvatarMask.visibility = View.VISIBLE
                ivAvatarMask.loadNet(mask)
                ivAvatarMask.setAutoPlay(true)
            }
        }
        //设置提示绑定相关
        if (!SpUtil.get(SPConstant.AppConfig.spName)
                .readBoolean("hasTipBind", false)
        ) {
            val phone = UserInfoManager.getUserInfo()?.cellphone
            // A phone number of at least 11 characters counts as bound and hides the bind tip,
            // while a null or shorter one shows it. None of this runs once the tip has been
            // dismissed.
            if (phone != null && phone.length >= 11) {
                clTipBind.visibility = View.GONE
            } else {
                clTipBind.visibility = View.VISIBLE
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible redraws the views from cached user info without requesting fresh data,
        // and that redraw clears bannerList.
        if (isVisibleToUser) {
            updataInfoView()
        }
    }
}
