/*
 * Shows a dialog where the user picks a prop and pays to fortify it, either with coins or with a
 * free coupon. The view model loads the prop list, which is split into pages of eight for a
 * ViewPager with a row of page dots. Picking a prop updates a shared selection and the price line.
 * Starting a fortify sends the request and locks the button until the reply arrives; the reply
 * shows the result, updates the prop count and reloads the coupon count. The coupon count and the
 * checkbox together decide whether the price line shows coins or a coupon.
 */
package com.quararen.game.fortified

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.game.R
import com.quararen.game.luckypan.page.subpage.GameRankDialog
import com.quararen.game.luckypan.page.subpage.GameRecordDialog
import com.quararen.game.luckypan.page.subpage.PlayInstructionDialog
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import com.quararen.ut.ScreenUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.FortifiedProp
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.RechargeHelper
import com.galmeto.base.widget.LoadingDialog

class FortifiedFurnaceDialogFragment : BaseDialogFragment() {
    lateinit var viewModel: FortifiedFurnaceViewModel
    /**
     * Read from the arguments in init; also passed to setIntensifyPot and pay.
     */
    var auid = 0
    var order_num = 0
    /**
     * Number of free coupons left, set by each fortifieUseLiveData reply; zero means only coins
     * can be used.
     */
    var freeTimeCount = 0  //免费购买数量

    /**
     * One PropFragment per page of props, rebuilt from scratch every time the prop list is
     * emitted.
     */
    val propPages = arrayListOf<PropFragment>()
    var onOpenPackCall: (() -> Unit)? = null

    /**
     * Local copy of the last item passed to onSelect, used to rebuild the price text; the start
     * button reads PropAdapter.currentSelect instead.
     */
    var currFortifiedProp: FortifiedProp? = null

    private val eachPageSize = 8

    companion object {
        /**
         * Throws NumberFormatException if auid is not numeric, because it is converted with toInt
         * before being stored.
         */
        fun newInstance(
            auid: String,
            order_num: Int
        ): FortifiedFurnaceDialogFragment {
            val fragment = FortifiedFurnaceDialogFragment()
            val args = Bundle()
            args.putInt("auid", auid.toInt())
            args.putInt("order_num", order_num)
            fragment.arguments = args

            return fragment
        }
    }

    //是否包含免费次数
    fun getIsFree(): Int {
        return if (freeTimeCount > 0) 1 else 0
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(activity!!.application, arguments)
        ).get(FortifiedFurnaceViewModel::class.java)

        // Each emitted list clears the shared selection and rebuilds every page and every dot.
        // Worked example: 17 props gives 17/8 = 2 pages plus one for the remainder, so pages hold
        // 8, 8 and 1. An empty list still gets one empty page.
        viewModel.getIntensifyPotLiveData.observe(this, { forifiedList ->
            if (forifiedList != null) {
                PropAdapter.currentSelect = null
                propPages.clear()
                val size = forifiedList.size
                var count = size / eachPageSize

                if (size % eachPageSize > 0 || forifiedList.isEmpty()) {
                    count += 1
                }
                // Removes the old dots first so a reload does not add dots on top of them.
                requireView().findViewById<LinearLayout>(R.id.llIndication).removeAllViews()
                for (i in 0 until count) {
                    val temp = arrayListOf<FortifiedProp>()
                    for (j in 0 until eachPageSize) {
                        val index = i * eachPageSize + j
                        if (index >= forifiedList.size) break
                        temp.add(forifiedList[index])
                    }
                    val propFragment = PropFragment.newInstance(temp)
                    propFragment.onItemSelectCall = {
                        onSelect(it)
                    }
                    propPages.add(propFragment)

                    if (count > 0) {
                        val indicateView = LayoutInflater.from(context)
                            .inflate(
                                R.layout.game_prop_indication,
                                requireView().findViewById<LinearLayout>(R.id.llContent),
                                false
                            )
                        requireView().findViewById<LinearLayout>(R.id.llIndication)
                            .addView(indicateView)

                        // Only the first dot starts selected, which matches the ViewPager opening
                        // on page 0.
                        if (i == 0) indicateView.isSelected = true
                    }
                }
                // Setting a new adapter swaps in the freshly built pages.
                requireView().findViewById<ViewPager>(R.id.vpProp).adapter =
                    CommonPagerAdapter(propPages, childFragmentManager)
            }
        })

        viewModel.showLoadingLiveData.observe(this, {
            if (it == true) {
                LoadingDialog.getInstance().showLoadingDialog(activity)
            } else {
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
        })

        // The start button was made unclickable when the request went out; it is made clickable
        // again here whether or not the reply is null.
        viewModel.setIntensifyPotLiveData.observe(this, { setForifiedBean ->
            requireView().findViewById<ImageView>(R.id.ivStartFortified).isClickable = true
            if (setForifiedBean != null) {
                refreshCoin()

                val intensifyProp = setForifiedBean.fortifiedProp
                FortifiedResultDialog.newInstance(setForifiedBean.fortifiedResult).apply {
                    // Runs once the result dialog has been shown. A success uses up one of the
                    // prop, so its count string is reduced by one.
                    onResultShowCall = {
                        if (it.isIs_success) {
                            val num = intensifyProp.num.toInt() - 1
                            intensifyProp.num = num.toString()

                            // When the prop runs out, it is removed from a copy of the list and
                            // the selection is cleared. Writing the copy back to the LiveData runs
                            // the list observer above, which rebuilds the pages without it.
                            if (num <= 0) {
                                val list = viewModel.getIntensifyPotLiveData.value!!
                                val newList = ArrayList(list)
                                newList.remove(intensifyProp)
                                onSelect(null)
                                viewModel.getIntensifyPotLiveData.value = newList
                            } else {
                                // The prop object is shared with the page adapters, so a redraw is
                                // enough to show the new count.
                                propPages.forEach {
                                    it.adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }.show(childFragmentManager)
            }
            // Reloads the coupon count after every fortify, because a coupon may have been used.
            viewModel.getFortifieUse()
        })

        viewModel.fortifieUseLiveData.observe(this, {
            if (it != null) {
                freeTimeCount = it.data.num
                if (freeTimeCount == 0) {
                    // With no coupons the checkbox is unchecked. Its listener then resets the
                    // price text to coins.
                    requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = false
                }
                fresh()
            }
        })
    }

    /**
     * Shows only the part of the balance before the first dot, e.g. "123.50" becomes "123". A
     * missing user or balance shows "0".
     */
    private fun refreshCoin() {
        var coin = UserInfoManager.getUserInfo()?.coin ?: "0"
        if (coin.contains(".")) {
            coin = coin.split(".")
                .subList(0, coin.split(".").indexOfLast { it.isNotEmpty() } + 1)[0]
        }
        requireView().findViewById<TextView>(R.id.tvMyCoins).text = coin
    }

    override fun getViewLayoutId(): Int {
        return R.layout.game_dialog_fortified
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val attributes = window!!.attributes
        // A dim amount of 0 stops the dialog from darkening the screen behind it.
        attributes.dimAmount = 0f
        window.attributes = attributes
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Drops the backpack callback so the dialog no longer holds on to the caller.
        onOpenPackCall = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads the coupon count each time the dialog comes back to the front, e.g. after
        // returning from recharge.
        viewModel.getFortifieUse()
    }

    /**
     * Passing null clears the image and shows the "no prop selected" text. Otherwise the price
     * shows the coupon count only when the checkbox is checked and coupons remain, and shows the
     * prop's coin price in every other case.
     */
    fun onSelect(item: FortifiedProp?) {
        currFortifiedProp = item
        if (item == null) {
            requireView().findViewById<ImageView>(R.id.ivSelected).setImageResource(0)
            requireView().findViewById<TextView>(R.id.tvPrice).text = "未选择强化道具"
        } else {
            ImageLoader.with(context).url(item.img)
                .into(requireView().findViewById<ImageView>(R.id.ivSelected))
            if (requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                if (freeTimeCount > 0) {
                    requireView().findViewById<TextView>(R.id.tvPrice).text =
                        "本次强化费用：免费（抵用券）x$freeTimeCount"
                } else {
                    requireView().findViewById<TextView>(R.id.tvPrice).text =
                        "本次强化费用：${item.intensify_price}金币"
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvPrice).text =
                    "本次强化费用：${item.intensify_price}金币"
            }
        }
    }


    /**
     * Only rewrites the price when it already shows a cost line, so the "no prop selected"
     * placeholder stays in place. With coupons and the box checked it shows the coupon text.
     * Otherwise it shows the coin price of currFortifiedProp, and leaves the text alone if that is
     * null.
     */
    fun fresh() {
        val msg = requireView().findViewById<TextView>(R.id.tvPrice).text
        if (msg.startsWith("本次强化费用")) {
            if (freeTimeCount > 0 && requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                requireView().findViewById<TextView>(R.id.tvPrice).text = "本次强化费用：免费（抵用券）x$freeTimeCount"
            } else {
                if (currFortifiedProp != null) requireView().findViewById<TextView>(R.id.tvPrice).text =
                    "本次强化费用：${currFortifiedProp!!.intensify_price}金币"
            }
        }
    }

    override fun init() {
        val params = ArrayList<Any>()
        params.add(EnvironmentConfig.IMSDK_BIGGROUDID)

        // Both values default to 0 when missing.
        if (arguments != null) {
            auid = arguments!!.getInt("auid", 0)
            order_num = arguments!!.getInt("order_num", 0)
        }

        requireView().findViewById<ViewPager>(R.id.vpProp)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    val count = requireView().findViewById<LinearLayout>(R.id.llIndication).childCount
                    // Guards against a page with no matching dot; otherwise exactly one dot, the
                    // one at the current page, is marked selected.
                    if (count > position) {
                        for (i in 0 until count) {
                            requireView().findViewById<LinearLayout>(R.id.llIndication).getChildAt(i).isSelected =
                                i == position
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener { dismiss() }

        // Does nothing when no prop is selected. A coupon is used only when coupons remain and the
        // checkbox is checked; otherwise the coin balance is checked against the price first.
        requireView().findViewById<ImageView>(R.id.ivStartFortified).doubleCheckClick {
            val currentSelect = PropAdapter.currentSelect
            if (currentSelect != null) {
                if (getIsFree() == 1 && requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                    // Locks the button until setIntensifyPotLiveData fires, so one tap sends only
                    // one request.
                    requireView().findViewById<ImageView>(R.id.ivStartFortified).isClickable = false
                    viewModel.setIntensifyPot(currentSelect, auid, 1)
                } else {
                    val coin = UserInfoManager.getUserInfo()?.coin ?: "0"
                    // A missing balance counts as "0", so any prop with a positive price leads to
                    // the recharge prompt.
                    if (coin.toDouble() < currentSelect.intensify_price) {
                        showRechargeTip()
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivStartFortified).isClickable = false
                        val free = 0
                        viewModel.setIntensifyPot(currentSelect, auid, free)
                    }
                }

            }
        }

        // Tapping the selected image clears the shared selection. All pages are then redrawn so no
        // item stays highlighted.
        requireView().findViewById<ImageView>(R.id.ivSelected).setOnClickListener {
            if (PropAdapter.currentSelect != null) {
                PropAdapter.currentSelect = null
                onSelect(null)
                propPages.forEach {
                    it.adapter.notifyDataSetChanged()
                }
            }
        }

        refreshCoin()

        initBottomBar()
        // Setting isChecked to false inside this listener runs it again with false, which resets
        // the price to coins.
        requireView().findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                fresh()
                if (freeTimeCount > 0) {
                    // The explanation tip is shown only once. The stored flag is set to false
                    // before the tip appears, so later checks skip it. Choosing cancel in the tip
                    // unchecks the box again.
                    if (SpUtil.get("fortifiedDialog").readBoolean("isShow", true)) {
                        SpUtil.get("fortifiedDialog").saveData("isShow", false)
                        CommonTipDialog.TipBuild().setTittle("").setContent("勾选后将优先使用强化券进行强化，强化券不足时将使用金币强化")
                            .isNeedCancelBtn(true).setListener(object : BaseDialogFragment.BaseDialogListener {
                                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                                    requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = false
                                }
                            }).build().show(childFragmentManager)
                    }
                } else {
                    // Checking the box with no coupons is undone right away, and a "no coupons"
                    // toast is shown.
                    requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = false
                    ToastUtil.show(context, "当前没有强化券")
                }
            } else {
                if (currFortifiedProp != null) requireView().findViewById<TextView>(R.id.tvPrice).text =
                    "本次强化费用：${currFortifiedProp!!.intensify_price}金币"
            }
        }
    }

    /**
     * Asks whether to go to recharge. Confirming records statistic 92 and starts a payment with
     * type 93.
     */
    private fun showRechargeTip() {
        CommonTipDialog.TipBuild().isNeedCancelBtn(true).setContent("金币余额不足，是否前往充值")
            .setPositiveText("去充值").setTittle("")
            .setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    super.onDialogPositiveClick(dialog, any)
                    BuryPointHelper.buryStatistic(92);
                    pay(93);

                }
            }).build().applyCancelable(true).show(childFragmentManager)
    }


    /**
     * Each shortcut has a text and an icon, and both are wired to the same action.
     */
    private fun initBottomBar() {
        requireView().findViewById<TextView>(R.id.tvMore).setOnClickListener { showMorePopuw() }
        requireView().findViewById<ImageView>(R.id.ivMore).setOnClickListener { showMorePopuw() }

        //游戏记录
        requireView().findViewById<TextView>(R.id.tvRecord).setOnClickListener {
            val dialog = GameRecordDialog()
            dialog.show(childFragmentManager)
        }
        requireView().findViewById<ImageView>(R.id.ivRecord).setOnClickListener {
            val dialog = GameRecordDialog()
            dialog.show(childFragmentManager)
        }

        //用户排行
        requireView().findViewById<TextView>(R.id.tvRank).setOnClickListener {
            val dialog = GameRankDialog()
            dialog.show(childFragmentManager)
        }
        requireView().findViewById<ImageView>(R.id.ivRank).setOnClickListener {
            val dialog = GameRankDialog()
            dialog.show(childFragmentManager)
        }

        //背包
        requireView().findViewById<ImageView>(R.id.ivPack).setOnClickListener {
            dismiss()
            onOpenPackCall?.invoke()
        }
        requireView().findViewById<TextView>(R.id.tvPack).setOnClickListener {
            dismiss()
            onOpenPackCall?.invoke()
        }

        // The balance, its tip and the charge icon all record statistic 80 and start a payment
        // with type 81.
        requireView().findViewById<TextView>(R.id.tvMyCoins).setOnClickListener {
            BuryPointHelper.buryStatistic(80);
            pay(81)
        }

        requireView().findViewById<TextView>(R.id.tvMyCoinsTip).setOnClickListener {
            BuryPointHelper.buryStatistic(80);
            pay(81)
        }

        requireView().findViewById<ImageView>(R.id.ivGoCharge).setOnClickListener {
            BuryPointHelper.buryStatistic(80);
            pay(81)
        }
    }

    /**
     * Starts a game recharge with this dialog's auid and order_num. Its child fragment manager is
     * passed along.
     */
    fun pay(type: Int) {
        RechargeHelper.pay(
            auid.toString(),
            order_num,
            RechargeType.Game,
            AppConstant.LiveRoomType.inLiveRoom,
            type, childFragmentManager
        )
    }


    /**
     * The popup is placed relative to view6. It is moved right by the screen width minus 99dp and
     * up by 68dp. Being focusable and touchable outside lets a tap outside close it.
     */
    private fun showMorePopuw() {
        val location = IntArray(2)
        requireView().findViewById<View>(R.id.view6).getLocationOnScreen(location)

        val contentView = LayoutInflater.from(context).inflate(R.layout.game_view_popup_more, null)

        val popupWindow = PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        val horizoFtal = ScreenUtil.getScreenWidth() - ViewUtil.dip2px(99f)
        val vertical = ViewUtil.dip2px(68f)

        // The popup closes before the instructions dialog opens, so the two never show together.
        contentView.findViewById<TextView>(R.id.tv_explain).setOnClickListener {
            popupWindow.dismiss()
            val dialog = PlayInstructionDialog()
            dialog.show(childFragmentManager)
        }
        popupWindow.showAsDropDown(requireView().findViewById<View>(R.id.view6), horizoFtal, -vertical)
    }
}
