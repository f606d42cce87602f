/*
 * Shows a centered dialog the user cannot cancel, which verifies a phone number with an SMS code.
 * newInstance stores the type in the arguments, and init reads it back and wires the buttons.
 * Sending a code saves the returned smsId and starts a 60-second countdown that locks the send
 * button. Confirming runs check() and then calls bindMobilePhone with the user id, phone, code,
 * smsId and type. Only a successful bind notifies callback and closes the dialog.
 */
package com.galmeto.base.pay

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.hapi.addiction.NoMenuEditText
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.TimeCountUtil

class CheckCodeDialog : BaseDialogFragment() {
    private lateinit var timeCountUtil: TimeCountUtil
    /**
     * Passed unchanged to bindMobilePhone; init overwrites it from the arguments bundle, so set it
     * through newInstance.
     */
    var type = 0;
    /**
     * Notified only after the server accepts the code; on failure the dialog stays open for
     * another try.
     */
    var callback: Callback? = null

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    /**
     * Set from each successful sendSms reply and replaced on every resend; while it is empty,
     * check() refuses to submit.
     */
    var smsId = "";

    companion object {
        fun newInstance(type: Int): CheckCodeDialog {
            val dialog = CheckCodeDialog()
            val args = Bundle()
            args.putInt("type", type)
            dialog.arguments = args
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.code_phone_dialog
    }

    override fun init() {
        arguments?.let {
            type = it.getInt("type")
        }
        // 60000 ms locks the send button for 60 seconds after each successful send.
        this.timeCountUtil = TimeCountUtil(60000L)
        lifecycle.addObserver(timeCountUtil)
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tvSend).text = "发送验证码";
                requireView().findViewById<TextView>(R.id.tvSend).isEnabled = true;
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so 45300 ms left shows "45s".
                requireView().findViewById<TextView>(R.id.tvSend).text = (millisUntilFinished / 1000).toString() + "s";
                requireView().findViewById<TextView>(R.id.tvSend).isEnabled = false;
            }

        })
        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
            // Sends the typed phone number with the fixed second argument "4".
            ReposityManager.get().getRepo(UserReposity::class.java)
                .sendSms(requireView().findViewById<NoMenuEditText>(R.id.etPhone).text.toString(), "4")
                .subscribe({
                    // Cancel before start so the countdown always restarts from its full length.
                    timeCountUtil.cancel()
                    smsId = it.smsid
                    timeCountUtil.start()
                    ToastUtil.show(activity, "验证码发送成功")
                }, {
                    // On failure the button stays enabled and smsId keeps its previous value.
                    ToastUtil.show(activity, it?.message)
                })
        }

        requireView().findViewById<TextView>(R.id.tvSure).setOnClickListener {
            // An empty phone, empty code or missing smsId stops here and never reaches the server.
            if (check()) {
                ReposityManager.get().getRepo(UserReposity::class.java)
                    .bindMobilePhone(UserInfoManager.getUserId(),
                        requireView().findViewById<NoMenuEditText>(R.id.etPhone).text.toString(),
                        requireView().findViewById<NoMenuEditText>(R.id.etCode).text.toString(), smsId, type)
                    .subscribe({
                        callback?.onSucc();
                        ToastUtil.show(activity, "验证成功")
                        dismiss()
                    }, {
                        ToastUtil.show(activity, it?.message)
                    })
            }

        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Checks the phone, then the code, then smsId. It shows a toast only for the first empty one
     * and returns false; true means all three are present.
     */
    fun check(): Boolean {
        if (requireView().findViewById<NoMenuEditText>(R.id.etPhone).text!!.isEmpty()) {
            ToastUtil.show(activity, "请输入手机号")
            return false;
        }

        if (requireView().findViewById<NoMenuEditText>(R.id.etCode).text!!.isEmpty()) {
            ToastUtil.show(activity, "请输入验证码")
            return false;
        }
        if (smsId.isEmpty()) {
            ToastUtil.show(activity, "请先获取验证码")
            return false;
        }

        return true
    }

    interface Callback {
        fun onSucc();
    }
}
