/*
 * A form for feedback or reports, chosen by a type that ARouter injects: 0 keeps the plain
 * feedback title, 1 changes the title, hints, field height and button. Both edit fields share one
 * watcher that enables the button only while both hold text. Submitting checks the fields again
 * and sends them through the view model, and only the report mode passes a callback that closes
 * the screen.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_feed_back.*

@Route(path = "/userCenter/feedBack")
class FeedBackActivity : BaseActivity<FeedBackViewModel>() {

    // Filled from the "type" route extra once inject runs; any value other than 0 or 1 leaves the
    // title unset and the layout unchanged.
    @Autowired(name = "type")
    @JvmField
    var typeOfFunction = 0


    override fun observeLiveData() {

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must come before the when below, or typeOfFunction would still read 0.
        ARouter.getInstance().inject(this)
        when (typeOfFunction) {
            0 -> {
                setTitle("意见反馈")
            }
            1 -> {
                setTitle("举报我们")
                etLinkWay.hint = "请留下您的联系方式：微信/QQ/手机"
                etFeedBackContent.hint = "填写举报内容"
                val layoutParams = etFeedBackContent.layoutParams as LinearLayout.LayoutParams
                // The report field is made 380 dp tall, converted to pixels.
                layoutParams.height = ViewUtil.dip2px(380f)
                etFeedBackContent.layoutParams = layoutParams
                btnOk.text = "提交"
                btnOk.setBackgroundResource(R.drawable.selector_report_me)
            }
        }

        etLinkWay.addTextChangedListener(mTextWatcher)
        etFeedBackContent.addTextChangedListener(mTextWatcher)
        btnOk.setOnClickListener {
            feedBack()
        }
    }

    private fun feedBack() {
        val linkWay = etLinkWay.text.toString()
        val content = etFeedBackContent.text.toString()
        // Fields are checked in order, so when both are empty only the contact-field toast
        // appears.
        if (TextUtils.isEmpty(linkWay)) {
            Toast.makeText(this, R.string.tips_link_no_isempty, Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.tips_content_is_noempty, Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(linkWay) || TextUtils.isEmpty(content)) return
        // Only the report mode passes the success text and a callback that closes the screen.
        if (typeOfFunction == 1) {
            viewModel.postFeedBack(linkWay, content, "提交成功") {
                finish()
                Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
            }
        } else {
            viewModel.postFeedBack(linkWay, content)
        }

    }

    // Built when the activity is constructed, so it exists before setViewData registers it.
    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    // Runs only when text changes, so the button keeps its layout state until the first edit.
    private fun checkEditText() {
        val phone = etLinkWay.text.toString()
        val pwd = etFeedBackContent.text.toString()
        btnOk.isEnabled = phone.isNotEmpty() && pwd.isNotEmpty()
    }
}
