/*
 * Registered with ARouter under a path, so other modules can get a WeChatBindDialog through
 * IUserProvider without depending on this module. Each call returns a new dialog.
 */
package com.galmeto.moudule.user.dialog

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bridge.IUserProvider
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** Serves the user centre's bind prompt to other modules. */
@Route(path = "/userCenter/WxChatBindDialog")
class UserProviderImpl : IUserProvider {
    override fun newWxBindDialog(): BaseDialogFragment = WeChatBindDialog()

    override fun init(context: Context?) {
    }
}
