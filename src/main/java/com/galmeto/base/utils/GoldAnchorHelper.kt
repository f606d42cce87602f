/*
 * Decides what happens when the user reaches a gold (VIP) anchor and handles the Baidu-channel
 * recharge prompt. checkGoldAnchor zips two prepared server requests into one bean holding the
 * unlock count and the remaining chances. It then either reports success, asks the user with a
 * dialog, unlocks directly, or opens the recharge dialog. Unlocking goes through unLockingAnchor,
 * whether called directly or from the dialog's confirm button. The recharge dialog is one shared
 * instance, so showGoldCharge guards against adding it twice.
 */
package com.galmeto.base.utils

import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UnlockGoldAnchorBean
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.GoldChargeDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.room.RoomReposity

import androidx.fragment.app.DialogFragment

import io.reactivex.Observable

object GoldAnchorHelper {
    enum class GoldType{
        HOME,
        LIVEROOM,
    }
    /**
     * One dialog instance is shared by every caller, so it can be on screen only once;
     * showGoldCharge checks this before showing it.
     */
    val goldChargeDialog = GoldChargeDialog()
    private lateinit var getHasUnLockSize: Observable<UnlockGoldAnchorBean>
    private lateinit var getUnlockGoldTimes: Observable<UnlockGoldAnchorBean>

    // 请求在类加载时按当时的用户 id 创建一次
    init {
        getHasUnLockSize = ReposityManager.get().getRepo(ConfigReposity::class.java).getUnlockGoldAnchor("${UserInfoManager.getUserId()}")
        getUnlockGoldTimes = ReposityManager.get().getRepo(ConfigReposity::class.java).getUnlockGoldTimes("${UserInfoManager.getUserId()}")
    }

    /**
     * Only gold anchors on the Baidu channel take the unlock path, and on that path enterCall is
     * never invoked. isResume only stops enterCall on the other path, and isClick picks between
     * asking the user and unlocking directly.
     */
    fun checkGoldAnchor(type: GoldType, liveModel: LiveModel, isClick: Boolean = false, isResume: Boolean = false
                        , enterCall: () -> Unit, lockSuccessCall: () -> Unit){
        if(liveModel.isGold && ChannelUtil.isBaiduChannel()) {
            var isCaozuo = isClick
            // The current activity must be a FragmentActivity, or this cast throws before any
            // request is made.
            val activity = ActivityManager.get().currentActivity() as FragmentActivity
            // zip pairs the first emission of each request: hasLockNum is the size of the first
            // result's list (0 when the list is null), and times comes from the second result.
            Observable.zip(getHasUnLockSize, getUnlockGoldTimes) { unlockGoldAnchorBean: UnlockGoldAnchorBean, unlockGoldAnchorBean2: UnlockGoldAnchorBean ->
                val bean = UnlockGoldAnchorBean()
                bean.hasLockNum = unlockGoldAnchorBean.list?.size ?: 0
                bean.times = unlockGoldAnchorBean2.times
                bean
            }.subscribe({ data: UnlockGoldAnchorBean ->
                if (liveModel.goldPosition == 1 || liveModel.goldPosition == 2) {//当前主播是vip主播
                    //解锁数量
                    if (data.hasLockNum == 2) {
                        //解锁数量已经满了
                        lockSuccessCall()
                        isCaozuo = false
                        return@subscribe
                    } else {
                        if(data.times > 0) {//还有解锁机会
                            if (isCaozuo) {//需要验证是否操作
                                showLockDialog(liveModel.goldPosition, activity.supportFragmentManager, lockSuccessCall)
                            } else {//不需要用户操作，直接解锁
                                unLockingAnchor(liveModel.goldPosition, lockSuccessCall)
                            }
                        }else{//次数为0
                            //推充值
                            showGoldCharge(activity.supportFragmentManager)
                        }
                        isCaozuo = false
                        return@subscribe
                    }

                }
            }, { e -> Log.d("checkGoldAnchor -->", "zip: " + e.message) })

        }else{
            if(!isResume) {
                enterCall()
            }
        }
    }


    /**
     * 解锁vip主播
     * */
    public fun unLockingAnchor(position: Int, lockSuccessCall: () -> Unit){
        // lockSuccessCall runs only after the server call succeeds; a failure is only logged, so
        // the caller gets no signal.
        ReposityManager.get().getRepo(ConfigReposity::class.java).unlockGoldAnchor("${UserInfoManager.getUserId()}",position).subscribe(
                { o -> lockSuccessCall()},
                { e -> Log.d("unLockGoldAnchor -->", "getUnlockPosition: " + e.message) })
    }

    /**
     * 解锁vip主播弹窗
     * */
    private fun showLockDialog(position: Int, supportFm: FragmentManager, lockSuccessCall: () -> Unit){

        // Only the positive button unlocks; the negative button and dismissing the dialog do
        // nothing.
        CommonTipDialog.newInstance("", "您可以免费解锁一个VIP主播，是否现在解锁？", true, "确定")
            .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    unLockingAnchor(position,lockSuccessCall)
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
                override fun onDismiss(dialog: DialogFragment, any: Any) {}
            }).show(supportFm)
    }
    /**
     * 推充值界面
     */
    private fun showGoldCharge(supportFm: FragmentManager) {
        // Both checks are needed: isAdded covers this instance, and the tag lookup covers a dialog
        // already registered under the same tag in this FragmentManager.
        if (!goldChargeDialog.isAdded && supportFm.findFragmentByTag("GoldChargeDialog") == null) {
            goldChargeDialog.show(supportFm, "GoldChargeDialog")
        }
    }



    /**
     * 是否是百度充值
     * */
    fun checkBaiduShowRechargeDialog(chargeCall: () -> Unit, showGoldCall: (() -> Unit)? = null){

        val activity = ActivityManager.get().currentActivity() as FragmentActivity
        // The request runs only on the Baidu channel, when the first-recharge guide is on and no
        // recharge is cached yet. Once the server reports a recharge, ConstantCacha.isReCharge
        // stays true, so later calls go straight to chargeCall.
        if (ChannelUtil.isBaiduChannel() && ConstantCacha.isFirstRechargeGuide && !ConstantCacha.isReCharge) {
            ReposityManager.get().getRepo(RoomReposity::class.java).isRecharge(UserInfoManager.getUserId().toString() + "")
                .subscribe(
                    { isRechargeModel: IsRechargeModel ->
                        ConstantCacha.isReCharge = isRechargeModel.isRecharge
                        //未充值需推充值，充值后不需要推充值了
                        if (!isRechargeModel.isRecharge) {
                            // A caller-supplied showGoldCall replaces the default recharge dialog.
                            if(showGoldCall == null) {
                                showGoldCharge(activity.supportFragmentManager)
                            }else{
                                showGoldCall()
                            }
                        }else{
                            chargeCall()
                        }
                    }
                ) { throwable: Throwable -> throwable.printStackTrace() }
        }else{
            chargeCall()
        }
    }

}
