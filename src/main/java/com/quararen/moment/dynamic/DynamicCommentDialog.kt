/*
 * Hosts the comment list in a dialog anchored to the bottom that fills the screen. newInstance
 * stores authid and type in the arguments, and init reads them back to build a
 * DynamicCommentFragment, which it adds to fmRoot. The fragment's dismiss call closes this dialog,
 * and its (position, value) callback is passed on through this dialog's callBack. Tapping rlRoot
 * also dismisses.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.quararen.moment.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.emoji.EmotionAdapter

import kotlinx.android.synthetic.main.dialog_comment.*

class DynamicCommentDialog : BaseDialogFragment() {

    // Defaults that stay in place only when the arguments lack these keys.
    private var authid: String = "0"
    private var type: String = "1"
    // Set by the caller; while it is null, relayed values are dropped.
    var callBack: ((Int, Int) -> Unit)? = null

    override fun onStart() {
        super.onStart()
        dialog?.run {
            // The size is applied in onStart, once the dialog's window exists; window!! throws if
            // there is none.
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_comment
    }

    // Runs at construction, before any lifecycle method, so the gravity, cancelable and animation
    // settings are in place when the dialog is built.
    init {
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
        setAnimationStyle(R.style.anim_chat_link_pup)
    }


    override fun init() {
        arguments?.run {
            authid = getString("authid", "0")
            type = getString("type", "1")
        }

        val fragment = DynamicCommentFragment.newInstance(authid, type).apply {
            dissmissCall = {
                this@DynamicCommentDialog.dismiss()
            }

            // The lambda reads this dialog's callBack each time it fires, so a callBack assigned
            // after the dialog is shown is still used.
            callBack = { position, value ->
                this@DynamicCommentDialog.callBack?.invoke(position, value)
            }


        }

        // commitAllowingStateLoss lets the add go through even after state has been saved, but
        // then it is not restored.
        childFragmentManager.beginTransaction().apply {
            addToBackStack("")
            add(R.id.fmRoot, fragment as Fragment, "dynamicCommentFragment")
                .show(fragment as Fragment)
            }.commitAllowingStateLoss()

        rlRoot.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        // Resets the shared EmotionAdapter flag when this view goes away.
        EmotionAdapter.isForceDark = false

        super.onDestroyView()
    }

    companion object {
        fun newInstance(authid: String, type: String): DynamicCommentDialog {
            return DynamicCommentDialog().apply {
                arguments = Bundle().apply {
                    putString("authid", authid)
                    putString("type", type)
                }

            }
        }

    }
}
