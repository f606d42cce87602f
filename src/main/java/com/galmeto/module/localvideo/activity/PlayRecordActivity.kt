/*
 * Lists the play history in a two-column grid, loaded from Utils.translateToRecordList, with an
 * empty view when there is nothing to show. Tapping a record opens the local player with the whole
 * list and the tapped index. Tapping a child view opens an options dialog; its delete path asks
 * for confirmation, removes the entry from recordList and rewrites the stored history through
 * saveVideoHashSet.
 */
package com.galmeto.module.localvideo.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.ext.asToast
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.Utils
import com.galmeto.module.localvideo.bean.LocalVideoInfo
import com.galmeto.module.localvideo.dialog.ShareDialog
import com.galmeto.module.localvideo.dialog.SimpleDialog
import com.galmeto.module.localvideo.dialog.VideoCommonDialog
import com.galmeto.module.localvideo.fragment.localvideo.LocalVideoAdapter

@Route(path = "/localvideo/PlayRecordActivity")
class PlayRecordActivity :SimpleBaseActivity(){
    private var videoCommonDialog: VideoCommonDialog? = null
    /**
     * A buffer of JSON strings used for saving, rebuilt from recordList on every save.
     */
    private lateinit var recordHashSet: HashSet<String>
    var recordList: ArrayList<LocalVideoInfo> = ArrayList()
    lateinit var recordAdapter: LocalVideoAdapter
    override fun requestLayoutId(): Int {
        return R.layout.activity_play_record
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("播放记录")
        recordAdapter = LocalVideoAdapter()
        recordHashSet = HashSet()
        var layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_record).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_record).adapter = recordAdapter
        findViewById<RecyclerView>(R.id.rv_record).addItemDecoration(ReItemDecoration())
        var emptyView = layoutInflater.inflate(R.layout.empty_play_list,null,false)
        emptyView.findViewById<TextView>(R.id.tv_empty).text = "暂无内容"
        recordAdapter.emptyView = emptyView

        recordList.clear()
        var list:ArrayList<LocalVideoInfo>?
        list = Utils.translateToRecordList()
        recordList.addAll(list)
        recordAdapter.setNewData(recordList)
        recordAdapter.notifyDataSetChanged()

        // The player receives recordList itself together with the grid position, so the index
        // points at the same record that was tapped.
        recordAdapter.setOnItemClickListener { adapter, view, position ->
            val postcard = ARouter.getInstance().build("/localvideo/LocalPlayActivity")
                    .withInt("playPosition",position)
                    .withParcelableArrayList("LocalVideoList",recordList)
            PRouter.openUrl(this, postcard)
        }
        recordAdapter.setOnItemChildClickListener { adapter, view, position ->
            showCommonDialog(position)
        }
    }



    private fun showCommonDialog(position: Int) {
        // A single dialog instance is kept and shown only when it is not already added, so
        // repeated taps do not stack copies. Its delete and share callbacks are set again each
        // time it is shown.
        if (videoCommonDialog == null) {
            videoCommonDialog = VideoCommonDialog()
        }
        if (!videoCommonDialog!!.isAdded) {
            videoCommonDialog!!.show(supportFM)
            videoCommonDialog!!.setDelete {
                val simpleDialog = SimpleDialog()
                simpleDialog.show(supportFM)
                simpleDialog.setDeleteCall {
                    // This uses the position captured when the options dialog opened, then
                    // notifies the grid and persists the shortened list.
                    recordList.removeAt(position)
                    recordAdapter.notifyItemRemoved(position)
                    saveVideoHashSet()
                    "删除成功".asToast()
                }
            }
            videoCommonDialog!!.setShare {
                val shareManager = ShareDialog(this)
                shareManager.showShare()
            }
        }
    }

    /**
     * Serializes each record with Gson and saves the set under recordList in LOCALVIDEO. Records
     * with identical fields produce the same string and are stored once, and because a HashSet
     * keeps no order, the stored set does not record the list's order.
     */
    fun saveVideoHashSet(){
        recordHashSet.clear()
        for (i in recordList){
            val build = Gson().toJson(i)
            recordHashSet.add(build)
        }

        val ci = SpUtil.get("LOCALVIDEO")
        ci.saveData("recordList",recordHashSet)
    }
}
