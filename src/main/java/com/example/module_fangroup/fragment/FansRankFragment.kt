/*
 * Shows a fan-group ranking list for one uid, along with a card for the current member's own rank.
 * newInstance stores uid and isTotal in the arguments, and onCreate copies them into fields. The
 * fetch listener passes those fields to FanViewModel.getAllFansTotalList and ignores the page
 * number. Results come back through three LiveData observers. The list observers end each fetch
 * through smartRefreshUtil, and the member observer fills or hides the con_me card.
 */
package com.example.module_fangroup.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.WeekRankAdapter
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment
import com.hipi.vm.FragmentVmFac
import com.hipi.vm.LoadingObserverView
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.AllListBean
import com.galmeto.base.utils.Utility
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import de.hdodenhof.circleimageview.CircleImageView

class FansRankFragment(isTotal:Int=0) : BaseRecycleViewFragment<AllListBean>(), LoadingObserverView{
    /**
     * Filled from the "isTotal" argument in onCreate and stays 0 until then, or if no arguments
     * are set.
     */
    var isTotal:Int=0
    var uid:Int=0
    override val baseAdapter: BaseQuickAdapter<AllListBean, BaseViewHolder> by lazy{
        WeekRankAdapter()
    }
    override val emptyView: View by lazy {
        LayoutInflater.from(requireContext()).inflate(R.layout.layout_emptydata,null)
    }
    /**
     * The getter builds a new LinearLayoutManager on every read rather than caching one.
     */
    override val layoutManager: RecyclerView.LayoutManager
        get() = LinearLayoutManager(requireContext())

    /**
     * Scoped to this fragment's own viewModelStore; the factory needs the fragment attached,
     * because activity!! throws otherwise.
     */
    private val fanGroupViewModel: FanViewModel by createViewModelLazy(
        FanViewModel::class,
        { this.viewModelStore },
        { FragmentVmFac(activity!!.application, arguments, this) }
    )
    // 使用构造时传入的 isTotal
    override val onFetchListener: ((page: Int) -> Unit) = {
        fanGroupViewModel.getAllFansTotalList(uid,isTotal)
    }
    override fun getLayoutId()= R.layout.fragment_weekrank

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments both uid and isTotal stay 0, so the fetch runs for uid 0.
        arguments?.run {
            uid=getInt("uid")
            this@FansRankFragment.isTotal=getInt("isTotal")
        }
        // Reading emptyView here runs its lazy inflation in onCreate, before the fragment's view
        // exists.
        emptyView.findViewById<TextView>(R.id.tvNodata).text = "暂无排名"
        val llNoData = emptyView.findViewById<View>(R.id.llNoData)
        var constraintSet = ConstraintSet()
        // The clone keeps the layout's existing constraints, so connecting llNoData's bottom to
        // ppp's bottom only adds that one link when it is applied back.
        constraintSet.clone(emptyView.findViewById<ConstraintLayout>(R.id.ppp)) //复制原始约束
        constraintSet.connect(R.id.llNoData, ConstraintSet.BOTTOM, R.id.ppp, ConstraintSet.BOTTOM)
        constraintSet.applyTo(emptyView.findViewById(R.id.ppp))
    }
    override fun initViewData() {
        super.initViewData()
        // With pull-to-refresh and load-more both disabled, only the fetches the base class starts
        // fill the list.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans).setEnableLoadMore(false)
    }
    /**
     * A reused buffer, cleared on each list emission, which the error observer also hands to
     * onFetchFinish.
     */
    var list: ArrayList<AllListBean> =arrayListOf()
    override fun observeLiveData() {
        // A null emission ends the fetch with an empty list in the error state. An empty list
        // counts as an error only while the adapter holds no rows, so a first empty result shows
        // emptyView.
        fanGroupViewModel.allFansGroupList.observe(this){
            list.clear()
            it?.run {
                list.addAll(it)
                if(list.isEmpty()&&baseAdapter.data.size==0){
                    finishGetDataError()
                }else{
                    finishGetDataSuccess()
                }
                smartRefreshUtil.onFetchFinish(list, true)
            }?:kotlin.run {
                finishGetDataError()
                smartRefreshUtil.onFetchFinish(list, true)
            }
            baseAdapter.setEnableLoadMore(false)
        }

        // Hides the member card and ends the fetch with whatever the buffer still holds from the
        // last list emission.
        fanGroupViewModel.allFansGroupListError.observe(this){
            requireView().findViewById<ConstraintLayout>(R.id.con_me).visibility= View.GONE
            smartRefreshUtil.onFetchFinish(list, true)
            baseAdapter.setEnableLoadMore(false)
            finishGetDataError()
        }
        // A non-null member shows the card and fills its name, level, avatar and rank badge.
        fanGroupViewModel.memberDataLiveData.observe(this){
            it?.apply {
                requireView().findViewById<ConstraintLayout>(R.id.con_me).visibility= View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_groupname).text=fans_name
                requireView().findViewById<TextView>(R.id.tv_fanlevel).text=level.toString()
                // Ranks 1 to 3 get medal backgrounds and 0 shows the norank image with blank text.
                // Any other rank shows as plain text on a transparent background, so rank 7
                // displays "7".
                when(rank){
                    1 -> {
                        requireView().findViewById<ImageView>(R.id.norank).visibility= View.GONE
                        requireView().findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.icon_one)
                    }
                    2 -> {
                        requireView().findViewById<ImageView>(R.id.norank).visibility= View.GONE
                        requireView().findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.icon_two)
                    }
                    3 -> {
                        requireView().findViewById<ImageView>(R.id.norank).visibility= View.GONE
                        requireView().findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.icon_three)
                    }
                    0 -> {
                        requireView().findViewById<TextView>(R.id.tv_ranknum).text=""
                        requireView().findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.shape_translate)
                        requireView().findViewById<ImageView>(R.id.norank).visibility= View.VISIBLE
                    }
                    else->{
                        requireView().findViewById<ImageView>(R.id.norank).visibility= View.GONE
                        requireView().findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.shape_translate)
                        requireView().findViewById<TextView>(R.id.tv_ranknum).text=rank.toString()
                    }
                }
                ImageLoader.with(requireContext()).url(avatar).into(requireView().findViewById<CircleImageView>(R.id.img_head))
                requireView().findViewById<TextView>(R.id.tv_name).text=name
                // Both intimacy lines are written only when week_intimacy is non-null; otherwise
                // they keep their previous text.
                if(week_intimacy != null){
                    requireView().findViewById<TextView>(R.id.tv_content).text="本周亲密度:"+Utility.numformat(week_intimacy.toFloat())
                    requireView().findViewById<TextView>(R.id.tv_closeNum).text="总亲密度:"+Utility.numformat(total_intimacy.toFloat()
                    )
                }
            }?:kotlin.run {
                // A null member hides the whole card.
                requireView().findViewById<ConstraintLayout>(R.id.con_me).visibility= View.GONE
            }
        }

    }


    companion object {
        /**
         * onCreate reads the bundle values, not the constructor argument, so the bundle is what
         * decides uid and isTotal.
         */
        fun newInstance(uid: Int,isTotal:Int) = FansRankFragment(isTotal).apply {
            arguments = Bundle().apply {
                putInt("uid", uid)
                putInt("isTotal",isTotal)
            }
        }
    }

}
