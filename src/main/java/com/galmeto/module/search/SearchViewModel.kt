/*
 * Fetches search data through repositories and hands it to the screen in two ways: recommended
 * anchors through LiveData, and keyword results and follow outcomes through listener callbacks
 * registered with observerSearch and observerFollow. Recommendations are cached in memory after
 * the first non-empty load, so later calls re-post the cached list without a request. Follow
 * requests turn a non-OK response code into an exception, so the error branch shows the server
 * message as a toast. A result that completes before its listener is registered is dropped.
 */
package com.galmeto.module.search

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.SearchModel
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.search.SearchReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.ChannelUtil

class SearchViewModel(application: Application, data: Bundle?) :
    BaseViewModel(application, data) {


    /**
     * Receives the recommended list, either fresh from the repository or replayed from
     * recommendData.
     */
    val searchRecommendedData by lazy { MutableLiveData<List<SearchModel>>() }

    /**
     * Carries no data; it only signals that a follow response reported isYaMedals.
     */
    val showYaMedalsLiveData by lazy { MutableLiveData<Unit>() }

    /**
     * Null until observerSearch is called; searchResult drops its results while it is null.
     */
    private var mSearchResult: SearchResultListener? = null

    //关注事件监听
    private var mFollowListener: FollowResultListener? = null

    // 推荐数据缓存
    private var recommendData = arrayListOf<SearchModel>()

    fun observerSearch(listener: SearchResultListener) {
        this.mSearchResult = listener
    }

    fun observerFollow(listener: FollowResultListener) {
        this.mFollowListener = listener
    }

    fun searchRecommendedAnchor() {

        // An empty cache, including one left empty because a request returned an empty list,
        // triggers a new request on each call; a non-empty cache means no request at all.
        if (recommendData.isEmpty()) {
            // Both checks must hold to use the alternative recommendation endpoint; otherwise the
            // regular one is used.
            if (ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR) {
                getRepo(SearchReposity::class.java)
                    .searchRwRecommendedAnchor(UserInfoManager.getUserId())
                    .subscribe({ it ->
                        recommendData.clear()
                        // The cache is cleared before refilling, so overlapping responses do not
                        // duplicate entries and the last one wins.
                        recommendData.addAll(it)
                        searchRecommendedData.value = it
                    }, {
                        // Failures are only logged, so searchRecommendedData keeps its previous
                        // value and the cache stays empty.
                        it.printStackTrace()
                    })
            } else {
                getRepo(SearchReposity::class.java)
                    .searchRecommendedAnchor(UserInfoManager.getUserId())
                    .subscribe({ it ->
                        recommendData.clear()
                        recommendData.addAll(it)
                        searchRecommendedData.value = it
                    }, {
                        it.printStackTrace()
                    })
            }
        } else {
            searchRecommendedData.value = recommendData
        }

    }

    fun searchResult(kws: String) {
        getRepo(SearchReposity::class.java).searchResult(UserInfoManager.getUserId(), kws)
            .subscribe({
                // The whole result list goes to the listener; a failure is only logged and the
                // listener gets no callback.
                this.mSearchResult?.onSearchSuccess(it)
            }, {
                it.printStackTrace()
            })
    }

    /**
     * position and type play no part in the request; they are passed back unchanged so the caller
     * can update the matching row.
     */
    fun follow(searchModel: SearchModel, position: Int, type: SearchActivity.Type) {
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), "follow", searchModel.uid, "")
            .map {
                // Any code other than CODE_OK becomes a RenovaceException carrying the server
                // message, which sends control to the error branch.
                if (CODE_OK != it.code) {
                    throw RenovaceException(it.code, it.message)
                }
                return@map it
            }
            .subscribe({
                if (it.isYaMedals) {
                    showYaMedalsLiveData.value = Unit
                }
                // Only when isData is true is the listener told; otherwise the call succeeds
                // without notifying.
                if (it.isData) {
                    mFollowListener?.onFollowResult(searchModel, position, type)
                }
            }, {
                it.printStackTrace()
                // A failure with a null or empty message is only logged, with no toast.
                if (!TextUtils.isEmpty(it.message))
                    Toast.makeText(getApplication<Application>(), it.message!!, Toast.LENGTH_SHORT).show()
            })
    }

    interface SearchResultListener {
        fun onSearchSuccess(searchModel: List<SearchModel>)
    }

    /**
     * 关注结果监听
     */
    interface FollowResultListener {
        fun onFollowResult(searchModel: SearchModel, position: Int, type: SearchActivity.Type)
    }


}
