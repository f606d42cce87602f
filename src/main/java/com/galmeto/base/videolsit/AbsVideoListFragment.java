/*
 * The RecyclerView is built in code inside a FrameLayout added to flVideoList, and a snap helper
 * makes each scroll settle on one row. A row is selected when scrolling stops, or after a full
 * data change, once the start row is laid out. onSelect then moves the one lazily created player
 * into that row, and currentPositon records the row so it is not selected again. initView calls
 * initAdapter before getMCommonVideoAdapter, and wires paging requests to getData.
 */
package com.galmeto.base.videolsit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.base.BaseFragment;
import com.galmeto.base.CommonViewModel;
import com.galmeto.base.R;
import com.galmeto.base.bean.PlayAble;
import com.galmeto.base.refresh.SmartRefreshHelper;
import com.hapi.player.video.LifecycleVideoView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import kotlin.Unit;

/**
 * A paged list of full-page videos: one page per row, the shared player plays the row that settles on screen.
 * The subclass supplies the adapter and fetches pages in getData(page), handing the results to smartRefreshHelper.
 */
public abstract class AbsVideoListFragment<T> extends BaseFragment<CommonViewModel> {

    /**
     * Created on first use in getRecyContent.
     */
    private FrameLayout recyContent;
    /**
     * One player for the whole list, created on first use and moved from row to row by onSelect.
     */
    private LifecycleVideoView mVideoPlayer;
    protected RecyclerView rvVideoList;
    protected SmartRefreshHelper<T> smartRefreshHelper;
    /**
     * The last selected row; the scroll listener does not reselect a settled row equal to it.
     */
    protected int currentPositon = 0;

    public abstract CommonVideoAdapter<T> getMCommonVideoAdapter();

    /**
     * The row to select after each full data change; an out-of-range value selects nothing.
     */
    public abstract int getStartPosition();

    /**
     * Called in initView before getMCommonVideoAdapter, so the adapter can be created here.
     */
    public abstract void initAdapter();

    /**
     * Called by the paging helper with the page to load.
     */
    public abstract void getData(int page);

    /** Holds the list; also the container for gift animations. */
    public ViewGroup getRecyContent() {
        if (recyContent == null) recyContent = new FrameLayout(mContext);
        return recyContent;
    }

    public LifecycleVideoView getMVideoPlayer() {
        if (mVideoPlayer == null) mVideoPlayer = new LifecycleVideoView(mContext);
        return mVideoPlayer;
    }

    @Override
    public int requestLayoutId() {
        return R.layout.fragment_video_list;
    }

    @Override
    public void initView(View rootView) {
        SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.videoRefresh);
        // The list sits inside the recyContent frame, which is itself added to flVideoList.
        rvVideoList = new RecyclerView(mContext);
        getRecyContent().addView(rvVideoList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout) rootView.findViewById(R.id.flVideoList)).addView(getRecyContent());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvVideoList.setLayoutManager(layoutManager);
        // Snaps each scroll to a single row, so one row is wholly visible when scrolling stops.
        new PagerSnapHelper().attachToRecyclerView(rvVideoList);
        initAdapter();
        CommonVideoAdapter<T> adapter = getMCommonVideoAdapter();
        rvVideoList.setAdapter(adapter);
        getLifecycle().addObserver(getMVideoPlayer());
        // Page requests go to getData; written in Java, the Kotlin lambda must return
        // Unit.INSTANCE.
        smartRefreshHelper = new SmartRefreshHelper<>(adapter, rvVideoList, refreshLayout, null, 10, 2, true, page -> {
            getData(page);
            return Unit.INSTANCE;
        });
        rvVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Acts only once scrolling stops, after the snap helper has settled a row.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                View v = layoutManager.findViewByPosition(position);
                // Skips the row already selected, so settling back on it does not restart its
                // video. isBottom is true for the last row, for example row 9 of 10.
                if (v != null && position != currentPositon) {
                    onSelect(position, v, position == adapter.getData().size() - 1);
                }
            }
        });
        // Only onChanged, a full data change, is handled; range inserts from loading further pages
        // do not reselect.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                selectWhenLaidOut(getStartPosition());
            }
        });
    }

    @Override
    public void setViewData(Bundle savedInstanceState) {
    }

    /** Selects the row once the list has laid it out (new data is laid out on a later frame). */
    private void selectWhenLaidOut(int position) {
        // With empty data every position is out of range and is ignored.
        if (position < 0 || position >= getMCommonVideoAdapter().getData().size()) return;
        // Scrolling first brings the row into the layout; its view exists only after a later
        // layout pass.
        rvVideoList.scrollToPosition(position);
        rvVideoList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RecyclerView.LayoutManager lm = rvVideoList.getLayoutManager();
                View v = lm == null ? null : lm.findViewByPosition(position);
                // Keeps listening through layout passes until the row's view exists.
                if (v == null) return;
                // Removed before selecting, so the row is selected once rather than on every later
                // layout.
                rvVideoList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onSelect(position, v, position == getMCommonVideoAdapter().getData().size() - 1);
            }
        });
        // Forces a layout pass so the listener runs even if nothing else triggers one.
        rvVideoList.requestLayout();
    }

    /** Loads the first page. */
    public void autoRefresh() {
        if (smartRefreshHelper != null) smartRefreshHelper.refresh();
    }

    /** The row at position settled on screen: the player moves into it and takes its video. */
    public void onSelect(int position, View v, boolean isBottom) {
        // Recorded first, so the scroll listener will not select this row again.
        currentPositon = position;
        LifecycleVideoView player = getMVideoPlayer();
        // A view can have only one parent, so the player leaves its previous row before joining
        // this one.
        if (player.getParent() != null) ((ViewGroup) player.getParent()).removeView(player);
        FrameLayout slot = v.findViewById(R.id.flVideoPlayer);
        // A row without a flVideoPlayer slot leaves the player attached to no row.
        if (slot != null) slot.addView(player);
        T item = getMCommonVideoAdapter().getItem(position);
        // An item that is not PlayAble, or has no URL, keeps the player's previous source;
        // playback is still started below.
        if (item instanceof PlayAble && ((PlayAble) item).getPlayUrl() != null) {
            player.setUp(((PlayAble) item).getPlayUrl());
        }
        onSelectsStartPlay();
    }

    /**
     * Called at the end of each onSelect; a subclass may override it to change how playback
     * starts.
     */
    public void onSelectsStartPlay() {
        getMVideoPlayer().startPlay();
    }

    /** The list's paging helper, null before initView. */
    public SmartRefreshHelper<T> getSmartRefreshHelper() {
        return smartRefreshHelper;
    }
}
