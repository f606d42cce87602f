/*
 * Shows a filterable list of guilds with a header for search, a ranking web page, a type filter
 * and guild creation, with data loaded through ApplyGuildViewModel. The header and adapter are
 * built in initView, and setViewData then wraps that adapter in a SmartRefreshHelper, so initView
 * must run first. Each list load, from resume, pull-to-refresh or a filter pick, goes to the view
 * model, and the observers refill the shared guildList. The level field holds the chosen filter so
 * that later reloads keep using it.
 */
package com.galmeto.module.entrance

import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.module.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import web.WebActivity

class OrganizeFragment : BaseFragment<ApplyGuildViewModel>(),
    BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Assigned in initView; setViewData and all the observers read it, so they fail with an
     * uninitialized-property error if they run before it is assigned.
     */
    private lateinit var adapter: BaseQuickAdapter<GuildListModel, BaseViewHolder>
    /**
     * Passed to the adapter as its backing list and refilled in place by the list observer;
     * onItemChildClick also indexes into it by position.
     */
    private val guildList: MutableList<GuildListModel> = ArrayList()
    /**
     * Guild type filter; 0 means no filter, so organizeList() is called without an argument.
     */
    var level = 0
    /**
     * Read in initView to build the adapter and toggle the create icon, and passed to the search
     * screen, so it must be set before the view is built.
     */
    var is_ShowApply = true
    private lateinit var smartRefreshHelper: SmartRefreshHelper<GuildListModel>
    /**
     * Read only in initView to show or hide the back icon in the header.
     */
    var is_ShowBack = false



    override fun requestLayoutId(): Int {
        return R.layout.fragment_organize
    }

    /**
     * Observers are bound to the fragment, not the view lifecycle, so they stop only when the
     * fragment is destroyed.
     */
    override fun observeLiveData() {
        viewModel.guildListLiveData.observe(this, Observer {
            // Clearing and refilling the same list keeps guildList and the adapter's data in step;
            // onFetchDataFinish is handed the new page so the refresh helper can end its refresh
            // and decide whether to show the empty view.
            guildList.clear()
            guildList.addAll(it)
            adapter.setNewData(guildList)
            smartRefreshHelper.onFetchDataFinish(it)
        })
        viewModel.applyGuildLiveData.observe(this, Observer {
            ToastUtil.show(context, "申请成功")
            // Marks the returned model's status as "1" in place and rebinds every row so the
            // applied state shows without a reload.
            it.status = "1"
            adapter.notifyDataSetChanged()
        })
        viewModel.applyButtonLiveData.observe(this, Observer {
            // Disables the emitted view; the safe call skips a null value.
            it?.isEnabled = false
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // The refresh callback repeats the level check from onResume, so pull-to-refresh reloads
        // with the current filter.
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            requireView().findViewById<RecyclerView>(R.id.recycler_view),
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            0,
            0,
            false
        ) { _ ->
            if (level != 0) {
                viewModel.organizeList(level)
            } else {
                viewModel.organizeList()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is refreshed after returning from the search,
        // create or detail screens.
        if (level != 0) {
            viewModel.organizeList(level)
        } else {
            viewModel.organizeList()
        }
    }


    override fun initView(rootView: View) {
        initTop()
        val managar = LinearLayoutManager(context)
        adapter = GuildListAdapter(R.layout.item_guild, guildList,is_ShowApply)
        // Inflated with no parent and then added as the adapter's header, so it scrolls with the
        // list.
        val head = LayoutInflater.from(context).inflate(R.layout.guild_header, null, false)
        val llGuildSearch: LinearLayout = head.findViewById(R.id.llGuildSearch)
        val ivBack: ImageView = head.findViewById(R.id.ivBack)
        val ivCreate: ImageView = head.findViewById(R.id.ivCreate)
        val rlGuildType: RelativeLayout = head.findViewById(R.id.rlGuildType)
        val tvType: View = head.findViewById(R.id.tvType)
        val ivRank: ImageView = head.findViewById(R.id.ivRank)
        val tvContent: TextView = head.findViewById(R.id.tvContent)
        var content = SpannableString(getString(R.string.guild_content))
        ivBack.setOnClickListener {
           // activity?.apply skips the finish call when the fragment is not attached.
           activity?.apply { 
               requireActivity().finish()
           }
        }
        if (is_ShowApply) {
            ivCreate.visibility = View.VISIBLE
        } else {
            ivCreate.visibility = View.GONE
        }

        if(is_ShowBack){
            ivBack.visibility = View.VISIBLE
        }else{
            ivBack.visibility = View.GONE
        }
        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context!!.resources.getColor(R.color.guild_content)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {

            }

        }
        // The span covers characters 12 up to but not including 22 of the guild_content string, so
        // that string must be at least 22 characters long or setSpan throws.
        content.setSpan(clickableSpan, 12, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.text = content
        llGuildSearch.setOnClickListener {
            val postcard = ARouter.getInstance()
                .build("/guild/OrganizeSearchActivity")
                    .withBoolean("is_ShowApply",is_ShowApply)
            PRouter.openUrl(context, postcard)
        }
        ivRank.setOnClickListener {
            var web = WebTransportModel().also {
                it.url = WebUrlConfig.RANK_GUILD
                it.title = "第一届公会战排名"
            }
            WebActivity.start(context, web)
        }
        rlGuildType.setOnClickListener {
            val pup = OrganizeSelectPup(context)
            // Stores the picked type in level so that later refreshes and resumes keep the filter;
            // for example, picking type 3 calls organizeList(3) now, and onResume calls
            // organizeList(3) again.
            pup.setOnClickPupCallback { type, name ->
                (tvType as TextView).text = name
                viewModel.organizeList(type)
                level = type
            }
            pup.showAsDropDown(rlGuildType, 0, ScreenUtils.dip2px(context, 5f))
        }
        ivCreate.setOnClickListener {
            val postcard = ARouter.getInstance()
                .build("/guild/CreateOrEditGuild")
                .withString("from", "create")
            PRouter.openUrl(context, postcard)
        }
        adapter.addHeaderView(head)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = managar
        adapter.setOnItemChildClickListener(this)
    }

    override fun initData(argments: Bundle?) {
    }

    /**
     * Sizes the status-bar spacer view to the status bar height on API 19 and above; the cast
     * requires that view's parent to be a RelativeLayout.
     */
    private fun initTop() {
        if (Build.VERSION.SDK_INT >= 19) {
            val layoutParams: ViewGroup.LayoutParams =
                requireView().findViewById<View>(R.id.view_organize_status).layoutParams

            (layoutParams as RelativeLayout.LayoutParams).height =
                StatusBarUtil.getStatusBarHeight(activity)
            requireView().findViewById<View>(R.id.view_organize_status).layoutParams =
                layoutParams
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.tv_apply -> {
                // Sends the apply request with the row's model and the tapped view, so the view
                // model can later emit that view.
                viewModel.organizeApply(adapter!!.data[position] as GuildListModel, view)
            }
        }
        when (view.id) {
            R.id.rl_content -> {
                val postcard = ARouter.getInstance()
                    .build("/guild/OrganizeDetailsActivity")
                    .withString("organize_id", guildList[position].uid)
                PRouter.openUrl(context, postcard)
            }
        }
    }


}
