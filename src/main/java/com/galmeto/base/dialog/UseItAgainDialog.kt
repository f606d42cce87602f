/*
 * Shows a centered dialog that the user cannot cancel and that asks whether to use a prop again in
 * a room. The second button calls the gift repository's useprop for the current user. On success
 * it notifies the default listener with "sure", appends a safety-list entry and dismisses. On
 * failure it dismisses and toasts the error message; the first button only dismisses.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.widget.TextView
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.R
import com.galmeto.base.bean.RoomUserInfoBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.SAFETY_LIST
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity

class UseItAgainDialog(var roomId:String,var prid:Int,var chooseId:Int):
    BaseDialogFragment() {
    // The prop is kept in the arguments, so the dialog can be made again after a rotation.
    constructor() : this("", 0, 0)

    /**
     * Copies roomId, prid and chooseId into the arguments under the keys init() reads back; the
     * no-argument constructor stores "", 0 and 0.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
        arguments = Bundle().apply {
            putString("roomId", roomId)
            putInt("prid", prid)
            putInt("chooseId", chooseId)
        }
    }
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_useitagain
    }
    override fun init() {
        // The fields are reloaded from the arguments rather than trusted from the constructor, so
        // an instance built with the no-argument constructor still gets the stored values; the !!
        // throws if "roomId" is absent.
        roomId = requireArguments().getString("roomId")!!
        prid = requireArguments().getInt("prid")
        chooseId = requireArguments().getInt("chooseId")
        view!!.findViewById<TextView>(R.id.tvBtn1).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tvBtn2).setOnClickListener {
            // Disabling the button blocks a second useprop request while one is pending; it is
            // never re-enabled because both outcomes dismiss the dialog.
            it.isEnabled = false
            ReposityManager.get()
                .getRepo(GiftReposity::class.java)
                .useprop(UserInfoManager.getUserId(),roomId,prid,chooseId.toString())
                .subscribe({
                    mDefaultListener?.onDialogPositiveClick(this,"sure")
                    // The new entry holds chooseId as a string, notWin 0 and the response's
                    // safty_expire_time; if SAFETY_LIST is null the add is skipped.
                    val bean=RoomUserInfoBean.SafetyListBean()
                    bean.choose=chooseId.toString()
                    bean.notWin=0
                    bean.expireTime=it.safty_expire_time

                    SAFETY_LIST?.add(bean)
                    dismiss()
                },{
                    dismiss()
                    ToastUtil.show(AppCache.getContext(),it.message)
                })
        }
    }
}
