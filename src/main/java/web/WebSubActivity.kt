/*
 * Shows a page and title passed in by start() in the CompatWebView from activity_sub_web.
 * setViewData turns off file access for the page and for file URLs, turns on DOM storage, the
 * database and the app cache, and sets the app cache path under the app's cache directory. The
 * loading overlay is hidden, and the web view made visible, once progress reaches 100. If the URL
 * is null or empty nothing loads, so the overlay never goes away. The CommonViewModel type
 * parameter is unused because observeLiveData is empty.
 */
package web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import com.galmeto.base.BaseActivity
import com.galmeto.base.CommonViewModel
import com.galmeto.base.R
import com.galmeto.base.widget.CompatWebView
import java.io.File

class WebSubActivity : BaseActivity<CommonViewModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.activity_sub_web
    }

    override fun observeLiveData() {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        val webUrl = intent.getStringExtra("web_url")
        title = intent.getStringExtra("title")
        val settings = findViewById<CompatWebView>(R.id.webView).settings
        settings.javaScriptEnabled = true //支持js
        settings.allowFileAccess = false //false 禁止
        settings.allowFileAccessFromFileURLs = false
        // Holds page text at 100 percent, so pages render at their normal text size.
        settings.textZoom = 100
        settings.setSavePassword(false) //禁用密码保存
        settings.allowUniversalAccessFromFileURLs = false
        settings.cacheMode = -1 //默认缓存策略
        settings.domStorageEnabled = true //开启本地DOM存储
        settings.databaseEnabled = true //开启数据库缓存
        settings.setAppCacheEnabled(true) //开启缓存机制

        //设置缓存路径
        val cachePath = cacheDir.absolutePath + File.separator + "web_cacha"
        Log.i("cachePath", cachePath)
        settings.appCachePath = cachePath
        settings.setSupportZoom(true)
        settings.setAppCacheEnabled(true)
        findViewById<CompatWebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(
                view: WebView,
                newProgress: Int
            ) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    findViewById<LinearLayout>(R.id.llLoading).visibility = View.GONE
                    // The web view is made visible only here, at 100 percent progress.
                    findViewById<CompatWebView>(R.id.webView).visibility = View.VISIBLE
                }
            }
        }
        // TextUtils.isEmpty covers both null and "", so the !! below cannot throw.
        if (!TextUtils.isEmpty(webUrl)) {
            findViewById<CompatWebView>(R.id.webView).loadUrl(webUrl!!)
        }
    }

    companion object {

        /**
         * Both extras may be null; a null url leaves the page blank, and a null title is passed
         * straight to the activity title.
         */
        fun start(context: Context, url: String?, title: String?) {
            val intent = Intent(context, WebSubActivity::class.java)
            intent.putExtra("web_url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
