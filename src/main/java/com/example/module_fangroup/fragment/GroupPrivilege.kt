package com.example.module_fangroup.fragment

import android.os.Bundle
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.PriviligeAdapter
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment
import com.hipi.vm.FragmentVmFac
import com.galmeto.base.bean.PrivilegeBean
import com.galmeto.base.helper.UserInfoManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 团特权：主播粉丝团的各项特权及其对当前用户的解锁状态。
 */
class GroupPrivilege : BaseRecycleViewFragment<PrivilegeBean>() {

    companion object {
        fun newInstance(auid: String): GroupPrivilege {
            val fragment = GroupPrivilege()
            val bundle = Bundle()
            bundle.putString("auid", auid)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 主播id
     */
    private var auid = ""

    private val fanGroupViewModel: FanViewModel by createViewModelLazy(
        FanViewModel::class,
        { viewModelStore },
        { FragmentVmFac(activity!!.application, arguments, this) }
    )

    override val baseAdapter: BaseQuickAdapter<PrivilegeBean, BaseViewHolder> by lazy { PriviligeAdapter() }

    override val layoutManager: RecyclerView.LayoutManager get() = GridLayoutManager(requireContext(), 3)

    override val onFetchListener: (page: Int) -> Unit = {
        fanGroupViewModel.getFansGroupPrivilegePage(UserInfoManager.getUserId(), auid.toInt())
    }

    override fun getLayoutId(): Int = R.layout.fragment_privilege

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            auid = it.getString("auid").toString()
        }
    }

    override fun initViewData() {
        super.initViewData()
        // 特权一次取全，不分页
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans).setEnableRefresh(false)
    }

    override fun observeLiveData() {
        fanGroupViewModel.fansGroupPrivilegePageLiveData.observe(this) {
            if (it.isEmpty()) {
                finishGetDataError()
            } else {
                finishGetDataSuccess()
            }
            smartRefreshUtil.onFetchFinish(it, true)
            baseAdapter.setEnableLoadMore(false)
        }
    }
}
