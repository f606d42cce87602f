/*
 * Shows a feedback screen where the submit button only shows a toast and closes the activity, and
 * the typed text is not sent anywhere here. A text watcher keeps a character counter current and
 * enables submit only while the input is not empty.
 */
package com.galmeto.module.localvideo.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.hapi.addiction.NoMenuEditText
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.ext.asToast
import com.galmeto.module.localvideo.R

@Route(path = "/localvideo/FeedBackActivity")
class FeedbackActivity: SimpleBaseActivity() {
    override fun requestLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("问题反馈")

        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            "提交成功".asToast()
            finish()
        }

        findViewById<NoMenuEditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_input_num).setText("${s?.length}")
                // The counter and the button follow the text after each edit: deleting the last
                // character, for example, shows 0 and disables submit.
                val status = s!!.length > 0
                findViewById<TextView>(R.id.tv_submit).setEnabled(status)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (s != null && s.length == 0){
                    findViewById<TextView>(R.id.tv_submit).setEnabled(false)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }
}
