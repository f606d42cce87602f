/*
 * Shows the hot tab of the home page: a two-column grid of live rooms whose header holds three
 * category shortcuts and a second two-column grid of top rooms. initView builds the views and both
 * adapters, observeLiveData routes view-model results into them, and lazyFetcher starts the loads.
 * adapterTop and firstChargeDialog are lateinit and only assigned in initView, so observers that
 * touch them need initView to have run first. Taps on either grid go through
 * viewModel.startEnterRoom, while scrolling fades the themed background and reports 0 or 1 to
 * changeListener.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.talbevia.live.widght.MaxRecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hapi.addiction.PreventAddictionView
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.galmeto.base.bean.HomeTextBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.vm.GoRoomViewModel
import com.galmeto.base.widget.SimpleWebpView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HotHomePageFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    /**
     * Receives 0 while the list sits near the top with the background still fading, and 1 once
     * scrolled past that range; assigned directly or through setListenerChange.
     */
    var changeListener: ChangeListener? = null

    /**
     * Scoped to this fragment through ViewModelProviders.of(this) and created on first access, so
     * the click listener and the observer share one instance.
     */
    private val goRoomViewModel: GoRoomViewModel by lazy {
        ViewModelProviders.of(this).get(GoRoomViewModel::class.java)
    }

    private val enterRoomVm: EnterRoomVm by lazy {
        ViewModelProviders.of(this).get(EnterRoomVm::class.java)
    }
    /**
     * adapter drives the main grid (view type 2) and owns the header view; adapterTop drives the
     * nested grid inside that header (view type 0); both are also added as lifecycle observers.
     */
    private lateinit var adapter: HotAnchorAdapter
    private lateinit var adapterTop: HotAnchorAdapter

    private var strBalance = ""
    private var index = 0
    private lateinit var rlSkill: RelativeLayout
    private lateinit var rlChat: RelativeLayout
    private lateinit var rlStar: RelativeLayout
    /**
     * Created once in initView and reused; isAdded checks keep it from being shown twice and let
     * the recharge observer close it only when it is showing.
     */
    private lateinit var firstChargeDialog: FirstChargeDialog
    /**
     * The base page asks for the list adapter here; keeping the same instance in adapter lets
     * initView attach the header and click handling to it.
     */
    override fun initBaseQuickAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = HotAnchorAdapter()
        return adapter
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.bannerLiveData.observe(this, Observer {
        })
        viewModel.shopSwitchLiveData.observe(this, Observer { switchModel ->
            switchModel?.let {
                // The safe call means visibility only changes when clIntegralMall has been
                // assigned.
                clIntegralMall?.visibility = if(it.isSwitchs) View.VISIBLE else View.GONE
            }
        })
        viewModel.topLiveData.observe(this, Observer {
            adapterTop.setNewData(it)
        })

        viewModel.hometextLiveData.observe(this, Observer {
            // Clears before adding, so each load replaces the list rather than appending
            // duplicates.
            homeTextList.clear()
            homeTextList.addAll(it)
        })

        // Once the server reports a recharge, the flag is cached in ConstantCacha, which also
        // stops onResume from asking again and lets top-grid taps on the first two cells enter
        // rooms.
        viewModel.isRechargeLiveData.observe(this, Observer {
            it?.let {
                ConstantCacha.isReCharge = it.isRecharge
                if (ConstantCacha.isReCharge) {
                    if (firstChargeDialog.isAdded) {
                        firstChargeDialog.dismiss()
                        adapterTop.notifyDataSetChanged()
                    }
                }
            }
        })

        // Final step of the gift-view chain; unlike gotoRoom it passes an empty ROOM_LIST and no
        // fromType.
        enterRoomVm.entenModelLiveData.observe(this, Observer {
            it?.let {
                val postCard = ARouter.getInstance()
                    .build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", it.liveModel)
                    .withSerializable("entenModel", it.entenModel)
                    .withSerializable("ROOM_LIST", arrayListOf<LiveModel>())
                PRouter.openUrl(requireContext(), postCard, null)
            }
        })

        // getSuitRoom fills liveRoomListLiveData, this hands the result to enterRoomVm, and its
        // entenModelLiveData observer above opens the room.
        goRoomViewModel.liveRoomListLiveData.observe(this, Observer {
            it?.let {
                enterRoomVm.startEnterRoom(it)
            }
        })
    }

    /**
     * Requests the page data and then posts START_REFRESH_LIVE on the default bus; onClickRefresh
     * reuses this with a null bundle.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {

        viewModel.requestTogether()
        EventBus.getDefault().post(MessageEvent("START_REFRESH_LIVE"))
    }

    /**
     * Gets every MessageEvent posted on the default bus between onCreate and onDestroy, including
     * the START_REFRESH_LIVE this fragment posts itself; it only logs.
     */
    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        LogUtil.d("收到刷新消息1")
        if (messageEvent.message == "refresh") {
            LogUtil.d("收到刷新消息2")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registEventBus(this)
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        // Passes false for the same listener that initView registered with true.
        UserStatusMonitor.register(userSTatusMonitor, false)
        super.onDestroy()
    }

    /**
     * Both calls only forward to adapterTop so the host can resume or pause the top grid.
     */
    fun resumeTopPlayer(){
        adapterTop.resume()
    }

    fun pauseTopPlayer(){
        adapterTop.pause()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        initTop()

        viewModel.wxNewConfig()
        UserStatusMonitor.register(userSTatusMonitor, true)

        // The same PreventAddictionView follows this fragment's lifecycle and gets the current
        // user id as a string.
        lifecycle.addObserver(requireView().findViewById<PreventAddictionView>(R.id.pre_add))
        requireView().findViewById<PreventAddictionView>(R.id.pre_add).setUid(UserInfoManager.getUserId().toString())

        firstChargeDialog= FirstChargeDialog()

        val gridManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = gridManager
        // Inflated with the list as parent only for layout params; attachToRoot is false because
        // addHeaderView adds it below.
        val headerView =
            LayoutInflater.from(context).inflate(R.layout.layout_hot_page_header, requireView().findViewById<RecyclerView>(R.id.recycler_view), false)
        rlStar = headerView.findViewById<RelativeLayout>(R.id.rlStar)
        rlChat = headerView.findViewById<RelativeLayout>(R.id.rlChat)
        rlSkill = headerView.findViewById<RelativeLayout>(R.id.rlSkill)

        rlSkill.setOnClickListener {
            val postCard = ARouter.getInstance()
                .build("/main/rootHome")
                .withString("titles", "才艺")
            PRouter.openUrl(context, postCard)
        }
        requireView().findViewById<LottieAnimationView>(R.id.lottieNewAccountGift).setOnClickListener {
            // Goes on unless user info exists with is_tourist == 1; with no user info, let yields
            // null, null != true holds, and getSuitRoom still runs.
            if (UserInfoManager.getUserInfo()?.let { it.is_tourist == 1 } != true) {
                goRoomViewModel.getSuitRoom()
            }
        }
        rlChat.setOnClickListener {
            val postCard = ARouter.getInstance()
                .build("/main/rootHome")
                .withString("titles", "聊天")
            PRouter.openUrl(context, postCard)
        }
        rlStar.setOnClickListener {
            val postCard = ARouter.getInstance()
                .build("/main/rootHome")
                .withString("titles", "交友")
            PRouter.openUrl(context, postCard)
        }
        recyclerviewtop = headerView.findViewById<MaxRecyclerView>(R.id.recyclertop)
        // With the theme on, both background views show and the hot_back webp autoplays; otherwise
        // both are hidden, and the scroll fade then changes only their alpha.
        if (ThemeConfig.isOpenTheme) {
            requireView().findViewById<SimpleWebpView>(R.id.webp_back).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            requireView().findViewById<SimpleWebpView>(R.id.webp_back)?.loadRes(R.drawable.hot_back)
            requireView().findViewById<SimpleWebpView>(R.id.webp_back)?.setAutoPlay(true)
        } else {
            requireView().findViewById<SimpleWebpView>(R.id.webp_back).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE

        }
        viewModel.getShopSwitch()
        val gridManager1 = GridLayoutManager(context, 2)
        recyclerviewtop?.layoutManager = gridManager1
        recyclerviewtop?.addItemDecoration(NearbyFragment.ReItemDecoration())
        adapterTop = HotAnchorAdapter()
        adapterTop.setViewType(0)
        // The top adapter gets its layout manager, decoration and view type before binding, so its
        // items are laid out as a two-column grid inside the header.
        adapterTop.bindToRecyclerView(recyclerviewtop)

        adapter.addHeaderView(headerView)

        // Binding must follow addHeaderView's setup of the header so the first row of the main
        // grid is the header holding the top grid.
        adapter.bindToRecyclerView(requireView().findViewById(R.id.recycler_view))
        adapter.setViewType(2)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(NewestFragment.GridItemDecoration())

        adapter.setOnItemClickListener { _, _, position ->
            val model: LiveModel = adapter.data[position] as LiveModel
            index = 0
            viewModel.startEnterRoom(model)
        }
        adapterTop.setOnItemClickListener { adapter, view, position ->
            if (position >= 0) {
                val model: LiveModel = adapterTop.data[position] as LiveModel
                index = 0
                // Only the first two top cells can be blocked: with isXBCharge on, no recharge yet
                // and a non-manager user, tapping position 1 opens the dialog while position 2
                // always enters the room.
                if (ConstantCacha.isXBCharge &&
                    !ConstantCacha.isReCharge &&
                    !UserInfoManager.getUserInfo()!!.isManager() &&
                    (position == 0 || position == 1)) {
                    if (!firstChargeDialog.isAdded) {
                        firstChargeDialog.show(requireFragmentManager())
                    }
                } else {
                    viewModel.startEnterRoom(model)
                }
            }
        }
        lifecycle.addObserver(adapterTop)
        lifecycle.addObserver(adapter)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                LogUtil.d("onScrolled--> dx$dx")
                // Shows the refresh control whenever the first attached child is not adapter
                // position 0, i.e. once the header has scrolled off.
                val firstView = recyclerView.layoutManager?.getChildAt(0)
                firstView?.let {
                    val position = recyclerView.layoutManager?.getPosition(it)
                    refreshListener?.showRefresh(position == null || position != 0)
                }
                val firstView1 = recyclerView.layoutManager?.getChildAt(0)
                firstView1?.let {
                    val position = recyclerView.layoutManager?.getPosition(it)
                    refreshListener?.showRefresh(position == null || position != 0)

                    val scrollYDistance = getScollYDistance(recyclerView)
                    LogUtil.d("onScrolled--> recyclerView$scrollYDistance position--> $position")
                    // fade the header background over the first 1500px of scrolling
                    if (scrollYDistance <= 1500 && position!! < 1) {
                        requireView().findViewById<ImageView>(R.id.iv_back).alpha =
                            1.0f - scrollYDistance / 1500f
                        requireView().findViewById<SimpleWebpView>(R.id.webp_back).alpha =
                            1.0f - scrollYDistance / 1500f
                        changeListener?.onChange(0)
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_back).alpha = 0f
                        requireView().findViewById<SimpleWebpView>(R.id.webp_back).alpha = 0f
                        changeListener?.onChange(1)
                    }
                }
            }

            /**
             * RecyclerView 移动的距离
             *
             * @param mRecyclerView mRecyclerView
             */
            fun getScollYDistance(mRecyclerView: RecyclerView): Int {
                // GridLayoutManager extends LinearLayoutManager, so this branch runs for the list;
                // any other manager yields 0.
                if (mRecyclerView.layoutManager != null && mRecyclerView.layoutManager is LinearLayoutManager) {
                    val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
                    val position = layoutManager.findFirstVisibleItemPosition()
                    val firstVisiableChildView = layoutManager.findViewByPosition(position)
                    val itemHeight = firstVisiableChildView!!.height
                    // Assumes every item above has the first visible item's height: position 0
                    // (the header) with top -300 gives 0*h + 300 = 300.
                    return position * itemHeight - firstVisiableChildView.top
                }
                return 0
            }
        })

        viewModel.homeText()
    }
    /**
     * Filled by the hometextLiveData observer; public so other code can read the latest entries.
     */
    val homeTextList = mutableListOf<HomeTextBean>()
    override fun setViewData(savedInstanceState: Bundle?) {
    }

    /**
     * Asks for recharge state on each resume only until it has been seen as true, and always
     * redraws the top grid.
     */
    override fun onResume() {
        super.onResume()
        if (!ConstantCacha.isReCharge){
            viewModel.isRecharge()
        }
        adapterTop.notifyDataSetChanged()
    }

    /**
     * When open, loads newaccount.json with its images from the newaccount assets folder and loops
     * it; otherwise hides the view and cancels the animation.
     */
    private fun initLottieView(lottieView: LottieAnimationView, open: Boolean) {
        val DIR_LOTTIE_NEWACCOUNT = "newaccount"
        if (open){
            lottieView.visibility = View.VISIBLE
            lottieView.setImageAssetsFolder(DIR_LOTTIE_NEWACCOUNT)
            lottieView.setAnimation(DIR_LOTTIE_NEWACCOUNT + ".json")
            lottieView.loop(true)
            lottieView.playAnimation()
        }else{
            lottieView.visibility = View.GONE
            lottieView.cancelAnimation()
        }
    }

    /**
     * Sizes viewStatus to the status bar height; the cast requires its parent to be a
     * RelativeLayout.
     */
    private fun initTop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val lp = requireView().findViewById<View>(R.id.viewStatus).layoutParams as RelativeLayout.LayoutParams
            lp.height = StatusBarUtil.getStatusBarHeight(activity)
            requireView().findViewById<View>(R.id.viewStatus).layoutParams = lp
        }
    }

    private var clIntegralMall: View? = null
    private var recyclerviewtop: MaxRecyclerView? = null

    val theme = ThemeConfig()


    /**
     * ROOM_LIST holds the top grid's rooms followed by the main grid's, and fromType carries
     * pageTag, "rm"; routing failures are only logged.
     */
    override fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        val postCard = ARouter.getInstance()
            .build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel)
            .withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", pageTag)
            .withSerializable("ROOM_LIST", arrayListOf<LiveModel>().apply {
                addAll(adapterTop.data)
                addAll(adapter.data)
            })

        PRouter.openUrl(context, postCard, object : PRouterCallBack {
            override fun onSuccess() {
            }

            override fun onFailed(type: PRouterCallBack.TYPE?, msg: String) {
                LogUtil.e(msg)
            }
        })
    }

    override fun onClickRefresh() {
        lazyFetcher(null)
    }

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_hot_home
    }

    /**
     * The getter always returns "rm" and the setter ignores its value, so the tag cannot be
     * changed.
     */
    override var pageTag: String get() {
        return "rm"
    }

    set(// tab 页标识
        value: String
    ) {
    }

    /**
     * state is 0 while the background is still fading in view, 1 once it is fully hidden.
     */
    interface ChangeListener {
        fun onChange(state: Int)
    }

    /**
     * Every callback is empty; the object exists so it can be passed to UserStatusMonitor.register
     * in initView and onDestroy.
     */
    private val userSTatusMonitor = object : UserStatusMonitor.UserStatusListener {
        override fun onSwitch(loginData: LoginModel) {
        }

        override fun onLogin(loginModel: LoginModel) {
        }

        override fun onLoginOut() {

        }
    }

    /**
     * Same effect as assigning changeListener directly.
     */
    fun setListenerChange(changeListener: ChangeListener) {
        this.changeListener = changeListener
    }
}
