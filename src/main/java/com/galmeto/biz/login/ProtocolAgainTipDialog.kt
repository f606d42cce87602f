/*
 * Shows a centered, non-cancelable dialog that asks the user again to accept the user agreement
 * and privacy policy. Two red clickable spans in the text each open a web page in WebSubActivity.
 * Agreeing stores a read flag, notifies the default listener's positive callback and dismisses;
 * rejecting notifies the negative callback, dismisses and exits the app. TipBuild creates an
 * instance and attaches a listener if one was given.
 */
package com.galmeto.biz.login

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_permission_tip_again.*
import web.WebSubActivity

class ProtocolAgainTipDialog : BaseDialogFragment() {

    companion object {

        fun newInstance(): ProtocolAgainTipDialog {
            return ProtocolAgainTipDialog()
        }
    }

    /**
     * Not cancelable, so back or an outside tap cannot close it; only the two buttons can.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun createViewModelAndObserveLiveData() {

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_permission_tip_again
    }

    /**
     * Sets up the text spans and button actions once the layout is in place.
     */
    override fun init() {
        val string = this.getString(R.string.protocol_again_parttwo)
        val spanableInfo = SpannableString(string)
        // The spans use fixed character offsets into protocol_again_parttwo, 9 to 17 and 18 to 24,
        // so changing that string or a translation of it needs these numbers changed too.
        spanableInfo.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.RED
                ds.isUnderlineText = false
            }
            override fun onClick(widget: View) {
                LogUtil.d("onClickonClick11")
                // If the dialog is no longer attached to an activity, the click does nothing.
                activity?.let {
                    WebSubActivity.start(
                        it,
                        "https://www.app.example/register.html",
                        "用户协议"
                    )
                }
            }
        }, 9, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanableInfo.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.RED
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                LogUtil.d("onClickonClick22")
                activity?.let {
                    WebSubActivity.start(it, "https://www.app.example/private_pzhan.html", "隐私政策")
                }
            }
        }, 18, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        tvContent.text = spanableInfo
        // Without LinkMovementMethod the ClickableSpans would draw but not react to taps, and the
        // transparent highlight hides the press background.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.highlightColor = Color.TRANSPARENT

        tvAgree.setOnClickListener {
            // The flag is saved before the listener runs, so the positive handler already reads it
            // as true.
            SpUtil.get("protocolConfig").saveData("isReadProtocol", true)
            mDefaultListener?.onDialogPositiveClick(this, Any())
            dismiss()
        }
        tvReject.setOnClickListener {
            //退出APP
            mDefaultListener?.onDialogNegativeClick(this, Any())
            dismiss()
            // Exit comes after the callback and dismiss, so the listener is told of the rejection
            // first.
            BaseApplication.exitAPP(true)
        }
    }

    class TipBuild {
        private var dialogListener: BaseDialogFragment.BaseDialogListener? = null
        private var tittle: String = ""
        private var content: String = ""

        private var positiveText: String = "确定"
        private var isNeedCancelBtn = true

        fun setTittle(tittle: String): TipBuild {
            this.tittle = tittle
            return this
        }

        fun setContent(content: String): TipBuild {
            this.content = content
            return this
        }

        fun setPositiveText(confirm: String): TipBuild {
            positiveText = confirm
            return this
        }

        fun isNeedCancelBtn(isNeedCancelBtn: Boolean): TipBuild {
            this.isNeedCancelBtn = isNeedCancelBtn
            return this
        }

        fun setListener(listener: BaseDialogFragment.BaseDialogListener): TipBuild {
            dialogListener = listener
            return this
        }

        /**
         * The dialog never gets a listener if setListener was not called, and its button clicks
         * then notify no one.
         */
        fun build(): ProtocolAgainTipDialog {
            val dialog = ProtocolAgainTipDialog.newInstance()
            dialogListener?.let {
                dialog.setDefaultListener(it)
            }
            return dialog
        }
    }
}
