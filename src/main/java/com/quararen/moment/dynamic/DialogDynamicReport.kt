/*
 * Shows a report dialog for a moment with four report rows and a cancel row, where any report row
 * shows the same success toast and closes the dialog. newInstance stores the moment in the
 * arguments under "momentModel", and init reads it back from there.
 * createViewModelAndObserveLiveData builds DynamicVm through a ViewModelFactory that is given the
 * application and those same arguments.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.ext.asToast

class DialogDynamicReport : BaseDialogFragment() {

    /**
     * Set in init from the arguments; it stays null when the fragment has no arguments at all.
     */
    private var momentModel: MomentModel? = null
    private lateinit var vm: DynamicVm


    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        vm = ViewModelProviders.of(
            this,
            ViewModelFactory(activity!!.application, arguments)
        )[DynamicVm::class.java]

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_dynamic_report
    }


    override fun init() {
        if (arguments != null) {
            // The inner !! throws if arguments exist but hold no "momentModel" parcelable;
            // newInstance always puts one there.
            momentModel = arguments!!.getParcelable("momentModel")!!
        }

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        // Shared by all four report rows, so every row ends the same way: the same toast, then
        // dismiss.
        val click: (TextView) -> Unit = {
            it.text.toString()
            "举报成功".asToast()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvReport1).setOnClickListener {
            click(requireView().findViewById(R.id.tvReport1))
        }
        requireView().findViewById<TextView>(R.id.tvReport2).setOnClickListener {
            click(requireView().findViewById(R.id.tvReport2))
        }
        requireView().findViewById<TextView>(R.id.tvReport3).setOnClickListener {
            click(requireView().findViewById(R.id.tvReport3))
        }
        requireView().findViewById<TextView>(R.id.tvReport4).setOnClickListener {
            click(requireView().findViewById(R.id.tvReport4))
        }
    }

    companion object {
        fun newInstance(momentModel: MomentModel): DialogDynamicReport {
            val fragment = DialogDynamicReport()
            val bundle = Bundle()
            // This key must match the one init reads, or init throws on the !!.
            bundle.putParcelable("momentModel", momentModel)
            fragment.arguments = bundle
            return fragment
        }
    }
}
