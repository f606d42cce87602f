/*
 * A centred confirm dialog made by newInstance or TipBuild. The factory fills private fields on a
 * new instance, and init() copies them into the views once the view exists. Each button first
 * tells mDefaultListener (positive or negative), then dismisses, so the base class's onDismiss
 * reaches the same listener afterwards.
 */
package com.galmeto.base.dialog

import android.view.View
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_common_tip.*

/** A title, a text and a confirm button (and a cancel button when wanted); reports the choice to its listener. */
class CommonTipDialog : BaseDialogFragment() {
    // These values are set only by the factory, before the view is built; an empty title hides the
    // title row.
    private var tittle = ""
    private var content = ""
    private var positiveText = "确定"
    private var needCancel = true
    // Empty keeps the layout's own cancel text; only the five-argument newInstance sets it.
    private var negativeText = ""

    companion object {
        @JvmStatic
        fun newInstance(tittle: String, content: String, needCancel: Boolean, positiveText: String) = CommonTipDialog().apply {
            this.tittle = tittle
            this.content = content
            this.needCancel = needCancel
            this.positiveText = positiveText
        }

        /** As above, with the cancel button's text ("" keeps the default). */
        @JvmStatic
        fun newInstance(tittle: String, content: String, needCancel: Boolean, positiveText: String, negativeText: String) =
            newInstance(tittle, content, needCancel, positiveText).apply { this.negativeText = negativeText }
    }

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_common_tip

    override fun init() {
        tvTipTitle.text = tittle
        // Example: newInstance("", "text", true, "OK") shows no title row, only the text and both
        // buttons.
        tvTipTitle.visibility = if (tittle.isEmpty()) View.GONE else View.VISIBLE
        tvTipContent.text = content
        tvTipConfirm.text = positiveText
        // With needCancel false the cancel button is gone, even if negativeText was given.
        tvTipCancel.visibility = if (needCancel) View.VISIBLE else View.GONE
        if (negativeText.isNotEmpty()) tvTipCancel.text = negativeText
        // Order matters for listeners: a positive click is reported first, then dismiss() leads to
        // onDismiss on the same listener.
        tvTipConfirm.setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, Any())
            dismiss()
        }
        tvTipCancel.setOnClickListener {
            mDefaultListener?.onDialogNegativeClick(this, Any())
            dismiss()
        }
    }

    // Has no negativeText setter; build() goes through the four-argument newInstance, so the
    // cancel button keeps its layout text. A listener is attached only when one was set.
    class TipBuild {
        private var listener: BaseDialogListener? = null
        private var tittle = ""
        private var content = ""
        private var positiveText = "确定"
        private var needCancel = true

        fun setTittle(tittle: String) = apply { this.tittle = tittle }
        fun setContent(content: String) = apply { this.content = content }
        fun setPositiveText(text: String) = apply { positiveText = text }
        fun isNeedCancelBtn(need: Boolean) = apply { needCancel = need }
        fun setListener(listener: BaseDialogListener) = apply { this.listener = listener }
        fun build() = newInstance(tittle, content, needCancel, positiveText).also { d -> listener?.let { d.setDefaultListener(it) } }
    }
}
