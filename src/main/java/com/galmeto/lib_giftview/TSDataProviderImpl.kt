package com.galmeto.lib_giftview

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.HttpTsBean
import com.galmeto.base.bridge.ITSProvider
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.dialog.ShareMaoTaiDialog
import com.quararen.frame.mvvm.architecture.ReposityManager

/** The gift panel's four prize pools (user/getTSData), fetched when the service is first asked for. */
@Route(path = "/GiftTSData/GiftTSData")
class TSDataProviderImpl : ITSProvider {
    private var data = HttpTsBean()

    override fun init(context: Context) {
        ReposityManager.get().getRepo(UserReposity::class.java).getTSData().subscribe({ data = it }, { it.printStackTrace() })
    }

    override fun getTX() = data.tx

    override fun getTL() = data.tl

    override fun getTF() = data.tf

    override fun getTB() = data.tb

    override fun newWinMaotaiDialog(auid: String): BaseDialogFragment = ShareMaoTaiDialog()
}
