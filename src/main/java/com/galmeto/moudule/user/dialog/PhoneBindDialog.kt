/*
 * Runs a centered dialog, which cannot be cancelled, for binding a phone number. The user asks for
 * an SMS code and then submits it. Text watchers on the phone and code fields keep phoneNum and
 * codeNum current and switch the send and submit buttons on and off. Clicks pass those values to
 * PhoneBindViewModel. A showTimeCountLiveData emission reveals the code field and starts a
 * countdown that blocks resending until it ends. A true bindPhoneLivedata value closes the dialog,
 * shows a toast and posts a refresh event. The WeChat link swaps this dialog for WeChatBindDialog.
 */
package com.galmeto.moudule.user.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.hapi.addiction.NoMenuEditText
import com.quararen.frame.mvvm.ViewModelFactory
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.base.utils.VerificationUtils
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.setting.PhoneBindViewModel
import org.greenrobot.eventbus.EventBus

class PhoneBindDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * The countdown length is in milliseconds: onTick divides the remaining time by 1000 to show
     * seconds.
     */
    private val timeCountUtil = TimeCountUtil(60000)

    /**
     * Set only by checkEditText when the phone field changes, then read by checkCodeEditText and
     * by onClick for the SMS and bind requests.
     */
    private lateinit var phoneNum: String
    /**
     * Set only by checkCodeEditText when the code field changes, then passed to bindPhone on
     * submit.
     */
    private lateinit var codeNum: String

    private lateinit var bindVm: PhoneBindViewModel

    init {
        this.applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_phone_bind
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        this.bindVm = ViewModelProviders.of(
            this,
            ViewModelFactory(requireActivity().application, arguments)
        ).get(PhoneBindViewModel::class.java)
        // The emitted value is ignored; any emission means the code was sent, so the send button
        // is replaced by the code field and the countdown starts.
        bindVm.showTimeCountLiveData.observe(this, Observer {
            requireView().findViewById<RelativeLayout>(R.id.rl_code_edit).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_code).visibility = View.GONE
            timeCountUtil.start()
        })
        bindVm.bindPhoneLivedata.observe(this, Observer {
            // Only a true result acts; a false value leaves the dialog open with its fields
            // untouched.
            if (it) {
                this.dismiss()
                activity?.let { it ->
                    val toast = Toast.makeText(it, R.string.bind_phone_success, Toast.LENGTH_SHORT)
                    toast.show()
                }
                // WeChatBindDialog posts the same event text after its own bind succeeds.
                EventBus.getDefault().post(MessageEvent("BIND_SUCCESS_REFRESH_WEB"))

            }
        })
    }

    override fun init() {
        // Registering the countdown as a lifecycle observer ties it to this dialog's lifecycle.
        lifecycle.addObserver(timeCountUtil)
        // Starts disabled because the phone field is empty; checkEditText enables it once the text
        // is exactly 11 characters.
        requireView().findViewById<Button>(R.id.btn_code).isEnabled = false
        requireView().findViewById<NoMenuEditText>(R.id.etUserId).addTextChangedListener(mTextWatcher)
        requireView().findViewById<NoMenuEditText>(R.id.etCode).addTextChangedListener(codeTextWatcher)
        requireView().findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_wechat_bind).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_code).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_time_count).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivAccountDel).setOnClickListener(this)
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tv_time_count)
                    ?.let {
                        // Makes the time label clickable again, and onClick handles it like
                        // btn_code, so the user can ask for a new code.
                        it.text = "重新发送"
                        it.setEnabled(true)
                    }
            }

            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tv_time_count).setEnabled(false)
                requireView().findViewById<TextView>(R.id.tv_time_count)
                    .setText("${millisUntilFinished / 1000}s")
                // Each tick hides the send button and shows the submit button again, so the
                // countdown keeps the screen in its code-entry state.
                requireView().findViewById<Button>(R.id.btn_code).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btn_login).visibility = View.VISIBLE

            }
        })
    }

    private fun checkCodeEditText() {
        codeNum = requireView().findViewById<NoMenuEditText>(R.id.etCode).text.toString()
        // Submit is enabled only when both the code and the phone number are non-empty, and its
        // text colour (white or grey) follows that state.
        requireView().findViewById<Button>(R.id.btn_login).isEnabled =
            codeNum.isNotEmpty() && phoneNum.isNotEmpty()
        requireView().findViewById<Button>(R.id.btn_login)
            .setTextColor(if (requireView().findViewById<Button>(R.id.btn_login).isEnabled) resources.getColor(
                R.color.white
            )
            else resources.getColor(R.color.color_bfbfbf)
            )

    }

    private fun checkEditText() {
        phoneNum = requireView().findViewById<NoMenuEditText>(R.id.etUserId).text.toString()
        // Only the length is checked here, so "1380013800" (10 characters) stays disabled; the
        // number's format is checked later in onClick.
        requireView().findViewById<Button>(R.id.btn_code).isEnabled = phoneNum.length == 11
        requireView().findViewById<Button>(R.id.btn_code)
            .setTextColor(if (requireView().findViewById<Button>(R.id.btn_code).isEnabled) resources.getColor(R.color.white) else resources.getColor(
                R.color.color_bfbfbf
            ))
        // The clear icon shows only while the phone field has text.
        if (phoneNum.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.ivAccountDel).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ivAccountDel).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_cancel -> {
                this.dismiss()
            }
            R.id.ll_wechat_bind -> {
                val weChatBindDialog = WeChatBindDialog()
                // The WeChat dialog is shown in the same parent fragment manager before this one
                // closes, so it opens in the same host.
                weChatBindDialog.show(this.parentFragmentManager,null)
                this.dismiss()
            }
            R.id.tv_time_count, R.id.btn_code -> {
                // An invalid format shows a toast and returns before any request reaches the view
                // model.
                if (!VerificationUtils.machPhoneNum(phoneNum)) {
                    "手机号码格式不正确".asToast()
                    return
                }
                bindVm.sendSms(phoneNum, "4")
            }
            R.id.btn_login -> {
                bindVm.bindPhone(phoneNum, codeNum)
            }
            R.id.ivAccountDel -> {
                // Clearing the field fires mTextWatcher. checkEditText then disables the send
                // button and hides this icon.
                requireView().findViewById<NoMenuEditText>(R.id.etUserId).text!!.clear()
            }
        }
    }

    /**
     * Only afterTextChanged does work, so the checks run against the field's final text.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun afterTextChanged(p0: Editable?) {
            checkEditText()
        }

    }
    private val codeTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun afterTextChanged(p0: Editable?) {
            checkCodeEditText()
        }

    }
}
