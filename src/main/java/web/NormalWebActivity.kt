/*
 * Loads one URL, passed under EXTRA_WEB_URL, into a CompatWebView created in code, and shows an
 * animated loading overlay while it loads. setViewData reads the URL and shows the overlay, then
 * initWebView adds the view to webViewContainer, sets its options, and installs the chrome and
 * view clients before loading. Progress callbacks hide the overlay at 100 and bring it back for
 * later loads. The view client keeps http and https links in the view and hands every other scheme
 * to the system. The back key walks the page history, and onDestroy tears the view down.
 */
package web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quararen.logger.LogUtil
import com.galmeto.base.R
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.widget.CompatWebView
import com.galmeto.base.widget.SimpleWebpView

class NormalWebActivity : SimpleBaseActivity() {

    override fun requestLayoutId(): Int {
        return R.layout.activity_x5webview
    }

    private var mWebView: CompatWebView? = null
    /**
     * Replaced in setViewData by the extra, which is null when the caller did not supply one;
     * initWebView then needs it non-null at loadUrl.
     */
    var url: String? = ""


    override fun setViewData(savedInstanceState: Bundle?) {
        url = intent.getStringExtra(EXTRA_WEB_URL)
        title = ""
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.VISIBLE


        findViewById<SimpleWebpView>(R.id.loadWebp).visibility = View.VISIBLE



        findViewById<SimpleWebpView>(R.id.loadWebp).apply {
            loadRes(R.drawable.h5_loding)
            setAutoPlay(true)
        }

        initWebView()
    }

    override fun isToolBarEnable(): Boolean {
        return super.isToolBarEnable()
    }


    private fun initWebView() {
        // Built with the application context rather than the activity, so the view does not hold a
        // reference to this activity.
        mWebView = CompatWebView(applicationContext)
        findViewById<FrameLayout>(R.id.webViewContainer).addView(mWebView)
        mWebView!!.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true //设置可以访问文件
            setSupportZoom(true) //支持缩放
            builtInZoomControls = true //设置内置的缩放控件。若为false，则该WebView不可缩放
            useWideViewPort = true //自适应屏幕
            setSupportMultipleWindows(true)
            defaultTextEncodingName = "utf-8" //设置编码格式
            setAppCacheEnabled(true)
            domStorageEnabled = true
            setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            // Serves a cached copy even when it has expired and goes to the network only on a
            // miss; the size limit above, Long.MAX_VALUE, puts no cap on the cache.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        // Both clients are installed before loadUrl so that the first load already reports
        // progress and link handling.
        initWebChromeClient()
        initWebClient()
        mWebView!!.loadUrl(url!!)
    }

    private fun initWebClient() {
        mWebView!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val hitTestResult = view.hitTestResult
                // No extra or an unknown hit type means the navigation did not come from a tapped
                // element, so it is logged as a redirect; this only logs and does not change the
                // result.
                if (TextUtils.isEmpty(hitTestResult.extra) || hitTestResult.type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    LogUtil.d("重定向:URL: $url")
                }
                // Web links are reloaded in this same view and reported as handled, so the page
                // never opens in an outside browser.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url)
                    return true
                } else {
                    try {
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing the component and selector leaves the VIEW action, the
                        // BROWSABLE category and the URI as the only things the system uses to
                        // pick an app.
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Returned on both success and failure, so the WebView never tries to load the
                    // non-web scheme itself.
                    return true
                }
            }
        }
    }

    private fun initWebChromeClient() {
        mWebView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the animation stops and the overlay is hidden.
                if (newProgress == 100) {
                    findViewById<SimpleWebpView>(R.id.loadWebp).stop()
                    findViewById<LinearLayout>(R.id.llLoading).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llLoading).visibility = View.GONE
                    findViewById<SimpleWebpView>(R.id.loadWebp).visibility = View.GONE
                } else {
                    // Below 100 the animation restarts only if it is not already running, so
                    // repeated progress values within one load do not restart it each time.
                    if (!findViewById<SimpleWebpView>(R.id.loadWebp).isRuning()) {
                        findViewById<SimpleWebpView>(R.id.loadWebp).start()
                        findViewById<LinearLayout>(R.id.llLoading).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mWebView != null) {
            // The chrome client is cleared before destroy so that late progress callbacks no
            // longer reach this activity's views.
            mWebView!!.webChromeClient = null
            mWebView!!.clearHistory()
            mWebView!!.removeAllViews()
            mWebView!!.destroy()
            mWebView = null
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed: it steps back through the page history and closes
            // the activity once there is nothing left to go back to.
            if (mWebView!!.canGoBack()) {
                mWebView!!.goBack() //返回上个页面
                return true
            } else {
                finish()
                return true
            }
        }
        return false
    }
}
