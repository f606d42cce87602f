package com.galmeto.base.bridge

import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** Served at /userCenter/WxChatBindDialog: the dialog that asks a tourist to bind WeChat. */
interface IUserProvider : IProvider {
    fun newWxBindDialog(): BaseDialogFragment
}
