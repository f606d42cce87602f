/*
 * Opens a web page described by a WebTransportModel, shown in a WebFragment declared in
 * activity_web. setViewData reads the model from the "web_url_model" extra and sets the status
 * bar: transparent when isTransBar is set, a titled bar when isNeedState is set, and a full-screen
 * layout otherwise. It then passes the model to the fragment. The fragment shows or hides the
 * toolbar through a callback, and both toolbar navigation and the hardware back key go to its
 * keyBack. start() builds the intent under the same extra key.
 */
package web

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.quararen.ut.ClickUtil
import com.galmeto.base.R
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.utils.StatusBarUtil

/**
 * 普通的webview
 */
class CommonWebActivity : SimpleBaseActivity(){



    override fun requestLayoutId(): Int {
        return R.layout.activity_web
    }

    /**
     * Null until setViewData reads it; the !! uses below expect the caller to have put a
     * WebTransportModel under "web_url_model".
     */
    private var mWebTransportModel: WebTransportModel? = null
    private lateinit var webFragment : WebFragment

    override fun setViewData(savedInstanceState: Bundle?) {
        mWebTransportModel = intent.getSerializableExtra("web_url_model") as WebTransportModel?
        window.setBackgroundDrawable(resources.getDrawable(R.color.white))
        // The visibility callback and the model set below both go to this same fragment instance,
        // so the lookup must come first.
        webFragment = supportFragmentManager.findFragmentById(R.id.webFragment) as WebFragment

        if (mWebTransportModel!!.isTransBar) {
            StatusBarUtil.transparentStatusBar(this)
        }

        if (mWebTransportModel!!.isNeedState){
            title = mWebTransportModel!!.title
        } else {
            cancelState()
        }

        // GONE rather than INVISIBLE, so a toolbar the page hides also gives its layout space to
        // the page.
        webFragment.setToolbarCallBack { visible ->
            this@CommonWebActivity.toolbar.visibility = if (visible) View.VISIBLE else View.GONE
        }

        webFragment.setWebTransportModel(mWebTransportModel)

        mToolbar?.setNavigationOnClickListener { if (ClickUtil.isClickAvalible()){
            webFragment.keyBack()
        } }

    }

    override fun isToolBarEnable(): Boolean {
        // When no model has been read yet, the toolbar is enabled by default.
        return mWebTransportModel?.isNeedState ?: true
    }

    /**
     * 点击返回上一页面而不是退出浏览器
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is handled, and it counts as consumed only when the fragment's keyBack
        // returns true; other keys return false.
        return keyCode == KeyEvent.KEYCODE_BACK && keyBack()
    }



    fun setWebTitle(title: String) {
        setTitle(title)
    }

    companion object {

        /**
         * 打开新的webview
         *
         * @param context           context
         * @param webTransportModel webTransportModel
         */
        @JvmStatic
        fun start(context: Context, webTransportModel: WebTransportModel) {
            val intent = Intent(context, CommonWebActivity::class.java)
            intent.putExtra("web_url_model", webTransportModel)
            context.startActivity(intent)
        }

    }


    private fun keyBack(): Boolean {
        return webFragment.keyBack()
    }

    private fun cancelState() {
        // From API 21, content is laid out under a transparent status bar; older versions hide the
        // bar with FLAG_FULLSCREEN instead.
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView = window.decorView
            //将状态栏的区域显示在应用之上
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

}
