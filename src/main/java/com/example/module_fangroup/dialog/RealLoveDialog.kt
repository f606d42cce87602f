/*
 * Shows a bottom-aligned dialog about one streamer's fan group. The header shows the streamer's
 * avatar, name, tier icon, rank, level and intimacy progress. Three child pages sit under a tab
 * strip, and a lower panel shows either the join offer or the viewer's own membership. onCreate
 * must run before init: it reads the arguments into uid and showCharge and builds fragmentLists,
 * and init then attaches the pager, tabs and clicks, requests fan info and observes the
 * ViewModel's LiveData. The observer keeps the shared FanData fan flag current, and tab switches
 * read it back. Leaving the group goes through two confirmation dialogs before calling
 * goOutFanGroup; the goOutGroup observer then switches the panels back.
 */
package com.example.module_fangroup.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.TabAdapter
import com.example.module_fangroup.customview.CustomProcessBarView
import com.example.module_fangroup.fragment.GroupGoalFragment
import com.example.module_fangroup.fragment.GroupMemberFragment
import com.example.module_fangroup.fragment.GroupPrivilege
import com.hipi.vm.FragmentVmFac
import com.hipi.vm.LoadingObserverView
import com.quararen.imageloader.ImageLoader
import com.quararen.module_tab.customTabv.CustomTabLayout
import com.galmeto.base.bean.FanData
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import web.WebDialogFragment

class RealLoveDialog : BaseDialogFragment(), LoadingObserverView {
    /**
     * Streamer id as a string, filled from the "liverId" argument in onCreate. Several calls use
     * uid.toInt(), so it must hold a numeric id.
     */
    var uid = ""
    /**
     * When true, onCreate opens the fan-group purchase web page as soon as the dialog is created.
     */
    var showCharge = false

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    companion object {
        /**
         * Arguments go into the Bundle rather than constructor fields, so they are still there
         * when the system recreates the fragment.
         */
        fun newInstance(liverId: String, showCharge: Boolean): RealLoveDialog {
            val dialog = RealLoveDialog()
            val args = Bundle()
            args.putString("liverId", liverId)
            args.putBoolean("showCharge", showCharge)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Tab titles for the three pages. getCount returns items.size, so this list must stay the same
     * length as fragmentLists.
     */
    var items = arrayListOf("团特权", "团成员", "团目标")

    var fragmentLists: ArrayList<Fragment> = ArrayList()

    // ViewModel scoped to this dialog, created through FragmentVmFac
    val fanGroupViewModel: FanViewModel by createViewModelLazy(
        FanViewModel::class,
        { viewModelStore },
        { FragmentVmFac(activity!!.application, arguments, this) })

    /**
     * First step of leaving the group. Confirming here dismisses this dialog and opens
     * outDialogFragment on the activity's fragment manager.
     */
    private val goOutGroupDialog: GoOutFanGroupDialog by lazy {
        val mDialog = GoOutFanGroupDialog()
        mDialog.setMDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogNegativeClick(dialog: DialogFragment?, any: Any?) {
                super.onDialogNegativeClick(dialog, any)
            }

            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                mDialog.dismiss()

                // Returns when some fragment already holds the tag or this lazy instance is already
                // added.
                if (mDialog.requireActivity().supportFragmentManager.findFragmentByTag("outDialogFragment") != null || outDialogFragment.isAdded()) {
                    return
                }
                outDialogFragment.show(
                    mDialog.requireActivity().supportFragmentManager,
                    "outDialogFragment"
                )

            }

            override fun onDismiss(dialog: DialogFragment, any: Any) {
                mDialog.dismiss()
            }
        })
        mDialog
    }

    /**
     * Final confirmation for leaving the group. Confirming calls goOutFanGroup with the signed-in
     * user's uid and the streamer uid; the call is skipped when there is no user info.
     */
    val outDialogFragment: SureOutGroupDialog by lazy {
        val mDialogFragment = SureOutGroupDialog("是否退出粉丝团")
        mDialogFragment.setMDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogNegativeClick(dialog: DialogFragment?, any: Any?) {
                super.onDialogNegativeClick(dialog, any)
            }

            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                mDialogFragment.dismiss()
                UserInfoManager.getUserInfo()?.uid?.let { uid?.let { it1 ->
                    fanGroupViewModel.goOutFanGroup(
                        it, it1)
                } }
            }

            override fun onDismiss(dialog: DialogFragment, any: Any) {
                mDialogFragment.dismiss()
            }
        })
        mDialogFragment
    }

    /**
     * The adapter takes pages from fragmentLists by position. The offscreen limit is the list size
     * (3), so every page stays alive after its first load.
     */
    private fun initViewPager() {
        requireView().findViewById<ViewPager>(R.id.groupViewpager).setAdapter(object :
            FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return items.size
            }

            override fun getItem(position: Int): Fragment {
                return fragmentLists.get(position)
            }
        })
        requireView().findViewById<ViewPager>(R.id.groupViewpager)
            .setOffscreenPageLimit(fragmentLists.size)
    }

    /**
     * Matches the tag FragmentPagerAdapter gives its pages when item ids equal positions. For
     * example, position 1 gives "android:switcher:<pager id>:1", so the lazy fragments below can
     * reuse pages restored after recreation.
     */
    private fun pageTag(position: Int): String =
        "android:switcher:" + R.id.groupViewpager + ":" + position

    /**
     * If a restored member page exists it is reused, otherwise a new one is made. Its popUpWindows
     * string is turned into an Int and forwarded as goToFinishTaskRealLove(0, value).
     */
    private val groupMenberFragment: GroupMemberFragment by lazy {
        val fragment = childFragmentManager.findFragmentByTag(pageTag(1)) as? GroupMemberFragment
            ?: GroupMemberFragment.newInstance(uid)
        fragment.popUpWindows = {
            goToFinishTaskRealLove?.invoke(0, it.toInt())
        }

        fragment
    }

    /**
     * Handles the goal page's goToFinishTask callback. Type 1 is forwarded as
     * goToFinishTaskRealLove(1, target). Type 0 hides img_noclockk when target is -1 and shows it
     * otherwise. For any type other than 1, a target of -1 also refetches fan info with the flag
     * false. So (0, -1) hides the image and refetches, (0, 5) only shows it, and (2, -1) only
     * refetches.
     */
    private val groupGoalFragment: GroupGoalFragment by lazy {
        val fragment = childFragmentManager.findFragmentByTag(pageTag(2)) as? GroupGoalFragment
            ?: GroupGoalFragment.newInstance(uid)
        fragment.goToFinishTask = { type, target ->
            if (type == 1) {
                goToFinishTaskRealLove?.invoke(1, target)
            } else {
                if (type == 0) {
                    val imgNoClcok =
                        requireView().findViewById<ImageView>(R.id.img_noclockk)
                    if (imgNoClcok != null) {
                        if (target == -1) {
                            imgNoClcok.visibility = View.GONE
                        } else {
                            imgNoClcok.visibility = View.VISIBLE
                        }
                    }
                }
                if (target == -1) {
                    fanGroupViewModel.getFansTitleInfo(UserInfoManager.getUserId(), uid.toInt(), false)
                }
            }
        }
        fragment
    }


    override fun getViewLayoutId(): Int {
        return R.layout.dialog_realove
    }

    /**
     * Refetches the header data with the flag true, then asks the goal page to reload. Touching
     * groupGoalFragment creates it if it does not exist yet.
     */
    fun refreshData() {
        fanGroupViewModel.getFansTitleInfo(UserInfoManager.getUserId(), uid.toInt(), true)
        if (groupGoalFragment == null) {
            return
        }
        groupGoalFragment.refreshData()
    }

    /**
     * Runs once the dialog view exists, because every step uses requireView(). The LiveData
     * observers are bound to this dialog's lifecycle.
     */
    override fun init() {
        requireView().findViewById<LinearLayout>(R.id.out).setOnClickListener {
            dismiss()
        }
        // The no-op listener makes con_out clickable, so a tap inside it is consumed and does not
        // trigger an enclosing clickable view such as out.
        requireView().findViewById<ConstraintLayout>(R.id.con_out)
            .setOnClickListener { }

        requireView().findViewById<CustomProcessBarView>(R.id.processBar).setProcesstype(0)
        initViewPager()
        initTab()
        initViewClick()
        // The observer below fills the UI from this request's result; the same request is repeated
        // by refreshData and the goal page callback.
        fanGroupViewModel.getFansTitleInfo(UserInfoManager.getUserId(), uid.toInt(), true)

        // Only fills the header when anchorList is present and the member panel when fansList is
        // present. A result missing one of them leaves that part of the screen unchanged.
        fanGroupViewModel.fanInformationLiveData.observe(this, Observer {
            if (it.anchorList != null) {
                // The avatar URL is passed to both child pages before the header image loads, so
                // they can draw the streamer's head too.
                groupMenberFragment.authorUrl = it.anchorList!!.avatar
                groupGoalFragment.imgHeadUrl = it.anchorList!!.avatar
                ImageLoader.with(requireContext()).url(it?.anchorList!!.avatar)
                    .into(requireView().findViewById<CircleImageView>(R.id.img_head))
                requireView().findViewById<TextView>(R.id.tv_who).text =
                    it?.anchorList!!.nickname
                // Picks one of four tier icons from the title string. Any other title leaves the
                // icon as it was.
                when (it?.anchorList!!.fans_title) {
                    "潜力粉团" -> {
                        requireView().findViewById<ImageView>(R.id.tv_groupname)
                            .setImageResource(R.drawable.group_icon_potential)
                    }
                    "王牌粉团" -> {
                        requireView().findViewById<ImageView>(R.id.tv_groupname)
                            .setImageResource(R.drawable.group_icon_king)
                    }
                    "超级粉团" -> {
                        requireView().findViewById<ImageView>(R.id.tv_groupname)
                            .setImageResource(R.drawable.group_icon_super)
                    }
                    "" -> {
                        requireView().findViewById<ImageView>(R.id.tv_groupname)
                            .setImageResource(R.drawable.group_icon_no)
                    }
                }
                // Rank "0" shows a fixed text instead of a number. Both branches add two trailing
                // spaces.
                if (it?.anchorList!!.fansRankNum == "0") {
                    requireView().findViewById<TextView>(R.id.tv_ranknum).text = "未上榜" + "  "
                } else {
                    requireView().findViewById<TextView>(R.id.tv_ranknum).text =
                        it?.anchorList!!.fansRankNum + "  "
                }
                requireView().findViewById<TextView>(R.id.tv_grade)
                    .setText("Lv." + it?.anchorList?.level)
                // Scales progress by 100, so a progress of 45 draws 0.45 of the bar.
                requireView().findViewById<CustomProcessBarView>(R.id.processBar)
                    .setProcess(it?.anchorList!!.progress / 100f)
                requireView().findViewById<TextView>(R.id.tv_process).text =
                    "${it?.anchorList!!.total_intimacy}/${it?.anchorList!!.next_intimacy}"
            }

            if (it?.fansList != null) {
                // isFans() == 1 marks membership. The flag is also written to FanData, which the
                // tab switch handler reads.
                if (it?.fansList?.isFans() == 1) {
                    FanData.setFans(true)
                    ImageLoader.with(requireContext()).url(UserInfoManager.getUserInfo()?.avatar)
                        .into(
                            requireView().findViewById<View>(R.id.include_have_join).findViewById<CircleImageView>(
                                R.id.img_me_head
                            )
                        )
                    (requireView().findViewById<View>(R.id.include_have_join).findViewById<TextView>(
                        R.id.tv_me_name
                    )).text = UserInfoManager.getUserInfo()?.nickname
                    if (it?.fansList?.isExpire() == 1) {
                        requireView().findViewById<View>(R.id.include_have_join)
                            .findViewById<ImageView>(R.id.img_expir).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<View>(R.id.include_have_join)
                            .findViewById<ImageView>(R.id.img_expir).visibility = View.GONE
                    }
                    (requireView().findViewById<View>(R.id.include_have_join).findViewById<TextView>(
                        R.id.tv_me_grade
                    )).setText("Lv." + it?.fansList?.fans_level)
                    (requireView().findViewById<View>(R.id.include_have_join).findViewById<TextView>(
                        R.id.tv_havexperience
                    )).setText("升级还需" + it?.fansList?.diff_intimacy + "经验")
                    // Own bar fill is intimacy divided by next_intimacy. For example, intimacy 30
                    // with next_intimacy 120 fills 0.25 of the bar.
                    val upexper = it?.fansList!!.next_intimacy
                    val afterProcess = it?.fansList?.intimacy?.toFloat()!!.div(upexper)
                    requireView().findViewById<View>(R.id.include_have_join)
                        .findViewById<CustomProcessBarView>(
                            R.id.processBar
                        ).setProcess(afterProcess)
                } else {
                    FanData.setFans(false)
                }
                // Shows exactly one of the join panel and the member panel, using the same
                // membership test as above.
                if (it?.fansList?.isFans() == 1) {
                    requireView().findViewById<View>(R.id.include_joingroup).visibility = View.GONE
                    requireView().findViewById<View>(R.id.include_have_join).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.include_joingroup).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.include_have_join).visibility = View.GONE
                }
            }
        })
        // Any value from goOutGroup counts as a successful exit: the fan flag is cleared and the
        // join panel is shown again.
        fanGroupViewModel.goOutGroup.observe(this, {
            FanData.setFans(false)
            requireView().findViewById<View>(R.id.include_joingroup).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.include_have_join).visibility = View.GONE

        })

    }

    /**
     * Set by the host to receive task requests from the child pages as (type, id). A null value
     * makes those requests do nothing.
     */
    var goToFinishTaskRealLove: ((type: Int, id: Int) -> Unit)? = null

    /**
     * Created lazily on first use in initTab, because it needs the inflated pager. On each page
     * change it records the page index and re-applies the panel choice from FanData.isFans().
     */
    private val tabAdapter: TabAdapter by lazy {
        TabAdapter(items,
            requireView().findViewById<ViewPager>(R.id.groupViewpager)).apply {
            // 切换页面时按粉丝状态显示加入区域或已加入区域
            onPageSelected = {
                currentFragmentPage = it

                if (FanData.isFans()) {
                    requireView().findViewById<View>(R.id.include_joingroup).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.include_have_join).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.include_joingroup).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.include_have_join).visibility = View.GONE
                }

            }
        }
    }
    /**
     * Index of the last page selected through the tab adapter; it starts at 0 to match initTab.
     */
    var currentFragmentPage = 0

    /**
     * Uses a white shape as the tab indicator, then connects the tab layout to the pager starting
     * at page 0.
     */
    private fun initTab() {
        val iv = ImageView(requireContext())
        iv.setImageResource(R.drawable.shape_white20)
        requireView().findViewById<CustomTabLayout>(R.id.realLoveTablayout).setNavLineView(iv)
        requireView().findViewById<CustomTabLayout>(R.id.realLoveTablayout)
            .setAdapter(tabAdapter, requireView().findViewById(R.id.groupViewpager), 0)
        requireView().findViewById<ViewPager>(R.id.groupViewpager).setCurrentItem(0)
    }

    /**
     * Wires the rank label, the buy button, the member "more" icon and the rule icon. Each opens a
     * dialog, and the rank and "more" handlers check their fragment tags first so repeated taps do
     * not open duplicates.
     */
    private fun initViewClick() {
        requireView().findViewById<TextView>(R.id.tv_ranknum).setOnClickListener {

            // A new ranking dialog is built on every tap. Its confirm and cancel callbacks only
            // dismiss it and show a short toast.
            val mDialog = FanRankingDialog(uid.toInt())
            mDialog.setMDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogNegativeClick(dialog: DialogFragment?, any: Any?) {
                    super.onDialogNegativeClick(dialog, any)

                }

                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    mDialog.dismiss()
                    Toast.makeText(
                        mDialog.requireContext(),
                        "确定",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    mDialog.dismiss()
                    Toast.makeText(
                        mDialog.requireContext(),
                        "取消",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
            // mDialog here is always new and not yet added, so this returns whenever a fragment
            // with the "rankingDialog" tag already exists.
            if (childFragmentManager.findFragmentByTag("rankingDialog") != null && !mDialog.isAdded()) {
                return@setOnClickListener
            }
            mDialog.show(
                childFragmentManager, "rankingDialog"
            )
        }
        requireView().findViewById<View>(R.id.include_joingroup)
            .findViewById<TextView>(R.id.tv_buy).setOnClickListener {
                // Opens the purchase page in a web dialog for this streamer, tagged with business
                // type 26, on the parent fragment manager.
                var webTransportModel = WebTransportModel()
                webTransportModel.url = WebUrlConfig.buyFanGroupVip
                webTransportModel.burType = 26
                webTransportModel.auid = uid;
                var webDialogFragment: WebDialogFragment =
                    WebDialogFragment.newInstance();
                webDialogFragment.setData(webTransportModel)
                webDialogFragment.show(
                    parentFragmentManager
                )

            }
        requireView().findViewById<View>(R.id.include_have_join)
            .findViewById<ImageView>(R.id.img_me_more).setOnClickListener {
                // Also checks the lazy dialog's own isAdded, which covers the short gap before the
                // fragment manager can find the new tag.
                if (childFragmentManager.findFragmentByTag("goout") != null || goOutGroupDialog.isAdded()) {
                    return@setOnClickListener
                }
                goOutGroupDialog.show(childFragmentManager, "goout")
            }

        // Opens the fan group rules page in a web dialog on this dialog's child fragment manager.
        requireView().findViewById<ImageView>(R.id.img_rule).setOnClickListener {
            var webTransportModel = WebTransportModel()
            webTransportModel.url = WebUrlConfig.fanGroupRule;
            var webDialogFragment: WebDialogFragment = WebDialogFragment.newInstance();
            webDialogFragment.setData(webTransportModel)
            webDialogFragment.show(
                childFragmentManager
            )
        }
    }


    /**
     * Reads the arguments before building the pages, because GroupPrivilege and the two lazy pages
     * are made with uid. Clearing the list first stops pages being added twice.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var bundle = arguments
        if (bundle != null) {
            uid = bundle.getString("liverId").toString()
            showCharge = bundle.getBoolean("showCharge")
        }
        fragmentLists.clear()
        fragmentLists.add(GroupPrivilege.newInstance(uid))
        fragmentLists.add(groupMenberFragment)
        fragmentLists.add(groupGoalFragment)
        // Unlike the buy button, this purchase page is opened without setting burType.
        if (showCharge) {

            var webTransportModel = WebTransportModel()
            webTransportModel.url = WebUrlConfig.buyFanGroupVip
            webTransportModel.auid = uid
            val dialogFragment = WebDialogFragment.newInstance()
            dialogFragment.setData(webTransportModel)
            dialogFragment.show(
                parentFragmentManager
            )
        }
        // The check stops a second register call, which EventBus would reject for a subscriber
        // that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * LoadingObserverView callback: shows or hides the shared loading dialog on the hosting
     * activity.
     */
    override fun showLoading(toShow: Boolean) {
        if (toShow) {
            FanLoadingDialog.showLoadingDialog(requireActivity())
        } else {
            FanLoadingDialog.cancelLoadingDialog()
        }
    }

    /**
     * Receives MessageEvent posts from EventBus while this dialog is registered.
     */
    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        if (messageEvent.message == "CLOSE_WEB") {
        }
    }

    /**
     * Unregisters from EventBus when the view is torn down, so events stop arriving after the
     * dialog's views are gone.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }
}
