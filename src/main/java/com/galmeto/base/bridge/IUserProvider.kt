package com.galmeto.base.bridge

import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** The user centre's dialogs other modules show (/userCenter/WxChatBindDialog). */
interface IUserProvider : IProvider {
    /** The prompt that asks a tourist to bind WeChat (or a phone). */
    fun newWxBindDialog(): BaseDialogFragment
}
