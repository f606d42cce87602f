/*
 * ARouter provider contract that builds either a dialog or an embeddable fragment for a target
 * uid, from_type and authid. The fragment can report an OutGiftWrap through an optional callback.
 */
package com.galmeto.base.bridge

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

interface IOutGifProvider : IProvider {
    fun newOutGiftDialog(targetUid: String, from_type: String, authid: String): BasePNdialogFragment<OutGiftWrap, Any>
    fun newOutRoomGiftFragment(targetUid: String, from_type: String, authid: String,call : ((OutGiftWrap)->Unit)? = null): Fragment
}
