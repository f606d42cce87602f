/*
 * Shows a centered dialog, which cannot be cancelled, for binding WeChat. It also has a link that
 * swaps it for PhoneBindDialog. Any bindWxLiveData emission from SettingViewModel shows a success
 * toast and posts the same refresh event that PhoneBindDialog sends. The dialog then closes. The
 * hosting activity is handed to the view model during init.
 */
package com.galmeto.moudule.user.dialog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.logger.LogUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.setting.SettingViewModel
import org.greenrobot.eventbus.EventBus

class WeChatBindDialog :BaseDialogFragment(), View.OnClickListener {
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_wechat_bind
    }

    private lateinit var mVieModel:SettingViewModel

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        this.mVieModel = ViewModelProviders.of(
            this,
            ViewModelFactory(requireActivity().application, arguments)
        ).get(SettingViewModel::class.java)
        // The emitted value is never checked; every emission is treated as a successful bind.
        mVieModel.bindWxLiveData.observe(this, Observer {
            val toast = Toast.makeText(requireContext(), R.string.bind_weixin_success, Toast.LENGTH_SHORT)
            toast.show()
            EventBus.getDefault().post(MessageEvent("BIND_SUCCESS_REFRESH_WEB"))
            this.dismiss()
        })
    }

    override fun init() {
        requireView().findViewById<ImageView>(R.id.iv_wechat_logo).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_phone_bind).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(this)
        // Needs mVieModel to be assigned already by createViewModelAndObserveLiveData, and the
        // host activity must be a BaseActivity, or the cast throws.
        mVieModel.bindHost(activity as BaseActivity<*>)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_cancel->{
                this.dismiss()
            }
            R.id.ll_phone_bind ->{
                LogUtil.d("绑定--------》手机")
                val phoneBindDialog = PhoneBindDialog()
                // The phone dialog is shown in the same parent fragment manager before this one
                // closes, which mirrors the swap in PhoneBindDialog.
                phoneBindDialog.show(this.parentFragmentManager)
                this.dismiss()
            }
            R.id.iv_wechat_logo ->{}
        }
    }
}
