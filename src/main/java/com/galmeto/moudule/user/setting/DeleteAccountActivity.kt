/*
 * Sets up the account deletion screen: its layout, its title and a click listener on the customer
 * service label.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.widget.TextView
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R

class DeleteAccountActivity : BaseActivity<ModifyPwdViewModel>() {
    /**
     * Observes nothing, since this screen starts no requests.
     */
    override fun observeLiveData() {
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_delete_account
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("注销账号")
        findViewById<TextView>(R.id.tvCustomerService).setOnClickListener {

        }
    }
}
