/*
 * Builds the send-red-envelope screen from an EnvelopesConfig taken from the launching intent,
 * then checks the coin amount and envelope count as they are typed. setViewData injects the config
 * first. Only when the config is present does it show the optional remark and balance sections,
 * install input filters, and bind text streams that recolor each field and enable the send button
 * while both values are in range. Pressing send passes the target id, amount, count and remark to
 * RedEnvelopesViewModel, whose sendLiveData hands the result back to the caller and closes the
 * screen. The fee line appears once the view model's config request returns.
 */
package com.galmeto.module.redenvelopes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.hapi.addiction.NoMenuEditText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quararen.toast.ToastUtil
import com.quararen.ut.EmojiUtil
import com.quararen.ut.StrUtil
import com.quararen.widget.LimitNumFilter
import com.quararen.widget.MaxTextLengthFilter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.service.redenvelopes.EnvelopesConfig

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import java.io.Serializable

import web.CommonWebActivity

/**
 * 类描述：发红包的activity
 */
class RedEnvelopesSendActivity : BaseActivity<RedEnvelopesViewModel>() {

    // 由 RedEnvelopesSendActivity$$ARouter$$Autowired 从 intent 的 "EnvelopesConfig" 注入
    @JvmField
    var sendConfig: EnvelopesConfig? = null

    /**
     * Shared by the remark filter, the limit toast (40 / 2 = 20 characters) and the "n/40"
     * counter.
     */
    private val MaxLenth: Int = 40 // 注，一个中文是按2个字符算的，所以这里限制40，就是最多20个汉字

    override fun requestLayoutId(): Int {
        return R.layout.activity_red_envelopes
    }

    /**
     * Both observers are tied to this activity's lifecycle: the config one only fills the fee
     * text, and the send one ends the screen.
     */
    override fun observeLiveData() {
        viewModel.let {
            it.redConfigLiveData.observe(this) {
                it?.let {
                    findViewById<TextView>(R.id.desTv3).visibility = View.VISIBLE
                    // %.0f rounds the fee to a whole number and %% prints a literal percent sign,
                    // so a platformAssign of 5.0 shows as 5%.
                    findViewById<TextView>(R.id.desTv3).text =
                        String.format("未领取的红包，将在24小时后退回你的账号\n平台将收取%.0f%%的手续费", it.platformAssign)
                }
            }
            // Any value posted after a send is returned to the caller under
            // "RedEnvelopesSendResult" with RESULT_OK, and then the activity finishes.
            it.sendLiveData.observe(this) {
                var intent = Intent()
                intent.putExtra("RedEnvelopesSendResult", it as Serializable?)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection must run first because it fills sendConfig; if sendConfig stays null, the
        // whole apply block is skipped, leaving no filters, listeners or config request.
        ARouter.getInstance().inject(this)
        sendConfig?.apply {
            findViewById<TextView>(R.id.desTv1).text = des1
            // The second description line is hidden when des2 is null or empty.
            if (!TextUtils.isEmpty(des2)) {
                findViewById<TextView>(R.id.desTv2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.desTv2).text = des2
            } else {
                findViewById<TextView>(R.id.desTv2).visibility = View.GONE
            }
            if (showMarkWord) {
                findViewById<LinearLayout>(R.id.markWordView).visibility = View.VISIBLE
                findViewById<NoMenuEditText>(R.id.markWordEt).hint = defaultMarkWord
                var desEt = findViewById<NoMenuEditText>(R.id.markWordEt)
                // Caps the remark at MaxLenth; reaching the cap shows a toast stating the limit.
                val filter = MaxTextLengthFilter(MaxLenth)
                filter.setOnTextChangeListener(object : MaxTextLengthFilter.OnTextChangeListener {
                    override fun onMaxLength() {
                        ToastUtil.show(
                            this@RedEnvelopesSendActivity,
                            "限${MaxLenth / 2}个汉字或${MaxLenth}个数字和英文！)"
                        )
                    }

                    override fun check(
                        source: CharSequence,
                        start: Int,
                        end: Int,
                        dest: Spanned?,
                        dstart: Int,
                        dend: Int
                    ): Boolean {
                        // Returns false when the newly typed slice source[start, end) contains an
                        // emoji, and true otherwise.
                        if (EmojiUtil.isContainsEmoji(source.subSequence(start, end))) {
                            return false
                        }
                        return true
                    }
                })
                // Assigning a one-element array replaces any filters the field already had.
                desEt.filters = arrayOf(filter)
                // textChanges also emits the current text on subscription, so the counter is
                // filled immediately and then refreshed on every edit as length/40.
                RxTextView.textChanges(findViewById<NoMenuEditText>(R.id.markWordEt))
                    .map { sequence ->
                        StrUtil.getStrLength(sequence.toString())
                    }
                    .subscribe {
                        findViewById<TextView>(R.id.markWordNumTv).text = "${it}/${MaxLenth}"
                    }
            } else {
                findViewById<LinearLayout>(R.id.markWordView).visibility = View.GONE
            }

            // The balance is kept as a string and falls back to "0" when there is no user info or
            // no coin value.
            var coin = UserInfoManager.getUserInfo()?.coin ?: "0"

            if (showBottonLayout) {
                findViewById<LinearLayout>(R.id.bottomLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.bottomCoinTv).text =
                    coin
            } else {
                findViewById<LinearLayout>(R.id.bottomLayout).visibility = View.GONE
            }

            var goldEdit = findViewById<NoMenuEditText>(R.id.editGold)
            // The upper bound is the balance truncated to whole coins, so "2500.7" becomes 2500;
            // going above it shows a recharge toast.
            val goldFilter = LimitNumFilter(1, coin.toDouble().toLong())
            goldFilter.setOnLimitChangeListener(object : LimitNumFilter.OnLimitChangeListener {
                override fun overMax(max: Long) {
                    ToastUtil.show(this@RedEnvelopesSendActivity, "您的金币不足，请先充值")
                }

                override fun belowMin(min: Long) {
                    ToastUtil.show(this@RedEnvelopesSendActivity, "金币数量不能小于${min}金币")
                }
            })
            goldEdit.filters = arrayOf(goldFilter)

            var numEdit = findViewById<NoMenuEditText>(R.id.editNum)
            // The envelope count may be 1 to 100.
            val numFilter = LimitNumFilter(1, 100)
            numFilter.setOnLimitChangeListener(object : LimitNumFilter.OnLimitChangeListener {
                override fun overMax(max: Long) {
                    ToastUtil.show(this@RedEnvelopesSendActivity, "红包个数不能超过${max}个")
                }

                override fun belowMin(min: Long) {
                    ToastUtil.show(this@RedEnvelopesSendActivity, "红包个数不能小于${min}个")
                }
            })
            numEdit.filters = arrayOf(numFilter)

            // Valid only when the amount is non-empty, at least 1000 and no more than the balance;
            // with a balance of 5000, 800 and 6000 give false and 1200 gives true.
            val observe1 = RxTextView.textChanges(findViewById<NoMenuEditText>(R.id.editGold))
                .map { sequence ->
                    return@map !TextUtils.isEmpty(sequence)
                            && sequence.toString().toDouble() >= 1000
                            && sequence.toString().toDouble() <= coin.toDouble()
                }

            // Valid only for counts 1 through 100 inclusive, matching the filter bounds.
            val observe2 = RxTextView.textChanges(findViewById<NoMenuEditText>(R.id.editNum))
                .map { sequence ->
                    return@map !TextUtils.isEmpty(sequence)
                            && 1 <= sequence.toString().toInt()
                            && sequence.toString().toInt() < 101
                }

            // Each field uses color_5b5b5b while its value is valid and color_FD5655 otherwise.
            observe1.subscribe {
                this@RedEnvelopesSendActivity.findViewById<NoMenuEditText>(R.id.editGold)
                    .setTextColor(
                        if (it) ContextCompat.getColor(this@RedEnvelopesSendActivity, R.color.color_5b5b5b) else ContextCompat.getColor(
                            this@RedEnvelopesSendActivity, R.color.color_FD5655
                        )
                    )
            }

            observe2.subscribe{
                this@RedEnvelopesSendActivity.findViewById<NoMenuEditText>(R.id.editNum)
                    .setTextColor(
                        if (it) ContextCompat.getColor(this@RedEnvelopesSendActivity, R.color.color_5b5b5b) else ContextCompat.getColor(
                            this@RedEnvelopesSendActivity, R.color.color_FD5655
                        )
                    )
            }

            // combineLatest waits for one value from each stream, which textChanges supplies at
            // once, so the send button starts disabled for empty fields and is enabled only while
            // both checks pass.
            Observable.combineLatest(
                observe1,
                observe2,
                BiFunction<Boolean, Boolean, Boolean> { t1, t2 -> t1 && t2 })
                .subscribe({
                    this@RedEnvelopesSendActivity.findViewById<Button>(R.id.btnSendRed).apply {
                        this.isEnabled = it
                    }
                }, {})

            // The click listener is set inside sendConfig?.apply, so sendRedEnvelopes only runs
            // when sendConfig is non-null, which its !! relies on.
            this@RedEnvelopesSendActivity.findViewById<Button>(R.id.btnSendRed).setOnClickListener {
                sendRedEnvelopes()
            }
            // Opens the recharge web page for the LackCoin case, calling RechargeService.recharge
            // with that type's code before starting CommonWebActivity.
            findViewById<TextView>(R.id.rechargeBtn).setOnClickListener {
                var model = WebTransportModel()
                model.url = WebUrlConfig.PAY_PAL
                model.title = getString(R.string.title_str_recharge)
                model.isRecharge = true
                model.rechargeType = RechargeType.LackCoin
                RechargeService.recharge(model.rechargeType.type)
                CommonWebActivity.start(this@RedEnvelopesSendActivity, model)
            }
            // The answer arrives through redConfigLiveData, whose observer reveals the fee line.
            viewModel.getRedConfig()
        }
    }

    /**
     * 发红包
     */
    private fun sendRedEnvelopes() {
        // Values are sent as trimmed strings; an empty remark is replaced by the config's
        // defaultMarkWord, and targetId is passed as the group id.
        var coinNum = findViewById<NoMenuEditText>(R.id.editGold).text.toString().trim()
        var redNum = findViewById<NoMenuEditText>(R.id.editNum).text.toString().trim()
        var markWord = findViewById<NoMenuEditText>(R.id.markWordEt).text.toString().trim()
        markWord = if (TextUtils.isEmpty(markWord)) sendConfig!!.defaultMarkWord else markWord
        viewModel.sendGroupRed(sendConfig!!.targetId, coinNum, redNum, markWord)
    }
}
