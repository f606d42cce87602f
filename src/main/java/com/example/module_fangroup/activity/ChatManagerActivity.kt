/*
 * Shows a paged list of chat room members for management, fetched through FanViewModel and drawn
 * by ChatManagerAdapter inside the list screen that BaseRecycleViewActivity provides. The base
 * class asks for pages through the fetch listener, which calls getFansGroupManagement with the
 * current user's uid and aUidd. Results come back on fanListInChatLiveData, where the observer
 * picks the success or error state and hands the page to smartRefreshUtil. aUidd holds the routed
 * value only after initView has run the ARouter injection.
 */
package com.example.module_fangroup.activity

import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.ChatManagerAdapter
import com.example.module_fangroup.dialog.FanLoadingDialog
import com.example.smart.smartpack.base.activity.BaseRecycleViewActivity
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LoadingObserverView
import com.galmeto.base.bean.ChatRoomBean
import com.galmeto.base.helper.UserInfoManager

/**
 * 聊天室管理
 */
@Route(path = "/fan/manager")
class ChatManagerActivity : BaseRecycleViewActivity<ChatRoomBean>(), LoadingObserverView {
    /**
     * Created on first access and scoped to this activity's viewModelStore; the factory is handed
     * the application, the launching intent's extras and the activity itself.
     */
    private val fanGroupViewModel: FanViewModel by ViewModelLazy(
        FanViewModel::class,
        { viewModelStore },
        { ActivityVmFac(application, intent.extras, this) }
    )
    /**
     * Built lazily, so getBaseAdapter and initRecycleView share one adapter instance and the
     * observer reads the same data list the RecyclerView shows.
     */
    private val baseAdapter: ChatManagerAdapter by lazy {
        ChatManagerAdapter().apply {
            // Receives taps on the tv_jinyan child view, which ChatManagerAdapter registers for
            // every row.
            setOnItemChildClickListener { adapter, view, index ->
                when (view.id) {
                    R.id.tv_jinyan -> {
                    }
                }
            }
        }
    }
    // Filled from the "auidd" extra by ChatManagerActivity$$ARouter$$Autowired
    @JvmField
    var aUidd: String = "0"
    var currentPage: Int = 1
    override fun getBaseAdapter(): BaseQuickAdapter<ChatRoomBean, BaseViewHolder> {
        return baseAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chatmanager
    }

    /**
     * The base class calls the returned listener to load a page.
     */
    override fun getOnFetchListener(): ((Int) -> Unit) {
        return onFetchListener
    }

    /**
     * The index from the base class is raised by one before it is sent, so an index of 0 requests
     * page 1, with 10 rows per page.
     */
    private val onFetchListener: ((Int) -> Unit) = {
        fanGroupViewModel.getFansGroupManagement(UserInfoManager.getUserInfo()?.uid.toString(),aUidd,it + 1, 10)
    }
    override fun initView() {
        // Copies the "auidd" extra into aUidd; until this runs, aUidd stays "0".
        ARouter.getInstance().inject(this)
        initRecycleView()
    }

    private fun initRecycleView() {
        findViewById<RecyclerView>(R.id.recycleview_fans).adapter = baseAdapter
        findViewById<RecyclerView>(R.id.recycleview_fans).layoutManager = LinearLayoutManager(this)
    }

    override fun observeLiveData() {
        // A null result counts as an error; an empty page counts as an error only while the
        // adapter holds no rows yet.
        fanGroupViewModel.fanListInChatLiveData.observe(this){
            if(it != null){
                // For example, an empty first page shows the error state, but an empty third page
                // after 20 loaded rows counts as success.
                if(it.isEmpty() && baseAdapter.data.size == 0){
                    finishGetDataError()
                }
                else{
                    finishGetDataSuccess()
                }
                smartRefreshUtil.onFetchFinish(it,true)

            }
            else{
                // A null result still goes to onFetchFinish.
                finishGetDataError()
                smartRefreshUtil.onFetchFinish(it,true)
            }
        }
    }

    /**
     * Called through LoadingObserverView to show or dismiss the shared loading dialog.
     */
    override fun showLoading(toShow: Boolean) {
        if (toShow) {
            FanLoadingDialog.showLoadingDialog(this)
        } else {
            FanLoadingDialog.cancelLoadingDialog()
        }
    }

    override fun getToolBarTitle(): String {
        return "聊天室管理"
    }

    override fun isTitleCenter(): Boolean {
        return true
    }

    override fun requestNavigationIcon(): Int {
        return R.drawable.btn_back_black
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }
}
