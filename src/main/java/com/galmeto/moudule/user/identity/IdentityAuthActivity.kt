/*
 * Shows the streamer identity verification screen. It is a form for name, ID card number and
 * phone, and the form is hidden once the cached user's auth status is approved or under review.
 * Each field edit or checkbox toggle re-checks whether the submit button is enabled, and a tap
 * passes the three values to IdentityAuthViewModel. When the view model posts a status after
 * submitting, the observer re-runs checkAuthType, which reads UserInfoManager rather than the
 * posted value.
 */
package com.galmeto.moudule.user.identity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.AuthType
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.VerificationUtils
import com.galmeto.moudule.user.R

import kotlinx.android.synthetic.main.activity_identity_auth.*

import web.WebActivity

class IdentityAuthActivity : BaseActivity<IdentityAuthViewModel>() {
    @JvmField
    @Autowired
    var authStatus = ""
    override fun requestLayoutId(): Int {
        return R.layout.activity_identity_auth
    }

    override fun observeLiveData() {
        // The posted string is ignored; checkAuthType reads the freshly updated cache instead.
        viewModel.identityAuthLiveData.observe(this, {
            checkAuthType()
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run first so that authStatus holds the routed value before it is compared below.
        ARouter.getInstance().inject(this)
        if(authStatus==AuthType.OK.value)
            clSubmitView.visibility=View.GONE
        setTitle("主播认证")
        // Runs after the authStatus check, so the cached status decides the final visibility of
        // the form.
        checkAuthType()
        etName.addTextChangedListener(mTextWatcher)
        etIdCard.addTextChangedListener(mTextWatcher)
        etPhone.addTextChangedListener(mTextWatcher)
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            checkEditText()
        }

        btnOk.setOnClickListener {
            val name = etName.text.toString()
            val idCard = etIdCard.text.toString()
            val phone = etPhone.text.toString()
            viewModel.identityAuth(name, idCard, phone)
        }
        tvLiveCoverRure.setOnClickListener {
            WebActivity.start(
                this,
                WebTransportModel().apply {
                    url = WebUrlConfig.LIVE_COVER_RULE
                    title = "直播封面内容规范"

                }
            )
        }

    }

    /**
     * Approved or auditing hides the form and shows the matching status text. Any other status, or
     * no cached user at all, shows the form and hides the status label.
     */
    private fun checkAuthType() {
        val userInfo = UserInfoManager.getUserInfo()
        if (userInfo?.getAuthStatus() == AuthType.OK.type) {
            clSubmitView.visibility = View.GONE
            tvAuthStatus.text = getString(R.string.identity_type_ok)
            tvAuthStatus.visibility = View.VISIBLE
        } else if (userInfo?.getAuthStatus() == AuthType.Auditing.type) {
            clSubmitView.visibility = View.GONE
            tvAuthStatus.text = getString(R.string.identity_tzhoype_auditing)
            tvAuthStatus.visibility = View.VISIBLE
        } else {
            clSubmitView.visibility = View.VISIBLE
            tvAuthStatus.visibility = View.GONE
        }
    }

    /**
     * One watcher is shared by all three inputs, so an edit to any of them re-runs the enable
     * check.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }
    }

    /**
     * Submit is enabled only when every rule holds: the box is checked, the name is non-empty, the
     * ID is longer than 16 characters (18 passes, 16 fails) and VerificationUtils.machPhoneNum
     * accepts the phone.
     */
    private fun checkEditText() {
        val isCheck = checkBox.isChecked
        val IDName = etName.text.toString().length != 0
        val IDNumber = etIdCard.text.toString().length > 16
        val tel = VerificationUtils.machPhoneNum(etPhone.text.toString())
        btnOk.isEnabled = isCheck && IDName && IDNumber && tel
    }
}
