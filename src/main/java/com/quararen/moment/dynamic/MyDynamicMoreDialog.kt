/*
 * Action menu for one moment, whose visible items depend on whether the current user owns the
 * moment and is official. newInstance stores the model in the arguments, and init reads it back,
 * picks the items and wires their clicks. Results go back to the caller only through the
 * deleteCall and cancelTopCall lambdas, so the dialog itself performs no deletion, pinning or
 * network work.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import java.util.Objects

/**
 * @ClassName: MyDynamicMoreDialog
 * @Description: 更多弹窗
 */
class MyDynamicMoreDialog : BaseDialogFragment() {


    companion object {
        /**
         * Intended way to build the dialog: init expects the "momentModel" parcelable in the
         * arguments under exactly this key.
         */
        fun newInstance(momentModel: MomentModel): MyDynamicMoreDialog{

            val bundle = Bundle()
            bundle.putParcelable("momentModel",momentModel)
            val dialog = MyDynamicMoreDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_dynamic_more
    }

    private lateinit var momentModel:MomentModel

    override fun init() {
        arguments?.let {
            // With no arguments momentModel stays unset and the owner check throws; a missing key
            // throws here through the !!.
            momentModel = it.getParcelable("momentModel")!!
        }

        // Ownership compares the moment's uid string with the user id's toString, so both must use
        // the same textual form.
        if (momentModel.uid == UserInfoManager.getUserId().toString()){
            requireView().findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvReport).visibility =View.GONE
            // Official means the string "1"; requireNonNull throws if getUserInfo returns null, so
            // the safe call after it never sees null.
            if (Objects.requireNonNull(UserInfoManager.getUserInfo())?.isOfficial == "1"){
                requireView().findViewById<TextView>(R.id.tvCancelTop).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewNoEffect).visibility = View.VISIBLE
                // Official owners see delete plus the pin toggle and the viewNoEffect view, each
                // item with its own background drawable.
                requireView().findViewById<TextView>(R.id.tvDelete)
                        .setBackgroundResource(R.drawable.shape_tb12_white)
                requireView().findViewById<TextView>(R.id.tvCancelTop)
                        .setBackgroundResource(R.drawable.shape_bb12_white)
                // The label follows the current state: a pinned moment shows 取消置顶, otherwise 置顶.
                if (momentModel.isTop){
                    requireView().findViewById<TextView>(R.id.tvCancelTop).text="取消置顶"
                }else{
                    requireView().findViewById<TextView>(R.id.tvCancelTop).text="置顶"
                }
            }else{
                requireView().findViewById<TextView>(R.id.tvDelete)
                        .setBackgroundResource(R.drawable.shape_12_white)
                requireView().findViewById<TextView>(R.id.tvCancelTop).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewNoEffect).visibility = View.GONE
            }
        }else{
            // Non-owners see only report, alongside cancel.
            requireView().findViewById<TextView>(R.id.tvCancelTop).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewNoEffect).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvReport).visibility =View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvReport)
                    .setBackgroundResource(R.drawable.shape_12_white)
        }


        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener{


            // Deletion needs confirmation in a child tip dialog. Only its positive button invokes
            // deleteCall and dismisses this menu, so cancelling the tip leaves the menu open.
            val dialog = CommonTipDialog.TipBuild()
                    .isNeedCancelBtn(true)
                    .setContent("是否删除这条动态")
                    .setPositiveText("删除")
                    .setTittle("")
                    .setListener(object :BaseDialogFragment.BaseDialogListener{
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            super.onDialogPositiveClick(dialog, any)
                            deleteCall?.invoke()

                            this@MyDynamicMoreDialog.dismiss()
                        }
                    }).build()
                    .applyCancelable(true)
            dialog.show(childFragmentManager)
        }

        requireView().findViewById<TextView>(R.id.tvCancelTop).setOnClickListener {
            if (momentModel.isTop){
                // Passes "2" when the moment is currently pinned and "1" otherwise; the menu
                // closes whether or not a callback is set.
                cancelTopCall?.invoke("2")
            }else{
                cancelTopCall?.invoke("1")
            }
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvReport).setOnClickListener {
            // The report dialog opens as a child, and this menu stays open beneath it.
            DialogDynamicReport.newInstance(momentModel).show(childFragmentManager)
        }

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }


    /**
     * Callers assign these after newInstance; when one is null, ?.invoke skips it and the tap only
     * dismisses.
     */
    var deleteCall: (() -> Unit)? = null
    var cancelTopCall: ((String) -> Unit)? = null
}
