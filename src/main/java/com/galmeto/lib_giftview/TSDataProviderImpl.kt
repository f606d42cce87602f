/*
 * Serves four values from one HttpTsBean fetched through UserReposity.getTSData, and builds a
 * ShareMaoTaiDialog for newWinMaotaiDialog. init starts the fetch. Each getter returns the bean
 * held at that moment and then calls load again. So a read made before the reply arrives gets the
 * default HttpTsBean values, and a later read asks again if the earlier request failed.
 */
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
    @Volatile
    private var data = HttpTsBean()
    @Volatile
    private var loaded = false
    @Volatile
    private var loading = false

    override fun init(context: Context) {
        load()
    }

    private fun load() {
        // Together the two flags allow one request at a time and none after a success; a failure
        // clears only loading, so the next getter call retries.
        if (loaded || loading) return
        loading = true
        ReposityManager.get().getRepo(UserReposity::class.java).getTSData().subscribe({ data = it; loaded = true; loading = false }, { loading = false; it.printStackTrace() })
    }

    override fun getTX() = data.tx.also { load() }

    override fun getTL() = data.tl.also { load() }

    override fun getTF() = data.tf.also { load() }

    override fun getTB() = data.tb.also { load() }

    override fun newWinMaotaiDialog(auid: String): BaseDialogFragment = ShareMaoTaiDialog()
}
