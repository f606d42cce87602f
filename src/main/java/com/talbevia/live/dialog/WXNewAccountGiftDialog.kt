/*
 * A centered dialog fragment that cannot be cancelled by tapping outside or pressing back
 * (applyCancelable(false)); it loops a pulse-and-shake animation on imgGet until its view is
 * destroyed. Tapping imgGet asks GoRoomViewModel for a suitable room, unless the user is a
 * tourist. That room list goes to EnterRoomVm.startEnterRoom, and its result is routed to the
 * viewer live room screen before the dialog dismisses. The close button shrinks the outer layout
 * toward a fixed screen point through the scaleAll property, then dismisses and notifies the
 * negative-click listener.
 */
package com.talbevia.live.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.talbevia.live.R
import com.alibaba.android.arouter.launcher.ARouter
import com.example.module_fangroup.util.ViewUtil
import com.quararen.prouter.PRouter
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.vm.GoRoomViewModel
import java.io.Serializable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WXNewAccountGiftDialog : BaseDialogFragment() {

    private lateinit var goRoomViewModel: GoRoomViewModel
    private lateinit var enterRoomVm: EnterRoomVm

    /**
     * Created in initAnimal, so it stays null until the view exists; callers use ?. for that
     * reason.
     */
    var shakeAnimal: ObjectAnimator? = null
    var animatitonSet = AnimatorSet()

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(false)
    }

    private fun initAnimal() {

        // Rotation goes 0→8→0→8→0 degrees in 400 ms, giving two quick tilts.
        shakeAnimal = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.imgGet), "rotation", 0F, 8F, 0F, 8F, 0F)
        shakeAnimal!!.duration = 400
        shakeAnimal!!.interpolator = LinearInterpolator()
        shakeAnimal!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Restarting the pulse set 1 s after the shake ends makes the two animators alternate.
            // One cycle is a 500 ms pulse, a 500 ms pause, a 400 ms shake and a 1000 ms pause.
            override fun onAnimationEnd(animation: Animator?) {
                lifecycleScope.launch(){
                    delay(1000)
                    animatitonSet.start()
                }

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })

        // Both axes go 1 → 1.2 → 1 over 500 ms and play together, giving one uniform pulse.
        var scaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.imgGet), "scaleX", 1F, 1.2F, 1F)
        scaleXAnimator.duration = 500
        var scaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.imgGet), "scaleY", 1F, 1.2F, 1F)
        scaleYAnimator.duration = 500

        animatitonSet.playTogether(scaleXAnimator, scaleYAnimator)
        animatitonSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                lifecycleScope.launch() {
                    delay(500)
                    shakeAnimal?.start()
                }

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })

        // The first pulse starts 500 ms after the view is created, which starts the loop.
        lifecycleScope.launch() {
            delay(500)
            animatitonSet.start()
        }

    }

    /**
     * initAnimal calls requireView, so it can only run once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAnimal()
    }


    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()

        enterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        goRoomViewModel = ViewModelProviders.of(this).get(GoRoomViewModel::class.java)

        // A null room list is ignored; a non-null one starts room entry.
        goRoomViewModel.liveRoomListLiveData.observe(this) {

            it?.let {
                enterRoomVm.startEnterRoom(it)
            }

        }

        enterRoomVm.entenModelLiveData.observe(this) {

            it?.let {
                // ROOM_LIST is sent as an empty list.
                var roomlist = arrayListOf<String>()

                var postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", it.liveModel).withSerializable("entenModel", it.entenModel as Serializable)
                    .withSerializable("ROOM_LIST", roomlist as Serializable)
                PRouter.openUrl(context, postcard, null)

                // The dialog dismisses right after the route opens, so it does not stay over the
                // live room.
                dismiss()
            }

        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The loop is cancelled so neither animator keeps driving imgGet after the view is gone.
        if (animatitonSet.isRunning) {
            animatitonSet.cancel()
        }
        if (shakeAnimal?.isRunning == true) {
            shakeAnimal?.cancel()
        }

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_wx_account
    }

    override fun init() {
        requireView().findViewById<ImageView>(R.id.imgGet).setOnClickListener {
            val data = UserInfoManager.getUserInfo()
            // Only is_tourist == 1 blocks the request; null user info also passes, since null !=
            // 1.
            if (data?.is_tourist != 1) {
                goRoomViewModel.getSuitRoom()
            }


        }

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            scaleToTargetLocation()
        }


        // Assigns the wxnewAccount style as the window's enter and exit animations.
        dialog?.window?.attributes?.windowAnimations = R.style.wxnewAccount

    }

    /**
     * The pivot sits at about screenWidth − 6dp − 27dp + 30dp, that is screenWidth − 3dp, and at
     * screenHeight − 151dp + 20dp = screenHeight − 131dp. The final scale is 54dp over the screen
     * width: on a 1080 px, density 3 screen that is 162/1080 = 0.15. Each dp value is converted
     * separately, so pixel rounding can shift these sums slightly.
     */
    fun scaleToTargetLocation(){

        (requireView().findViewById<ConstraintLayout>(R.id.conout)).pivotX =(ScreenUtils.getScreenWidth(requireContext()) -ViewUtil.dip2px(6f)  -ViewUtil.dip2px(60f*0.45f)).toFloat() +ViewUtil.dip2px(60f*0.5f)
        (requireView().findViewById<ConstraintLayout>(R.id.conout)).pivotY =(ScreenUtils.getScreenHeight(requireContext())-  ViewUtil.dip2px(151f)).toFloat() +ViewUtil.dip2px(60f/3f)
        // The animator targets the fragment itself, so each frame calls setScaleAll with a value
        // going from 1 down to the computed scale.
        val  animator=ObjectAnimator.ofFloat(this,"scaleAll",1F,(ViewUtil.dip2px(54f).toFloat()/ScreenUtils.getScreenWidth(requireContext())  ).toFloat())
        animator.duration=500
        animator.addListener(object: Animator.AnimatorListener{
            // The listener is told only after the shrink completes, with an empty string as its
            // argument.
            override fun onAnimationEnd(animation: Animator?) {
                dismiss()
                mDefaultListener?.onDialogNegativeClick(this@WXNewAccountGiftDialog, "")
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })
        animator.start()

    }

    // Called by the "scaleAll" ObjectAnimator through reflection
    fun setScaleAll(distance:Float){
        // conout is scaled to the same value on both axes, and only when a view with id con is
        // found.
        if (requireView().findViewById<ConstraintLayout>(R.id.con)!=null){
            (requireView().findViewById<ConstraintLayout>(R.id.conout)).scaleX =distance
            (requireView().findViewById<ConstraintLayout>(R.id.conout)).scaleY  =distance
        }
    }

}
