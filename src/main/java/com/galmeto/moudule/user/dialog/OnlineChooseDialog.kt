/*
 * Shows a centered, non-cancelable dialog where the user picks online (status 1) or hidden (status
 * 0). The selection starts from the stored online_status and is changed by tapping the two text
 * options, each of which restyles both buttons. On confirm, a user with no VIP level or level "0"
 * can only close the dialog with online chosen. Picking hidden opens an upsell dialog that routes
 * to the VIP page. Users with a VIP level get the dialog closed and the chosen status passed to
 * the listener.
 */
package com.galmeto.moudule.user.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.dialog.CommonDialog3
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.dialog_online.*

class OnlineChooseDialog : BaseDialogFragment() {
    var status = 0 // 0 否 1 是

    init {
        // Not cancelable, so the dialog closes only through imgBack or the confirm button.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_online
    }

    override fun init() {
        // If user info is null, the nullable equals gives false and the dialog starts on hidden
        // (status 0).
        if (UserInfoManager.getUserInfo()?.online_status.equals("1")) {
            status = 1
            initBtnView(tvChooseLine, tvChooseHiding)
        } else {
            status = 0
            initBtnView(tvChooseHiding, tvChooseLine)
        }

        imgBack.setOnClickListener {
            dismiss()
        }
        tvChooseLine.setOnClickListener {
            status = 1
            initBtnView(tvChooseLine, tvChooseHiding)
        }
        tvChooseHiding.setOnClickListener {
            status = 0
            initBtnView(tvChooseHiding, tvChooseLine)
        }

        btnSure.setOnClickListener {

          // A level of null, "" or "0" counts as non-VIP; a level such as "2" takes the else
          // branch.
          if (UserInfoManager.getUserInfo()?.vip?.level.isNullOrEmpty()
              || UserInfoManager.getUserInfo()?.vip?.level.equals("0")
          ){
              if (status==1){//上线
                  // No listener call happens here, so the caller never receives a status from a
                  // non-VIP user.
                  dismiss()
              }else{//隐身
                  // Both the tag lookup and isAdded are checked, so repeated taps cannot add the
                  // lazy dialog twice before its transaction commits.
                  if (childFragmentManager.findFragmentByTag("c3") != null || commonDialog3.isAdded) {
                      return@setOnClickListener
                  }
                  commonDialog3.show(childFragmentManager, "c3")
              }
          }else{
              dismiss()
              // Dismiss runs first, then the listener gets status as Any.
              mDefaultListener?.onDialogPositiveClick(this, status)
          }

        }
    }

    // Built once on first use and reused; its listener both routes and dismisses itself.
    private val commonDialog3: CommonDialog3 by lazy {
        val commonDialog = CommonDialog3(
            CommonDialog3.Build(
                "取消",
                "成为贵族",
                "成为贵族可用",
                true
            )
        )
        commonDialog.mDefaultListener = object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                val postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type", 5).withInt("pageVipLevel", 1)
                PRouter.openUrl(commonDialog.requireContext(), postcard)
                commonDialog.dismiss()
            }

            override fun onDismiss(dialog: DialogFragment, any: Any) {
                commonDialog.dismiss()
            }

        }
        commonDialog
    }

    // Reminder visibility reads status, so callers must set status before calling; the first view
    // becomes selected and the second deselected.
    private fun initBtnView(sView: TextView, nView: TextView) {
        if (status == 1) {
            tvReminder.visibility = View.GONE
        } else {
            tvReminder.visibility = View.VISIBLE
        }
        sView.isSelected = true
        sView.setTextColor(requireContext().resources.getColor(R.color.color_F3455B))
        nView.isSelected = false
        nView.setTextColor(requireContext().resources.getColor(R.color.color_9B9B9B))
    }
}
