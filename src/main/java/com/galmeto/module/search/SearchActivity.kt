/*
 * A search screen that shows a three-column grid of recommended entries and, once a keyword is
 * submitted, swaps the same RecyclerView to a one-column list of results from SearchViewModel. The
 * adapters and layout managers are lateinit fields created in initView, and the view-model
 * callbacks in observeLiveData switch between them. A follow request carries a Type tag and the
 * row position, so its result is written back to the adapter it came from. Emptying the search box
 * requests recommendations again.
 */
package com.galmeto.module.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.SearchModel
import com.galmeto.module.search.SearchViewModel.FollowResultListener
import com.galmeto.module.search.SearchViewModel.SearchResultListener
import com.galmeto.module.search.adapter.SearchAdapter
import com.galmeto.module.search.adapter.SearchRecommendAdapter
import kotlinx.android.synthetic.main.search_activity.*

@Route(path = "/main/search")
class SearchActivity : BaseActivity<SearchViewModel>() {

    // Each adapter is only ever shown with its own layout manager: recommendations use the grid
    // and results use the linear list.
    private lateinit var searchRecommendAdapter: SearchRecommendAdapter
    private lateinit var searchAdapter: SearchAdapter

    private lateinit var layoutManager1: GridLayoutManager
    private lateinit var layoutManager2: LinearLayoutManager

    // Holds the text last typed or submitted; a search only starts from the hardware key or the
    // IME search action.
    private var keyword: String = ""

    // Tags a follow request with the adapter it came from, so onFollowResult updates that
    // adapter's row.
    enum class Type {
        SearchRecommendType,
        SearchType
    }

    override fun observeLiveData() {

        viewModel.observerSearch(object : SearchResultListener {
            // Switches the recycler to the result list, hides the tip and lets setEmptyView choose
            // between the list and the empty view.
            override fun onSearchSuccess(date: List<SearchModel>) {
                search_recycler_view.layoutManager = layoutManager2
                search_recycler_view.adapter = searchAdapter
                searchAdapter.setNewData(date)
                search_tip?.visibility = View.GONE
                setEmptyView(date)
            }
        })

        // A null or empty recommendation list returns early, so whatever the recycler already
        // shows stays in place.
        viewModel.searchRecommendedData.observe(this, Observer { date ->
            if (date.isNullOrEmpty()) {
                return@Observer
            }
            search_recycler_view.layoutManager = layoutManager1
            search_recycler_view.adapter = searchRecommendAdapter
            searchRecommendAdapter.setNewData(date)
            search_tip?.visibility = View.VISIBLE
        })


        viewModel.observerFollow(object : FollowResultListener {
            // Follow results only ever set the flag to true, then redraw that single row by
            // position.
            override fun onFollowResult(searchModel: SearchModel, position: Int, type: Type) {
                if (type == Type.SearchType) {
                    searchAdapter.data[position].setFollow(true)
                    searchAdapter.notifyItemChanged(position)
                } else if (type == Type.SearchRecommendType) {
                    searchRecommendAdapter.data[position].setFollow(true)
                    searchRecommendAdapter.notifyItemChanged(position)
                }
            }
        })

    }

    // Handles hardware search and enter keys; both the empty-keyword toast path and the search
    // path return true, so the key is consumed.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
            return run {
                keyword = et_search_edit.text.toString()
                if (keyword.isEmpty()) {
                    ToastUtil.show(this, R.string.search_toast_tips)
                    return true
                }
                viewModel.searchResult(keyword)
                true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // For example, zero results hide the recycler and show emptyView, while three results show the
    // recycler and hide emptyView.
    private fun setEmptyView(date: List<SearchModel>) {
        if (date.isEmpty()) {
            search_recycler_view.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            search_recycler_view.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.search_activity
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)

        searchRecommendAdapter = SearchRecommendAdapter()
        searchAdapter = SearchAdapter()
        // 一排多个 GridLayoutManager
        layoutManager1 = GridLayoutManager(this, 3)
        // 一排一个 LinearLayoutManager
        layoutManager2 = LinearLayoutManager(this)

        // Load-more is turned off for recommendations.
        searchRecommendAdapter.setEnableLoadMore(false)

        // The screen starts on the grid with recommendations until a search replaces them.
        search_recycler_view.layoutManager = layoutManager1
        search_recycler_view.adapter = searchRecommendAdapter

        // In a recommendation cell, tv_follow sends a follow request and iv_avatar opens the user
        // home, passing the uid converted to Int.
        searchRecommendAdapter.setOnItemChildClickListener { _, view, position ->
            searchRecommendAdapter.data[position]?.let { searchModel: SearchModel ->
                if (view.id == R.id.tv_follow) {
                    viewModel.follow(searchModel, position, Type.SearchRecommendType)
                }
                if (view.id == R.id.iv_avatar) {
                    PRouter.openUrl(
                        this,
                        ARouter.getInstance().build("/userCenter/userHome")
                            .withInt("uid", searchModel.getUid().toInt())
                    )
                }
            }

        }

        // Result rows use their own view ids, tvFollow and searchCover, for the same follow and
        // open-profile actions.
        searchAdapter.setOnItemChildClickListener { adapter, view, position ->
            searchAdapter.data[position]?.let { searchModel ->
                if (view.id == R.id.tvFollow) {
                    viewModel.follow(searchModel, position, Type.SearchType)
                }
                if (view.id == R.id.searchCover) {
                    PRouter.openUrl(
                        this,
                        ARouter.getInstance().build("/userCenter/userHome")
                            .withInt("uid", searchModel.uid.toInt())
                    )
                }

            }
        }


        // Tapping anywhere else on a result row also opens that user's home page.
        searchAdapter.setOnItemClickListener { adapter, view, position ->
            PRouter.openUrl(
                this,
                ARouter.getInstance().build("/userCenter/userHome")
                    .withInt("uid", searchAdapter.data[position].uid.toInt())
            )
        }
        //软键盘搜索键
        et_search_edit.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            when (actionId) {
                // An empty keyword shows the toast and sends no search; every path returns false,
                // so the action is not marked as handled.
                EditorInfo.IME_ACTION_SEARCH -> {
                    keyword = et_search_edit.text.toString()
                    if (keyword.isEmpty()) {
                        ToastUtil.show(this, R.string.search_toast_tips)
                        return@OnEditorActionListener false
                    }
                    viewModel.searchResult(keyword)
                }
            }
            false
        })


        et_search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Non-empty text only stores the keyword and shows the clear button; it does not
                // search.
                if (s!!.isNotEmpty()) {
                    keyword = s.toString()
                    ivClear?.visibility = View.VISIBLE
                } else {
                    // Empty text requests recommendations and restores the tip and the recycler;
                    // the list layout stays until the recommendation observer receives a non-empty
                    // list.
                    viewModel.searchRecommendedAnchor()
                    search_tip?.visibility = View.VISIBLE
                    ivClear?.visibility = View.GONE
                    emptyView.visibility = View.GONE
                    search_recycler_view.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tv_search_cancel.setOnClickListener {
            finish()
        }
        //清空搜索框
        ivClear.setOnClickListener {
            // Setting empty text goes through afterTextChanged's empty branch, which reloads
            // recommendations.
            et_search_edit.setText("")
        }


    }


    override fun setViewData(savedInstanceState: Bundle?) {
        // Requests the first set of recommendations for the grid.
        viewModel.searchRecommendedAnchor()
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }
}
