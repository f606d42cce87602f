/*
 * Shows the signed-in user's own profile from UserInfoManager.getSubUserInfo and routes taps to an
 * avatar viewer, the follows or fans list, and the edit screen. setViewData attaches the click
 * listeners once. onResume refreshes the avatar and text each time the screen returns, so changes
 * made on the edit screen appear when the user comes back. The activity is typed with
 * UserHomeViewModel, but observeLiveData observes nothing.
 */
package com.galmeto.moudule.user.userhome

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_user_info.*

@com.alibaba.android.arouter.facade.annotation.Route(path = "/userCenter/userInfo")
class UserInfoActivity : BaseActivity<UserHomeViewModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        hideToolbar()
        ivAvatar.setOnClickListener {
            // The avatar is wrapped as a one-item list under "img_lists", with only its thumbnail
            // set.
            val img = ImgWatchWrap()
            img.thumbnail = UserInfoManager.getSubUserInfo()?.avatar
            val postcard = ARouter.getInstance().build("/ImgList/photoList")
            val data = arrayListOf<ImgWatchWrap>()
            data.add(img)
            postcard.withParcelableArrayList("img_lists", data)
            PRouter.openUrl(this, postcard)
        }
        llFollows.setOnClickListener {
            // Type 1 opens follows and type 0 opens fans, and both always use the current user's
            // uid.
            onJumpFansFollow(1)
        }
        llFans.setOnClickListener {
            onJumpFansFollow(0)
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }
        ivEditInfo.setOnClickListener {
            PRouter.openUrl(this, "/userCenter/UserInfoEditActivity")
        }
    }

    private fun onJumpFansFollow(type: Int) {
        val postcard = ARouter.getInstance().build("/userCenter/FansFollow")
            .withInt("type", type)
            .withInt("uid", UserInfoManager.getUserId())
        PRouter.openUrl(this, postcard)
    }

    override fun onResume() {
        super.onResume()
        // If the sub user info is null, the fields get null values, and the ID label reads
        // "ID：null" through string templating.
        val subUserInfo = UserInfoManager.getSubUserInfo()
        ImageLoader.with(this).url(subUserInfo?.avatar)
            .placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(ivAvatar)
        tvName.text = subUserInfo?.nickName
        tvUid.text = "ID：${subUserInfo?.userId}"
        tvStatus.text = subUserInfo?.currState
        tvSex.text = subUserInfo?.sex
        //年龄
        if (subUserInfo?.birthday.isNullOrEmpty().not()) {
            tvOld.text = "${Utility.getAge(Utility.formatTime(subUserInfo?.birthday)).toInt()}岁"
            tvOld.visibility = View.VISIBLE
        }else{
            tvOld.visibility=View.GONE
        }
        // The auditing label is always hidden.
        tvAuditing.visibility = View.GONE
    }

    override fun observeLiveData() {

    }


}
