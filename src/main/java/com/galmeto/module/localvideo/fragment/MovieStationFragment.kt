/*
 * Shows the user's saved movie websites in a four-column grid with pull-to-refresh, backed by
 * LocalViewModel. The initial load, each refresh and each successful add all call getWebSites, and
 * the observer turns each result into the grid data plus a trailing placeholder cell. Long-press
 * switches every cell into delete mode, a tap opens the site's URL in NormalWebActivity, and the
 * close and add icons delete a site or open AddWebSiteDialog. websiteList is assigned only when
 * the observer receives a non-null list, and the click handlers read it.
 */
package com.galmeto.module.localvideo.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.BaseFragment
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.MovieWebSiteBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.module.localvideo.LocalViewModel
import com.galmeto.module.localvideo.MovieStationAdapter
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.dialog.AddWebSiteDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import web.NormalWebActivity

class MovieStationFragment : BaseFragment<LocalViewModel>() {
    /**
     * Created on first use; the same instance is attached to the RecyclerView and handed to
     * SmartRefreshHelper.
     */
    private val mAdapter: MovieStationAdapter by lazy { MovieStationAdapter() }

    lateinit var smartRefreshHelper: SmartRefreshHelper<MovieWebSiteBean>
    lateinit var websiteList: ArrayList<MovieWebSiteBean>
    private var isDeleteStatus = false
    override fun requestLayoutId(): Int {
        return R.layout.fragment_movie_station
    }

    override fun initView(v: View) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            val mContext = context
            layoutManager = GridLayoutManager(mContext, 4)
            adapter = mAdapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setBackgroundColor(Color.parseColor("#f5f5f5"))
        // The trailing lambda is the refresh action and only re-requests the website list.
        smartRefreshHelper = SmartRefreshHelper(
            mAdapter,
            requireView().findViewById<RecyclerView>(R.id.recycler_view),
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            5,
            0,
            false
        ) {
            viewModel.getWebSites()
        }
        // Marks every entry, the placeholder included, with deleteStatus and redraws all cells;
        // returning true consumes the long press.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            websiteList.forEach {
                it.deleteStatus = true
            }
            isDeleteStatus = true
            mAdapter.notifyDataSetChanged()
            true
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (Utility.isValid(mAdapter.data[position].url)) {
                activity?.apply {
                    // The URL goes to NormalWebActivity under the "EXTRA_WEB_URL" key.
                    val intent = Intent(context, NormalWebActivity::class.java)
                    intent.putExtra(
                        "EXTRA_WEB_URL",
                        mAdapter.data[position].url
                    )
                    startActivity(intent)
                }
            } else {
                "无效的网址~".asToast()
            }
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivClose -> {
                    // The delete request uses the entry's id, while the local removal uses the
                    // adapter position, so the same index must address both mAdapter.data and
                    // websiteList.
                    viewModel.deleteMovieWebSite(mAdapter.data[position].id)
                    websiteList.removeAt(position)
                    // Only the removed cell is animated out; no refetch follows a delete.
                    mAdapter.notifyItemRemoved(position)
                }
                R.id.ivAdd -> {
                    val addWebSiteDialog = AddWebSiteDialog()
                    addWebSiteDialog.addWebCallback = { webName, webUrl ->
                        viewModel.addMovieWebSite(webUrl,webName,LifeCircleCall(addWebSiteDialog.requireActivity()){
                            viewModel.getWebSites()
                        })
                    }
                    addWebSiteDialog.show(childFragmentManager)
                }
            }
        }
        // First load on view creation, independent of the pull-to-refresh gesture.
        viewModel.getWebSites()
    }

    override fun observeLiveData() {
        viewModel.movieWebSiteLiveData.observe(this) {
            // Stops the spinner only when the emission answers a pull-to-refresh.
            if (smartRefreshHelper.isRefreshing) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
            // A null emission is treated as a failed fetch and leaves the adapter data unchanged.
            if (it == null) {
                smartRefreshHelper.onFetchDataError()
                return@observe
            }
            // Appending changes a copy of the emitted list, which becomes the adapter's data below,
            // so the add-website placeholder is always the last entry after each fetch.
            websiteList = ArrayList(it)
            // trailing placeholder entry for the "add website" cell
            val emptyWebSite = MovieWebSiteBean()
            websiteList.add(emptyWebSite)
            smartRefreshHelper.onFetchDataFinish(websiteList, false)
            mAdapter.setNewData(websiteList)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }
}
