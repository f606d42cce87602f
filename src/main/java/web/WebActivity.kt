package web

import android.content.Context
import com.galmeto.base.bean.WebTransportModel

/** Opens a web page in the common web screen. */
object WebActivity {
    @JvmStatic
    fun start(context: Context?, webTransportModel: WebTransportModel) {
        context?.let { CommonWebActivity.start(it, webTransportModel) }
    }
}
