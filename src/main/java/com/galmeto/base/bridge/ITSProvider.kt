package com.galmeto.base.bridge

import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** Served at /GiftTSData/GiftTSData (no implementation in this tree): the prize pools shown over the gift panel. */
interface ITSProvider : IProvider {
    fun getTX(): String
    fun getTL(): String
    fun getTF(): String
    fun getTB(): String
    fun newWinMaotaiDialog(auid: String): BaseDialogFragment
}
