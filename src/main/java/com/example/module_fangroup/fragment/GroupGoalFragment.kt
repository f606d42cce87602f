/*
 * Shows the goal tasks for one anchor's fan group as a list and acts on taps according to each
 * task's status. FanViewModel loads the tasks, and two LiveData observers feed the results into
 * the adapter. The same observers report progress to the host through goToFinishTask. A status-0
 * tap opens a charge dialog that leads to a purchase web page. A status-1 tap closes the parent
 * dialog, and a status-2 tap marks the row done right away, then asks the view model to finish the
 * task. task_id remembers a tapped task until the finish result for it arrives.
 */
package com.example.module_fangroup.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.GroupGoalAdapter
import com.example.module_fangroup.dialog.GoToChargeDialog
import com.example.module_fangroup.dialog.RealLoveDialog
import com.example.module_fangroup.dialog.ToastDialog
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment
import com.hipi.vm.FragmentVmFac
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.GroupGoalBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import web.WebDialogFragment

class GroupGoalFragment : BaseRecycleViewFragment<GroupGoalBean>() {

    /**
     * Host callback as (type, taskId): (0,-1) means task 1 is done or the tapped task just
     * finished, (0,-2) means task 1 is still open, (1,id) is sent after leaving for a status-1
     * task, and (2,-1) means a different task finished.
     */
    var goToFinishTask: ((type: Int, taskId: Int) -> Unit)? = null

    companion object {
        /**
         * Stores the anchor id under the "auid" key, which onCreate reads back into auid.
         */
        fun newInstance(auid: String): GroupGoalFragment {
            val mineForkFragment = GroupGoalFragment()
            val bundle = Bundle()
            bundle.putString("auid", auid)
            mineForkFragment.arguments = bundle
            return mineForkFragment
        }
    }

    /**
     * Set only when task 1 is tapped while finishable, and reset to -1 once its finish result
     * arrives.
     */
    private var task_id = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing "auid" argument makes getString return null, and toString turns that into
            // the text "null".
            auid = it.getString("auid").toString()
        }
    }

    /**
     * 主播id
     */
    private var auid = ""

    var imgHeadUrl = ""

    /**
     * Scoped to this fragment's own store, and the factory receives the application and the
     * arguments, so the fragment must be attached to an activity when this is first used.
     */
    private val fanGroupViewModel: FanViewModel by createViewModelLazy(
        FanViewModel::class,
        { viewModelStore },
        { FragmentVmFac(activity!!.application, arguments, this) }
    )
    /**
     * Holds the latest fetched tasks; each emission clears it and then refills it.
     */
    var list = ArrayList<GroupGoalBean>()

    override val baseAdapter: BaseQuickAdapter<GroupGoalBean, BaseViewHolder> by lazy {
        GroupGoalAdapter().apply {
            // Only taps on the tv_single button are handled; any other child view is ignored.
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.tv_single -> {
                        val bean: GroupGoalBean = adapter.data[position] as GroupGoalBean
                        // Status 2 means the task can be claimed now, so the row is updated at
                        // once, before the server answers.
                        if (bean.status == 2) {
                            // Only task 1 is tracked, so that its finish result can be matched in
                            // observeLiveData.
                            if (bean.id == 1) {
                                task_id = bean.id
                            }
                            // Shows the intimacy badge, which the next step floats up by 28dp
                            // while fading it out over 1000 ms.
                            recycleview.findViewHolderForAdapterPosition(position)!!
                                .itemView.findViewById<TextView>(R.id.img_intimacy).visibility = View.VISIBLE
                            recycleview.findViewHolderForAdapterPosition(position)!!
                                .itemView.findViewById<TextView>(R.id.img_intimacy)
                                .animate()
                                .translationY(-ViewUtil.dip2px(28F).toFloat())
                                .alpha(0F)
                                .setDuration(1000)
                            // Disables the button and greys it with the "完成" text, so the same row
                            // can't be claimed twice.
                            recycleview.findViewHolderForAdapterPosition(position)!!
                                .itemView.findViewById<TextView>(R.id.tv_single)
                                .isEnabled = false
                            recycleview.findViewHolderForAdapterPosition(position)!!
                                .itemView.findViewById<TextView>(R.id.tv_single)
                                .setBackgroundResource(R.drawable.shape_d8d8d8_r19)
                            recycleview.findViewHolderForAdapterPosition(position)!!
                                .itemView.findViewById<TextView>(R.id.tv_single)
                                .text = "完成"
                            recycleview.findViewHolderForAdapterPosition(position)!!
                                .itemView.findViewById<TextView>(R.id.tv_single)
                                .setTextColor(Color.WHITE)
                        }
                        // The bean id serves as both the task id and the item id sent to the
                        // finish call.
                        gotoTask(bean.id, bean.status, bean.id)
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Built once and reused; a positive click closes it and opens the fan-group VIP purchase page
     * for this anchor, with business type 26, in the parent fragment manager.
     */
    private val gotoChargeDialog by lazy {
        GoToChargeDialog().apply {
            setMDefaultListener(object : com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    this@apply.dismiss()
                    val model = WebTransportModel()
                    model.url = WebUrlConfig.buyFanGroupVip
                    model.burType = 26
                    model.auid = this@GroupGoalFragment.auid
                    WebDialogFragment.newInstance().let {
                        it.setData(model)
                        it.show(parentFragmentManager)
                    }
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    this@apply.dismiss()
                }
            })
        }
    }
    /**
     * One instance is reused, so the isAdded check in gotoTask can tell whether it is already
     * showing.
     */
    val toastDialog by lazy { ToastDialog() }

    /**
     * 各种任务状态下的操作
     */
    private fun gotoTask(taskId: Int, status: Int, itemId: Int) {
        when (status) {
            0 -> {//跳转充币
                gotoChargeDialog.imgHeadUrl = imgHeadUrl
                val fm = this@GroupGoalFragment.childFragmentManager
                // Checking both isAdded and the tag keeps quick repeated taps from showing the
                // dialog twice.
                if (!gotoChargeDialog.isAdded && fm.findFragmentByTag("sureOutt") == null) {
                    gotoChargeDialog.show(fm, "sureOutt")
                }
            }
            // The parent fragment must be a RealLoveDialog, because the cast fails for any other
            // parent; it is closed before the user is sent elsewhere.
            1 -> {//跳转去动态  跳转去聊天室
                (parentFragment as RealLoveDialog).dismiss()
                if (taskId == 3) {
                    // If a toast dialog with this tag is already shown, or this instance is added,
                    // return early, and the host callback is skipped too.
                    if (requireActivity().supportFragmentManager.findFragmentByTag("toastDialog") != null || toastDialog.isAdded) {
                        return
                    }
                    toastDialog.show(requireActivity().supportFragmentManager, "toastDialog")
                    toastDialog.delayDismiss()
                }
                // For example, tapping task 3 with status 1 shows the toast and then sends (1,3)
                // to the host.
                goToFinishTask?.invoke(1, taskId)
            }
            2 -> {
                //完成任务
                fanGroupViewModel.finishFansGroupTask(UserInfoManager.getUserId(),auid.toInt(), itemId)
            }
            else -> {
                //不可点击
            }
        }
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        // The page number is ignored by onFetchListener, so this reloads the whole list.
        onFetchListener.invoke(0)
    }

    /**
     * Each read of this property builds a new LinearLayoutManager.
     */
    override val layoutManager: RecyclerView.LayoutManager
        get() = LinearLayoutManager(
            requireContext()
        )

    override fun initViewData() {
        super.initViewData()
        // Pull-to-refresh and load-more are both turned off, so reloads happen only through
        // refreshData.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans).setEnableRefresh(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans).setEnableLoadMore(false)
    }

    /**
     * Loads every task at once for the logged-in user and this anchor; both the user info and its
     * uid must be non-null here.
     */
    override val onFetchListener: (page: Int) -> Unit = {
        fanGroupViewModel.getFansGroupTask(UserInfoManager.getUserInfo()!!.uid!!, auid)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_goal
    }

    override fun observeLiveData() {
        fanGroupViewModel.fanGroupTaskLiveData.observe(this) {
            list.clear()
            if (it != null) {
                list.addAll(it)
                // The error state is shown only when the response is empty and the adapter also
                // has no rows; an empty reload over existing rows counts as success.
                if (list.isEmpty() && baseAdapter.data.size == 0) {
                    //初始化页面数据失败
                    finishGetDataError()
                } else {
                    //初始化页面数据成功
                    finishGetDataSuccess()
                }
                // Only the first task with id 1 is reported, because of the break that follows.
                for (t: GroupGoalBean in list) {
                    if (t.id == 1) {
                        if (t.status == 3) {
                            //完成
                            goToFinishTask?.invoke(0, -1)
                        } else {
                            //未完成
                            goToFinishTask?.invoke(0, -2)
                        }
                        break
                    }
                }
                smartRefreshUtil.onFetchFinish(list, true)
            } else {
                //初始化页面数据失败
                finishGetDataError()
                smartRefreshUtil.onFetchFinish(list, true)
            }
            baseAdapter.setEnableLoadMore(false)
        }
        fanGroupViewModel.finishTaskLiveData.observe(this) {
            // task_id is compared as text with the response's id; for example, tapping task 1 sets
            // it to 1, and a response for "1" resets it and reports (0,-1).
            if (it.task_id == task_id.toString()) {
                //完成的是我点的那个
                //完成
                task_id = -1
                goToFinishTask?.invoke(0, -1)
            } else {
                goToFinishTask?.invoke(2, -1)
            }
            // Shows the server's description text whichever branch above was taken.
            Toast.makeText(requireContext(), it.desctxt, Toast.LENGTH_SHORT).show()
        }
    }

}
