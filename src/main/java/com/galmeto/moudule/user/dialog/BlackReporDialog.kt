/*
 * A centered, cancelable dialog offers actions on another user: report, blacklist and, for the
 * caller's own member, mute or unmute and removal. newInstance packs uid, name and the member flag
 * into arguments, which init reads before it asks the view model for the mute status and wires
 * each button to a view model call. Results return through LiveData observers that update isBanned
 * and bannedId, refresh the mute button's label, or close the dialog. The view model must be
 * created before init runs, since queryBannedStatus uses it.
 */
package com.galmeto.moudule.user.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.dialog_black_report.*
import web.WebActivity

class BlackReporDialog : ItemListDialog() {
    var uid = 0
    var isMyMember = false
    var name = ""
    lateinit var viewModel: BlackReportViewModel
    /**
     * Set by the mute-status and unmute observers; the mute button reads it to choose between
     * unmuting and opening the mute page.
     */
    @Volatile private var isBanned = false
    /**
     * Id of the mute record from the status check, or empty when there is none; unbannedTalk sends
     * it to unforbiddenTalk.
     */
    private var bannedId = ""

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_black_report
    }

    override fun createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this).get(BlackReportViewModel::class.java)
        viewModel.dissMissLiveData.observe(this) {
            dismiss()
        }
        viewModel.levelGroupLiveData.observe(this) {
            // The view model has already sent the group leave message.
            dismiss()
        }
        viewModel.unforbiddenLiveData.observe(this) {
            isBanned = false
            updateBannedMenu(isBanned)
        }
        viewModel.bannedTalkData.observe(this) {
            // A null result means no record, so bannedId becomes empty and isBanned false; a
            // record whose is_forbidden is false still keeps its id.
            bannedId = it?.id ?: ""
            isBanned = it != null && it.is_forbidden
            updateBannedMenu(isBanned)
        }
    }

    override fun init() {
        arguments?.let {
            uid = it.getInt("uid")
            // The template turns a missing name into the text "null" rather than a null value.
            name = "${it.getString("name")}"
            isMyMember = it.getBoolean("isMyMember")
            queryBannedStatus()
        }
        // Mute and remove are shown only for the caller's member; otherwise they keep the layout's
        // visibility.
        if (isMyMember) {
            tvOutLabour.visibility = View.VISIBLE
            tvNoSay.visibility = View.VISIBLE
        }
        tvNoSay.setOnClickListener {
            if (isBanned) {
                unbannedTalk()
            } else {
                val model = WebTransportModel()
                // The organization id and target uid go in as query parameters, so uid 42 ends the
                // URL with &banned=42.
                model.url =
                    WebUrlConfig.GuildSilentTalk + "?organize_id=" + GuildInfoManager.getOrganizeId() + "&banned=$uid"
                model.title = "禁言时长"
                WebActivity.start(activity, model)
            }
            // The dialog closes after either branch, once the unmute request has been sent or the
            // page opened.
            dismiss()
        }
        tvOutLabour.setOnClickListener {
            viewModel.leaveOrganizeMember("$uid", name)
        }
        rePort.setOnClickListener {
            // Report reasons come from a cached list, and a picked entry is forwarded only when it
            // is a String.
            val dialog = ItemListDialog.newInstance(ConstantCacha.repostList)
            dialog.show(childFragmentManager)
            dialog.setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<Any, Any> {
                override fun onDialogPositiveClick(d: DialogFragment, any: Any) {
                    if (any is String) {
                        viewModel.reportUser(any, uid)
                    }
                }
            })
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
        tvBlack.setOnClickListener {
            viewModel.optionBlackList(uid)
        }
    }

    @Synchronized
    private fun updateBannedMenu(b: Boolean) {
        tvNoSay!!.text = if (b) "解除禁言" else "群内禁言"
    }

    private fun queryBannedStatus() {
        viewModel.checkIsForbidden("$uid")
    }

    private fun unbannedTalk() {
        viewModel.unforbiddenTalk(bannedId)
    }

    companion object {
        /**
         * The bundle keys must match the ones init reads back.
         */
        fun newInstance(uid: Int, name: String, isMyMember: Boolean): BlackReporDialog {
            val bundle = Bundle()
            bundle.putInt("uid", uid)
            bundle.putString("name", name)
            bundle.putBoolean("isMyMember", isMyMember)
            val blackReporDialog = BlackReporDialog()
            blackReporDialog.arguments = bundle
            return blackReporDialog
        }
    }
}
