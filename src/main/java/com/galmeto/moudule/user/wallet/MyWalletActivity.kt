/*
 * Shows the user's wallet balances and opens web pages for recharging, the mall, exchanges and
 * props. The view model's walletLiveData is observed. Each fetch, started from setViewData or
 * onResume, rewrites the balance texts and the visibility of the shop icon and the pearl row.
 * Clicks build a WebTransportModel with a URL and title and hand it to CommonWebActivity,
 * WebActivity or WebDialogFragment.
 */
package com.galmeto.moudule.user.wallet

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.moudule.user.R

import kotlinx.android.synthetic.main.activity_my_wallet.*

import web.CommonWebActivity
import web.WebActivity
import web.WebDialogFragment

@com.alibaba.android.arouter.facade.annotation.Route(path = "/userCenter/myWallet")
class MyWalletActivity : BaseActivity<MyWalletViewModel>(), View.OnClickListener {
    /**
     * Null wallet values are skipped by ?.run, so the screen keeps whatever it showed before.
     */
    override fun observeLiveData() {
        viewModel.walletLiveData.observe(this, Observer {
            //金币货币
            it?.run {
                tvGoldCoinNum.text = coin_remain
                //珍珠货币
                tvZhenzhuNum.text = shell_remain
                //积分
                tvPointsNum.text = zhuli_remain

                //钻石余额
                tvDiamondNum.text=diamond_remain
                // 是否能开启我的积分按钮
                ivExchange.visibility = if (isShowShop == 1) View.VISIBLE else View.GONE
                //  我的积分
                tvMyPassingPoints.text = tongyong_remain
                //    是否跳转珍珠商城
                if (isShowShop == 1) {
                    ivExchange.visibility = View.VISIBLE
                    // clScore gets a click listener only here, so tapping it does nothing until a
                    // wallet update arrives with isShowShop equal to 1.
                    clScore.setOnClickListener(this@MyWalletActivity)
                } else {
                    ivExchange.visibility = View.GONE
                }
                //我的货币是否开启
                clPearl.visibility = if (user_type == "1") View.GONE else View.VISIBLE
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume refreshes the balances after the user returns from the opened
        // web pages.
        viewModel.getMyWallet()
    }

    override fun requestLayoutId(): Int = R.layout.activity_my_wallet

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("我的钱包")
        //初始化数据
        viewModel.getMyWallet()
        //我的金币
        clCoin.setOnClickListener(this)
        //我的珍珠
        clPearl.setOnClickListener(this)
        //我的积分
        tvMyPointDetails.setOnClickListener(this)
        //道具宝库
        imgTreasureofProps.setOnClickListener(this)
        //积分充值
        ivTreasureofProps.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Shared by the coin, score and details branches; the other branches build their own
        // model.
        var webModel = WebTransportModel()
        // Matches by the clicked view reference; a null view matches no branch and nothing opens.
        when (v) {
            clCoin -> {
                // Records a statistics event before the recharge page opens.
                BuryPointHelper.buryStatistic(53)
                webModel.run {
                    url = WebUrlConfig.PAY_PAL + "?type=4"
                    burType=99
                    title = getString(R.string.title_recharge)
                }
                CommonWebActivity.start(this, webModel)

            }
            //我的积分
            clScore -> {
                webModel.run {
                    url = WebUrlConfig.WEB_MALL
                    title = "商城"
                }
                WebActivity.start(this,webModel)
            }
            tvMyPointDetails ->{
                webModel.run {
                    url = WebUrlConfig.userdiamond
                    title = getString(R.string.str_my_integral)
                    // Passes the text currently in tvPointsNum, which is zhuli_remain from the
                    // last update, or the layout's initial text if no update has arrived yet.
                    diamond = tvPointsNum.text.toString()
                }

                // Opens as a dialog over this screen instead of a new activity.
                WebDialogFragment.newInstance().apply {
                    setData(webModel)
                }.show(supportFragmentManager)
            }
            //我的珍珠
            clPearl ->{
                val webModel = WebTransportModel()
                webModel.title="兑换金币"
                webModel.url = WebUrlConfig.CASH_OUT
                WebActivity.start(this,webModel)
            }
            imgTreasureofProps ->{
                WebTransportModel().apply {
                    title="道具宝库"
                    url= WebUrlConfig.TreasureOfProps
                    WebActivity.start(this@MyWalletActivity,this)
                }
            }
            ivTreasureofProps ->{
                WebTransportModel().apply {
                    title="充值"
                    url= WebUrlConfig.PONITPAY
                    WebActivity.start(this@MyWalletActivity,this)
                }
            }
        }
    }

}
