package com.galmeto.moudule.user.vip

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_vip_noble.*

/**
 * The VIP (会员) and noble (贵族) page: "pageVipLevel" picks the tab (0 VIP, 1 noble), which shows the user's state and
 * buys it; "aUid" is the anchor the purchase is made on, "bury_member_pay" and "bury_noble_pay" the statistics of
 * each purchase. An activation code is the other way in.
 */
@Route(path = "/userCenter/VipNobleActivity")
class VipNobleActivity : BaseActivity<VipNobleViewModel>() {
    private var page = 0

    override fun requestLayoutId() = R.layout.activity_vip_noble

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("贵族")
        tvTabMember.setOnClickListener { showPage(0) }
        tvTabNoble.setOnClickListener { showPage(1) }
        btnBuyVip.setOnClickListener {
            val bury = intent.getIntExtra(if (page == 0) "bury_member_pay" else "bury_noble_pay", 0)
            if (bury != 0) BuryPointHelper.buryStatistic(bury)
            viewModel.pay(if (page == 0) "member" else "noble", intent.getStringExtra("aUid") ?: "")
        }
        btnActiveVip.setOnClickListener { viewModel.activeVip(etActiveCode.text.toString().trim()) }
        showPage(intent.getIntExtra("pageVipLevel", 0))
        viewModel.getVipHonor()
    }

    override fun observeLiveData() {
        viewModel.honorLiveData.observe(this) { showPage(page) }
    }

    private fun showPage(page: Int) {
        this.page = page
        tab(tvTabMember, page == 0)
        tab(tvTabNoble, page == 1)
        val honor = viewModel.honorLiveData.value ?: ViphonorModel()
        val level = honor.level.toIntOrNull() ?: 0
        tvVipState.text = if (page == 0) {
            if (honor.isMember) "你已是会员" else "你还不是会员"
        } else {
            if (level > 0) "贵族等级：$level" else "你还不是贵族"
        }
        btnBuyVip.text = if (page == 0) "开通会员" else "开通贵族"
    }

    private fun tab(tab: TextView, selected: Boolean) {
        tab.isSelected = selected
        tab.setTextColor(ContextCompat.getColor(this, if (selected) R.color.colorPrimary else R.color.color_9b9b9b))
    }
}
