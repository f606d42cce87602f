/*
 * Collects a website name and URL in a centred dialog that cannot be cancelled by the user, and
 * passes them to addWebCallback. The URL field starts with a scheme prefix already filled in. The
 * confirm button invokes the callback and dismisses only when both trimmed fields are non-empty
 * and Utility.isValid accepts the URL; otherwise it shows a toast and the dialog stays open.
 */
package com.galmeto.module.localvideo.dialog

import androidx.lifecycle.ViewModelProviders
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.utils.Utility
import com.galmeto.module.localvideo.LocalViewModel
import com.galmeto.module.localvideo.R
import kotlinx.android.synthetic.main.dialog_add_website.*

class AddWebSiteDialog : BaseDialogFragment() {
    var addWebCallback: ((webSiteName: String, webSiteUrl: String) -> Unit)? = null
    private val viewModel: LocalViewModel by lazy {
        ViewModelProviders.of(this).get(LocalViewModel::class.java)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_add_website
    }

    override fun init() {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
        etWebSite.setText("http://")
        // Moves the cursor past the prefilled prefix, for example to index 7, so the user's typing
        // continues the URL.
        etWebSite.setSelection(etWebSite.getText()?.length ?: 0)
        tvSure.setOnClickListener {
            val webSiteUrl = etWebSite.text.toString().trim()
            val webSiteName = etWebSiteName.text.toString().trim()
            if (webSiteUrl.isEmpty() || webSiteName.isEmpty()) {
                "请输入内容".asToast()
                return@setOnClickListener
            }
            if ( !Utility.isValid(webSiteUrl)) {
                "请输入正确网址格式".asToast()
                return@setOnClickListener
            }
            // The callback is optional; when it is null the dialog still dismisses without passing
            // the values on.
            addWebCallback?.invoke(webSiteName,webSiteUrl)
            dismiss()
        }
        tvCancel.setOnClickListener { dismiss() }
    }

}
