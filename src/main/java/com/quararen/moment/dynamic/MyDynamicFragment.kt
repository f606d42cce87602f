/*
 * Shows the current user's own moments in a pull-to-refresh list, with a publish progress bar
 * above it that is driven by upload callbacks. initView attaches the inherited adapter and layout
 * manager to the RecyclerView. It then builds a SmartRefreshHelper whose loader asks the view
 * model for the "me" feed, and triggers the first load. Upload callbacks reach this fragment
 * through UploadMomentHelper only between onResume and onPause. Each callback builds an
 * UploadProcessBean and posts it on the main thread into processLiveData, and the observer turns
 * it into progress, success or error UI.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.widget.RoundImageView
import com.galmeto.base.UploadMomentHelper
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.UploadProcessBean
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * @describe 我的动态
 */
class MyDynamicFragment : AbsDynamicFragment<DynamicVm>(), UploadMomentHelper.UploadListenerWrap {

    /**
     * Resolved on first access through requireView, so reading it before the fragment has a view
     * throws.
     */
    override val mRecyclerView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
    }

    override val bigGiftContainer: ViewGroup by lazy {
        requireView().findViewById<FrameLayout>(R.id.flRecyContent)
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_my_dynmic
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // super.initView runs first so that the inherited layoutManager and adapter are ready; the
        // adapter is asserted non-null when handed to the helper.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        smartRefreshHelper = SmartRefreshHelper<MomentModel>(
                adapter!!,
                requireView().findViewById<RecyclerView>(R.id.recycler_view),
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
                requireView().findViewById<CommonEmptyView>(R.id.emptyView),
                5, 0, true
        ) {
            // Loader the helper calls for each load; it forwards the helper's argument and the
            // fixed "me" scope to the view model.
            viewModel.getDynamic(it, "me")
        }

        // Starts the first load as soon as wiring is done, so the list fills when the view is
        // created.
        smartRefreshHelper.refresh()
        requireView().findViewById<ImageView>(R.id.ivPub).setOnClickListener {
            // The publish button opens the publish route through PRouter using mContext rather
            // than navigating directly.
            val postcard = ARouter.getInstance().build("/Moment/PublishUpdataActivity")
            PRouter.openUrl(mContext, postcard)
        }

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.finish()
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initData(argments: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
        // Registering here and clearing in onPause means this fragment receives upload callbacks
        // only while it is resumed.
        UploadMomentHelper.setCallBack(this)
    }

    override fun onPause() {
        super.onPause()
        UploadMomentHelper.setCallBack(null)
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
     */
    fun showUploadProcess(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<View>(R.id.publish_state).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.publish_state).visibility = View.GONE
        }
    }

    //进度
    val processLiveData: MutableLiveData<UploadProcessBean> by lazy {
        MutableLiveData<UploadProcessBean>()
    }

    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    override fun observeLiveData() {
        super.observeLiveData()
        // Observed with the fragment as lifecycle owner. A non-empty errorMsg takes priority over
        // isDone, and isDone then decides between success and in-progress display.
        processLiveData.observe(this,
                androidx.lifecycle.Observer<UploadProcessBean> {
                    if (TextUtils.isEmpty(it.errorMsg)) {
                        if (it.isDone) {
                            showUploadProcess(false)
                            ToastUtil.show(mContext, "发布成功")
                        } else {
                            // Every progress update reloads the cover into the thumbnail before
                            // showing the bar; at currentProcess 25 the label reads 发布中…（25%) and
                            // the bar is set to 25.
                            ImageLoader.with(context).url(it.cover).into(requireView().findViewById<RoundImageView>(R.id.ivImg))
                            showUploadProcess(true)
                            requireView().findViewById<TextView>(R.id.tvProcess).text = ("发布中…（" + it.currentProcess + "%)")
                            requireView().findViewById<ProgressBar>(R.id.progress).setProgress(it.currentProcess)
                        }
                    } else {
                        showUploadProcess(false)
                        // The error text is written to the label even though the bar is hidden,
                        // and is also shown as a toast.
                        requireView().findViewById<TextView>(R.id.tvProcess).text=(String.format("上传错误 %s", it.errorMsg))
                        ToastUtil.show(mContext,String.format("上传错误 %s", it.errorMsg))
                    }
                })
    }

    /**
     * Each callback replaces this with a fresh bean instead of mutating it, so a bean that has
     * already been posted is not changed afterwards.
     */
    var process: UploadProcessBean = UploadProcessBean()

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun postProcess(bean: UploadProcessBean) {
        // Setting the value inside a main-looper post keeps LiveData setValue on the main thread,
        // whichever thread the upload callback runs on.
        mainHandler.post { processLiveData.value = bean }
    }

    override fun onProgress(currentLength: Long, total: Long, done: Boolean, cover: String) {
        process = UploadProcessBean()
        process.isDone = false
        process.errorMsg = ""
        process.cover = cover
        // Percent from bytes: 512 of 2048 gives 0.25 * 100 = 25, and toInt truncates, so 1023 of
        // 2048 gives 49.
        process.currentProcess = ((currentLength.toDouble() / total) * 100).toInt()
        // Each update is a new instance, delivered in order on the main thread without coalescing.
        postProcess(process)
        LogUtil.d("upload -- onProgress---> " + process.currentProcess)
    }

    override fun onError(message: String) {
        process = UploadProcessBean()
        process.isDone = false
        // The observer recognises an error only by a non-empty errorMsg, so an empty message falls
        // into the in-progress branch at 0%.
        process.errorMsg = message
        process.currentProcess = 0
        postProcess(process)
        LogUtil.e("upload -- onError---> $message")
    }

    override fun onSuccess() {
        process = UploadProcessBean()
        // isDone with an empty errorMsg sends the observer to the success branch; cover is left
        // unset because that branch does not read it.
        process.isDone = true
        process.errorMsg = ""
        process.currentProcess = 100
        postProcess(process)
        LogUtil.d("upload -- onSuccess")
    }
}
