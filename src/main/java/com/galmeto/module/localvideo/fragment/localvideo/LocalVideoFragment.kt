/*
 * Shows the device's videos in a two-column staggered grid, filled from the MediaStore video table
 * once storage permission is held, with a banner ad above it. The list lives in videoInfoList, and
 * scans, deletions and moves finish in saveVideoHashSet, which stores each entry as JSON in the
 * LOCALVIDEO preferences, gives the list to the adapter and re-enables the load button that
 * getPermission disables. Loading starts from initView when the protocol flag is set, from the
 * load button, or from the protocol dialog, and every one of these paths reaches getPermission,
 * which either rescans or rebuilds the list from Utils. A per-item menu can add a video to a
 * separate play-list set, delete it, move it to the top or share it. That play-list set is
 * reloaded in onResume and written back in onPause.
 */
package com.galmeto.module.localvideo.fragment.localvideo

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.PermissionChecker.checkSelfPermission
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.ibanner.Banner
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseFragment
import com.galmeto.base.adHelper.BannerHelper
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment.BaseDialogListener
import com.galmeto.base.ext.asToast
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.biz.login.ProtocolTipDialog
import com.galmeto.module.localvideo.LocalViewModel
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.Utils
import com.galmeto.module.localvideo.bean.LocalVideoInfo
import com.galmeto.module.localvideo.dialog.ShareDialog
import com.galmeto.module.localvideo.dialog.SimpleDialog
import com.galmeto.module.localvideo.dialog.VideoCommonDialog

class LocalVideoFragment : BaseFragment<LocalViewModel>() {
    private var banner: Banner? = null
    lateinit var localVideoAdapter: LocalVideoAdapter
    /**
     * Videos currently shown, in display order; adapter positions index straight into it, and the
     * whole list is handed to the player screen.
     */
    lateinit var videoInfoList: ArrayList<LocalVideoInfo>
    /**
     * JSON strings of videos added from the item menu; onResume replaces it from preferences, so
     * additions survive only because onPause writes it back before the next resume.
     */
    private lateinit var videoAddHashSet: HashSet<String>
    /**
     * JSON copy of videoInfoList as stored under videoList; saveVideoHashSet rebuilds it from
     * scratch, and two videos with identical JSON collapse into one entry.
     */
    private lateinit var videoHashSet: HashSet<String>

    override fun requestLayoutId(): Int {
        return R.layout.fragment_local_video
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        val wide = ScreenUtils.getScreenW(context)
        val px2dip = ScreenUtils.px2dip(context, wide)
        bannerHelper = BannerHelper(activity as Activity, requireView().findViewById<FrameLayout>(R.id.fmAd))
        // The px2dip value becomes the ad width and half of it the height, so a value of 360
        // requests a 360 by 180 ad.
        bannerHelper.loadExpressAd("954172154", px2dip, px2dip / 2)
    }

    override fun onDestroy() {
        super.onDestroy()
        // bannerHelper is lateinit and assigned only in setViewData, so this call relies on
        // setViewData having run earlier.
        bannerHelper.destroy()
    }

    lateinit var bannerHelper: BannerHelper

    override fun initData(argments: Bundle?) {

    }

    override fun initView(rootView: View?) {
        viewModel.requestTogether()

        videoInfoList = ArrayList()
        videoAddHashSet = HashSet<String>()
        videoHashSet = HashSet<String>()
        // The empty set from the line above is replaced by the stored videoList set, which stays
        // the working copy until saveVideoHashSet rebuilds it.
        videoHashSet = SpUtil.get("LOCALVIDEO").readSetString("videoList")



        localVideoAdapter = LocalVideoAdapter()

        // Two vertical columns whose items keep their own heights.
        requireView().findViewById<RecyclerView>(R.id.rv_video_list).layoutManager =
            StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
        requireView().findViewById<RecyclerView>(R.id.rv_video_list).addItemDecoration(ReItemDecoration())
        requireView().findViewById<RecyclerView>(R.id.rv_video_list).adapter = localVideoAdapter
        // Inflated without a parent and given to the adapter as the view it shows while the list
        // is empty, asking the user to scan and import videos.
        var view1 = layoutInflater.inflate(R.layout.empty_play_list, null, false)
        view1.findViewById<ImageView>(R.id.iv_bg).setBackgroundResource(R.drawable.local_video_empty)
        view1.findViewById<TextView>(R.id.tv_empty).text = "暂无内容\n请先扫描导入视频"
        localVideoAdapter.setEmptyView(view1)

        // The else below binds to the inner permission check: once the protocol is read, a missing
        // read permission shows the rationale dialog unless it was refused before, and a granted
        // one goes straight to getPermission to load the list; before the protocol is read nothing
        // loads here.
        if (SpUtil.get("protocolConfig").readBoolean("isReadProtocol", false)) if (checkSelfPermission(
                mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (!SpUtil.get("protocolConfig").readBoolean("isReadRefuse", false)) {
                CommonTipDialog.newInstance(
                    "",
                    "为了播放本地视频，需要获取您的文件夹读取权限",
                    true,
                    "确定"
                )
                    .setDefaultListener(object : BaseDialogListener {
                        override fun onDialogNegativeClick(
                            dialog: DialogFragment,
                            `object`: Any
                        ) {
                            // Remembering the refusal keeps this dialog from showing on later
                            // visits; loading is still possible through the load button.
                            SpUtil.get("protocolConfig").saveData("isReadRefuse", true)
                        }

                        override fun onDialogPositiveClick(
                            dialog: DialogFragment,
                            `object`: Any
                        ) {
                            // Confirming moves on to the system permission request.
                            getPermission()
                        }

                        override fun onDismiss(
                            dialog: DialogFragment,
                            `object`: Any
                        ) {

                        }
                    })
                    .show(supportFM)

            }}
            else {
                getPermission()
                }
            // The tapped index and the whole current list go to the player screen, so the index is
            // only meaningful against videoInfoList as it is now.
            localVideoAdapter.setOnItemClickListener { adapter, view, position ->
                PRouter.openUrl(
                    context,
                    ARouter.getInstance().build("/localvideo/LocalPlayActivity")
                        .withInt("playPosition", position)
                        .withParcelableArrayList("LocalVideoList", videoInfoList)
                )
            }
            // Child-view clicks open the per-item menu for that position.
            localVideoAdapter.setOnItemChildClickListener { adapter, view, position ->
                showCommonDialog(position)
            }
            requireView().findViewById<ImageView>(R.id.iv_playlist).setOnClickListener {
                PRouter.openUrl(context, "/localvideo/LocalPlayListActivity")

            }
            requireView().findViewById<ImageView>(R.id.iv_video_search).setOnClickListener {
                PRouter.openUrl(context, "/localvideo/SearchActivity")
            }
            requireView().findViewById<ImageView>(R.id.iv_video_load).setOnClickListener {
                // Taps within 3000 ms of the last accepted one are dropped, e.g. an accepted tap
                // at 10000 ms blocks one at 12500 ms (gap 2500) but lets one at 13100 ms through.
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME)
                    return@setOnClickListener

                // Only accepted taps move lastClickTime, so a burst of taps is timed from the
                // first one that went through.
                lastClickTime = System.currentTimeMillis()
                // Until the protocol is accepted its dialog comes first; that dialog's positive
                // button calls getPermission itself.
                if (!SpUtil.get("protocolConfig").readBoolean("isReadProtocol", false)) {
                    showProtocolDialog()
                } else getPermission()
            }

        }

        /**
         * One menu dialog is reused for the fragment, and its callbacks are bound only when it is
         * not already added, so a second tap while it is showing does nothing; each callback keeps
         * the position passed in here.
         */
        private fun showCommonDialog(position: Int) {
            if (videoCommonDialog == null)
                videoCommonDialog = VideoCommonDialog()
            videoCommonDialog?.let {
                if (!it.isAdded) {
                    it.show(childFragmentManager)
                    it.setAdd {
                        // Adds the video's Gson JSON to the play-list set in memory; it reaches
                        // preferences when onPause runs.
                        videoAddHashSet.add(
                            Gson().toJson(
                                videoInfoList[position]
                            )
                        )
                        "添加成功".asToast()
                    }
                    it.setDelete {
                        // Deletion waits for a second confirmation dialog and happens only inside
                        // its delete callback.
                        val simpleDialog = SimpleDialog()
                        simpleDialog.show(childFragmentManager)
                        simpleDialog.setDeleteCall {
                            // notifyItemRemoved animates the single removal, and saveVideoHashSet
                            // then stores the shorter list and refreshes the whole adapter.
                            videoInfoList.removeAt(position)
                            localVideoAdapter.notifyItemRemoved(position)
                            saveVideoHashSet()
                            "删除成功".asToast()
                        }

                    }
                    it.setTop {
                        // Moves the chosen video to the front, e.g. position 3 in [a, b, c, d, e]
                        // gives [d, a, b, c, e].
                        val ayMapAd = videoInfoList.removeAt(position)
                        videoInfoList.add(0, ayMapAd)
                        // Every item between index 0 and the old position shifts by one, hence a
                        // full refresh instead of a single move notification.
                        localVideoAdapter.notifyDataSetChanged()
                        saveVideoHashSet()
                        "置顶成功".asToast()

                    }
                    it.setShare {
                        // Sharing needs the host activity to be a BaseActivity, as the cast
                        // requires.
                        ShareDialog(activity as BaseActivity<*>).showShare()
                    }
                }
            }
        }

        private var videoCommonDialog: VideoCommonDialog? = null
        private var lastClickTime: Long = 0
        /**
         * Minimum gap in milliseconds between accepted taps on the load button.
         */
        private val FAST_CLICK_DELAY_TIME = 3000

        override fun onPause() {
            super.onPause()
            // Stores the in-memory play-list set, including additions from the item menu, under
            // playList.
            SpUtil.get("LOCALVIDEO").saveData("playList", videoAddHashSet)
        }

        override fun onResume() {
            super.onResume()
            // Replaces the set with the stored copy, so anything added from here on is kept only
            // if onPause saves it.
            videoAddHashSet = SpUtil.get("LOCALVIDEO").readSetString("playList")

        }

        override fun observeLiveData() {

        }

        /**
         * Runs after scans, deletions and moves: turns each video into Gson JSON, stores the
         * resulting set under videoList, gives the adapter the list and makes the load button
         * clickable again.
         */
        fun saveVideoHashSet() {
            // Clearing first drops videos no longer in the list, e.g. after deleting one of three
            // videos the stored set holds two strings.
            videoHashSet.clear()

            for (v in videoInfoList) {
                val toJson = Gson().toJson(v)
                videoHashSet.add(toJson)
            }
            SpUtil.get("LOCALVIDEO").saveData("videoList", videoHashSet)
            localVideoAdapter.setNewData(videoInfoList)
            localVideoAdapter.notifyDataSetChanged()
            // Re-enables scanning once the list has been stored and shown, ending the disabled
            // state set in getPermission.
            requireView().findViewById<ImageView>(R.id.iv_video_load).isClickable = true

        }

        /**
         * Rebuilds videoInfoList from a full query of external video rows plus each video's
         * thumbnail details, then stores and shows it and reports by toast whether anything was
         * found.
         */
        private fun initVideoData() {
            // Cleared first so a rescan replaces the list instead of appending to it.
            videoInfoList.clear()
            val cursor: Cursor? = requireActivity().contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                sLocalVideoColumns, null, null, null
            )
            // A null cursor or one with no rows skips the loop, leaving an empty list that is
            // still saved and shown below.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    var localVideoInfo = LocalVideoInfo()
                    val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID))
                    val data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA))
                    val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE))
                    val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME))
                    val title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE))
                    val dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED))
                    val dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED))
                    val mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE))
                    val duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION))
                    val artist = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.ARTIST))
                    val album = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.ALBUM))
                    val resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION))
                    val description = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DESCRIPTION))
                    val isPrivate = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.IS_PRIVATE))
                    val tags = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TAGS))
                    val category = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.CATEGORY))
                    val latitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Video.VideoColumns.LATITUDE))
                    val longitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Video.VideoColumns.LONGITUDE))
                    val dateTaken = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN))
                    val miniThumbMagic =
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC))
                    val bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID))
                    val bucketDisplayName =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME))
                    val bookmark = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BOOKMARK))
                    //查询缩略图信息
                    val thumbnailCur = requireActivity().contentResolver.query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        sLocalVideoThumbnailColumns,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null
                    )
                    // The selection is built by string concatenation, e.g. video id 42 gives
                    // video_id=42; if several thumbnail rows match, each pass overwrites the
                    // fields so the last row wins, and with no rows the thumbnail fields are not
                    // set here.
                    if (thumbnailCur != null && thumbnailCur.moveToFirst()) {
                        do {
                            val thumbnailData: String =
                                thumbnailCur.getString(thumbnailCur.getColumnIndex(MediaStore.Video.Thumbnails.DATA))
                            val kind = thumbnailCur.getInt(thumbnailCur.getColumnIndex(MediaStore.Video.Thumbnails.KIND))
                            val width =
                                thumbnailCur.getLong(thumbnailCur.getColumnIndex(MediaStore.Video.Thumbnails.WIDTH))
                            val height =
                                thumbnailCur.getLong(thumbnailCur.getColumnIndex(MediaStore.Video.Thumbnails.HEIGHT))
                            localVideoInfo.thumbnailData = thumbnailData
                            localVideoInfo.kind = kind
                            localVideoInfo.width = width
                            localVideoInfo.height = height
                        } while (thumbnailCur.moveToNext())
                    }
                    // Each thumbnail cursor is closed before the next video row issues its own
                    // query.
                    thumbnailCur?.close()
                    localVideoInfo.id = id
                    localVideoInfo.data = data
                    localVideoInfo.size = size
                    localVideoInfo.displayName = displayName
                    localVideoInfo.title = title
                    localVideoInfo.dateAdded = dateAdded
                    localVideoInfo.dateModified = dateModified
                    localVideoInfo.mimeType = mimeType
                    localVideoInfo.duration = duration
                    localVideoInfo.artist = artist
                    localVideoInfo.album = album
                    localVideoInfo.resolution = resolution
                    localVideoInfo.description = description
                    localVideoInfo.isPrivate = isPrivate
                    localVideoInfo.tags = tags
                    localVideoInfo.category = category
                    localVideoInfo.latitude = latitude
                    localVideoInfo.longitude = longitude
                    localVideoInfo.dateTaken = dateTaken
                    localVideoInfo.miniThumbMagic = miniThumbMagic
                    localVideoInfo.bucketId = bucketId
                    localVideoInfo.bucketDisplayName = bucketDisplayName
                    localVideoInfo.bookmark = bookmark
                    videoInfoList.add(localVideoInfo)
                } while (cursor.moveToNext())
            }
            // The main cursor is closed only after every row has been read.
            cursor?.close()

            // Saving happens before the toast, so the list is stored and the load button
            // re-enabled whether or not any video was found.
            saveVideoHashSet()
            // An empty result toasts that the scan found no video files; otherwise the toast
            // reports a successful import.
            if (videoInfoList.size == 0) {
                "扫描成功未发现视频文件".asToast()
            } else {
                "导入成功".asToast()

            }
        }

        //要获取的信息
        private val sLocalVideoColumns = arrayOf(
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DATE_MODIFIED,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.ARTIST,
            MediaStore.Video.VideoColumns.ALBUM,
            MediaStore.Video.VideoColumns.RESOLUTION,
            MediaStore.Video.VideoColumns.DESCRIPTION,
            MediaStore.Video.VideoColumns.IS_PRIVATE,
            MediaStore.Video.VideoColumns.TAGS,
            MediaStore.Video.VideoColumns.CATEGORY,
            MediaStore.Video.VideoColumns.LANGUAGE,
            MediaStore.Video.VideoColumns.LATITUDE,
            MediaStore.Video.VideoColumns.LONGITUDE,
            MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.BOOKMARK
        )
        //要获取的缩略图的信息
        private val sLocalVideoThumbnailColumns = arrayOf(
            MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID,
            MediaStore.Video.Thumbnails.KIND,
            MediaStore.Video.Thumbnails.WIDTH,
            MediaStore.Video.Thumbnails.HEIGHT
        )


        /**
         * The positive button dismisses and starts the permission request; the negative button
         * only dismisses, and the load button stays clickable because getPermission has not yet
         * disabled it.
         */
        fun showProtocolDialog() {
            ProtocolTipDialog.TipBuild()
                .setListener(object : BaseDialogListener {
                    override fun onDismiss(
                        fragment: DialogFragment,
                        `object`: Any
                    ) {
                        super.onDismiss(fragment, `object`)
                    }

                    override fun onDialogPositiveClick(
                        dialog: DialogFragment,
                        `object`: Any
                    ) {
                        dialog.dismiss()
                        getPermission()
                    }

                    override fun onDialogNegativeClick(
                        dialog: DialogFragment,
                        `object`: Any
                    ) {
                        dialog.dismiss()
                    }
                }).build().show(childFragmentManager)
        }

        /**
         * 动态获取读取SD卡权限
         */
        fun getPermission() {
            // Disables the load button for the whole request; every outcome below, including
            // denial, makes it clickable again, and the rescan path does so through
            // saveVideoHashSet.
            requireView().findViewById<ImageView>(R.id.iv_video_load).setClickable(false)

            // Both storage permissions are requested together and mapped to the same description
            // text.
            PermissionHelper(this).request(

                mapOf(
                    Pair(Manifest.permission.WRITE_EXTERNAL_STORAGE, "文件读写权限"),
                    Pair(Manifest.permission.READ_EXTERNAL_STORAGE, "文件读写权限")
                )

                , object : PermissionCallback {
                    override fun onGranted() {

                        // After onGranted both permissions are checked again directly, and the
                        // list loads only if both are granted at this moment.
                        if (
                            checkSelfPermission(
                                mContext,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                            &&
                            checkSelfPermission(
                                mContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {

                            // auto_load counts as true when it was never stored, which gives a
                            // full rescan.
                            if (SpUtil.get("LOCALVIDEO").readBoolean("auto_load", true)) initVideoData()
                            else {
                                // Otherwise the query only tests whether any video row exists, and
                                // the cursor is closed straight after.
                                val cursor: Cursor? = requireActivity().contentResolver.query(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    sLocalVideoColumns, null, null, null
                                )
                                val moveToFirst = cursor!!.moveToFirst()
                                cursor.close()
                                if (!moveToFirst) {
                                    // No rows: an empty list is stored and shown, and the load
                                    // button is re-enabled through saveVideoHashSet.
                                    videoInfoList.clear()
                                    saveVideoHashSet()
                                } else {
                                    videoInfoList.clear()
                                    // Rows exist: the list comes from Utils.translateToVideoList
                                    // instead of a rescan, and it is shown without being written
                                    // back under videoList.
                                    videoInfoList.addAll(Utils.translateToVideoList())
                                    localVideoAdapter.setNewData(videoInfoList)
                                    localVideoAdapter.notifyDataSetChanged()
                                    requireView().findViewById<ImageView>(R.id.iv_video_load)
                                        .setClickable(true)
                                }
                            }
                        } else {
                            // Permissions still missing after the callback: nothing loads, and the
                            // button is only made clickable again.
                            requireView().findViewById<ImageView>(R.id.iv_video_load).setClickable(true)
                        }
                    }

                    override fun onDenied(permission: String?, tips: String?) {
                        // Uses view? instead of requireView, so a denial arriving after the view
                        // is gone does nothing instead of throwing.
                        view?.findViewById<ImageView>(R.id.iv_video_load)?.setClickable(true)
                    }

                })
        }
}
