/*
 * Runs the coin box screen, where the user deposits coins into the box or withdraws them, using
 * WealthViewModel. Each time the screen resumes it asks the view model for the box state. The
 * wealth observer then either shows the balance and stores the cellphone, or, if there is no box,
 * closes this screen and opens password setup. Text watchers enable the deposit and withdraw
 * buttons only when their fields are filled. A result string is shown in a tip dialog, where an
 * empty string means success, and confirming a success dialog reloads the box state.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_wealth_box_main.*

/**财富保险箱
 */
@Route(path = "/userCenter/WealthBoxMainActivity")
class WealthBoxMainActivity : BaseActivity<WealthViewModel>() {

    override fun requestLayoutId() = R.layout.activity_wealth_box_main

    override fun setViewData(savedInstanceState: Bundle?) {

        // Only the tab selection is set at start; which panel shows and the title come from the
        // layout until a tab is tapped.
        ivSave.isSelected = true
        ivSave.setOnClickListener {
            // The two tabs exclude each other: each click sets both selection flags, swaps which
            // panel is VISIBLE and which is GONE, and changes the title.
            ivSave.isSelected = true
            ivGetOut.isSelected = false
            save_coin.visibility = View.VISIBLE
            getCoin.visibility = View.GONE
            tvTitle.text = "财富保险箱"
        }

        ivGetOut.setOnClickListener {
            ivSave.isSelected = false
            ivGetOut.isSelected = true
            save_coin.visibility = View.GONE
            getCoin.visibility = View.VISIBLE
            tvTitle.text = "取出金币"
        }

        etSave.addTextChangedListener(saveWatcher)
        // Both withdraw fields share outWatcher, so an edit in either one re-checks that both are
        // filled.
        etOutCoin.addTextChangedListener(outWatcher)
        etOutPwd.addTextChangedListener(outWatcher)
        btnSave.setOnClickListener {
            // The amount is sent as raw text; btnSave is enabled only when it is non-empty, and
            // the reply arrives through saveLiveData.
            viewModel.saveCoin(etSave.text.toString())
        }

        btnOut.setOnClickListener {
            val password = etOutPwd.text.toString()
            val outCoin = etOutCoin.text.toString()
            viewModel.takeoutCoin(outCoin, password)
        }

        ivClose.setOnClickListener {
            finish()
        }

        tvForgetPwd.setOnClickListener {
            // Passes the cellphone from the last wealth result, which is an empty string if no
            // result has arrived yet.
            PRouter.openUrl(
                this,
                ARouter.getInstance()
                    .build("/userCenter/WealthModifyPwdActivity")
                    .withString("cellphone", cellphone)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the balance each time the screen comes back to the foreground,
        // including on return from the password change screen.
        viewModel.myWealthBox()
    }

    override fun observeLiveData() {
        viewModel.wealthLiveData.observe(this, Observer {
            // The box flag decides the path: with a box the screen fills in its data, without one
            // it goes to password setup.
            if (it!!.isHasBox) {
                cellphone = it.cellphone
                // rlRoot is revealed only after a box is confirmed.
                rlRoot.visibility = View.VISIBLE
                tvWealthCoin.text = it.coin_box.toString()
                tvCanSave.text = "可存入的金币：" + it.coin_remain
            } else {
                // Finishing before the setup screen opens removes this screen from the back stack,
                // so going back from setup does not return here.
                finish()
                PRouter.openUrl(this, "/userCenter/WealthBoxPasswordActivity")
            }
        })

        viewModel.saveLiveData.observe(this, Observer {
            // A null or empty string counts as success; any other string is taken as an error
            // message and shown as it is.
            if (TextUtils.isEmpty(it)) {
                CommonTipDialog.TipBuild()
                    .setTittle("提示")
                    .setContent("存入保险箱成功")
                    .isNeedCancelBtn(false)
                    .setListener(dialogListener)
                    .build().show(supportFM)
                // Clearing the field triggers saveWatcher, which disables btnSave again.
                etSave.setText("")

            } else {
                // Error dialogs get no listener, so closing them does not reload the box state.
                CommonTipDialog.TipBuild()
                    .setTittle("提示")
                    .setContent(it!!)
                    .isNeedCancelBtn(false)
                    .build().show(supportFM)
            }
        })

        viewModel.outLiveData.observe(this, Observer {
            if (TextUtils.isEmpty(it)) {
                CommonTipDialog.TipBuild()
                    .setTittle("提示")
                    .setContent("金币已经成功取出")
                    .setListener(dialogListener)
                    .isNeedCancelBtn(false)
                    .build().show(supportFM)
                // Clearing both fields triggers outWatcher, which disables btnOut until both are
                // filled again.
                etOutCoin.setText("")
                etOutPwd.setText("")

            } else {
                CommonTipDialog.TipBuild()
                    .setTittle("提示")
                    .setContent(it!!)
                    .isNeedCancelBtn(false)
                    .build().show(supportFM)
            }
        })
    }

    private val saveWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Reads etSave directly instead of s, which holds the same text.
            val str = etSave.text.toString()
            btnSave.isEnabled = !TextUtils.isEmpty(str)
        }
    }

    private val outWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            val password = etOutPwd.text.toString()
            val outCoin = etOutCoin.text.toString()
            // Both the amount and the password must be non-empty; for example, an amount with an
            // empty password keeps btnOut disabled.
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(outCoin)) {
                btnOut.isEnabled = true
            } else {
                btnOut.isEnabled = false
            }
        }
    }

    // Used only by success dialogs, so the balance shown is reloaded after a deposit or
    // withdrawal.
    private val dialogListener = object : BaseDialogFragment.BaseDialogListener {

        override fun onDialogPositiveClick(
            dialog: DialogFragment,
            any: Any
        ) {
            super.onDialogPositiveClick(dialog, any)
            viewModel.myWealthBox()
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    // Filled from each wealth result that has a box and passed to the password change route.
    var cellphone: String? = ""
}
