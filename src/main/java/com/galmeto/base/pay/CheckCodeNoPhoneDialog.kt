/*
 * Shows a centered dialog that the user cannot cancel, which asks for a four-character SMS code
 * before a recharge can go on. init reads type and phone from the arguments. It mirrors a hidden
 * input field into four boxes and requests a code at once. A successful send stores smsId and
 * restarts a countdown shown on the resend link. Continue is enabled only at four characters and
 * is blocked until smsId is set. Confirming calls callback.onSucc and then dismisses.
 */
package com.galmeto.base.pay

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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

class CheckCodeNoPhoneDialog : BaseDialogFragment() {

    /**
     * Created in init with a 60 000 ms span, so it exists only after init runs.
     */
    private lateinit var timeCountUtil: TimeCountUtil
    /**
     * Boxes are filled by index, so box i shows the i-th character of the input.
     */
    protected lateinit var tvPwds: Array<TextView>
    /**
     * A value of 2 picks the daily wording of the tip, and any other value picks the monthly
     * wording; it is also passed to the confirmation request.
     */
    var type = 0
    var phone = ""
    /**
     * Stays empty until a send succeeds; check() relies on this to block confirmation.
     */
    var smsId = ""
    var callback: Callback? = null

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.code_dialog
    }

    override fun init() {
        arguments?.let {
            type = it.getInt("type")
            phone = it.getString("phone")!!
        }
        view!!.findViewById<TextView>(R.id.tvTipCon)!!.text = if (type == 2) {
            "您本日充值金额较大，为确保交易安全，我们已经给您的绑定手机号${phone}发送了一条验证短信，请填写短信验证码后继续。"
        } else {
            "您本月充值金额较大，为确保交易安全，我们已经给您的绑定手机号${phone}发送了一条验证短信，请填写短信验证码后继续。"
        }
        timeCountUtil = TimeCountUtil(60 * 1000L)
        // The timer is registered as an observer of this dialog's lifecycle, so it receives the
        // fragment's lifecycle events.
        lifecycle.addObserver(timeCountUtil)
        view!!.findViewById<TextView>(R.id.tvSend)!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvPwds = arrayOf(
            view!!.findViewById(R.id.tv_ps_one),
            view!!.findViewById(R.id.tv_ps_two),
            view!!.findViewById(R.id.tv_ps_three),
            view!!.findViewById(R.id.tv_ps_four)
        )
        view!!.findViewById<NoMenuEditText>(R.id.etInputPwd)!!.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {
                s.toString().let {
                    // Every box is cleared first so deleted characters do not linger; for example,
                    // going from "1234" to "123" leaves box four blank.
                    for (w in tvPwds) {
                        w.text = ""
                    }
                    for (i in it.indices) {
                        tvPwds[i].text = it[i].toString()
                    }
                    //                判断是否可以激活按钮
                    view!!.findViewById<TextView>(R.id.tvContinue)!!.isEnabled = it.length == 4
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // The send link shows the countdown while the timer runs and resets to a send prompt when
        // it finishes.
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                view!!.findViewById<TextView>(R.id.tvSend)!!.text = "点击发送"
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59 400 ms shows as 59s.
                view!!.findViewById<TextView>(R.id.tvSend)!!.text =
                    "再次发送 - ${millisUntilFinished / 1000}s"
            }

        })
        view!!.findViewById<TextView>(R.id.tvSend)!!.setOnClickListener {
            sendCode()
        }
        view!!.findViewById<TextView>(R.id.tvContinue)!!.setOnClickListener {
            // Without a stored smsId the request is not sent and check() shows a toast instead.
            if (!check()) {
                return@setOnClickListener
            }
            // The request sends the current user's uid, the typed code, the smsId from the last
            // successful send, and type.
            ReposityManager.get().getRepo(UserReposity::class.java)
                .confirmRechargeSms(
                    UserInfoManager.getUserInfo()!!.uid,
                    view!!.findViewById<NoMenuEditText>(R.id.etInputPwd)!!.text.toString(),
                    smsId,
                    type
                )
                .subscribe({
                    callback?.onSucc()
                    ToastUtil.show(activity, "验证成功")
                    dismiss()
                }, {
                    // On failure the dialog stays open, so the user can retype or resend.
                    ToastUtil.show(activity, it?.message)
                })
        }
        view!!.findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            dismiss()
        }
        // The first code is requested automatically when the dialog opens.
        sendCode()
    }

    private fun sendCode() {
        ReposityManager.get().getRepo(UserReposity::class.java)
            .sendSms(UserInfoManager.getUserInfo()!!.cellphone, "10").subscribe({
                // Cancelling before start makes a resend restart the countdown from the full span
                // instead of continuing the old one.
                timeCountUtil.cancel()
                smsId = it.smsid
                timeCountUtil.start()
                ToastUtil.show(activity, "验证码发送成功")
            }, {
                ToastUtil.show(activity, it?.message)
            })
    }

    fun check(): Boolean {
        if (smsId.isEmpty()) {
            ToastUtil.show(activity, "请先获取验证码")
            return false
        }
        return true
    }

    interface Callback {
        fun onSucc()
    }

    companion object {
        /**
         * Puts type and phone into the arguments, which init reads; a dialog built without these
         * arguments keeps the defaults 0 and "".
         */
        fun newInstance(type: Int, phone: String): CheckCodeNoPhoneDialog {
            val args = Bundle()
            args.putInt("type", type)
            args.putString("phone", phone)
            val fragment = CheckCodeNoPhoneDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
