/*
 * Collects a packet count and a total coin amount for a room red packet, checks them, and sends
 * the packet through RedEnvelopesReposity. newInstance puts auid and nick into the arguments and
 * keeps the send callback in a field. init wires up the type tabs, the send-button state and the
 * checks. send then hands the server's RedpacketModel to that callback. redType carries the chosen
 * tab into the request, while tvItemSelect only animates the tabs and the indicator. The dialog
 * never dismisses itself after a successful send; that is left to the callback.
 */
package com.galmeto.module.redenvelopes

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.lib.rx.RxViewUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import com.galmeto.base.utils.clickNoRepeat
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import kotlinx.android.synthetic.main.dialog_rednewsend.*

class RedNewPackRoomSendDialog : BaseDialogFragment() {
    companion object {
        /**
         * Lowest number of coins allowed in a single packet, checked against the total divided by
         * the count.
         */
        private var packMinAmount = 100
        fun newInstance(
            auid: String,
            nick: String,
            sendFun: ((DialogFragment, RedpacketModel) -> Unit)?
        ): RedNewPackRoomSendDialog {
            return RedNewPackRoomSendDialog().apply {
                arguments = Bundle().apply {
                    putString("auid", auid)
                    putString("nick", nick)
                }
                // The callback lives only in this field, not in the Bundle, so a recreated dialog
                // has none.
                this.sendFun = sendFun

            }
        }
    }

    private val auid by lazy { arguments?.getString("auid") }
    private val nick by lazy { arguments?.getString("nick") }

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    private var sendFun: ((DialogFragment,
                RedpacketModel)
        -> Unit)? = null
    // Type sent to the server: 0 for the normal tab and 2 for the follow tab. It is not the same
    // number as the tab index passed to tvItemSelect.
    var redType = 0

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_rednewsend
    }

    override fun init() {
        // Made again after a rotation, the dialog has lost sendFun: it closes before coins go
        // out unseen by the room.
        if (sendFun == null) return dismiss()
        // Posted so the first selection runs after layout, when the width and measuredWidth values
        // used for the pivots and the indicator offset are set.
        tvNormal.post {
            redType = 0
            tvItemSelect(0)
        }
        tvNormal.clickNoRepeat {
            redType = 0
            tvItemSelect(0)
        }
        tvFollow.clickNoRepeat {
            redType = 2
            tvItemSelect(1)
        }

        // The send button is only enabled while both the count and the amount are filled in
        Observable.combineLatest(
            RxTextView.textChanges(edRedNum).map { !TextUtils.isEmpty(it) },
            RxTextView.textChanges(edRedNumMoney).map { !TextUtils.isEmpty(it) },
            BiFunction { t1: Boolean, t2: Boolean -> t1 && t2 }
        )
            .subscribe {
                // combineLatest waits until both fields have emitted. textChanges emits the
                // current text on subscribe, so the button starts disabled while either field is
                // empty.
                imgBtnSend.isEnabled = it
            }

        RxViewUtil.RegistClick(imgBtnSend) {
            var num = edRedNum.text.toString().trim().toLong()
            if (num < 5) {
                ToastUtil.show(activity, "红包个数最少5个")
                return@RegistClick
            }

            var money =
                edRedNumMoney.text.toString().trim().toLong()
            if (money < 1000) {
                ToastUtil.show(activity, "红包金额最少1000")
                return@RegistClick
            }
            if (money > 10000000) {
                ToastUtil.show(activity, "红包金额不超过1千万~")
                return@RegistClick
            }

            // Missing user info counts as 0 coins, so any amount is refused here.
            var coin = UserInfoManager.getUserInfo()?.coin ?: "0"
            if (money > coin.toDouble()) {
                ToastUtil.show(activity, "金币不足，请先充值！")
                return@RegistClick
            }

            // Integer division truncates: 1000 coins over 10 packets gives 100 and passes, while
            // 1000 over 11 gives 90 and is refused.
            if ((money / num) < packMinAmount) {
                ToastUtil.show(activity, "单个红包金额不能少于$packMinAmount")
                return@RegistClick
            }
            send(money.toString(), num.toString(), redType)
        }


        close.clickNoRepeat {
            dismiss()
        }

    }

    private fun send(
        coinNum: String,
        num: String,
        redType: Int
    ) {
        // On success the returned model is given the local redType before it goes to sendFun along
        // with this dialog. On error only the message is shown and the dialog stays open.
        ReposityManager.get()
            .getRepo(RedEnvelopesReposity::class.java)
            .sendRoomRedPack(
                UserInfoManager.getUserId(),
                auid!!,
                nick!!,
                coinNum,
                num,
                redType.toString()
            ).subscribe({
                it.type = redType
                sendFun?.let { it1 -> it1(this, it) }
            }, {
                ToastUtil.show(context, it.message)
            })
    }

    private fun tvItemSelect(index: Int) {
        // Pivots sit at the bottom centre, so the chosen tab grows upward and sideways from its
        // baseline.
        tvNormal.setPivotX(tvNormal.width / 2f)
        tvNormal.setPivotY(tvNormal.height.toFloat())
        tvFollow.setPivotX(tvFollow.width / 2f)
        tvFollow.setPivotY(tvFollow.height.toFloat())
        when (index) {
            0 -> {
                tvNormal
                    .animate()
                    .scaleX(1.3f)
                    .scaleY(1.3f)
                    .setDuration(100)
                tvFollow
                    .animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(100)
                var move = 0f
                // Centres the indicator under tvNormal. For example, a 100px tab, 20dp of 40px and
                // a 30px indicator give 50 + 40 - 15 = 75px.
                move = tvNormal.measuredWidth / 2f + ViewUtil.dip2px(20f) - imgIndicator.width / 2f

                imgIndicator
                    .animate()
                    .translationX(move)
                    .setDuration(100)
            }
            1 -> {
                tvFollow
                    .animate()
                    .scaleX(1.3f)
                    .scaleY(1.3f)
                    .setDuration(100)
                tvNormal
                    .animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(100)
                var move = 0f

                val move1 = tvNormal.measuredWidth + ViewUtil.dip2px(35f)
                val move2 = tvFollow.measuredWidth / 2f
                // Centres the indicator under tvFollow, which is taken to start at tvNormal's
                // width plus 35dp. For example, 100 + 70 + 40 - 15 = 195px for a 100px tvNormal,
                // 35dp of 70px, an 80px tvFollow and a 30px indicator.
                move = (move2 + move1) - imgIndicator.width / 2f

                imgIndicator
                    .animate()
                    .translationX(move)
                    .setDuration(100)
            }
        }
    }


}
