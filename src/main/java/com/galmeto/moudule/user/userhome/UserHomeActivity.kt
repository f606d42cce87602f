/*
 * Shows one user's home page from the uid extra: a profile header, a family-anchor strip, a
 * live-room entry and the user's videos in a child fragment. The view model's homePageLiveData is
 * the page's single model. The follow button, the live entry and the more sheet read from it, and
 * follow results edit that same object in place before redrawing. Entering a room goes through
 * startEnterRoom. The view model then either posts a password dialog or a blocked notice, or posts
 * the models that build the ARouter postcard for the viewer room.
 */
package com.galmeto.moudule.user.userhome

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.FamilyLiverAdapter
import com.galmeto.moudule.user.dialog.BlackReporDialog
import com.quararen.moment.dynamic.page.SingleMomentVideoFragment
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import kotlinx.android.synthetic.main.activity_user_home.*

/**
 * Another user's home page (extras uid, isCanShowLiving): profile, follow, family anchors, the room while live, the
 * user's video, and for another user the action sheet (report, blacklist, and for the user's guild managers mute and dismiss).
 */
@Route(path = "/userCenter/userHome")
class UserHomeActivity : BaseActivity<UserHomeViewModel>() {
    // 0 when the extra is missing.
    private var uid = 0
    private val familyAdapter = FamilyLiverAdapter()

    override fun requestLayoutId() = R.layout.activity_user_home

    override fun isToolBarEnable() = false

    override fun observeLiveData() {
        // Null values are ignored, so the last drawn profile stays.
        viewModel.homePageLiveData.observe(this) { it?.let { show(it) } }
        viewModel.familyLiverLiveData.observe(this) {
            familyAdapter.setNewData(it)
            // Hidden when the list is null or empty.
            rvFamily.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        viewModel.followLiveData.observe(this) { follow ->
            viewModel.homePageLiveData.value?.let {
                // Adjusts the fan count only when the follow state really changed. With 10 fans, a
                // new follow gives 11, while a repeated follow result leaves 10.
                if (it.isFollow != follow) it.fans += if (follow) 1 else -1
                it.isFollow = follow
                show(it)
            }
        }
        viewModel.entenModelLiveData.observe(this) { wrap ->
            val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", wrap.liveModel)
                .withSerializable("entenModel", wrap.entenModel)
                .withSerializable("fromType", "userHome")
            PRouter.openUrl(this, postcard)
        }
        viewModel.blackDialogLiveData.observe(this) {
            CommonTipDialog.TipBuild()
                .setTittle(getString(R.string.dailog_prohibit_goin))
                .setContent(getString(R.string.dialog_content_prohibit_goin))
                .isNeedCancelBtn(false)
                .build()
                .show(supportFM)
        }
        viewModel.showSecretDialogLiveModel.observe(this) { liveModel ->
            SecretDialog().setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Only a String result is taken as the room password, and it is sent back with
                    // the same live model.
                    if (any is String) viewModel.getEnterRoom(liveModel, any)
                }
            }).show(supportFM)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        uid = intent.getIntExtra("uid", 0)
        ivBack.setOnClickListener { finish() }
        rvFamily.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvFamily.adapter = familyAdapter
        // Follow is hidden on one's own page, found by comparing the extra uid with the signed-in
        // id.
        tvFollow.visibility = if (uid == UserInfoManager.getUserId()) View.GONE else View.VISIBLE
        tvFollow.setOnClickListener {
            // Ignored until the home page has loaded; it sends the opposite of the current follow
            // state.
            viewModel.homePageLiveData.value?.let { viewModel.follow(!it.isFollow, uid) }
        }
        llLiving.setOnClickListener {
            viewModel.homePageLiveData.value?.let { viewModel.startEnterRoom(it.onLiving) }
        }
        // Copies tvFollow's visibility, so it must stay after that assignment.
        tvMore.visibility = tvFollow.visibility
        tvMore.setOnClickListener {
            val name = viewModel.homePageLiveData.value?.nickname ?: ""
            // The callback's result is passed to the dialog with the uid and name; the name is
            // empty if the page has not loaded.
            viewModel.isMyMember(uid) { BlackReporDialog.newInstance(uid, name, it).show(supportFM) }
        }
        // After recreation the fragment manager restores the video fragment itself, so it is only
        // added on first creation.
        if (savedInstanceState == null) {
            val videos = SingleMomentVideoFragment.newInstance(uid.toString())
            // commitNow attaches the fragment synchronously, and post defers autoRefresh to a
            // later main-thread message, after the fragment's view exists.
            supportFragmentManager.beginTransaction().replace(R.id.flUserVideo, videos).commitNow()
            flUserVideo.post { videos.autoRefresh() }
        }
        // Both requests run on every creation, including after recreation.
        viewModel.getUserHomePage(uid)
        viewModel.familyAnchorList(uid)
    }

    private fun show(home: UserHomePageModel) {
        ImageLoader.with(this).url(home.avatar)
            .placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(ivAvatar)
        tvName.text = home.nickname
        tvUid.text = "ID：${home.uid}"
        tvSign.text = home.sign
        tvLevel.text = "Lv.${home.level}"
        tvFollowNum.text = home.concern.toString()
        tvFansNum.text = home.fans.toString()
        tvFollow.setText(if (home.isFollow) R.string.str_followed else R.string.str_follow)
        // Needs the user to be live and the caller not to have turned the entry off; a missing
        // isCanShowLiving extra counts as true.
        llLiving.visibility =
            if (home.isIsLive && intent.getBooleanExtra("isCanShowLiving", true)) View.VISIBLE else View.GONE
    }
}
