/*
 * Shows the detail of one group red envelope. It injects the route ids, inflates a header view
 * into the list adapter and asks the view model for the detail by group id and envelope id. When
 * the view model's live data emits, refreshData fills the header and replaces the list rows with
 * each claim. The header fields are lateinit and only set in getHeadView, so refreshData must not
 * run before setViewData has built the header.
 */
package com.galmeto.module.redenvelopes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.TimeUtil
import com.quararen.widget.GlideImageView
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.RedEnvelopesOpenDetail
import com.galmeto.base.bean.RedEnvelopesOpenResult

import kotlinx.android.extensions.LayoutContainer

@Route(path = "/redenvelopes/detail")
class RedEnvelopesDetailActivity : BaseActivity<RedEnvelopesViewModel>(){
    /**
     * Created on first use in setViewData. The header is attached to it before any rows arrive.
     */
    private val mAdapter by lazy { RedEnvelopesDetailAdapter() }
    private lateinit var headIv:GlideImageView
    private lateinit var nameTv:TextView
    private lateinit var desTv:TextView
    private lateinit var coinTv:TextView
    private lateinit var statusTv:TextView
    private lateinit var countTv:TextView
    /**
     * Filled by the ARouter inject call from the extra of the same name. It stays null if the
     * route did not pass it, and it is handed to the view model as is.
     */
    @JvmField
    @Autowired
    var groupId:String?=null
    @JvmField
    @Autowired
    var groupRedId:String?=null

    override fun observeLiveData() {
        viewModel.groupDetailLiveData.observe(this){
            refreshData(it)
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_redenvelopes_list
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must come before getGroupRedList, otherwise both ids are still their defaults of null.
        ARouter.getInstance().inject(this)
        // Builds the header first, because refreshData writes to its views and would throw on the
        // uninitialised lateinit fields.
        mAdapter.setHeaderView(getHeadView())
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        viewModel.getGroupRedList(groupId,groupRedId)
    }

    private fun getHeadView():View{
        val view = LayoutInflater.from(this).inflate(R.layout.redenvelopes_detail_item_header,null)
        headIv = view.findViewById(R.id.headIv)
        nameTv = view.findViewById(R.id.nameTv)
        desTv= view.findViewById(R.id.desTv)
        coinTv= view.findViewById(R.id.coinTv)
        statusTv= view.findViewById(R.id.statusTv)
        countTv= view.findViewById(R.id.countTv)
        return view
    }

    private fun refreshData(data:RedEnvelopesOpenDetail?){
        // Null detail leaves the screen as it was.
        data?.let {
            headIv.loadCircleUrl(data.avatar,RequestOptions().placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small))
            nameTv.text = data.nickname+"的红包"
            desTv.text = data.send_word
            // Both lines are set in each branch so that a later refresh cannot leave stale coin
            // text visible.
            if(it.self_geted){
                coinTv.visibility = View.VISIBLE
                coinTv.text = "${data.self_get_amount}金币"
                statusTv.visibility = View.VISIBLE
                statusTv.text = "获得的收益已存入您的账户"
            }else{
                coinTv.visibility = View.GONE
                statusTv.visibility = View.GONE
            }
            // With every envelope claimed, for example 10 of 10, the text reads 10 envelopes taken
            // within use_total_time, shown as given. Otherwise 3 of 10 claimed reads 领取3/10个.
            if(it.receive_num == it.total_num){
                countTv.text = "${data.total_num}个红包，${data.use_total_time}内被抢光"
            }else{
                countTv.text = "领取${data.receive_num}/${data.total_num}个"
            }
            // Replaces all rows, while the header view stays in place.
            mAdapter.setNewData(it.redList)
        }
    }

    inner class RedEnvelopesDetailAdapter : BaseQuickAdapter<RedEnvelopesOpenResult,RedEnvelopesDetailAdapter.ViewHolder>(R.layout.item_redenvelopes_show,ArrayList()){

        override fun convert(helper: ViewHolder?, item: RedEnvelopesOpenResult?) {
            helper?.setViewData(item)
        }

        /**
         * Each view is looked up again by id on every bind rather than cached.
         */
        inner class ViewHolder(override val containerView: View):BaseViewHolder(containerView),LayoutContainer{
            fun setViewData(item: RedEnvelopesOpenResult?) {
                item?.let {
                    val view = containerView.findViewById<GlideImageView>(R.id.headIv)
                    view.loadCircleUrl(item.avatar,RequestOptions().placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small))
                    containerView.findViewById<TextView>(R.id.nameTv).text = it.nickname
                    containerView.findViewById<TextView>(R.id.timeTv).text = getDateTime(item.get_time)
                    containerView.findViewById<TextView>(R.id.coinTv).text = String.format("%s金币",item.get_money)
                    // The badge is toggled both ways because holders are reused across items.
                    if(item.is_best){
                        containerView.findViewById<TextView>(R.id.bestLuckyTv).visibility = View.VISIBLE
                    }else{
                        containerView.findViewById<TextView>(R.id.bestLuckyTv).visibility = View.GONE

                    }
                }
            }

            // time is in seconds; TimeUtil expects milliseconds
            fun getDateTime(time: Long):String{
                // For example, get_time 1600000000 becomes 1600000000000 before it is formatted
                // with the year-to-minute pattern.
                return TimeUtil.getDateString(time * 1000,TimeUtil.Format.Y_M_D_H_M.format)
            }
        }
    }
}
