/*
 * Shows a cancelable dialog at the bottom of the screen for share options. Its view model loads
 * share information, and the observer stores the title, content and cover in the public fields.
 * Tapping the background or either share option dismisses the dialog.
 */
package com.galmeto.moudule.user.dialog

import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quararen.frame.mvvm.ViewModelFactory
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.setting.SettingViewModel

class ShareMaoTaiDialog :BaseDialogFragment() {

    private lateinit var mVieModel: SettingViewModel

    init {
        this.applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_share_maotai
    }

    /**
     * These stay empty strings until shareMaoInformationLiveData delivers a value.
     */
    var webTitle:String = ""
    var mText:String = ""
    var imgUrl:String = ""

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        this.mVieModel = ViewModelProviders.of(
            this,
            ViewModelFactory(requireActivity().application, arguments)
        ).get(SettingViewModel::class.java)
        // The load is started before observing. The observer then gets the latest value once the
        // dialog is active, because LiveData delivers its current value to a new active observer.
        mVieModel.getShareMaoBean()
        mVieModel.shareMaoInformationLiveData.observe(this, Observer {
            webTitle=  it.title
            mText = it.content
            imgUrl = it.cover
        })
    }

    override fun init() {
        // A tap anywhere on the root layout closes the dialog, which adds to the cancel-on-outside
        // behaviour set in init.
        requireView().findViewById<RelativeLayout>(R.id.rlRoot).setOnClickListener {
            this.dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.shareWeiChat).setOnClickListener {
            this.dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.shareMemory).setOnClickListener {
            this.dismiss()
            this.dialog!!.dismiss()

        }
    }
}
