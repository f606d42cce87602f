/*
 * Shows the local video play list in a RecyclerView and lets the user open, delete, pin or share
 * entries. setViewData fills playList from Utils.translateToPlayList and hands it to
 * PlayListAdapter; a row tap opens the player route with that index and the whole list. The row's
 * more button opens a reused VideoCommonDialog whose delete and move-to-top actions change
 * playList, notify the adapter, then call refreshPlayHashSet to save the new list as JSON strings
 * under "playList" in SpUtil["LOCALVIDEO"].
 */
package com.galmeto.module.localvideo.activity.playlist

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.ext.asToast
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.Utils
import com.galmeto.module.localvideo.bean.LocalVideoInfo
import com.galmeto.module.localvideo.dialog.ShareDialog
import com.galmeto.module.localvideo.dialog.SimpleDialog
import com.galmeto.module.localvideo.dialog.VideoCommonDialog

@Route(path = "/localvideo/LocalPlayListActivity")
class LocalPlayListActivity : SimpleBaseActivity() {

    override fun requestLayoutId() = R.layout.activity_local_video_list

    /**
     * Holds one JSON string per list item for saving; as a hash set it keeps no entry order, and
     * identical JSON strings are stored once.
     */
    private val playHashSet = hashSetOf<String>()

    /**
     * Both lateinit fields are assigned in setViewData, so the click handlers and
     * refreshPlayHashSet depend on it having run first.
     */
    lateinit var playListAdapter: PlayListAdapter
    lateinit var playList: ArrayList<LocalVideoInfo>

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("播放列表")
        playList = arrayListOf()
        playListAdapter = PlayListAdapter()

        val layoutMananger = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_play_list).layoutManager = layoutMananger
        findViewById<RecyclerView>(R.id.rv_play_list).adapter = playListAdapter
        findViewById<RecyclerView>(R.id.rv_play_list).addItemDecoration(ReItemDecoration())


        playList.addAll(Utils.translateToPlayList());
        playListAdapter.setNewData(playList)
        playListAdapter.notifyDataSetChanged()

        val emptyView = layoutInflater.inflate(R.layout.empty_play_list, null, false)
        emptyView.findViewById<TextView>(R.id.tv_empty).text="暂无内容"
        playListAdapter.setEmptyView(emptyView)
        // The tapped index goes to the player with the full list, so tapping the third row sends
        // playPosition 2.
        playListAdapter.setOnItemClickListener { _, _, position ->
            PRouter.openUrl(
                this,
                ARouter.getInstance().build("/localvideo/LocalPlayActivity").withInt("playPosition", position).withParcelableArrayList("LocalVideoList", playList)
            )
        }
        // Fires for the iv_more view that PlayListAdapter registers as a child click target.
        playListAdapter.setOnItemChildClickListener { _, _, position ->
            showCommonDialog(position)
        }
    }


    /**
     * Created once and reused; the action callbacks are set again on each show, so they capture
     * the newly tapped position.
     */
    private var videoCommonDialog: VideoCommonDialog? = null
    private fun showCommonDialog(position: Int) {
        if (videoCommonDialog == null) {
            videoCommonDialog = VideoCommonDialog("playlist")
        }

        // Skips the call while the dialog fragment is still attached, so a second tap does not
        // show it twice.
        if (!videoCommonDialog!!.isAdded) {
            videoCommonDialog!!.show(this.getSupportFM())

            videoCommonDialog!!.setDelete {
                val simpleDialog = SimpleDialog()
                simpleDialog.show(this.getSupportFM())
                simpleDialog.setDeleteCall {
                    // Runs only after the user confirms in SimpleDialog, removing the row at the
                    // captured position.
                    playList.removeAt(position)
                    playListAdapter.notifyItemRemoved(position)
                    refreshPlayHashSet()
                }
            }
            videoCommonDialog!!.setTop {
                // removeAt returns the item, which is reinserted at index 0; moving index 3 shifts
                // items 0 to 2 down to 1 to 3, hence the full refresh.
                playList.add(0,playList.removeAt(position))
                playListAdapter.notifyDataSetChanged()
                refreshPlayHashSet()
                "置顶成功".asToast()
            }
            videoCommonDialog!!.setShare {
                val shareDialog = ShareDialog(this@LocalPlayListActivity)
                shareDialog.showShare()
            }

        }
    }

    /**
     * Rebuilds the set from the current list, so removed items also drop out of the saved data.
     */
    fun refreshPlayHashSet(){
        playHashSet.clear()
        playList.forEach { playItem ->
                playHashSet.add(Gson().toJson(playItem))
            }
        SpUtil["LOCALVIDEO"].saveData("playList", playHashSet)
    }

}
