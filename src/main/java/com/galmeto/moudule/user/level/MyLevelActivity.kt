/*
 * Shows a user's level screen: avatar, current and target experience, a level badge and a progress
 * bar tinted by level band. setViewData resolves the uid, defaulting to the signed-in user, picks
 * the title and asks MyLevelViewModel to load. The two observers then fill the view as the level
 * and user info results arrive, in either order.
 */
package com.galmeto.moudule.user.level

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.moudule.user.R

import kotlinx.android.synthetic.main.activity_my_level.*

class MyLevelActivity : BaseActivity<MyLevelViewModel>() {
    @JvmField
    @Autowired
    var uid:String?=null

    override fun observeLiveData() {
        viewModel.userLevelLiveData.observe(this, {
            // Null level results are skipped, which leaves the view unchanged.
            if(it!=null) {
                setData(it)
            }
        })

        viewModel.userInfoLiveData.observe(this,{
            setUserInfo(it)
        })

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_my_level
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        // TextUtils.isEmpty also accepts null, so a missing or empty uid falls back to the
        // signed-in user's id, which keeps uid!! below non-null.
        if(TextUtils.isEmpty(uid)){
            uid=UserInfoManager.getUserId().toString()
        }
        if(uid==UserInfoManager.getUserId().toString()) {
            setTitle("我的等级")
        }else{
            setTitle("TA的等级")
        }
        viewModel.getUserLevel(uid!!)
    }

    private fun setUserInfo(userInfo: UserInfo){
        val level = userInfo.getLevel()
        ImageLoader.with(this)
                .url(userInfo.getAvatar())
                .placeHolder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(circleImageView)
    }

    private fun setData(model: UserLevelModel) {
        tvNowExp.text = model.exp.toString()
        // nextexp is the experience still needed, so the target is the sum; for example, exp 300
        // and nextexp 700 show 1000.
        tvNextExp.text = (model.exp + model.nextexp).toString()
        tvNeedExp.text = "距离下一等级还需" + model.nextexp + "经验"
        Utility.getSmallLevelBg(model.getLev(), tvUserLevel)
        val imgFontBold = Typeface.createFromAsset(getAssets(), "DINCond-Bold.otf")
        tvUserLevel.typeface = imgFontBold
        var exp = 0
        // When nextexp is 0, progress stays 0. Otherwise it is an integer percent toward the next
        // level, e.g. 300*100/(300+700) = 30.
        if (model.nextexp != 0) {
            exp = model.exp * 100 / (model.nextexp + model.exp)
        }
        levelProgressBar.progress = exp

        val lev: Int = model.getLev();
        // The bands pick the bar color: 0–29, 30–59, 60–89 and 90–99. Everything else, including
        // 100 and above or negative levels, uses the last drawable.
        if (lev>=0&&lev<30) {
            levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_50b4ff_progressbar)
        } else if (lev>=30&&lev<60) {
            levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_0cd986_progressbar)
        } else if (lev>=60&&lev<90) {
            levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_d741ff_progressbar)
        } else if (lev>=90&&lev<100) {
            levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_ff2e87_progressbar)
        } else {
            levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_ff4c24_progressbar)
        }


    }

}
