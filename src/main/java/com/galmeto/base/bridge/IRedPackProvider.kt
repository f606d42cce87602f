/*
 * ARouter provider contract for red packet dialogs. The send dialog's callback gets both the
 * fragment and a nullable RedpacketModel. The open-result dialog may be null, and the TIMMessage
 * dialog takes an optional change callback.
 */
package com.galmeto.base.bridge

import android.app.Dialog
import android.content.Context
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.tencent.imsdk.TIMMessage

interface IRedPackProvider : IProvider {
    fun getRoomSendDialog(auid: String, anick: String, sendFun: ((fragment: DialogFragment,RedpacketModel?) -> Unit)?): DialogFragment
    fun getRoomOpenDialog(code: Int, result: RoomRedpackOpenResult): DialogFragment?
    fun getOpenDialog(context: Context, msg: TIMMessage, info: RedEnvelopesInfo,changeFun : (()->Unit)?): Dialog
}
