/*
 * Options dialog for one comment. newInstance stores the AbsComment in the arguments, and init
 * reads it back and wires the cancel, copy and delete actions. Copy puts the comment text on the
 * clipboard. Delete is shown only when the comment's nickname equals the current user's name, and
 * it passes the comment to the callback that the caller sets.
 */
package com.quararen.moment.dynamic

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import com.quararen.moment.R
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.AbsComment
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import kotlinx.android.synthetic.main.dialog_comment_more.*

class CommentMoreDialog : BaseDialogFragment() {
    private  lateinit var absComment: AbsComment
    private var vm: DynamicVm? = null
    var callback: Callback? = null
    override fun getViewLayoutId(): Int = R.layout.dialog_comment_more

    override fun init() {

        arguments?.let {
            // The !! throws if the key is absent; newInstance is the path that always puts it
            // there.
            absComment = it.getParcelable<AbsComment>("absComment")!!
        }

        tvCancel.setOnClickListener {
            dismiss()
        }

        tvCopy.setOnClickListener {
            val cmb = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            cmb.setPrimaryClip(ClipData.newPlainText("Label", absComment.content)) //设置内容到剪贴板
            ToastUtil.show(context, "已复制到剪切板")
            dismiss()
        }

        tvDelete.setOnClickListener {
            // With no callback set, the tap only closes the dialog.
            callback?.delete(absComment)
            dismiss()
        }
        // The match is by nickname, not by user id; the delete row and its divider stay in their
        // layout state otherwise.
        if (absComment.nickname == UserInfoManager.getUserName()) {
            tvDelete.visibility = View.VISIBLE
            view_devi.visibility = View.VISIBLE
        }
    }

    interface Callback {
        fun delete(absComment: AbsComment?)
    }

    companion object {
        fun newInstance(absComment: AbsComment): CommentMoreDialog {
            val dialog = CommentMoreDialog()
            val bundle = Bundle()
            bundle.putParcelable("absComment", absComment)
            dialog.arguments = bundle
            return dialog
        }
    }
}
