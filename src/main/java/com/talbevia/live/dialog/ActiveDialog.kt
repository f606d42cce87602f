/*
 * Shows a centered, cancelable dialog with an activity image from an ActiveModel passed in the
 * fragment arguments. Create it with newInstance so init can read the model back. init also saves
 * the current formatted time in shared preferences as the last time the dialog was shown, and both
 * buttons only dismiss it.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import com.talbevia.live.R
import com.talbevia.live.utils.ActiveUtils
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_active.*

class ActiveDialog() : BaseDialogFragment() {

    companion object {
        val KEY_ACTIVE_MODEL = "key_Active_Model_ActiveDialog"
        /**
         * Puts the model in a Bundle under KEY_ACTIVE_MODEL. A dialog built with the plain
         * constructor has null arguments, so no image is loaded.
         */
        fun newInstance(activeModel: ActiveModel): ActiveDialog {
            val bundle = Bundle()
            val fragment = ActiveDialog()
            bundle.putParcelable(KEY_ACTIVE_MODEL, activeModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Set at construction, so every instance gets the centered, cancelable style.
    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    private var activeModel: ActiveModel? = null

    override fun getViewLayoutId(): Int = R.layout.dialog_active

    override fun createViewModelAndObserveLiveData() {

    }

    override fun init() {

        // The time is saved as soon as init runs, whether or not a model or image is present.
        val nowDate = ActiveUtils.getStrTime(System.currentTimeMillis().toString())
        //记录上次弹框时间
        SpUtil.get(SPConstant.AppConfig.spName).saveData(SPConstant.AppConfig.KEY_LAST_SHOW_ACTIVE_DIALOG, nowDate)
        arguments?.let { args ->
            activeModel = args.getParcelable(KEY_ACTIVE_MODEL)
        }

        // With a null model nothing is loaded, and active_bg shows whatever its layout gives it.
        activeModel?.let {
            ImageLoader.with(context)
                .url(it.img)
                .into(active_bg)
        }

        // The detail button only dismisses the dialog and opens nothing.
        btnDetail.setOnClickListener {
            dismiss()
        }

        btnClose.setOnClickListener {
            dismiss()
        }
    }
}
