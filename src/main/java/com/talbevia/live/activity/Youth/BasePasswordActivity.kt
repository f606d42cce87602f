/*
 * Shared base for the four-digit youth-mode password screens. initView collects the four digit
 * boxes and attaches a watcher to the input field. Each edit redraws the boxes and toggles the
 * next button, and subclasses read the typed value through getInput. The base class is bound to
 * YouthViewModle, so viewModel has that type in every subclass whatever M is.
 */
package com.talbevia.live.activity.Youth

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.talbevia.live.R
import com.hapi.addiction.NoMenuEditText
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.BaseActivity

abstract class BasePasswordActivity<M : BaseViewModel> : BaseActivity<YouthViewModle>() {

    //用来保存四个密码框
    protected lateinit var tvPwds: Array<TextView>

    override fun initView(contentView: View) {
        super.initView(contentView)
        // Box order matches digit position, so index 0 shows the first character typed. tvPwds is
        // assigned only here, so subclasses must not touch it before super.initView runs.
        tvPwds = arrayOf(
            findViewById(R.id.tv_ps_one),
            findViewById(R.id.tv_ps_two),
            findViewById(R.id.tv_ps_three),
            findViewById(R.id.tv_ps_four)
        )
        (findViewById<NoMenuEditText>(R.id.etInputPwd)).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                // All boxes are cleared first so deleted digits disappear, then one character is
                // written per box. For example, the text "57" fills boxes 0 and 1 and leaves 2 and
                // 3 empty. The text is expected to hold at most four characters.
                for (tex in tvPwds) {
                    tex.text = ""
                }
                for (i in 0 until text.length) {
                    tvPwds[i].text = text[i].toString()
                }


                // Next is enabled only at exactly four characters, so "57" keeps it disabled.
                findViewById<Button>(R.id.btn_next).isEnabled = text.length==4
            }

        })
    }

    protected fun getInput(): String {
        // Reads the field again on each call instead of caching the value.
        return findViewById<NoMenuEditText>(R.id.etInputPwd).text.toString()
    }
}
