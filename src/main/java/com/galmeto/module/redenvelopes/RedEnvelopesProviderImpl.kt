/*
 * Implements IRedPackProvider by building the red envelope dialogs on request, registered with
 * ARouter under the path shown so other modules can look it up by route.
 */
package com.galmeto.module.redenvelopes

import android.app.Dialog
import android.content.Context

import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bridge.IRedPackProvider
import com.tencent.imsdk.TIMMessage

import kotlin.Unit

@Route(path = "/redenvelopes/open")
class RedEnvelopesProviderImpl : IRedPackProvider {
    override fun getRoomSendDialog(auid: String, anick: String, sendFun: ((DialogFragment, RedpacketModel?) -> Unit)?) = RedNewPackRoomSendDialog.newInstance(auid,anick, sendFun)

    override fun getRoomOpenDialog(code: Int, result: RoomRedpackOpenResult): DialogFragment? {
        return RedpackRoomOpenDialog.newInstance(code,result)
    }

    /**
     * Builds a fresh RedEnvelopesOpenDialog on each call, passing the message and change callback
     * through unchanged; showing it starts the status check.
     */
    override fun getOpenDialog(context: Context, msg: TIMMessage, info: RedEnvelopesInfo, changeFun: (() -> Unit)?): Dialog {
        return RedEnvelopesOpenDialog(context,msg,info,changeFun)
    }

    override fun init(context: Context?) {
    }
}
