/*
 * Shows a fixed-size centered dialog where the user enters a red packet count and total amount,
 * checks those values against limits and the user's coin balance, then sends a room red packet
 * through the repository. newInstance puts auid and nick in the arguments and stores the callback.
 * onActivityCreated wires the button state and click handlers. A valid send click reaches send,
 * whose success hands this dialog and the returned model to the callback, while errors show the
 * message as a toast.
 */
package com.galmeto.module.redenvelopes

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import com.hapi.addiction.NoMenuEditText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.lib.rx.RxViewUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class RedpackRoomSendDialog : DialogFragment(){

    /**
     * Set only by newInstance; this dialog never dismisses itself after a successful send, so
     * closing is left to this callback.
     */
    private var sendFun: ((DialogFragment, RedpacketModel) -> Unit)? = null
    /**
     * Read lazily from the arguments bundle, first in send; arguments!! throws if the dialog was
     * not built by newInstance.
     */
    private val auid:String? by lazy { arguments!!.getString("auid") }
    private val nick:String? by lazy { arguments!!.getString("nick") }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(activity!!, R.style.TranslucentDialog)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Window features must be requested before the dialog's content is set, which happens
        // after this view is returned.
        if (Build.VERSION.SDK_INT >= 21) {
            val window = dialog!!.window
            window!!.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        }

        return inflater.inflate(R.layout.redpack_room_send_dialog, container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // init needs requireView(), which exists only once onCreateView has returned.
        init()
    }

    override fun onStart() {
        super.onStart()
        val dw = dialog!!.window
        val lp = dw!!.attributes
        lp.gravity = Gravity.CENTER
        // Fixed size of 300 by 378 dp, converted to pixels and applied in onStart so it overrides
        // the window's default layout.
        lp.width = ViewUtil.dip2px(300f)
        lp.height = ViewUtil.dip2px( 378f)
        dw.attributes = lp
    }


    private fun init() {
        // The send button is enabled only while both fields hold text
        Observable.combineLatest(RxTextView.textChanges(requireView().findViewById<NoMenuEditText>(R.id.redpackCountEt)).map { !TextUtils.isEmpty(it) },
            RxTextView.textChanges(requireView().findViewById<NoMenuEditText>(R.id.redpackAmountEt)).map { !TextUtils.isEmpty(it) }, object : BiFunction<Boolean,Boolean,Boolean>{
                // combineLatest emits only after both fields have emitted once; textChanges emits
                // the current text on subscription, so the button starts disabled while either
                // field is empty.
                override fun apply(t1: Boolean, t2: Boolean): Boolean {
                    return t1&&t2
                }

            }).subscribe {
                requireView().findViewById<Button>(R.id.sendBtn).isEnabled = it
            }

        RxViewUtil.RegistClick(requireView().findViewById<Button>(R.id.sendBtn)){
            onSendClick()
        }
        RxViewUtil.RegistClick(requireView().findViewById<ImageButton>(R.id.closeBtn)){
            dismiss()
        }
    }

    private fun onSendClick() {
        // The count must be at least 5, and the amount must be between 1000 and 10000000.
        val redPackCont = requireView().findViewById<NoMenuEditText>(R.id.redpackCountEt).text.toString().trim().toLong()
        if(redPackCont<5){
            ToastUtil.show(activity,"红包个数最少5个")
            return
        }
        val redpackAmount : Long = requireView().findViewById<NoMenuEditText>(R.id.redpackAmountEt).text.toString().trim().toLong()
        if (redpackAmount < 1000) {
            ToastUtil.show(activity, "红包金额最少1000")
            return
        }

        if (redpackAmount > 10000000) {
            ToastUtil.show(activity, "红包金额不超过1千万~")
            return
        }

        val userInfo1 = UserInfoManager.getUserInfo()
        // Without user info the balance counts as "0", so any amount of 1000 or more fails this
        // check.
        val s = userInfo1?.coin ?: "0"
        if(redpackAmount>s.toDouble()) {
            ToastUtil.show(activity, "金币不足，请先充值！")
            return
        }
        // Integer division: 1000 over 11 packets gives 90, which is rejected, while 1000 over 10
        // gives exactly 100, which passes; the count check above rules out division by zero.
        if (redpackAmount / redPackCont < packMinAmount) {
            ToastUtil.show(activity, "单个红包金额不能少于$packMinAmount")
            return
        }
        send(redpackAmount.toString(),redPackCont.toString())
    }

    private fun send(coin:String,num:String){
        ReposityManager.get().getRepo(RedEnvelopesReposity::class.java).sendRoomRedPack(UserInfoManager.getUserId(),auid!!,nick!!,coin,num,"0").subscribe(
            {
                sendFun?.invoke(this@RedpackRoomSendDialog,it)
            },{
                ToastUtil.show(context,it.message)
            })
    }

    companion object {
        /**
         * Minimum amount per packet, held in the companion object and so shared by every instance.
         */
        private var packMinAmount = 100

        fun newInstance(auid: String,nick:String,sendFun: (DialogFragment, RedpacketModel) -> Unit): RedpackRoomSendDialog {
            val dialog = RedpackRoomSendDialog()
            val bundle = Bundle()
            bundle.putString("auid", auid)
            bundle.putString("nick", nick)
            dialog.arguments = bundle
            dialog.sendFun = sendFun
            return dialog
        }
    }
}
