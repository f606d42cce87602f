/*
 * Shows a consent dialog that cannot be cancelled and sits in the centre. Its text is the
 * protocol_tip_content string, with two titled parts made into red, tappable spans that open a web
 * page. The two buttons hand the decision to a listener that TipBuild attaches before the dialog
 * is shown.
 */
package com.galmeto.biz.login

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.quararen.ut.SpUtil
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_permission_tip.*
import web.WebSubActivity

/**
 * The first consent prompt. Agree records consent and notifies the listener; reject only notifies it (the caller
 * then shows ProtocolAgainTipDialog).
 */
class ProtocolTipDialog : BaseDialogFragment() {

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_permission_tip

    override fun init() {
        // The spans go on a copy made from this same string, so the indexes found in text also fit
        // content.
        val text = getString(R.string.protocol_tip_content)
        val content = SpannableString(text)
        link(content, text, "《用户协议》", "https://www.app.example/register.html")
        link(content, text, "《隐私政策》", "https://www.app.example/private_pzhan.html")
        tvContent.text = content
        // ClickableSpan.onClick only runs when the TextView has a LinkMovementMethod.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        // Keeps a tapped span from flashing a highlight background.
        tvContent.highlightColor = Color.TRANSPARENT
        tvAgree.setOnClickListener {
            // Consent is saved before the listener runs, so the listener already finds
            // isReadProtocol set to true.
            SpUtil.get("protocolConfig").saveData("isReadProtocol", true)
            mDefaultListener?.onDialogPositiveClick(this, Any())
            dismiss()
        }
        // Unlike agree, this leaves the dialog showing.
        tvReject.setOnClickListener {
            mDefaultListener?.onDialogNegativeClick(this, Any())
        }
    }

    /**
     * Only the first match of title is linked. If the title is not in the text, nothing is added.
     * Example: a six-character title found at index 10 spans 10 to 16, brackets included.
     */
    private fun link(content: SpannableString, text: String, title: String, url: String) {
        val start = text.indexOf(title)
        if (start < 0) return
        content.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.RED
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                // The page title is the link text with the 《 》 brackets trimmed from both ends. A
                // tap while the dialog has no activity does nothing.
                activity?.let { WebSubActivity.start(it, url, title.trim('《', '》')) }
            }
        }, start, start + title.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    class TipBuild {
        private var dialogListener: BaseDialogListener? = null

        fun setListener(listener: BaseDialogListener): TipBuild {
            dialogListener = listener
            return this
        }

        fun build(): ProtocolTipDialog {
            val dialog = ProtocolTipDialog()
            // With no listener set, the dialog is built with no default listener, and its button
            // taps notify no one.
            dialogListener?.let { dialog.setDefaultListener(it) }
            return dialog
        }
    }
}
