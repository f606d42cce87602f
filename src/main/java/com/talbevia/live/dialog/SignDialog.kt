/*
 * Shows a daily sign-in dialog built from a SignList passed in the fragment arguments, with seven
 * day markers and a rotating highlight on the current day. init() looks up the views, wires the
 * buttons and fills the sign view. Pressing sign asks SignDialogViewModel to sign in, and its
 * LiveData emission switches the dialog to the success view and credits coins locally. One shared
 * animator drives the rotation, so stopAnim must run before it starts on another view.
 */
package com.talbevia.live.dialog

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.talbevia.live.R
import com.quararen.ut.ClickUtil
import com.galmeto.base.bean.SignList
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager

class SignDialog : BaseDialogFragment() {

    lateinit var singViewModel: SignDialogViewModel

    companion object {
        val KEY_SING_LIST = "SingList"

        /**
         * Stores the list as a Parcelable under KEY_SING_LIST; updataViewData reads it back, and
         * without it the day views stay unfilled.
         */
        fun newInstance(signList: SignList): SignDialog {
            val args = Bundle()
            args.putParcelable(
                KEY_SING_LIST,
                signList
            )
            val fragment = SignDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private var signList: SignList? = null

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionSheetDialogStyle3)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_sign

    override fun createViewModelAndObserveLiveData() {
        singViewModel =
            ViewModelProviders.of(this).get(SignDialogViewModel::class.java)
        // Runs on each successful sign-in. The reward is the item whose days equals keepOn plus
        // one as a string: with keepOn "2" the item with days "3" is chosen, and if none matches
        // no coins are added.
        singViewModel.singLiveData.observe(this, Observer {
            var singItem: SignList.ItemsBean? = null
            signList?.run {
                for (item in items) {
                    if (item.days == (status.keepOn.toInt() + 1).toString()) {
                        singItem = item
                        break
                    }
                }

                // Coin counts are strings, so both are parsed, summed and written back to the
                // cached user info; a null on either side skips the update.
                val coins = UserInfoManager.getUserInfo()?.coin?.toInt()
                val singCoins = singItem?.coins
                if (coins != null && singCoins != null) {
                    UserInfoManager.getUserInfo()?.coin = (coins + singCoins.toInt()).toString()
                }
            }
            // The running animator is still bound to the current day's view; ending and clearing
            // it first lets startAnim build a new one on the success background.
            stopAnim()
            requireView().findViewById<RelativeLayout>(R.id.rl_sign).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.rl_sign_success).setVisibility(View.VISIBLE)
            val iv_sign_success =
                requireView().findViewById<ImageView>(R.id.iv_sign_success_bg)
            startAnim(iv_sign_success)
        })
    }

    private lateinit var views: Array<ImageView>
    private lateinit var anims: Array<ImageView>

    override fun init() {
        views = arrayOf(
            requireView().findViewById(R.id.signDay1Pre),
            requireView().findViewById(R.id.signDay2Pre),
            requireView().findViewById(R.id.signDay3Pre),
            requireView().findViewById(R.id.signDay4Pre),
            requireView().findViewById(R.id.signDay5Pre),
            requireView().findViewById(R.id.signDay6Pre),
            requireView().findViewById(R.id.signDay7Pre)
        )
        anims = arrayOf(
            requireView().findViewById(R.id.signDay1_anim),
            requireView().findViewById(R.id.signDay2_anim),
            requireView().findViewById(R.id.signDay3_anim),
            requireView().findViewById(R.id.signDay4_anim),
            requireView().findViewById(R.id.signDay5_anim),
            requireView().findViewById(R.id.signDay6_anim),
            requireView().findViewById(R.id.signDay7_anim)
        )
        setListerner()
        // The sign view starts visible and the success view hidden; the observer swaps them after
        // signing.
        requireView().findViewById<RelativeLayout>(R.id.rl_sign).setVisibility(View.VISIBLE)
        requireView().findViewById<RelativeLayout>(R.id.rl_sign_success).setVisibility(View.GONE)
        updataViewData()
    }

    private fun setListerner() {
        requireView().findViewById<Button>(R.id.btnSign).setOnClickListener {
            if (ClickUtil.isClickAvalible()) {
                singViewModel.sing()
            }
        }
        requireView().findViewById<ImageView>(R.id.signClose).setOnClickListener {
            stopAnim()
            dialog?.dismiss()
        }
        requireView().findViewById<Button>(R.id.sign_success_confirm)
            .setOnClickListener(View.OnClickListener { v ->
                stopAnim()
                requireView().findViewById<RelativeLayout>(R.id.rl_sign_success)
                    .setVisibility(View.GONE)
                dialog?.dismiss()
            })
    }

    private fun updataViewData() {
        arguments?.run {
            signList = getParcelable<SignList>(KEY_SING_LIST)
        }
        // keepOn is used as a zero-based index: with keepOn 2, items[2] and anims[2] are the third
        // day, so it must stay within 0..6 to fit the seven anims.
        signList?.run {
            val keepOnInt = status.keepOn.toInt()
            requireView().findViewById<TextView>(R.id.tv_sign_tips).text =
                "签到成功，恭喜获得" + items[keepOnInt].coins + "金币"
            startAnim(anims[keepOnInt])
            //是否已经签到
            if ((!status.isTodaySignIn)) {
                if (dialog != null) {
                    //keepOn代表连续签到天数
                    if (keepOnInt > 0) {
                        // Shows the days already signed: keepOn 3 shows views 0, 1 and 2.
                        for (i in 0 until keepOnInt) {
                            views[i].setVisibility(View.VISIBLE)
                        }
                    }
                }
            } else {
                // Already signed in today, so the animation just started is stopped and the dialog
                // closes at once.
                stopAnim()
                dialog!!.dismiss()
            }
        }
    }

    private var animator: ObjectAnimator? = null

    /**
     * An existing animator is reused with its original target; only after stopAnim clears it does
     * a call bind a new view. Each turn takes 3000 ms at constant speed and repeats until stopped.
     */
    private fun startAnim(iv_anim: ImageView) {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(
                iv_anim, "rotation", 0f, 360f
            )
        }
        // 设置动画运行的时长
        animator?.duration = 3000

        // 设置插值器
        animator?.interpolator = LinearInterpolator()

        // 设置重复次数
        animator?.repeatCount = Animation.INFINITE

        animator?.start()
    }

    private fun stopAnim() {
        // end() stops the endless rotation, and nulling it lets the next startAnim target a new
        // view.
        animator?.run {
            end()
            animator = null
        }
    }

}
