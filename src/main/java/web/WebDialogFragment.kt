package web

import com.galmeto.base.R
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_web.*

/** A web page in a dialog at the bottom of the screen. */
class WebDialogFragment : BaseDialogFragment() {
    private var model: WebTransportModel? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setData(model: WebTransportModel) {
        this.model = model
    }

    /** The page, also as a property (`fragment.data = model`). */
    var data: WebTransportModel?
        get() = model
        @JvmName("putData") set(value) {
            model = value
        }

    override fun getViewLayoutId() = R.layout.dialog_web

    override fun init() {
        webView.settings.javaScriptEnabled = true
        model?.url?.let { webView.loadUrl(it) }
    }

    companion object {
        @JvmStatic
        fun newInstance() = WebDialogFragment()
    }
}
