/*
 * Shows the anchor timeout layout with no extra behavior. The companion keeps one shared instance,
 * creates it on the first get(), and returns that same instance on every later call.
 */
package com.talbevia.live.dialog

import com.talbevia.live.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class AnchorTimeOutDialog:BaseDialogFragment()  {

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_anchor_timeout
    }

    override fun init() {

    }

    companion object{
        private var instance:AnchorTimeOutDialog?=null
        private fun getInstance(): AnchorTimeOutDialog?{
            if (instance ==null){
                instance = AnchorTimeOutDialog()
            }
            return instance
        }

        fun get() = getInstance()!!
    }
}
