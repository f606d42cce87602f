/*
 * Lists every local video and filters it by title on demand, letting the user open a match in the
 * player or act on it through a dialog. setViewData fills videoList once and shows it in
 * rv_normal. search copies matching entries into searchList and swaps rv_search in, and emptying
 * the text field swaps back. Clicks in rv_search index searchList, so positions refer to the
 * latest search. Videos added to the play list are kept as JSON strings in videoAddHashSet, which
 * is read from the LOCALVIDEO cache at setup and written back in onPause.
 */
package com.galmeto.module.localvideo.activity.search

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.hapi.addiction.NoMenuEditText
import com.quararen.cache.CacheInterface
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.ext.asToast
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.Utils
import com.galmeto.module.localvideo.bean.LocalVideoInfo
import com.galmeto.module.localvideo.dialog.ShareDialog
import com.galmeto.module.localvideo.dialog.VideoCommonDialog
import com.galmeto.module.localvideo.dialog.waitplay.WaitPlayListAdapter

@Route(path = "/localvideo/SearchActivity")
class LocalSearchActivity: SimpleBaseActivity() {

    private var videoCommonDialog: VideoCommonDialog? = null
    /**
     * Full source list, filled once in setViewData; search only reads it.
     */
    private lateinit var videoList: ArrayList<LocalVideoInfo>
    /**
     * Current matches; search refills this same instance, which searchAdapter shows and the item
     * click passes to the player.
     */
    private lateinit var searchList: ArrayList<LocalVideoInfo>
    private var videoHashSet = HashSet<String>()
    /**
     * Play list entries, each a Gson JSON string of a LocalVideoInfo; because this is a set,
     * adding an identical video twice keeps one entry.
     */
    private lateinit var videoAddHashSet: HashSet<String>
    private lateinit var normalAdapter: WaitPlayListAdapter
    private lateinit var searchAdapter: SearchAdapter

    override fun requestLayoutId() = R.layout.activity_local_search

    override fun setViewData(savedInstanceState: Bundle?) {

        hideToolbar()
        videoList = arrayListOf()
        searchList = arrayListOf()
        videoAddHashSet = hashSetOf()

        //从sp中取出数据
        videoAddHashSet = SpUtil.get("LOCALVIDEO").readSetString("playList")

        normalAdapter = WaitPlayListAdapter()
        findViewById<RecyclerView>(R.id.rv_normal).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_normal).adapter = normalAdapter

        videoList.addAll(Utils.translateToVideoList())
        normalAdapter.setNewData(videoList)
        normalAdapter.notifyDataSetChanged()

        searchAdapter = SearchAdapter()
        findViewById<RecyclerView>(R.id.rv_search).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_search).adapter = searchAdapter

        val emptyView = layoutInflater.inflate(R.layout.empty_play_list, null, false)
        searchAdapter.setEmptyView(emptyView)
        // The results list starts hidden; search shows it, and an emptied text field hides it
        // again.
        findViewById<RecyclerView>(R.id.rv_search).visibility = View.GONE

        // position indexes searchList, and that same list is sent with it, so the player starts at
        // the tapped video.
        searchAdapter.setOnItemClickListener { _, _, position ->
            PRouter.openUrl(this, ARouter.getInstance()
                .build("/localvideo/LocalPlayActivity")
                .withInt("playPosition", position)
                .withParcelableArrayList("LocalVideoList", searchList))
        }

        // Fired by the iv_more button that SearchAdapter registers as a child click.
        searchAdapter.setOnItemChildClickListener { _, _, position ->

            showCommonDialog(position)

        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Despite its id, this button runs the search; typing alone never filters.
        findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener {
            search()
        }

        findViewById<NoMenuEditText>(R.id.et_search_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Only an emptied field restores the full list; editing to other text leaves the
                // old results until search runs again.
                if(p0 != null && p0.length == 0) {
                    findViewById<RecyclerView>(R.id.rv_normal).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_search).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }


        })
    }

    private fun search() {
        val keyword = findViewById<NoMenuEditText>(R.id.et_search_edit).text.toString().trim()

        if(!TextUtils.isEmpty(keyword)) {
            // Cleared first so results never mix with a previous search.
            searchList.clear()
            for (localVideoInfo in videoList) {
                val videoTitle = localVideoInfo.title
                // Case-insensitive substring match: keyword "cat" matches a title "My CAT clip".
                if (videoTitle.contains(keyword, true)) {
                    searchList.add(localVideoInfo)
                }
            }

            searchAdapter.setNewData(searchList)
            searchAdapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.rv_search).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_normal).visibility = View.GONE

        } else {
            "请输入内容".asToast()
        }

    }

    /**
     * 展示视频操作弹框
     * @param position 当前位置
     */
    private fun showCommonDialog(position: Int) {
        // One dialog is created lazily and reused for every item.
        if (videoCommonDialog == null) {
            //搜索类型
            videoCommonDialog = VideoCommonDialog("search")
        }
        videoCommonDialog?.let {
            // Skips showing while the dialog is already attached; the callbacks below are set anew
            // on each show, so they capture the current position.
            if (!it.isAdded) {
                it.show(supportFM)

                //分享
                it.setShare {
                    ShareDialog(this).showShare()
                }
                //信息
                it.setInfo {
                    ("大小：" + Utils.initSize(searchList[position].size) + " \n 位置：" + searchList[position].data).asToast()
                }
                //添加到播放列表
                it.setAdd {
                    videoAddHashSet.add(Gson().toJson(searchList[position]))
                    "添加成功".asToast()
                }
            }
        }
    }

    /**
     * Saving on every pause keeps additions even if the activity is never resumed.
     */
    override fun onPause() {
        super.onPause()
        //保存播放列表
        val cache: CacheInterface = SpUtil.get("LOCALVIDEO")
        cache.saveData("playList", videoAddHashSet)
    }
}
