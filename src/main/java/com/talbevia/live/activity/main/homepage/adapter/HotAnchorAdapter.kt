/*
 * Binds hot-anchor grid cells and plays a muted FLV preview in each cell whose anchor is live and
 * not secret, using one TXLivePlayer per adapter position. convert gets or creates the position's
 * player through getPlayer. It uses boundViews and stopOldPlayer to detach any player still
 * rendering into a recycled video view, then attaches a LivePlayListener that swaps cover and
 * video as play events arrive. For types other than 0 and 1, init adds a scroll listener whose
 * idle callback calls playOnly to resume players near the top visible item and pause the rest.
 * pause, resume and setNewData act on every player at once.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.logger.LogUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SqareFrameLayout
import com.galmeto.base.widget.SquareRoundImageView
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import org.greenrobot.eventbus.EventBus

/**
 * 首页-热门主播
 */
class HotAnchorAdapter : BaseLiveOptionAdapter<LiveModel, BaseViewHolder>(R.layout.item_hot_anchor, ArrayList()), LifecycleObserver {
    /**
     * 列表类型，为 2 时列表数据索引比播放器位置小 1
     */
    var type = 0

    /**
     * Set once init has attached the scroll listener, so later binds do not add it again. It stays
     * false while recyclerView is null, so the next bind retries.
     */
    var isInit = false

    /**
     * Holds one player per layout position, created lazily by getPlayer and emptied only by
     * setNewData. A position keeps its player after its cell scrolls away.
     */
    val playerhashMap = HashMap<Int, TXLivePlayer>()

    /**
     * The video view each position's player currently renders into.
     */
    private val boundViews = HashMap<Int, TXCloudVideoView>()

    /**
     * 记录开始播放视频的位置
     */
    var playStartPosition = 0

    /**
     * Binds a cell in one of two layouts. Every view that one branch hides or resizes is set back
     * by the other, because a recycled holder may have shown either layout.
     */
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        helper.apply {
            super.convert(helper, item)
            val currentPosition = layoutPosition
            val flTouch = helper.getView<FrameLayout>(R.id.flBottom)
            val relativeLayout = helper.getView<RelativeLayout>(R.id.rlFirstCharge)
            val imageView = helper.getView<SquareRoundImageView>(R.id.ivCover)
            val item_hot = helper.getView<SqareFrameLayout>(R.id.item_hot)
            val vBg = helper.getView<View>(R.id.vBack)
            // The first-charge promo layout is used only in type 0, only for the first two
            // positions, and only when the two ConstantCacha flags match. Sizes come from half the
            // screen width: on a 1080 px screen half is 540, so the avatar becomes 486 x 486 and
            // the promo image 540 wide by 502 tall (540 * 0.93 = 502.2, truncated).
            if (!ConstantCacha.isReCharge && type == 0 && currentPosition < 2 && ConstantCacha.isXBCharge) {
                val firstDialog2 = helper.getView<ImageView>(R.id.firstDialog)
                val llayFirstCharge2 = firstDialog2.layoutParams
                val ivCover1 = helper.getView<ImageView>(R.id.ivCover1)
                val iivCover1 = ivCover1.layoutParams
                iivCover1.height = (ScreenUtils.getScreenWidth(mContext) / 2 * 0.9).toInt()
                iivCover1.width = (ScreenUtils.getScreenWidth(mContext) / 2 * 0.9).toInt()
                llayFirstCharge2.height = (ScreenUtils.getScreenWidth(mContext) / 2 * 0.93).toInt()
                llayFirstCharge2.width = (ScreenUtils.getScreenWidth(mContext) / 2 * 1).toInt()
                val firstDialogView = helper.getView<SimpleWebpView>(R.id.firstDialog)
                relativeLayout.visibility = View.VISIBLE
                imageView.visibility = View.GONE
                vBg.visibility = View.GONE
                flTouch.visibility = View.GONE
                ImageLoader.with(mContext).url(item.host.avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeHolder(R.drawable.default_square_middle).error(R.drawable.default_square_middle).into(this.itemView.findViewById(R.id.ivCover1) as ImageView)
                firstDialogView.visibility = View.VISIBLE
                firstDialogView.loadRes(R.drawable.first_vip_dialog)
                firstDialogView.setAutoPlay(true)
                helper.getView<ImageView>(R.id.ivCover1).layoutParams = iivCover1
                helper.getView<ImageView>(R.id.firstDialog).layoutParams = llayFirstCharge2
                item_hot.isSqareView(true)
            } else {
                // Normal anchor cell: this undoes the visibility changes the promo branch makes.
                relativeLayout.visibility = View.GONE
                imageView.visibility = View.VISIBLE
                vBg.visibility = View.VISIBLE
                flTouch.visibility = View.VISIBLE
                val ivAnchorType = helper.getView<ImageView>(R.id.ivAnchorType)
                val videoView = helper.getView<TXCloudVideoView>(R.id.videoView)
                val llParams = flTouch.layoutParams as FrameLayout.LayoutParams
                val tParams = ivAnchorType.layoutParams as FrameLayout.LayoutParams
                item_hot.isSqareView(true)
                imageView.isSquareView(true)
                //初始化组件的相对位置
                llParams.bottomMargin = 0
                llParams.rightMargin = 0
                llParams.leftMargin = 0
                tParams.topMargin = 20
                tParams.rightMargin = 20
                // Margins are written on every bind and the params set back, so a recycled holder
                // does not keep values from an earlier bind.
                flTouch.layoutParams = llParams
                ivAnchorType.layoutParams = tParams
                // Only anchors with is_push == 1 outside secret rooms get a live preview; all
                // others take the cover-only branch below.
                if (item.is_push == 1 && !item.isSecret) {
                    val liveVideoPlayer = getPlayer(currentPosition)
                    videoView.visibility = View.VISIBLE
                    // The width is half of the screen width minus ScreenUtils.dip2px(20f), and the
                    // height is 1.3 times that. If dip2px returns 60 on a 1080 px screen, the view
                    // is (1080 - 60) / 2 = 510 px wide and 663 px tall.
                    val width = (ScreenUtils.getScreenWidth(itemView.context) - ScreenUtils.dip2px(itemView.context, 20f)) / 2f

                    videoView.layoutParams.width = width.toInt()
                    videoView.layoutParams.height = (width * 1.3).toInt()
                    liveVideoPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
                    //设置播放参数
                    try {
                        // A recycled video view may still belong to another position's player.
                        // That player is stopped and unbound first, so two players never render
                        // into one view; boundViews then records the new owner.
                        stopOldPlayer(videoView, currentPosition)
                        liveVideoPlayer.setPlayerView(videoView)
                        boundViews[currentPosition] = videoView
                        liveVideoPlayer.setMute(true)
                        // Play starts only when at least two stream URLs exist, and it always uses
                        // the second. With no URL list or only one URL, the player is bound and
                        // muted but never started.
                        if (item.smallSteamurl != null && item.smallSteamurl.size > 1) {
                            val playURL: String = item.smallSteamurl[1]
                            // The listener keeps this position so its events update this cell's
                            // views.
                            liveVideoPlayer.setPlayListener(LivePlayListener(currentPosition))
                            liveVideoPlayer.startPlay(playURL, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
                        }
                    } catch (e: Exception) {
                        LogUtil.e("播放器设置异常!")
                        e.printStackTrace()
                    }

                } else {
                    // Passing -1 lets any bound position match, so whichever player still renders
                    // into this recycled view is stopped before the view is hidden.
                    stopOldPlayer(videoView, -1)
                    videoView.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                }
                itemView.findViewById<SquareRoundImageView>(R.id.ivCover).visibility = View.VISIBLE
                ImageLoader.with(mContext).url(item.host.avatar).diskCacheStrategy(DiskCacheStrategy.ALL).placeHolder(R.drawable.default_square_middle).error(R.drawable.default_square_middle).into(itemView.findViewById<SquareRoundImageView>(R.id.ivCover))
                itemView.findViewById<TextView>(R.id.tvAnchorName).text = item.host.username
                itemView.findViewById<ImageView>(R.id.ivPk).visibility = if (item.is_on_pk == 1) View.VISIBLE else View.GONE
                itemView.findViewById<ImageView>(R.id.ivActiveType).visibility = if (item.is_activity == 1) View.VISIBLE else View.GONE
                Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
                itemView.requestLayout()
                // init runs on every bind but does nothing after its first successful call.
                init()
                LogUtil.d("直播间最下部所有 " + item.host.username + " --- " + item.is_push + "--" + currentPosition)
            }
        }

    }

    /**
     * Looks for another position whose entry holds this same view instance. At most one can exist,
     * because each bind clears the previous owner first. That player is stopped with
     * stopPlay(true) and its mapping dropped, but the player stays in playerhashMap for reuse.
     */
    private fun stopOldPlayer(videoView: TXCloudVideoView, position: Int) {
        boundViews.entries.firstOrNull { it.key != position && it.value === videoView }?.let {
            playerhashMap[it.key]?.stopPlay(true)
            boundViews.remove(it.key)
        }
    }

    /**
     * Returns the position's player, creating it on first use with the context from AppCache.
     */
    fun getPlayer(position: Int): TXLivePlayer {
        var liveVideoPlayer: TXLivePlayer? = playerhashMap.get(position)
        if (liveVideoPlayer == null) {
            liveVideoPlayer = TXLivePlayer(AppCache.getContext()!!)
            playerhashMap.put(position, liveVideoPlayer)
        }
        return liveVideoPlayer
    }

    /**
     * 处理页面的暂停
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun pause() {
        // Runs on ON_STOP once the adapter observes a Lifecycle, and pauses every player,
        // including those off screen.
        LogUtil.d("HotAnchorAdapter--pause size ${playerhashMap.size}-- $type")
        playerhashMap.forEach { (_, player) ->
            player.let {
                it.pause()
                LogUtil.d("HotAnchorAdapter--pauseing")
            }
        }


    }

    /**
     * 处理页面的恢复
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // On ON_RESUME every player resumes, not only those near playStartPosition.
        LogUtil.d("HotAnchorAdapter--resume size ${playerhashMap.size}-- $type")

        playerhashMap.forEach { (_, player) ->
            player.let {
                it.resume()
                LogUtil.d("HotAnchorAdapter--resumeing")
            }
        }

    }

    /**
     * type is read by init on each later bind and by playOnly when mapping keys to data indices.
     */
    fun setViewType(viewType: Int) {
        type = viewType
    }

    /**
     * 控制分屏播放和恢复的
     * 播放第一屏
     */
    fun playOnly() {
        // Walks every player. Keys from playStartPosition to playStartPosition + 8 inclusive (nine
        // cells) are candidates to resume, and all other keys pause. With playStartPosition 4 and
        // type 2, keys 4 to 12 map to data indices 3 to 11, and key 13 is paused.
        playerhashMap.forEach { (key, value) ->
            var key2 = key
            //播放当前页面的
            if (key2 >= playStartPosition && key2 <= playStartPosition + 8) {
                LogUtil.d("playOnly key2 从此索引开始恢复播放 $playStartPosition -type- $type")
                if (type == 2) {
                    key2--
                }
                // A key in range whose item is not pushing, or lies beyond the list, is left as it
                // is, neither resumed nor paused.
                if (data.size > key2 && data[key2].is_push == 1) {
                    LogUtil.d("playOnly key3 恢复播放 ${data[key2].host.username}")
                    value.resume()
                }
            } else {
                //不在当前页面的需要暂停
                value.pause()
            }
        }
    }

    override fun setNewData(data: List<LiveModel>?) {
        LogUtil.d("setNewData--> 列表重新刷新了  "+data?.size)
        // Every player is stopped and loses its listener, and both maps are cleared before
        // super.setNewData. No player, view binding or stale listener from the old list reaches
        // the new positions.
        playerhashMap.forEach { (_, player) ->
            player.let {
                it.stopPlay(true)
                it.setPlayListener(null)
                LogUtil.d("HotAnchorAdapter--resumeing")
            }
        }
        playerhashMap.clear()
        boundViews.clear()
        super.setNewData(data)
    }


    /**
     * Receives play events for one position's player and switches that cell between cover and
     * video.
     */
    inner class LivePlayListener(var position: Int) : ITXLivePlayListener {

        /**
         * Shows the cover and hides the video; either view may be null when the cell is not on
         * screen.
         */
        private fun playEnd(ivCover: View?, videoView: View?, mLivePlayer: TXLivePlayer?) {
            ivCover?.visibility = View.VISIBLE
            videoView?.visibility = View.GONE

        }

        /**
         * Views are looked up by position on every event and may be null, so each view update is
         * null-safe. getPlayer here creates a fresh player if the map no longer holds one for this
         * position.
         */
        override fun onPlayEvent(code: Int, bundle: Bundle?) {
            var ivCover: View? = null
            var videoView: View? = null
            var mLivePlayer: TXLivePlayer? = null
            if (recyclerView != null) {
                ivCover = getViewByPosition(position, R.id.ivCover)
                videoView = getViewByPosition(position, R.id.videoView)
                mLivePlayer = getPlayer(position)
            }
            when (code) {
                TXLiveConstants.PLAY_EVT_PLAY_LOADING -> LogUtil.d("PlayEvent--> 视频播放loading ")
                // A reconnect warning only switches back to the cover. The player keeps running,
                // and the video stays hidden until a later PLAY_BEGIN shows it.
                TXLiveConstants.PLAY_WARNING_RECONNECT -> {
                    LogUtil.d("PlayEvent--> 网络断连 ")
                    playEnd(ivCover, videoView, mLivePlayer)
                }
                // On a full disconnect the player is also stopped, so it does not restart until
                // the cell is bound again.
                TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                    LogUtil.d("PlayEvent--> 断网 ")
                    playEnd(ivCover, videoView, mLivePlayer)
                    mLivePlayer?.stopPlay(true)//关键
                }
                TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                    ivCover?.visibility = View.GONE
                    videoView?.visibility = View.VISIBLE
                }
                // At stream end the player is stopped and a "refresh" MessageEvent is posted on
                // the default EventBus.
                TXLiveConstants.PLAY_EVT_PLAY_END -> {
                    LogUtil.d("PlayEvent--> 播放结束 ")
                    playEnd(ivCover, videoView, mLivePlayer)
                    mLivePlayer?.stopPlay(true)//关键地方
                    EventBus.getDefault().post(MessageEvent("refresh"))

                }

            }
        }

        /**
         * Network status updates are ignored.
         */
        override fun onNetStatus(bundle: Bundle?) {

        }

    }

    /**
     * Adds the scroll listener only for types other than 0 and 1, and at most once. recyclerView
     * is null until the adapter is attached, so the early return leaves isInit false and a later
     * bind tries again.
     */
    fun init() {
        if (!isInit && this.type != 0 && this.type != 1) {
            if (null == recyclerView) {
                LogUtil.d("recyclerView == null")
                return
            } else {
                isInit = true
            }
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }

                /**
                 * 滑动停止后记录第一个可见条目的位置，并只播放当前页面的视频
                 */
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // When scrolling stops, the first child the layout manager holds sets
                    // playStartPosition. If there is no child, the previous value is kept and
                    // playOnly still runs.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val firstVisibleItemView = recyclerView.layoutManager?.getChildAt(0)//获取可视的第一个view
                        if (firstVisibleItemView != null) {
                            val itemPosition = recyclerView.layoutManager?.getPosition(firstVisibleItemView)//获取第一个view索引
                            playStartPosition = itemPosition!!
                        }

                        playOnly()
                    }
                }
            })
        }
    }

}
