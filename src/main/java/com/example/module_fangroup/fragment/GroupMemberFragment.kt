/*
 * Shows a paged list of fan group members for one author id and fills a header with the group
 * name, online count and member count. newInstance stores the id in arguments, and onCreate copies
 * it into auid. Each page request goes through the view model, and observeLiveData passes each
 * response to the header views and to smartRefreshUtil. Tapping the header, when the parent is
 * RealLoveDialog, opens the group conversation for fans. For anyone else it shows a charge dialog
 * whose positive button opens a purchase web page.
 */
package com.example.module_fangroup.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.MemberGroupAdapter
import com.example.module_fangroup.dialog.GoToChargeDialog
import com.example.module_fangroup.dialog.RealLoveDialog
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment
import com.hipi.vm.FragmentVmFac
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.FanData
import com.galmeto.base.bean.FanMemberBean
import com.galmeto.base.bean.Mem
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.tencent.imsdk.TIMConversationType

import web.WebDialogFragment

class GroupMemberFragment : BaseRecycleViewFragment<Mem>() {

    /**
     * Filled in onCreate from arguments, and onFetchListener calls toInt on it, so it must hold a
     * numeric string before the first fetch or that call throws NumberFormatException.
     */
    var auid = ""
    var authorUrl = ""
    /**
     * Called with the tapped member's uid when an avatar is clicked; while null, avatar taps do
     * nothing.
     */
    var popUpWindows: ((userId: String) -> Unit)? = null
    /**
     * Holds the last non-null response; the header click reads groupId and groupName from it, so
     * before the first response a fan's tap does nothing.
     */
    var fanModelBean:FanMemberBean? = null

    /**
     * Scoped to this fragment's own store; the factory dereferences activity with !!, so the first
     * access must happen while the fragment is attached.
     */
    private val fanGroupViewModel: FanViewModel by createViewModelLazy(
        FanViewModel::class,
        { this.viewModelStore },
        factoryProducer = { FragmentVmFac(activity!!.application, arguments, this) }
    )

    override val emptyView: View by lazy { LayoutInflater.from(requireContext()).inflate(R.layout.layout_emptydata, null) }

    /**
     * Lazy, so a single instance is reused across taps; the positive click dismisses it and opens
     * the web dialog on its parent fragment manager with the current auid.
     */
    private val gotoChargeDialog: GoToChargeDialog by lazy {
        val chargeDialog = GoToChargeDialog()
        chargeDialog.mDefaultListener = object : com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                chargeDialog.dismiss()
                WebDialogFragment.newInstance().apply {
                    setData(
                        WebTransportModel().apply {
                            url = WebUrlConfig.buyFanGroupVip
                            auid = this@GroupMemberFragment.auid
                        }
                    )
                }.show(chargeDialog.parentFragmentManager)
            }

            override fun onDismiss(dialog: DialogFragment, any: Any) {
                chargeDialog.dismiss()
            }
        }
        chargeDialog
    }
    /**
     * Stays empty; it is only passed to the refresh helper as the empty result when a response is
     * null.
     */
    var list: ArrayList<Mem> = ArrayList()

    override val baseAdapter: BaseQuickAdapter<Mem, BaseViewHolder> by lazy {
        MemberGroupAdapter().apply {
            // position indexes baseAdapter.data, so the uid belongs to the row whose child view
            // was clicked.
            this.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.img_head) {
                    popUpWindows?.invoke(baseAdapter.data[position].uid)
                }

            }
        }
    }

    override val layoutManager: RecyclerView.LayoutManager get() = LinearLayoutManager(requireContext())

    override fun getLayoutId(): Int = R.layout.fragment_group

    /**
     * The requested page is pageIndex + 1 with a fixed size of 10, so pageIndex 0 asks for page
     * "1" and pageIndex 2 asks for page "3".
     */
    override val onFetchListener: (Int) -> Unit = { pageIndex ->
        fanGroupViewModel.gerFansMember(
                UserInfoManager.getUserId(),
                auid.toInt(),
                (pageIndex + 1).toString(),
                "10"
        )
    }

    override fun observeLiveData() {
        fanGroupViewModel.fansMemberLiveData.observe(this) {
            if (it!=null) {
                fanModelBean = it
                requireView().findViewById<TextView>(R.id.tv_whoRoom).text = "   " + it.groupName
                requireView().findViewById<TextView>(R.id.tv_allNum).text = "在线${it.groupNum}人"
                requireView().findViewById<TextView>(R.id.tv_memberNum).text = "成员列表（${it.memNum}）"
            }
            if(it!=null){
                // Shows the error state only when this response has no members and the list is
                // still empty; an empty later page counts as success, so rows already loaded stay
                // visible.
                if (it.memList.isEmpty() && baseAdapter.data.size == 0) {
                    finishGetDataError()
                } else {
                    finishGetDataSuccess()
                }
                smartRefreshUtil.onFetchFinish(it.memList, true)
            }else{
                // A null response ends the fetch with an error and hands over an empty list.
                finishGetDataError()
                smartRefreshUtil.onFetchFinish(list, true)
            }

        }
    }

    public override fun initViewData() {
        super.initViewData()
        requireView().findViewById<ConstraintLayout>(R.id.con_fg).setOnClickListener {
            // Clicks do nothing unless the parent fragment is RealLoveDialog.
            if (parentFragment is RealLoveDialog) {
                if (FanData.isFans()){
                    fanModelBean?.let { bean ->
                        val postcard = ARouter.getInstance().build("/message/fanoOficial")
                                .withSerializable("conv_type", TIMConversationType.Group)
                                .withString("conv_peer", bean.groupId)
                                .withString("auid",auid)
                                .withString("auidname",bean.groupName)
                        PRouter.openUrl(requireContext(), postcard)
                    }
                }else{
                    gotoChargeDialog.imgHeadUrl = authorUrl
                    //弹框前检查是否已存在该标签的弹框
                    if (childFragmentManager.findFragmentByTag("gotoChargeDialog") == null && !gotoChargeDialog.isAdded) {
                        gotoChargeDialog.show(childFragmentManager, "gotoChargeDialog")
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Stores item under the "auid" key that onCreate reads back.
         */
        fun newInstance(item: String): GroupMemberFragment {
            val fragment = GroupMemberFragment()
            val bundle = Bundle()
            bundle.putString("auid", item)
            fragment.arguments = bundle
            return fragment
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // toString turns a missing value into the text "null", which then fails toInt when a
            // page is fetched.
            auid = it.getString("auid").toString()
        }
    }
}
