/*
 * Lists the user's lucky-wheel records with paging inside a dialog.
 * createViewModelAndObserveLiveData gets the shared view model and observes the record results.
 * Then init connects the RecyclerView, the adapter and a SmartRefreshHelper, and starts a refresh.
 * The helper calls fetcher, which asks the view model for page 1 or for page cpi, and each result,
 * or null on failure, comes back through the observer into the helper.
 */
package com.quararen.game.luckypan.page.subpage

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.game.R
import com.quararen.game.luckypan.LuckyPanViewModel
import com.galmeto.base.bean.LuckyRecord
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.refresh.SmartRefreshHelper
import kotlinx.android.synthetic.main.game_dialog_record.view.*

class GameRecordDialog : BaseDialogFragment() {
    private lateinit var viewModel: LuckyPanViewModel
    private lateinit var smartRefreshHelper: SmartRefreshHelper<LuckyRecord>
    // The next page index taken from the last response's npi, where -1 means there are no more
    // pages to load.
    var cpi = 0
    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(
                activity!!.application,
                arguments
            )
        ).get(LuckyPanViewModel::class.java)
        viewModel.getTurnplateRecordLogLiveData.observe(this, Observer {
            // The observer uses smartRefreshHelper, so results must arrive only after init has
            // created it.
            if (it == null) {
                smartRefreshHelper.onFetchDataError()
            } else {
                // Throws if a non-null response has no npi, because the value is forced non-null
                // here.
                cpi = it.npi!!
                smartRefreshHelper.onFetchDataFinish(it.data)
                if (cpi == -1) {
                    adapter.loadMoreEnd()
                }
            }

        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.game_dialog_record
    }

    private val adapter: LuckyRecordAdapter by lazy {
        LuckyRecordAdapter()
    }

    override fun init() {
        requireView().recycler_view.layoutManager = LinearLayoutManager(requireContext())
        requireView().recycler_view.adapter = adapter
        // The callback's argument is compared with 0, and a 0 value is treated as a refresh from
        // the first page, while any other value means load more.
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            requireView().recycler_view,
            requireView().refresh_layout,
            requireView().emptyView, 10, 0, true,
            { fetcher(it == 0) }
        )
        smartRefreshHelper.refresh()
    }

    // A refresh always asks for page 1, and a load-more asks for the page stored in cpi by the
    // previous response.
    private fun fetcher(refresh: Boolean) {
        if (refresh) {
            viewModel.getTurnplateRecordLog(1)
        } else {
            viewModel.getTurnplateRecordLog(cpi)
        }

    }
}
