package web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.widget.CompatWebView

/** Shows the page of a WebTransportModel; Back goes back in the page's history first. */
class WebFragment : Fragment() {
    private var model: WebTransportModel? = null
    private var webView: CompatWebView? = null
    private var toolbarCallBack: ((Boolean) -> Unit)? = null

    fun setWebTransportModel(model: WebTransportModel?) {
        this.model = model
        load()
    }

    /** Told whether the host's tool bar should show (hidden for pages drawn under the status bar). */
    fun setToolbarCallBack(callBack: (Boolean) -> Unit) {
        toolbarCallBack = callBack
        callBack(model?.isTrans != true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        CompatWebView(requireContext()).also { web ->
            webView = web
            web.settings.javaScriptEnabled = true
            web.settings.domStorageEnabled = true
            web.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, title: String?) {
                    if (model?.title.isNullOrEmpty()) activity?.title = title
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        load()
    }

    private fun load() {
        val url = model?.url
        if (!url.isNullOrEmpty() && webView != null && webView?.url != url) webView?.loadUrl(url)
    }

    /** True when the page went back in its history. */
    fun keyBack(): Boolean {
        val web = webView ?: return false
        if (web.canGoBack()) {
            web.goBack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
