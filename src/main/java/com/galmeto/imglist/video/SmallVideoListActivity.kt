/*
 * Shows a fixed list of videos passed as intent extras, one full page with no loading more,
 * starting at the given position. The activity hands its extras to SmallVideoListFragment as
 * arguments; as rows come on screen, onSelect moves the shared player's status listener to that
 * row's controller and, for a video with a server id, loads its state once, after which the row
 * shows the author actions.
 */
package com.galmeto.imglist.video

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.IsmallVideoPlayAble
import com.galmeto.base.bean.PlayAble
import com.galmeto.base.videolsit.AbsVideoListFragment
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.galmeto.base.videolsit.SmallVideoCtroller
import com.galmeto.imglist.R
import com.hapi.player.video.LifecycleVideoView

/**
 * The video list (extras video_lists, the videos, and position, the one shown first; also under /VideoWatch/VideoList).
 * A video the server knows (one with an id) shows its author, follow, like and the share sheet once it is entered.
 */
@Route(path = "/VideoWatch/SmallVideoList")
class SmallVideoListActivity : SimpleBaseActivity() {
    override fun requestLayoutId() = R.layout.activity_small_video_list

    override fun isToolBarEnable() = false

    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        // Only on a fresh start; after recreation the fragment manager restores the fragment with
        // its arguments, and replacing it would restart the list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flVideos, SmallVideoListFragment().apply { arguments = intent.extras }).commitNow()
        }
    }
}

/** The list itself, on the shared player pieces: the videos given in the arguments, one page. */
class SmallVideoListFragment : AbsVideoListFragment<PlayAble>() {
    /**
     * Scoped to this fragment and made on first use.
     */
    private val videoVm: VideoVm by lazy { ViewModelProviders.of(this).get(VideoVm::class.java) }
    private var videos: List<PlayAble> = emptyList()
    /** The videos the server knows, with their state once entered. */
    private val wraps = HashMap<PlayAble, SmallVideoWrap>()
    /** The controller of the row on screen. */
    private var controller: SmallVideoCtroller? = null

    private val adapter: CommonVideoAdapter<PlayAble> by lazy {
        object : CommonVideoAdapter<PlayAble>(getMVideoPlayer()) {
            override fun getCoverLayout(parent: ViewGroup): View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_small_video_cover, parent, false)

            override fun convert(helper: BaseViewHolder, item: PlayAble) {
                super.convert(helper, item)
                val controller = helper.getView<SmallVideoCtroller>(R.id.smallVideoCtroller)
                controller.convet(item)
                controller.setOnClickListener { controller.click() }
                val wrap = wraps[item]
                val entered = wrap?.enterVideo
                // The actions row shows only once the video was entered; nick and title are set on
                // every bind so a reused row never keeps another video's text.
                helper.setGone(R.id.llVideoActions, entered != null)
                helper.setText(R.id.tvVideoNick, wrap?.photoOrVideoBeen?.userNick ?: "")
                helper.setText(R.id.tvVideoTitle, wrap?.photoOrVideoBeen?.videoTitte ?: "")
                if (wrap == null || entered == null) return
                // isFollowed and isLiked count as yes only when they are 1.
                helper.setText(R.id.tvVideoFollow, if (entered.isFollowed == 1) "已关注" else "关注")
                helper.setText(R.id.tvVideoLike, "赞 ${entered.like_num}")
                helper.getView<TextView>(R.id.tvVideoLike).isSelected = entered.isLiked == 1
                // Reads the row's adapter position when the view model calls back, not when the
                // row is bound, so the redraw follows the row if it moved.
                val refresh: SmallVideoWrap.() -> Unit = { notifyItemChanged(helper.adapterPosition) }
                helper.getView<View>(R.id.tvVideoFollow).setOnClickListener { videoVm.follow(wrap, refresh) }
                // Likes when not yet liked, otherwise unlikes.
                helper.getView<View>(R.id.tvVideoLike).setOnClickListener { videoVm.fcLikeOrUnlike(wrap, entered.isLiked != 1, refresh) }
                helper.getView<View>(R.id.tvVideoShare).setOnClickListener {
                    VideoShareDialog.newInstance(wrap.photoOrVideoBeen, entered).show(childFragmentManager)
                }
            }
        }
    }

    override fun initData(argments: Bundle?) {
        // Items that are not PlayAble are dropped; a missing list gives an empty page.
        videos = argments?.getParcelableArrayList<Parcelable>("video_lists").orEmpty().filterIsInstance<PlayAble>()
        // Only small videos with a non-empty id get a wrap, and only those rows get follow, like
        // and share.
        videos.forEach { video ->
            if (video is IsmallVideoPlayAble && !TextUtils.isEmpty(video.videoId)) wraps[video] = SmallVideoWrap(video)
        }
    }

    override fun observeLiveData() {}

    override fun getMCommonVideoAdapter(): CommonVideoAdapter<PlayAble> = adapter

    override fun getStartPosition(): Int = arguments?.getInt("position", 0) ?: 0

    override fun initAdapter() {
        adapter.setEnableLoadMore(false)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        autoRefresh()
        rvVideoList.scrollToPosition(getStartPosition())
    }

    override fun getData(page: Int) {
        // The whole list is handed over whatever page is asked for.
        smartRefreshHelper.onFetchDataFinish(videos, false)
    }

    /** The player and the row's controller go to the video on screen; a video the server knows is entered. */
    override fun onSelect(position: Int, v: View, isBottom: Boolean) {
        super.onSelect(position, v, isBottom)
        // The previous row's controller is detached from the shared player and re-registered with
        // false, and the new row's with true before attaching, so playback status follows the
        // visible row.
        controller?.let {
            it.detach()
            getMVideoPlayer().addPlayStatusListener(it, false)
        }
        controller = v.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller)?.also {
            getMVideoPlayer().addPlayStatusListener(it, true)
            it.attach(getMVideoPlayer())
        }
        // State is asked for only while the wrap has none, so scrolling back to an entered video
        // doesn't load it again; the callback redraws that position to show the actions.
        wraps[adapter.getItem(position)]?.let { wrap ->
            if (wrap.enterVideo == null) videoVm.enterVideo(wrap) { adapter.notifyItemChanged(position) }
        }
    }
}
