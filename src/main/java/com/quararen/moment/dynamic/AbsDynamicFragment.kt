/*
 * Base fragment for a feed of MomentModel items. It binds the subclass's RecyclerView to an
 * adapter from createAdapter, hands the list to AutoPlayTool whenever scrolling stops, and reports
 * the authid of each fully visible item once the user has scrolled far enough. observeLiveData
 * must run before any item click, because the adapter's enter-room lambda reads the lateinit
 * mEnterRoomVm that it sets. Four LiveData streams drive the list: a room-entry result opens the
 * live room, feed pages go to smartRefreshHelper, a deletion removes the matching item, and a
 * follow marks the item and plays an animation.
 */
package com.quararen.moment.dynamic

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.hapi.player.engine.EngineType
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.hapi.player.video.list.ListEngineManager
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.SimpleWebpView
import kotlin.math.abs

/**
 * 动态抽象类
 */
abstract class AbsDynamicFragment<T : DynamicVm> : BaseFragment<T>() {
    /**
     * Absolute vertical distance scrolled since the list last went idle. Up and down scrolling
     * both add to it, and it is reset to 0 on idle.
     */
    var scrollDy: Int = 0
    lateinit var mEnterRoomVm: EnterRoomVm
    /**
     * Called when a page arrives while smartRefreshHelper is refreshing, including when that page
     * is null.
     */
    var refreshCall: (() -> Unit)? = null

    /**
     * Runs when each instance is constructed, so the list player engine is set up before any view
     * or adapter exists.
     */
    init {
        ListEngineManager.init(
            AppCache.getContext(),
            EngineType.IJK_PLAYER, true, true, true
        )
    }

    protected val layoutManager by lazy {
        LinearLayoutManager(context)
    }

    private val outGiftAniHelper: OutGiftAniHelper by lazy {
        OutGiftAniHelper(requireActivity().findViewById(android.R.id.content))
    }

    /**
     * Built on first access. An item click before observeLiveData has run would read mEnterRoomVm
     * uninitialized and throw.
     */
    protected val adapter: BaseQuickAdapter<MomentModel, *> by lazy {
        createAdapter(requireContext(), this, { item ->
            mEnterRoomVm.startEnterRoom(item.uid.toInt())
        }, viewModel as DynamicVm, layoutManager, childFragmentManager, outGiftAniHelper, false)
    }
    /**
     * Rebuilt from empty on every addPreviewCount call; char is the separator trimmed from its
     * end.
     */
    var items = ""
    val char = ','
    override fun initView(rootView: View) {
        lifecycle.addObserver(outGiftAniHelper)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var autoPlayTool = AutoPlayTool(60, 1)
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayTool.onActiveWhenNoScrolling(recyclerView)
                    // Only a scroll longer than a third of the list height is counted as a view.
                    // For example, with a height of 900 the threshold is 300, so 350 reports the
                    // visible items and 200 does not; scrollDy is reset in either case.
                    if (scrollDy > mRecyclerView.height / 3)
                        addPreviewCount(
                            layoutManager?.findFirstCompletelyVisibleItemPosition(),
                            layoutManager?.findLastCompletelyVisibleItemPosition()
                        )
                    scrollDy = 0
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
               autoPlayTool.onScrolledAndDeactivate()
                scrollDy += abs(dy)
            }
        })
    }

    /**
     * Joins the authid of every fully visible item with commas, for example 11 and 12 give
     * "11,12," and then "11,12" after trimEnd. It sends that string to viewCount, which gets an
     * empty string if either position is null.
     */
    private fun addPreviewCount(
        findFirstVisibleItemPosition: Int?,
        findLastVisibleItemPosition: Int?
    ) {
        items = ""
        if (findFirstVisibleItemPosition != null && findLastVisibleItemPosition != null) {
            for (index in findFirstVisibleItemPosition..findLastVisibleItemPosition) {
                (adapter.getItem(index) as MomentModel?)?.run { items += "$authid," }
            }
        }
        (viewModel as DynamicVm).viewCount(items.trimEnd(char))
    }

    abstract val bigGiftContainer: ViewGroup

    abstract var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    abstract val mRecyclerView: RecyclerView

    override fun observeLiveData() {
        // Scoped to this fragment, with the fragment's support fragment manager passed in.
        mEnterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java).apply {
            supportFM = this@AbsDynamicFragment.getSupportFM()
        }
        mEnterRoomVm.entenModelLiveData.observe(this, Observer {
            if (it != null) {
                val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", it.liveModel)
                    .withSerializable("entenModel", it.entenModel)
                    .withSerializable("ROOM_LIST", ArrayList<LastIdModel<*>>())
                PRouter.openUrl(context, postcard, null)
            }
        })
        (viewModel as DynamicVm).momentLiveData.observe(this, Observer {
            // Checked before the null test, so refreshCall also runs on a failed fetch.
            if (smartRefreshHelper.isRefreshing) {
                refreshCall?.invoke()
            }
            if (null == it) {
                smartRefreshHelper.onFetchDataError()
                return@Observer
            }
            // A last_id of "-1" tells the helper no further page is available.
            smartRefreshHelper.onFetchDataFinish(it.list, it.last_id != "-1")

        })

        (viewModel as DynamicVm).deleteLiveData.observe(this, Observer {
            // The loop does not break, so the last item with a matching authid wins. If nothing
            // matches, target stays null and nothing is removed.
            var index = -1
            var target: MomentModel? = null
            adapter.data.forEachIndexed { ind, albumModel ->
                albumModel as MomentModel
                if (albumModel.authid == it?.authid) {
                    target = albumModel
                    index = ind
                }
            }
            target?.let {
                // Returns null when the item is off screen. Its player is then not stopped, but
                // the item is still removed.
                val itemView = mRecyclerView.layoutManager?.findViewByPosition(index)
                val player = itemView?.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                if (player?.isPlaying == true)
                    player.stop()
                adapter.remove(index)
            }

        })

        (viewModel as DynamicVm).followLiveData.observe(this, Observer {
            // it is an adapter position; the follow flag is set even when no view is bound for it.
            adapter.getItem(it)?.apply {
                isfollow = true
            }
            // Returns early when the row is not bound or is not a SimpleWebpView, leaving only the
            // data flag changed.
            val followAnimation: SimpleWebpView = adapter.getViewByPosition(
                it,
                R.id.follow_webp
            ) as? SimpleWebpView ?: return@Observer
            followAnimation.visibility = View.VISIBLE
            followAnimation.setAutoPlay(true, object : AnimationListener {
                override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                }

                override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                }

                // Lets the animation play only while the followed row is on screen; otherwise it
                // is stopped as soon as it starts.
                override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                    if (layoutManager is LinearLayoutManager) {
                        if (layoutManager.findFirstVisibleItemPosition() <= it && layoutManager.findLastVisibleItemPosition() >= it) {
                            return
                        }
                    }
                    followAnimation.stop()
                }

                // Hides the animation view again after each run, so it shows only during a follow.
                override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                    followAnimation.visibility = View.GONE
                    followAnimation.stop()
                    followAnimation.clearAnimation()
                }

                override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                }
            })
        })

    }

}
