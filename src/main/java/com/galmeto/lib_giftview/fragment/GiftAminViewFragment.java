/*
 * Runs the gift panel of a live room. It builds a pager of gift lists plus a backpack page, tracks
 * which gift and quantity the user picked, and hands send requests to a GiftModuleListener. The
 * view model's coinData and giftData LiveData update the balance label and trigger
 * initGiftAndBackpack, which refills fragmentList and refreshes the adapter; in backpack-only mode
 * initBackpackView builds a single page instead. Child pages report picks through onSelected and
 * onBackSelected. Those calls set the shared selceteNum, giftModel, TS animation and
 * wealth-countdown state that the send button, the combo widget (onDoubleClick) and refreshTs read
 * later. setGiftListener has to run before the pages are built, because the backpack listener is
 * only passed on when backpackFragment is created.
 */
package com.galmeto.lib_giftview.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.hapi.addiction.PreventAddictionView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quararen.imageloader.ImageLoader;
import com.quararen.json.JsonUtil;
import com.quararen.lib.rx.RxTimer;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.prouter.PRouterCallBack;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.ClickUtil;
import com.quararen.ut.SpUtil;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.BuryPointHelper;
import com.galmeto.base.DoubleClickListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.FanData;
import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.GrabValueBean;
import com.galmeto.base.bean.NewGiftModel;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.base.bean.RoomUserInfoBean;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bridge.ITSProvider;
import com.galmeto.base.bridge.IUserProvider;
import com.galmeto.base.constants.AppConstant;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.provide.GiftModelProvide;
import com.galmeto.base.service.recharge.RechargeService;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.base.shape.ChoseBagShape;
import com.galmeto.base.utils.RechargeHelper;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.HGAlertDialog;
import com.galmeto.base.widget.MarqueeTextView;
import com.galmeto.base.widget.VipChargeDialog;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.MyFragmentPagerAdapter;
import com.galmeto.lib_giftview.adapter.MyOnPageChangeListener;
import com.galmeto.lib_giftview.dialog.FanRemindDialog;
import com.galmeto.lib_giftview.view.DoubleClickStyle1;
import com.galmeto.lib_giftview.view.MaotaiChanceIncreaseView;
import com.galmeto.lib_giftview.view.MaotaiCheersGiftView;
import com.galmeto.lib_giftview.view.MaotaiOneAnimView;
import com.galmeto.lib_giftview.view.SendToView;
import com.galmeto.tsView.TSLinearLayout;
import com.qw.curtain.lib.Curtain;
import com.qw.curtain.lib.CurtainFlow;
import com.qw.curtain.lib.GuideView;
import com.qw.curtain.lib.flow.CurtainFlowInterface;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import web.WebActivity;
import web.WebDialogFragment;

/**
 * 礼物弹窗
 */
public class GiftAminViewFragment extends BaseFragment<GiftViewViewModel> implements MyOnPageChangeListener.onPageChangeListener, View.OnClickListener, DoubleClickListener {
    public static int currIndex;
    private ImageView ivBottomLine;
    private LinearLayout llGiftTabRoot;
    private TextView tvGiftTab1, tvGiftTab2, tvGiftTab3, tvGiftTab4;
    private TextView tvBackpack;
    private TextView tvGiftTip;
    private ImageView ivGrow;
    private ImageView ivxx;
    ImageView ivWealthProgress;
    LinearLayout llTsCoinRoot;
    private ViewPager vpGift;

    private TextView btnSendGift;
    private GiftModuleListener giftListener;
    private BackpackListener backpackListener;
    private PreventAddictionView addictionView;

    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private MyOnPageChangeListener mypageChanger;
    private SendToView sendToView;
    DoubleClickStyle1 doubleHit1;
    /**
     * Backing list shared with myFragmentPagerAdapter. initGiftAndBackpack and initBackpackView
     * clear and refill it, and the adapter has to be notified afterwards, or the pager keeps
     * showing the old page count.
     */
    ArrayList<Fragment> fragmentList = new ArrayList<>();

    /**
     * Quantity of the currently selected gift; -1 means nothing is selected yet. The send button
     * refuses to send while it is -1. onSelected called with -1 leaves the TS animation as it is,
     * while 0 tears it down.
     */
    private int selceteNum = -1;

    private int room_type;
    /**
     * Last gift model reported by onSelected. It stays null until a gift page reports a pick.
     * showDialog, refreshTs, the send flow and onDoubleClick all read it.
     */
    GrabValueBean giftModel;
    /**
     * Recipients parsed from the JSON argument or from resetData. Its size multiplies the coin
     * cost on send when it holds more than one entry.
     */
    ArrayList<GiftMemberBean> members;

    /**
     * isSingle starts true and only turns false when setViewData parses a non-null member list. It
     * decides whether sendToView is shown and whether an empty recipient selection blocks sending.
     * isMembers mirrors the member flag from the latest gift data.
     */
    private boolean isMembers, isSingle = true;
    private BackpackFragment backpackFragment;

    /**
     * Running total of the current combo. The first successful send sets it to selceteNum, and
     * each onDoubleClick adds selceteNum again. Example: a quantity of 10 sent once and then
     * double-clicked twice gives 30, which is what onClickOut reports.
     */
    int giftCount;

    /**
     * Packs every argument under a string key that setViewData reads back, so the keys in both
     * places must match. backID becomes the preselected id for the gift pages (GIFT_GIFT_ID), and
     * packID becomes the preselected backpack item (BACK_GIFTID). Recipients travel as a JSON
     * string in gift_members, and a null or empty string keeps the panel in single-recipient mode.
     */
    public static GiftAminViewFragment newInstance(String receive_id, String receive_name, String image, String auid, String firstRechargeUrl, boolean isLiver, boolean isShowBackpack, int order_num,
                                                   boolean selectBackpack, String membs, int mRoomType, int initTab, int backID, int packID) {
        GiftAminViewFragment fragment = new GiftAminViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("NICK_NAME", receive_name);
        bundle.putString("USER_AVATAR", image);
        bundle.putString("GIFT_RECEIVE_ID", receive_id);
        bundle.putString("LIVER_ID", auid);
        bundle.putString("FIRST_CHARGE_URL", firstRechargeUrl);
        bundle.putBoolean("IS_LIVER", isLiver);
        bundle.putBoolean("IS_SHOW_BACKPACK", isShowBackpack);
        bundle.putInt("order_num", order_num);
        bundle.putBoolean("selectBackpack", selectBackpack);
        bundle.putString("gift_members", membs);
        bundle.putInt("ROOM_TYPE", mRoomType);
        bundle.putInt("GIFT_INIT_TAB", initTab);
        bundle.putInt("GIFT_GIFT_ID", backID);
        bundle.putInt("BACK_GIFTID", packID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void observeLiveData() {
        // Writes the remaining balance into the shared user info before updating the label. The
        // send button compares costs against userInfo.getCoin(), so the stored value has to stay
        // current.
        viewModel.coinData.observe(this, myCoin -> {
            LogUtil.d("refreshGift3");
            userInfo = UserInfoManager.INSTANCE.getUserInfo();
            userInfo.setCoin(myCoin.getCoin_ramin());
            UserInfoManager.INSTANCE.updateUserInfo(userInfo);
            setGoldCoins(myCoin.getCoin_ramin());
        });

        // Copies the member flag and VIP level into the shared user info before
        // initGiftAndBackpack runs. initSecret, called from there, reads the VIP level from
        // UserInfoManager, so reversing these steps would show the secret checkbox according to
        // stale data.
        viewModel.giftData.observe(this, model -> {
            LogUtil.d("refreshGift2");
            ConstantCacha.GIFT_SECRET_IMAGE = model.getSecretImage();
            int viplevel = model.getViplevel();
            isMembers = model.isMember();
            userInfo = UserInfoManager.INSTANCE.getUserInfo();
            userInfo.setMember(isMembers);
            userInfo.getVip().setLevel(viplevel + "");
            UserInfoManager.INSTANCE.updateUserInfo(userInfo);

            initGiftAndBackpack(model);
        });
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_giftview;
    }

    @Override
    protected void initView(View view) {
        // Fetched here because setViewData reads userInfo.getCoin() for the first balance display
        // before any coin data arrives.
        userInfo = UserInfoManager.INSTANCE.getUserInfo();
        tvGiftTab1 = view.findViewById(R.id.tab_1);
        tvGiftTab2 = view.findViewById(R.id.tab_2);
        tvGiftTab3 = view.findViewById(R.id.tab_3);
        tvGiftTab4 = view.findViewById(R.id.tab_4);
        tvGiftTip = view.findViewById(R.id.tvGiftTip);
        ivBottomLine = view.findViewById(R.id.iv_bottom_line);
        ivGrow = view.findViewById(R.id.ivGrow);
        ivxx = view.findViewById(R.id.ivxx);
        vpGift = view.findViewById(R.id.vpGift);
        tvCoin = view.findViewById(R.id.tvCoin);
        btnRecharge = view.findViewById(R.id.btnRecharge);
        llGiftTabRoot = view.findViewById(R.id.llGiftTabRoot);
        btnSendGift = view.findViewById(R.id.btnSendGift);
        tvTSCoin = view.findViewById(R.id.tvTSCoin);
        onClickOut = view.findViewById(R.id.onClickOut);
        tvBackpack = view.findViewById(R.id.tv_backpack);
        lvMember = view.findViewById(R.id.lvMember);
        ivMonth = view.findViewById(R.id.ivMonth);
        cbSecret = view.findViewById(R.id.cbSecret);
        llGiftBottom = view.findViewById(R.id.llGiftBottom);
        imgFirstCharge = view.findViewById(R.id.imgFirstCharge);
        llTSCoin = view.findViewById(R.id.llTSCoin);
        doubleHit1 = view.findViewById(R.id.doubleHit1);
        ivMagicBoxPro = view.findViewById(R.id.ivMagicBoxPro);
        rlGiftRoot = view.findViewById(R.id.rlGiftRoot);
        llPersonInfoRoot = view.findViewById(R.id.llPersonInfoRoot);
        tsSvga = view.findViewById(R.id.tsSvga);
        rlTsRoot = view.findViewById(R.id.rlTsRoot);
        rlMaotai = view.findViewById(R.id.rlMaotai);
        mTWinDialog = view.findViewById(R.id.mTWinDialog);
        mTRecord = view.findViewById(R.id.mTRecord);
        sendToView = view.findViewById(R.id.sendToView);
        tsRoot = view.findViewById(R.id.TSRoot);
        tvMaotaiDes = view.findViewById(R.id.tvMaotaiDes);
        tvMaotaiSendAmount = view.findViewById(R.id.tvMaotaiSendAmount);
        mMaotaiChanceIncreaseView = view.findViewById(R.id.maotaiChanceIncreaseView);
        rlWealth = view.findViewById(R.id.rlWealth);
        ivWealthProgress = view.findViewById(R.id.iv_wealth_progress);
        tvWealthRemainTime = view.findViewById(R.id.tvWealthRemainTime);
        tvWealth = view.findViewById(R.id.tvWealth);
        ivTsRecode = view.findViewById(R.id.ivTsRecode);
        llMaskClick = view.findViewById(R.id.llMaskClick);
        llTsCoinRoot = view.findViewById(R.id.llTsCoinRoot);
        mLottieViewBlast = view.findViewById(R.id.lottieViewBlast);
        // Only these two listeners are set at this point. The listeners for onClickOut and
        // btnSendGift are attached in setViewData.
        mTWinDialog.setOnClickListener(this);
        mTRecord.setOnClickListener(this);

        addictionView = view.findViewById(R.id.addictionView);
        // Registering the view as a lifecycle observer lets it follow this fragment's start and
        // stop. onResume and refreshGift additionally ask it to re-check its animation.
        getLifecycle().addObserver(addictionView);
        addictionView.setUid(String.valueOf(UserInfoManager.INSTANCE.getUserId()));

        // Default labels. setViewData relabels the second tab in room type 2, and
        // initGiftAndBackpack hides the first and fourth tabs there.
        tvGiftTab1.setText("幸运");
        tvGiftTab2.setText("奢华");
        tvGiftTab3.setText("星卡");
        tvGiftTab4.setText("PK");
        tvGiftTab1.setOnClickListener(this);
        tvGiftTab2.setOnClickListener(this);
        tvGiftTab3.setOnClickListener(this);
        tvGiftTab4.setOnClickListener(this);
        lvMember.setOnClickListener(this);
        ivMonth.setOnClickListener(this);
        tvBackpack.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        llMaskClick.setOnClickListener(this);
        ivTsRecode.setOnClickListener(this);
        ivGrow.setOnClickListener(this);
        ivxx.setOnClickListener(this);
        ivMagicBoxPro.setOnClickListener(this);

        // Visibility follows a global config flag. The icon image follows the stored "xuanxiu"
        // flag, which defaults to true and is set to false by the first tap on ivxx, so the
        // alternate icon is shown after that.
        if (EnvironmentConfig.showXuanxiu == 1) {
            ivxx.setVisibility(View.VISIBLE);
        } else {
            ivxx.setVisibility(View.GONE);
        }
        if (SpUtil.get("roomTip").readBoolean("xuanxiu", true)) {
            ivxx.setImageResource(R.drawable.live_gift_btn_show);
        } else {
            ivxx.setImageResource(R.drawable.live_icon_show_n);
        }
        // The grow-fund icon is shown whenever the config string is non-empty. The page it opens
        // comes from EnvironmentConfig.growUrl in onClick.
        if (!TextUtils.isEmpty(EnvironmentConfig.showGrowfund)) {
            ivGrow.setVisibility(View.VISIBLE);
        } else {
            ivGrow.setVisibility(View.GONE);
        }

        // The listener moves the ivBottomLine indicator, sized by InitWidth, and calls back into
        // onPageScrolled, which re-highlights the tab for the new page.
        mypageChanger = new MyOnPageChangeListener(this);
        mypageChanger.InitWidth(ivBottomLine, getActivity());
        vpGift.addOnPageChangeListener(mypageChanger);
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        // ViewPager raises limits below 1 to 1, so neighbouring gift pages are still created and
        // kept.
        vpGift.setOffscreenPageLimit(0);
        vpGift.setAdapter(myFragmentPagerAdapter);

        // The backpack guide appears only when all three cached conditions hold at view creation.
        // Its single step ends by clicking the backpack tab.
        if (ConstantCacha.isMaotaiTune && ConstantCacha.hasUseMaoTaiGift == 0 && ConstantCacha.isBuy == 1) {
            showInitGuide();
        }
    }

    /**
     * Shared user info snapshot. The observers refresh it, and initSecret reads the uid from it as
     * the key for the stored secret flag.
     */
    UserInfo userInfo;
    //礼物充值按钮
    private LinearLayout btnRecharge;
    private TextView tvCoin,tvTSCoin;
    private LinearLayout llTSCoin, llMaskClick, llPersonInfoRoot;

    private View onClickOut;
    private LottieAnimationView lvMember;
    private ImageView ivMonth, ivTsRecode, ivMagicBoxPro;

    private CheckBox cbSecret;
    private LinearLayout llGiftBottom;

    private TextView tvWealth;
    private TextView tvWealthRemainTime;
    private RelativeLayout rlMaotai, rlWealth;
    private TextView tvMaotaiDes;
    private MaotaiChanceIncreaseView mMaotaiChanceIncreaseView;
    private MarqueeTextView tvMaotaiSendAmount;
    private View mTRecord, mTWinDialog;

    private RelativeLayout rlTsRoot, rlGiftRoot;
    /**
     * Created lazily on the first TS animation and reused after that.
     */
    SVGAParser svgaParser;
    TSLinearLayout tsRoot;
    SVGAImageView tsSvga;
    private ImageView imgFirstCharge;

    /**
     * Recipient and room data read from the arguments. resetData can replace the recipient, avatar
     * and liver fields later without rebuilding the pages.
     */
    String receiveId, avatar, liverId, receiveNickName;
    private int order_num;
    String chargeUrl;
    boolean isLiver;
    boolean isOnlyShowBackpack;
    private int initTab;
    private LottieAnimationView mLottieViewBlast;

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // setViewData relies on the views already found in initView, since it changes tab
        // visibility, the checkbox and sendToView straight away.
        Bundle bundle = getArguments();
        if (bundle != null) {
            receiveNickName = bundle.getString("NICK_NAME");
            avatar = bundle.getString("USER_AVATAR");
            liverId = bundle.getString("LIVER_ID");
            chargeUrl = bundle.getString("FIRST_CHARGE_URL");
            isLiver = bundle.getBoolean("IS_LIVER");
            isOnlyShowBackpack = bundle.getBoolean("IS_SHOW_BACKPACK");
            receiveId = bundle.getString("GIFT_RECEIVE_ID");
            order_num = bundle.getInt("order_num");
            room_type = bundle.getInt("ROOM_TYPE");
            initTab = bundle.getInt("GIFT_INIT_TAB");
            mGiftId = bundle.getInt("GIFT_GIFT_ID");
            mBackGiftId = bundle.getInt("BACK_GIFTID");
            selectBackpack = bundle.getBoolean("selectBackpack");
            String memberJson = bundle.getString("gift_members");
            // A non-empty member JSON that parses to a list switches the panel to multi-recipient
            // mode. If parsing yields null, the panel stays single-recipient.
            if (!TextUtils.isEmpty(memberJson)) {
                members = (ArrayList<GiftMemberBean>) JsonUtil.fromJson(memberJson, new TypeToken<List<GiftMemberBean>>() {
                }.getType());
                if (members != null) {
                    isSingle = false;
                }
            }
            // Asking for the backpack page overrides backpack-only mode, so the full pager is
            // built and initGiftAndBackpack then jumps to its last page.
            if (selectBackpack) {
                isOnlyShowBackpack = false;
            }

        }
        // In room type 2 the pager holds only the second-tab list, the member list and the
        // backpack. The second tab is preselected and relabelled here, and the first and fourth
        // tabs are hidden once the pages are built.
        if(room_type == 2){
            tvGiftTab3.setVisibility(View.VISIBLE);
            tvGiftTab2.setVisibility(View.VISIBLE);

            tvGiftTab1.setSelected(false);
            tvGiftTab2.setSelected(true);

            tvGiftTab2.setTextColor(ContextCompat.getColor(mContext, R.color.white));

            tvGiftTab2.setText("礼物");
        }else {
            tvGiftTab1.setVisibility(View.VISIBLE);
            tvGiftTab2.setVisibility(View.VISIBLE);
            tvGiftTab3.setVisibility(View.VISIBLE);
            tvGiftTab4.setVisibility(View.VISIBLE);

            tvGiftTab1.setSelected(true);
            tvGiftTab2.setSelected(false);

            tvGiftTab2.setText("奢华");
        }
        // initSecret applies the same rule again when gift data arrives, keeping the checkbox
        // hidden in room type 2 even for high VIP levels.
        if(room_type == 2){
            cbSecret.setVisibility(View.GONE);
        }
        //个人资料显示
        if (room_type == 0) {
            llPersonInfoRoot.setVisibility(View.GONE);
        } else {
            llPersonInfoRoot.setVisibility(View.VISIBLE);
        }

        tvGiftTab3.setSelected(false);
        tvGiftTab4.setSelected(false);
        tvBackpack.setSelected(false);
        // sendToView is only needed to pick recipients among several members.
        if (isSingle) {
            sendToView.setVisibility(View.GONE);
        } else {
            sendToView.setVisibility(View.VISIBLE);
            sendToView.setData(members, room_type);
        }

        // Shows the cached balance immediately; mycoinremain replaces it once the coin data
        // arrives.
        setGoldCoins(userInfo.getCoin());

        onClickOut.setOnClickListener(this);
        btnSendGift.setOnClickListener(this);

        // In full mode nothing is built here. The gift list response arrives through giftData and
        // builds the pages. Backpack-only mode builds its single page at once and requests neither
        // the list nor the balance.
        if (!isOnlyShowBackpack) {
            LogUtil.d("refreshGift1");
            viewModel.getGiftList(liverId);
            viewModel.mycoinremain();
        } else {
            initBackpackView();
        }
    }

    /**
     * Called after a send round. It resets the combo widget, reloads the balance (full mode only),
     * refreshes the backpack, re-checks the addiction view and shows the send button again. The
     * null checks let it run even before initView has found the views.
     */
    public void refreshGift() {
        if (doubleHit1 != null) {
            doubleHit1.clear();
        }
        if (!isOnlyShowBackpack){
            viewModel.mycoinremain();
        }

        if (backpackFragment != null) {
            backpackFragment.refresh();
        }
        if(addictionView != null){
            addictionView.checkStartAnimal();
        }
        if(btnSendGift != null){
            btnSendGift.setVisibility(View.VISIBLE);
        }
    }

    //是否显示财富进度
    private boolean isShowWealth = false;

    /**
     * Showing resets the progress to 0%, which makes the panel visible through setWelPercent. Both
     * branches hide the Maotai area, even when hiding the wealth panel.
     */
    public void showWealthView(boolean show) {
        if (show) {
            isShowWealth = true;
            setWelPercent(0);
            rlWealth.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            isShowWealth = false;
            rlWealth.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        rlMaotai.setVisibility(View.GONE);
    }

    /**
     * A negative percent hides the panel and values above 100 are clamped to 100. The progress
     * image is shifted left by 54dp times the missing share. Example: 25% gives a left margin of
     * -dip2px(40.5), 100% gives 0, and 0% gives -dip2px(54).
     */
    public void setWelPercent(int leftPercent) {
        if (leftPercent >= 0) {
            rlWealth.setVisibility(View.VISIBLE);
        } else {
            rlWealth.setVisibility(View.GONE);
        }
        if (leftPercent >= 100) {
            leftPercent = 100;
        }
        tvWealth.setText(leftPercent + "%");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivWealthProgress.getLayoutParams();
        params.leftMargin = -ViewUtil.dip2px((54 * (1 - (leftPercent / 100f))));
        ivWealthProgress.setLayoutParams(params);
    }

    /**
     * The fly-in runs between two screen points. The first is the centre of the Maotai icon. The
     * second is 20dp inside the item view for id "235" in the second gift page, or the fixed point
     * (20dp, 550dp) when that page does not exist. If the page exists but the item view is not
     * found, the second point stays at (0, 0).
     */
    public void showMaotaiCheerAnim() {
        Point startLocation = new Point();
        int[] location = new int[2];
        rlMaotai.getLocationOnScreen(location);  //获取在整个屏幕内的绝对坐标
        final int x1 = location[0];
        final int y1 = location[1];
        int endX = x1 + rlMaotai.getWidth() / 2;
        int endY = y1 + rlMaotai.getHeight() / 2;
        startLocation.x = endX;
        startLocation.y = endY;

        Point endLocation = new Point();
        int[] location1 = new int[2];
        if (giftViewFragment2 != null) {
            View giftView = giftViewFragment2.getItemViewPosition("235");
            if (giftView != null) {
                giftView.getLocationOnScreen(location1);  //获取在整个屏幕内的绝对坐标
                final int x = location1[0];
                final int y = location1[1];
                endLocation.x = x + ViewUtil.dip2px(20);
                endLocation.y = y + ViewUtil.dip2px(20);
            }
        } else {
            endLocation.x = ViewUtil.dip2px(20);
            endLocation.y = ViewUtil.dip2px(550);
        }
        // Both animation views are added on top of the gift root. The cheers view is removed in
        // the end callback below.
        MaotaiCheersGiftView cheersView = new MaotaiCheersGiftView(mContext);
        rlGiftRoot.addView(cheersView);

       MaotaiOneAnimView broadCast = new MaotaiOneAnimView(mContext);
        rlGiftRoot.addView(broadCast);

        // The Lottie blast is placed 10dp right of and 28dp above the icon centre, at a fixed
        // 72x67dp, before the fly-in ends.
        mLottieViewBlast.setX(startLocation.x + ViewUtil.dip2px(10));
        mLottieViewBlast.setY(startLocation.y - ViewUtil.dip2px(28));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ViewUtil.dip2px(72);
        params.height = ViewUtil.dip2px(67);
        mLottieViewBlast.setLayoutParams(params);

        // The gift position is passed first and the icon centre second. When that animation ends,
        // the blast plays, the cheers view is removed and the broadcast animation starts from the
        // icon centre.
        cheersView.startAnim(endLocation, startLocation, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLottieViewBlast.setAnimation("maotai_send_fankui.zip");
                mLottieViewBlast.playAnimation();
                rlGiftRoot.removeView(cheersView);
                broadCast.starAnim(startLocation, rlGiftRoot);
            }
        });

        // This animation starts at the same time as the fly-in rather than after it.
        mMaotaiChanceIncreaseView.startAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (addictionView != null) {
            // The check is delayed by 500 ms after resume instead of running immediately.
            addictionView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addictionView.checkStartAnimal();
                }
            }, 500);
        }
    }

    /**
     * Holds the single active wealth countdown. stopCountDown disposes it and sets it to null, so
     * stopping twice is harmless.
     */
    private Disposable countDownTimer;

    /**
     * expireTime is compared with the current time in whole seconds. An entry that has already
     * expired is removed from the shared SAFETY_LIST under that list's lock, and nothing is shown.
     * Otherwise a countdown of the remaining seconds starts. Example: an expiry one hour ahead
     * counts down from 3600.
     */
    private void startWealthTimeCount(RoomUserInfoBean.SafetyListBean bean) {
        long curTime = System.currentTimeMillis() / 1000;
        long endTime = Long.valueOf(bean.getExpireTime());
        if (curTime >= endTime) {
            synchronized (EnvironmentConfig.SAFETY_LIST) {
                if (EnvironmentConfig.SAFETY_LIST.contains(bean)) {
                    EnvironmentConfig.SAFETY_LIST.remove(bean);
                }
            }
            return;
        }
        // A negative notWin value skips the countdown entirely, leaving the panel as it was.
        if (bean.getNotWin() >= 0) {
            isShowWealth = true;
            rlWealth.setVisibility(View.VISIBLE);
            long time = endTime - curTime;
            countDownTimer = RxTimer.countDown((int) time)
                    .subscribe(aLong -> {
                        // Each emitted value is treated as seconds left. At zero the entry is
                        // dropped from the shared list, the timer is disposed and the panel
                        // hidden. Before that, the label shows the remaining hours and minutes.
                        if (aLong <= 0) {
                            synchronized (EnvironmentConfig.SAFETY_LIST) {
                                if (EnvironmentConfig.SAFETY_LIST.contains(bean)) {
                                    EnvironmentConfig.SAFETY_LIST.remove(bean);
                                }
                            }
                            stopCountDown();
                            rlWealth.setVisibility(View.GONE);
                        } else {
                            tvWealthRemainTime.setText(Utility.getHourAndMinuteTime(aLong.intValue()) + "后失效");
                        }
                    }, throwable -> LogUtil.d("zzzz", throwable.hashCode()));
        }
    }

    /**
     * Name of the current TS asset. onStep compares it against the first-level names, and a tap on
     * llMaskClick only opens the noble page when it contains "tianshangshow".
     */
    private String tsSvgaName="tianxi";

    private void stopCountDown() {
        if (countDownTimer != null && !countDownTimer.isDisposed()) {
            countDownTimer.dispose();
            countDownTimer = null;
        }
    }

    /**
     * Clearing isShowWealth lets the following showMaotaiIcon call in onSelected and
     * onBackSelected show the Maotai area again.
     */
    private void hideRlWealth() {
        isShowWealth = false;
        stopCountDown();
        rlWealth.setVisibility(View.GONE);
    }

    /**
     * Replaces the recipient without rebuilding the pages. isSingle and sendToView visibility keep
     * the state set in setViewData. An empty or unparseable member string keeps the previous
     * member list.
     */
    public void resetData(String receiveId, String receiveNickName, String avatar, String liverId, String memb) {
        this.receiveId = receiveId;
        this.receiveNickName = receiveNickName;
        this.avatar = avatar;
        this.liverId = liverId;
        if (!TextUtils.isEmpty(memb)) {
            members = (ArrayList<GiftMemberBean>) JsonUtil.fromJson(memb, new TypeToken<List<GiftMemberBean>>() {
            }.getType());
            if (members != null) {
                sendToView.setData(members, room_type);
            }
        }
    }

    /**
     * initTab is stored even when the pager does not exist yet, so initGiftAndBackpack can still
     * use it for the first page in room type 0.
     */
    public void resetTab(int initTab) {
        this.initTab = initTab;
        if (vpGift != null) {
            vpGift.setCurrentItem(initTab);
        }
    }

    /**
     * Number shown in tsRoot beside the TS animation. It comes from the TS provider for tiered
     * types.
     */
    private String number;

    /**
     * The asset is chosen from tsType 1 to 4 plus a level suffix from getTsLevel(selceteNum).
     * Example: type 2 with a quantity of 200 gives "tianlu2.svga". Type 5 uses a fixed asset and
     * number and clears isShowTs, so refreshTs will not replace the number. Any other type keeps
     * the previous asset name and number.
     */
    public void showTsSvga(GrabValueBean giftModel) {
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        ITSProvider tsProvider = (ITSProvider) PRouter.requestServer("/GiftTSData/GiftTSData");
        isShowTs = true;
        if (giftModel.getTsType() == 1) {
            tsSvgaName = "tianxi" + getTsLevel(selceteNum) + ".svga";
            number = tsProvider.getTX();
        } else if (giftModel.getTsType() == 2) {
            tsSvgaName = "tianlu" + getTsLevel(selceteNum) + ".svga";
            number = tsProvider.getTL();
        } else if (giftModel.getTsType() == 3) {
            tsSvgaName = "tianfu" + getTsLevel(selceteNum) + ".svga";
            number = tsProvider.getTF();
        } else if (giftModel.getTsType() == 4) {
            tsSvgaName = "tianbao" + getTsLevel(selceteNum) + ".svga";
            number = tsProvider.getTB();
        } else if (giftModel.getTsType() == 5) {
            tsSvgaName = "tianshangshow" + ".svga";
            isShowTs = false;
            number = "888888888";
        }

        //当前svga可见且与上一个相同时不重新加载
        if (tsSvga.getVisibility() == View.VISIBLE && preSvgaName.equals(tsSvgaName)) {
            return;
        }
        preSvgaName = tsSvgaName;

        // The asset is decoded asynchronously. The callback configures and starts the view only
        // when decoding succeeds, and an error leaves the views untouched.
        svgaParser.parse(tsSvgaName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoEntity) {
                SVGADrawable mDrawerable = new SVGADrawable(videoEntity);
                // Level 2 and 3 assets use 0 loops, which SVGAImageView treats as repeating
                // without end. Level 1 assets and the show asset play once.
                if (getTsLevel(selceteNum) > 1 && !tsSvgaName.contains("tianshangshow")) {
                    tsSvga.setLoops(0);
                } else {
                    tsSvga.setLoops(1);
                }
                tsSvga.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onRepeat() {
                    }

                    @Override
                    public void onStep(int frame, double percentage) {
                        // On the first frame of a level 1 asset or the show asset, the number row
                        // and record icon slide in from the right screen edge over 250 ms. Higher
                        // levels appear in place.
                        if (frame == 0) {
                            if (tsSvgaName.equals("tianxi1.svga") || tsSvgaName.equals("tianlu1.svga") ||
                                    tsSvgaName.equals("tianfu1.svga") || tsSvgaName.equals("tianbao1.svga") || tsSvgaName.equals("tianshangshow.svga")) {
                                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(
                                        tsRoot, "TranslationX", ScreenUtils.getScreenW(getActivity()), 0f
                                );
                                objectAnimator1.setDuration(250);
                                objectAnimator1.start();
                                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(
                                        ivTsRecode, "TranslationX", ScreenUtils.getScreenW(getActivity()), 0f
                                );
                                objectAnimator2.setDuration(250);
                                objectAnimator2.start();
                            }
                        }
                    }
                });
                ImageLoader.with(getActivity())
                        .placeHolder(R.drawable.live_btn_record)
                        .error(R.drawable.live_btn_record)
                        .url(ConstantCacha.TS_RECODE_IMAGE)
                        .into(ivTsRecode);
                ivTsRecode.setVisibility(View.VISIBLE);
                tsRoot.setVisibility(View.VISIBLE);
                llMaskClick.setVisibility(View.VISIBLE);
                tsSvga.setVisibility(View.VISIBLE);
                tsRoot.setNumber(number);
                // Keeping the last frame after stopping leaves a one-loop animation visible on its
                // final frame instead of clearing it.
                tsSvga.setClearsAfterStop(false);
                tsSvga.setImageDrawable(mDrawerable);
                tsSvga.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Name of the last requested asset, set before parsing, so a repeat request during decoding is
     * also skipped while the view is visible.
     */
    private String preSvgaName = "";
    /**
     * True while a tiered TS animation is shown whose number can be refreshed from the provider.
     * It is false for type 5, after teardown and after choosing a magic box item.
     */
    boolean isShowTs = false;

    /**
     * initSecret runs first because the checkbox visibility it sets decides the TS layout margin
     * below. The TS area is 0.91 times the screen width tall, and its children are positioned by
     * fractions of that size. Example: a 1080px-wide screen gives a height of 982, a number row at
     * top 515 / right 73, a mask at 412 / 64 and a record icon at 441 / 356.
     */
    private void initGiftAndBackpack(NewGiftModel giftModels) {
        initSecret();
        /**
         * 特殊处理以兼容天赏
         */
        int screenW = ScreenUtils.getScreenW(getContext());
        int screenH = (int) (screenW * 0.91f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenH);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // isShown also requires every ancestor to be visible, so the larger 216dp margin applies
        // only while the checkbox is actually on screen; otherwise it is 176dp.
        if (cbSecret.isShown()) {
            params.bottomMargin = ScreenUtils.dip2px(getContext(), 216);
        } else {
            params.bottomMargin = ScreenUtils.dip2px(getContext(), 176);
        }
        rlTsRoot.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tsRoot.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) llMaskClick.getLayoutParams();
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) ivTsRecode.getLayoutParams();
        params1.topMargin = (int) (screenH * 0.525);
        params1.rightMargin = (int) (screenW * 0.068);
        params2.topMargin = (int) (screenH * 0.42);
        params2.rightMargin = (int) (screenW * 0.06);
        params3.topMargin = (int) (screenH * 0.45);
        params3.rightMargin = (int) (screenW * 0.33);

        tsRoot.setLayoutParams(params1);
        llMaskClick.setLayoutParams(params2);
        ivTsRecode.setLayoutParams(params3);

        // The pages are rebuilt on every gift data response. The backpack Maotai preselection flag
        // is one-shot and is cleared as soon as it is used, and a backpack id of 0 means no
        // preselection.
        fragmentList.clear();
        backpackFragment = BackpackFragment.newInstance(liverId, order_num);
        if (ConstantCacha.byDefaultBagMaoTaiGift){
            ConstantCacha.byDefaultBagMaoTaiGift = false;
            backpackFragment.setMaoTaiSelect();
        }
        if (mBackGiftId != 0) {
            backpackFragment.setBackPropSelect(mBackGiftId);
        }
        backpackFragment.setSendToView(sendToView);

        // All four gift pages are created in every room type, so clear() and the select methods
        // can reach them even when a page is not in the pager. The first argument is the type
        // string that clear() switches on. Room type 2 feeds its own lists into the second and
        // third pages.
        giftViewFragment1 = GiftViewFragment.newInstance("1", liverId, order_num, giftModels.getGrabs().getLucklist(),String.valueOf(mGiftId));
        if (room_type == 2) {
            giftViewFragment2 = GiftViewFragment.newInstance("2", liverId, order_num, giftModels.getGrabs().getChattinglist(),String.valueOf(mGiftId));
            giftViewFragment3 = GiftViewFragment.newInstance("7", liverId, order_num, giftModels.getGrabs().getJymemberlist(),String.valueOf(mGiftId));
        } else {
            giftViewFragment2 = GiftViewFragment.newInstance("2", liverId, order_num, giftModels.getGrabs().getLuxuriouslist(),String.valueOf(mGiftId));
            giftViewFragment3 = GiftViewFragment.newInstance("7", liverId, order_num, giftModels.getGrabs().getMemberlist(),String.valueOf(mGiftId));
        }
        giftViewFragment4 = GiftViewFragment.newInstance("10", liverId, order_num, giftModels.getGrabs().getPklist(),String.valueOf(mGiftId));

        if(room_type == 2){
            tvGiftTab1.setVisibility(View.GONE);
            tvGiftTab4.setVisibility(View.GONE);
        }

        // Resulting page indices: outside room type 2 they are lucky 0, luxurious 1, member 2, PK
        // 3, backpack 4; in room type 2 they are 0, 1 and backpack 2. onClick, chooseBackPack and
        // onPageScrolled hard-code these indices.
        if (room_type != 2){
            fragmentList.add(giftViewFragment1);
        }
        fragmentList.add(giftViewFragment2);
        fragmentList.add(giftViewFragment3);
        if (room_type != 2){
            fragmentList.add(giftViewFragment4);
        }
        fragmentList.add(backpackFragment);

        backpackFragment.setBackpackListener(backpackListener);
        if (room_type == 2) {
            lvMember.setVisibility(View.GONE);
            ivMonth.setVisibility(View.VISIBLE);
        } else {
            ivMonth.setVisibility(View.GONE);
            //如果是贵族显示领取金币按钮
            if (UserInfoManager.INSTANCE.isVipGuiZu() && UserInfoManager.INSTANCE.getUserInfo().isGetHonorCoin()) {
                lvMember.setVisibility(View.VISIBLE);
                lvMember.setImageResource(R.drawable.live_btn_money);
                isNeedGetCoin = true;
            } else {
                isNeedGetCoin = false;
            }
        }

        // The adapter is notified before any page change so the new count is known. The backpack
        // request wins over initTab, and initTab only moves the pager in room type 0.
        myFragmentPagerAdapter.notifyDataSetChanged();
        if (selectBackpack) {
            vpGift.setCurrentItem(fragmentList.size() - 1);
        } else if(room_type == 0){
            vpGift.setCurrentItem(initTab);
        }

        // Tab highlighting follows initTab only for 0, 1 and 4, and other values keep the
        // highlight set in setViewData. clear() receives the type string of the highlighted page
        // so that the other gift pages drop their selection.
        if (initTab == 1) {
            clearSelected();
            tvGiftTab2.setSelected(true);
            tvGiftTab2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            clear("2");
        } else if (initTab == 4) {
            clearSelected();
            tvBackpack.setSelected(true);
            tvBackpack.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            clear("0");
        } else if (initTab == 0){
            clearSelected();
            tvGiftTab1.setSelected(true);
            tvGiftTab1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            clear("1");
        }

        // The first-charge icon appears only when the gift data carries a URL. Tapping it opens
        // that URL in a web dialog flagged as a recharge page.
        if (!TextUtils.isEmpty(giftModels.getNewAdorableUrl())) {
            imgFirstCharge.setVisibility(View.VISIBLE);
            imgFirstCharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryPointHelper.INSTANCE.buryStatistic(88);
                    WebTransportModel model = new WebTransportModel();
                    model.url = giftModels.getNewAdorableUrl();
                    model.title = "首充";
                    model.auid = liverId;
                    model.isRecharge = true;
                    model.rechargeType = RechargeType.MainPageIcon;
                    model.burType = 89;
                    model.setTrans(true);
                    final WebDialogFragment dialogFragment = WebDialogFragment.newInstance();
                    dialogFragment.setData(model);
                    dialogFragment.show(getChildFragmentManager());
                }
            });
        } else {
            imgFirstCharge.setVisibility(View.GONE);
        }
    }

    /**
     * Backpack-only mode uses a fresh one-page adapter and hides the tab row and bottom bar. Room
     * type 2 also hides the personal info row.
     */
    private void initBackpackView() {
        fragmentList.clear();
        backpackFragment = BackpackFragment.newInstance(liverId, order_num);
        backpackFragment.setSendToView(sendToView);
        fragmentList.add(backpackFragment);

        backpackFragment.setBackpackListener(backpackListener);
        llGiftTabRoot.setVisibility(View.GONE);
        llGiftBottom.setVisibility(View.GONE);
        if (room_type == 2) {
            llPersonInfoRoot.setVisibility(View.GONE);
        }

        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        vpGift.setOffscreenPageLimit(0);
        vpGift.setAdapter(myFragmentPagerAdapter);
        myFragmentPagerAdapter.notifyDataSetChanged();
        vpGift.setCurrentItem(0);

        tvBackpack.setSelected(true);
        tvBackpack.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Resets all five tabs to the unselected state and half-white text. Every tab switch calls
     * this before highlighting one tab.
     */
    private void clearSelected() {
        tvGiftTab1.setSelected(false);
        tvGiftTab2.setSelected(false);
        tvGiftTab3.setSelected(false);
        tvGiftTab4.setSelected(false);
        tvBackpack.setSelected(false);

        tvGiftTab1.setTextColor(ContextCompat.getColor(mContext, R.color.color_half_white));
        tvGiftTab2.setTextColor(ContextCompat.getColor(mContext, R.color.color_half_white));
        tvGiftTab3.setTextColor(ContextCompat.getColor(mContext, R.color.color_half_white));
        tvGiftTab4.setTextColor(ContextCompat.getColor(mContext, R.color.color_half_white));
        tvBackpack.setTextColor(ContextCompat.getColor(mContext, R.color.color_half_white));
    }

    GiftViewFragment giftViewFragment1, giftViewFragment2, giftViewFragment3, giftViewFragment4;
    /**
     * backpackListener only reaches the backpack page when that page is created, so this call has
     * to come before gift data arrives or before setViewData in backpack-only mode.
     */
    public void setGiftListener(GiftModuleListener listener, BackpackListener listener1) {
        this.giftListener = listener;
        this.backpackListener = listener1;
    }

    /**
     * The backpack is the last page, at index 2 in room type 2 and 4 otherwise, matching the order
     * built in initGiftAndBackpack.
     */
    private void chooseBackPack() {
        if (room_type == 2) {
            vpGift.setCurrentItem(2);
        } else {
            vpGift.setCurrentItem(4);
        }
        tvBackpack.setSelected(true);
        tvBackpack.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Runs only with a selected lucky gift (is_luck "1"), the TS switch on and the animation
     * visible. The tier comes from the unit price rather than tsType: 5 to under 100, 100 to under
     * 500, 500 to under 5000, and 5000 or more. Example: a price of 120 uses getTL(). A price
     * below 5 leaves the number unchanged.
     */
    public void refreshTs() {
        if (selceteNum > 0 && giftModel.getIs_luck().equals("1")) {
            if (EnvironmentConfig.tsSwitch && tsSvga.isShown()) {
                if (isShowTs) {
                    ITSProvider tsProvider = (ITSProvider) PRouter.requestServer("/GiftTSData/GiftTSData");
                    double money = Double.valueOf(giftModel.getGrab_price());
                    if (money >= 5 && money < 100) {
                        tsRoot.setNumber(tsProvider.getTX());
                    } else if (money >= 100 && money < 500) {
                        tsRoot.setNumber(tsProvider.getTL());
                    } else if (money >= 500 && money < 5000) {
                        tsRoot.setNumber(tsProvider.getTF());
                    } else if (money >= 5000) {
                        tsRoot.setNumber(tsProvider.getTB());
                    }
                } else {
                    // Without a refreshable tier the same fixed number as the type 5 case is
                    // shown.
                    tsRoot.setNumber("888888888");
                }
            }
        }
    }

    /**
     * Set from the arguments. When true it forces the full pager and selects its last page, the
     * backpack.
     */
    boolean selectBackpack = false;

    /**
     * 选中礼物切换
     */
    public void selectLuckyGift(int position) {
        // These select methods highlight the tab and select an item in that page but never move
        // the pager, so the caller has to change the page if that is needed.
        clearSelected();
        tvGiftTab1.setSelected(true);
        tvGiftTab1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        clear("1");
        if (giftViewFragment1 != null) {
            giftViewFragment1.selectPosition(String.valueOf(position));
        }
    }

    public void selectLuxurious(int position) {
        clearSelected();
        tvGiftTab2.setSelected(true);
        tvGiftTab2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        clear("2");
        if (giftViewFragment2 != null) {
            giftViewFragment2.selectPosition(String.valueOf(position));
        }
    }

    /**
     * Only highlights the backpack tab and forwards the id. Unlike the gift page variants, it does
     * not call clear().
     */
    public void selectBackPackGift(int position) {
        clearSelected();
        tvBackpack.setSelected(true);
        tvBackpack.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        if (backpackFragment != null) {
            backpackFragment.setBackPropSelect(position);
        }
    }

    public void selectMaotai(){
        clearSelected();
        tvGiftTab2.setSelected(true);
        tvGiftTab2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        clear("2");
        if (giftViewFragment2 != null) {
            // Selects the item whose id is "235" in the second gift page, the same id that
            // showMaotaiCheerAnim looks up.
            giftViewFragment2.selectPosition("235");
        }
    }

    public void selectBackPackMaoTai(){
        clearSelected();
        tvBackpack.setSelected(true);
        tvBackpack.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        if (backpackFragment != null){
            backpackFragment.setMaoTaiSelect();
        }
    }

    public void refreshMaotai(){
        showMaotaiIcon();
    }

    /**
     * Drops the selection in every gift page except the one whose type string is passed. "0", used
     * for the backpack, or any other unknown value resets nothing.
     */
    public void clear(String type) {
        switch (type) {
            case "1":
                giftViewFragment2.setRefreshAdapter(0, false, "");
                giftViewFragment3.setRefreshAdapter(0, false, "");
                giftViewFragment4.setRefreshAdapter(0, false, "");
                break;
            case "2":
                giftViewFragment1.setRefreshAdapter(0, false, "");
                giftViewFragment3.setRefreshAdapter(0, false, "");
                giftViewFragment4.setRefreshAdapter(0, false, "");
                break;
            case "7":
                giftViewFragment1.setRefreshAdapter(0, false, "");
                giftViewFragment2.setRefreshAdapter(0, false, "");
                giftViewFragment4.setRefreshAdapter(0, false, "");
                break;
            case "10":
                giftViewFragment1.setRefreshAdapter(0, false, "");
                giftViewFragment2.setRefreshAdapter(0, false, "");
                giftViewFragment3.setRefreshAdapter(0, false, "");
                break;
        }
    }

    /**
     * 背包礼物选中
     */
    public void onBackSelected(PackbackPropModel grab) {
        // A null item only empties the tip and leaves the wealth, Maotai and TS views unchanged.
        if (grab == null) {
            tvGiftTip.setText("");
            return;
        }
        // The wealth panel is hidden first, then shown again only if a safety entry matches the
        // wrapped gift id. In that case startWealthTimeCount also sets isShowWealth, which keeps
        // the Maotai area hidden in the showMaotaiIcon call below.
        hideRlWealth();
        doubleHit1.setVisibility(View.GONE);
        String tipStr;
        if (grab.getRucksackGrab() != null && grab.getRucksackGrab().getGrab_id() != null) {
            if (EnvironmentConfig.SAFETY_LIST != null) {
                for (RoomUserInfoBean.SafetyListBean bean : EnvironmentConfig.SAFETY_LIST) {
                    if (bean.getChoose().equals(grab.getRucksackGrab().getGrab_id())) {
                        startWealthTimeCount(bean);
                        setWelPercent(bean.getNotWin());
                        rlMaotai.setVisibility(View.GONE);
                    }
                }
            }
            // The tip reads "name:comment", or just the name when the comment is empty.
            tipStr = grab.getRucksackGrab().getGrab_name();
            if (!TextUtils.isEmpty(grab.getRucksackGrab().getComment())) {
                tipStr = tipStr + ":" + grab.getRucksackGrab().getComment();
            }
        } else {
            tipStr = grab.getProp();
            if (!TextUtils.isEmpty(grab.getDesctxt())) {
                tipStr = tipStr + ":" + grab.getDesctxt();
            }
            // Magic box and magic key props tear down the TS animation and show the magic box
            // button. Other props leave any TS animation as it was.
            if (grab.getPid().equals(ConstantCacha.GIFT_MAGICBOX) || grab.getPid().equals(ConstantCacha.GIFT_MAGICKEY)) {
                isShowTs = false;
                tsRoot.destroy();
                tsRoot.setVisibility(View.GONE);
                ivTsRecode.setVisibility(View.GONE);
                llMaskClick.setVisibility(View.GONE);
                tsSvga.setVisibility(View.GONE);
                ivMagicBoxPro.setVisibility(View.VISIBLE);
            } else {
                ivMagicBoxPro.setVisibility(View.GONE);
            }
        }
        showMaotaiIcon();
        tvGiftTip.setText(tipStr);
    }

    /**
     * 选择礼物
     */
    public void onSelected(int giftNum, GrabValueBean giftModel) {
        // Only a positive quantity counts as a real pick. It resets the wealth panel and checks
        // the safety list for the gift id, while 0 or -1 leave the wealth panel untouched.
        if (giftNum > 0) {
            hideRlWealth();
            if (EnvironmentConfig.SAFETY_LIST != null) {
                for (RoomUserInfoBean.SafetyListBean bean : EnvironmentConfig.SAFETY_LIST) {
                    if (bean.getChoose().equals(giftModel.getId())) {
                        startWealthTimeCount(bean);
                        setWelPercent(bean.getNotWin());
                        rlMaotai.setVisibility(View.GONE);
                    }
                }
            }
        }

        showMaotaiIcon();
        // Selection state is stored before the TS branch, because showTsSvga reads selceteNum for
        // the level suffix.
        this.selceteNum = giftNum;
        this.giftModel = giftModel;
        doubleHit1.setVisibility(View.GONE);
        btnSendGift.setVisibility(View.VISIBLE);
        if (giftNum > 0) {
            String tipStr = giftModel.getGrab_name();
            if (!TextUtils.isEmpty(giftModel.getComment())) {
                tipStr = tipStr + ":" + giftModel.getComment();
            }
            tvGiftTip.setText(tipStr);
        }
        // A positive pick of a TS gift with the switch on shows the animation. Any other value
        // except -1 (for example 0) tears it down, and -1 leaves it as it was.
        if (giftNum > 0 && giftModel.getTsType() != 0 && EnvironmentConfig.tsSwitch) {
            showTsSvga(giftModel);
        } else if (giftNum != -1) {
            isShowTs = false;
            tsRoot.destroy();
            tsRoot.setVisibility(View.GONE);
            ivTsRecode.setVisibility(View.GONE);
            llMaskClick.setVisibility(View.GONE);
            tsSvga.setVisibility(View.GONE);
        }
        ivMagicBoxPro.setVisibility(View.GONE);
    }

    /**
     * The Maotai area shows only when its global status is 1, no wealth panel is shown and the
     * room type is not 2. The marquee is restarted only if it was paused, so repeated calls do not
     * reset its scroll position.
     */
    private void showMaotaiIcon() {
        if (EnvironmentConfig.MT_STATUS == 1 && !isShowWealth && room_type != 2) {
            rlMaotai.setVisibility(View.VISIBLE);
            if (tvMaotaiSendAmount.isPaused()) {
                tvMaotaiSendAmount.startScroll();
            }
        } else {
            rlMaotai.setVisibility(View.GONE);
            tvMaotaiSendAmount.stopScroll();
        }
    }

    /**
     * Drops the fractional part. Example: "1234.56" shows as "1234". Empty input, a missing label
     * or a detached fragment leaves the label unchanged.
     */
    public void setGoldCoins(String coins) {
        if (!TextUtils.isEmpty(coins) && tvCoin != null && isAdded()) {
            if (coins.contains(".")) {
                tvCoin.setText(coins.split("\\.")[0]);
            } else {
                tvCoin.setText(coins);
            }
        }
    }

    String tempPrefix = "";

    /**
     * Counts the TS coin row from old to now and then sets the main balance to now. Values with 10
     * or more digits animate only their last five digits behind a prefix of the first five digits
     * of now. Example: now "1234567890" animates towards 67890 with prefix "12345". tempPrefix is
     * reset first so shorter values show no prefix.
     */
    public void setGoldCoins(String old, String now, int totalTime) {
        tempPrefix = "";
        if (tvCoin != null && isAdded()) {
            if (old.contains(".")) {
                old = old.split("\\.")[0];
            }
            if (now.contains(".")) {
                now = now.split("\\.")[0];
            }
            String oldNum = old;
            if (old.length() >= 10) {
                oldNum = old.substring(old.length() - 5);
            }
            String nowNum = now;
            if (now.length() >= 10) {
                nowNum = now.substring(now.length() - 5);
                tempPrefix = now.substring(0, 5);
            }
            String showGoldStr = now;
            tvTSCoin.setText(old);
            //从0开始放大
            llTsCoinRoot.setScaleX(0);
            llTsCoinRoot.setScaleY(0);

            //动画中心点设置在底部
            int width= llTsCoinRoot.getWidth();
            LogUtil.d("礼物-天赏-金币 w--> "+width);
            // The pivot sits at the bottom so the row grows upward. Its x is half the width, or
            // 300 when the measured width is below 300, for example 0 before the first layout.
            llTsCoinRoot.setPivotX(width<300?300:width/2);
            llTsCoinRoot.setPivotY(llTsCoinRoot.getHeight());
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(llTsCoinRoot, "scaleX", 0, 1);
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(llTsCoinRoot, "scaleY", 0, 1);

            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            animator3.setInterpolator(interpolator);
            animator4.setInterpolator(interpolator);
            animator3.setDuration(400);
            animator4.setDuration(400);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(llTSCoin, "alpha", 0, 1f);
            anim2.setDuration(400);
            // In this set, scaleX and scaleY run together after the 400 ms alpha fade-in, so the
            // row fades in first and scales up second.
            AnimatorSet animSet3 = new AnimatorSet();
            animSet3.play(animator3).with(animator4);
            animSet3.play(animator3).after(anim2);
            animSet3.start();
            ValueAnimator animator = ValueAnimator.ofInt(Utility.getInt(oldNum), Utility.getInt(nowNum));
            // The count runs for totalTime minus 2500 ms after a 1 s delay. Example: 5000 gives a
            // 2.5 s count ending at 3.5 s. totalTime must be at least 2500, since ValueAnimator
            // rejects a negative duration.
            animator.setDuration(totalTime - 2500);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // When the count ends, the main label jumps to the full new balance, and the
                    // TS row is faded out one second later.
                    llTSCoin.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llTSCoin.setAlpha(0f);
                        }
                    }, 1000);

                    tvCoin.setText(showGoldStr);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int num = (int) animation.getAnimatedValue();
                    tvTSCoin.setText(tempPrefix + num);
                }
            });
            animator.setStartDelay(1000);
            animator.start();
        }
    }

    /**
     * The secret flag is stored per uid. VIP level 5 or higher shows the checkbox, except in room
     * type 2. A lower level
     * also forces the stored flag back to false, so a flag saved earlier cannot stay on. An empty
     * level leaves both the flag and the visibility as they are.
     */
    public void initSecret() {
        // The listener saves every toggle at once, so the stored flag always matches the last
        // state the user chose.
        boolean checked = SpUtil.get("secret_gift").readBoolean(userInfo.getUid(), false);
        cbSecret.setChecked(checked);
        cbSecret.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.get("secret_gift").saveData(userInfo.getUid(), isChecked);
            }
        });

        UserInfoManager.INSTANCE.getUserInfo().isMember();
        String level = UserInfoManager.INSTANCE.getUserInfo().getVip().getLevel();
        LogUtil.d("initSecret--> "+level);
        if(!TextUtils.isEmpty(level)){
            double levelTemp = Double.parseDouble(level);
            if(levelTemp >= 5){
                cbSecret.setVisibility(room_type == 2 ? View.GONE : View.VISIBLE);
            }else{
                SpUtil.get("secret_gift").saveData(userInfo.getUid(), false);
                cbSecret.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int ids = v.getId();
        // Tab clicks move the indicator through onPageSelected and then the pager. The index for a
        // tab depends on the room type, because room type 2 has no lucky page.
        if (ids == R.id.tab_1) {
            clearSelected();
            mypageChanger.onPageSelected(0);
            vpGift.setCurrentItem(0);
            tvGiftTab1.setSelected(true);
            tvGiftTab1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (ids == R.id.tab_2) {
            if (room_type == 2) {
                clearSelected();
                mypageChanger.onPageSelected(0);
                vpGift.setCurrentItem(0);
                tvGiftTab2.setSelected(true);
                tvGiftTab2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                clearSelected();
                mypageChanger.onPageSelected(1);
                vpGift.setCurrentItem(1);
                tvGiftTab2.setSelected(true);
                tvGiftTab2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
        } else if (ids == R.id.tab_3) {
            if (room_type == 2) {
                clearSelected();
                mypageChanger.onPageSelected(1);
                vpGift.setCurrentItem(1);
                tvGiftTab3.setSelected(true);
                tvGiftTab3.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                clearSelected();
                mypageChanger.onPageSelected(2);
                vpGift.setCurrentItem(2);
                tvGiftTab3.setSelected(true);
                tvGiftTab3.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
        } else if (ids == R.id.tab_4) {
            clearSelected();
            mypageChanger.onPageSelected(3);
            vpGift.setCurrentItem(3);
            tvGiftTab4.setSelected(true);
            tvGiftTab4.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (ids == R.id.tv_backpack) {
            clearSelected();
            chooseBackPack();

        } else if (ids == R.id.onClickOut) {
            // While the combo widget is visible, closing reports the accumulated giftCount to the
            // listener first. In multi-recipient mode with nobody selected, the panel closes
            // without reporting.
            if (doubleHit1.isShown()) {
                if (!isSingle && sendToView.getSelectMember().size() == 0) {
                    goBack();
                    return;
                }
                if (giftListener != null) {

                    giftListener.onShowDoubleClick(giftModel, selceteNum, receiveNickName, receiveId, giftCount, sendToView.getSelectMember());
                }
                goBack();
            } else {
                goBack();
            }
        } else if (ids == R.id.btnSendGift) {
            // Checks run in this order: a recipient is selected, a gift is selected, showDialog
            // does not block, the fan gate, the coin balance, then the tourist binding. The first
            // check that fails stops the send.
            BuryPointHelper.INSTANCE.buryStatistic(32);
            if (!isSingle && sendToView.getSelectMember().size() == 0) {
                ToastUtil.show(mContext, "请选择送礼对象");
                return;
            }
            if (selceteNum == -1) {
                ToastUtil.show(mContext, "嗯，考虑一下，选什么");
            } else {
                if (showDialog()) {
                    return;
                }
                // The cost counts every parsed member, not only the selected ones. Example: a
                // quantity of 10 at price "5" with 3 members needs 150 coins.
                double my_coin = Double.valueOf(userInfo.getCoin());
                int num = 1;
                if (members != null && members.size() > 1) {
                    num = members.size();
                }
                double need_coin = selceteNum * Double.parseDouble(giftModel.getGrab_price()) * num;

                //不是粉丝且礼物标签类型为3时弹出粉丝提醒
                if (!FanData.Companion.isFans() && giftModel.getTag_type() == 3) {
                    FanRemindDialog fanRemindDialog = new FanRemindDialog();
                    fanRemindDialog.setImgHeadUrl(avatar);
                    fanRemindDialog.show(requireActivity().getSupportFragmentManager(), "fanRemindDialog");
                } else if (need_coin > my_coin && giftModel.getSilver().equals("0") && TextUtils.isEmpty(giftModel.getCamp())) {
                    rechargeTip();
                } else {
                    if (UserInfoManager.INSTANCE.getUserInfo().getIs_tourist() == 1) {
                        IUserProvider userProvider = (IUserProvider) PRouter.requestServer("/userCenter/WxChatBindDialog");
                        userProvider.newWxBindDialog().show(getChildFragmentManager());
                    } else {
                        PreventAddictionView.Companion.checkAddiction(UserInfoManager.INSTANCE.getUserId() + "", new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean aBoolean) {
                                // The send proceeds only when the addiction check returns true,
                                // and giftCount restarts from the selected quantity. The combo
                                // widget starts only if the listener accepts the send and the gift
                                // is outside cid "2" or has id "235". The send button then stays
                                // hidden until the combo timer finishes.
                                if (aBoolean != null && aBoolean) {
                                    giftCount = selceteNum;
                                    if (giftListener != null && giftListener.sendGiftSelected(receiveId, giftModel, selceteNum, giftCount, receiveNickName, sendToView.getSelectMember())) {
                                        if (!giftModel.getCid().equals("2") || giftModel.getId().equals("235")) {
                                            btnSendGift.setVisibility(View.INVISIBLE);
                                            doubleHit1.start(GiftAminViewFragment.this);
                                        }
                                    }
                                }
                                return null;
                            }
                        });
                    }
                }
            }

        } else if (ids == R.id.btnRecharge) {
            BuryPointHelper.INSTANCE.buryStatistic(40);
            RechargeHelper.INSTANCE.pay(liverId, order_num, RechargeType.Gift, AppConstant.LiveRoomType.INSTANCE.getInLiveRoom(), 41, getChildFragmentManager());
        }else if(ids == R.id.ivMonth){
            WebTransportModel model = new WebTransportModel();
            model.url = WebUrlConfig.INSTANCE.getJybuy();
            model.auid = liverId;
            WebDialogFragment dialog = WebDialogFragment.newInstance();
            dialog.setData(model);
            // This dialog is shown through the parent fragment's manager, so it needs a parent
            // fragment.
            dialog.show(getParentFragment().getChildFragmentManager());
        } else if (ids == R.id.lvMember) {
            // The noble page opens only when the coin-collect state was set in
            // initGiftAndBackpack, but the panel closes on every tap.
            if (isNeedGetCoin) {
                Postcard postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity")
                        .withString("aUid", liverId)
                        .withInt("order_num", order_num)
                        .withInt("type", 2)
                        .withInt("pageVipLevel", 1);
                PRouter.openUrl(getActivity(), postcard);
                LogUtil.d("点击了领取金币");
            }
            goBack();
        } else if (ids == R.id.llMaskClick) {
            // The mask over the TS area only reacts while the show asset is the current one.
            if (!TextUtils.isEmpty(tsSvgaName) && tsSvgaName.contains("tianshangshow")) {
                Postcard postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity")
                        .withString("aUid", liverId)
                        .withInt("type", 1)
                        .withInt("order_num", order_num);
                PRouter.openUrl(getActivity(), postcard);
            }
        } else if (ids == R.id.ivTsRecode) {
            if (!TextUtils.isEmpty(ConstantCacha.TS_RECODE_URL)) {
                WebTransportModel model = new WebTransportModel();
                model.url = ConstantCacha.TS_RECODE_URL;
                model.title = "天赏记录";
                WebActivity.start(getActivity(), model);
            }
        } else if (ids == R.id.ivGrow) {
            BuryPointHelper.INSTANCE.buryStatistic(33);
            WebTransportModel model = new WebTransportModel();
            model.url = EnvironmentConfig.growUrl;
            model.title = "成长基金";
            model.auid = liverId;
            model.burType = 34;
            WebActivity.start(getActivity(), model);
        }else if(ids == R.id.ivxx){
            BuryPointHelper.INSTANCE.buryStatistic(39);
            // The flag is cleared and the icon switched before the tourist check, so even a
            // tourist who is sent to account binding sees the changed icon afterwards.
            SpUtil.get("roomTip").saveData("xuanxiu", false);
            ivxx.setImageResource(R.drawable.live_icon_show_n);
            if (UserInfoManager.INSTANCE.getUserInfo().getIs_tourist() == 1) {
                IUserProvider userProvider = (IUserProvider) PRouter.requestServer("/userCenter/WxChatBindDialog");
                userProvider.newWxBindDialog().show(getChildFragmentManager());
                return;
            }
            WebTransportModel model = new WebTransportModel();
            model.url = WebUrlConfig.INSTANCE.getXUANXIU();
            model.auid = liverId;
            model.burType = 87;
            final WebDialogFragment dialogFragment = WebDialogFragment.newInstance();
            dialogFragment.setData(model);
            dialogFragment.show(getParentFragmentManager());
            goBack();
        }else if(ids == R.id.mTRecord){
            WebTransportModel model = new WebTransportModel();
            model.url = WebUrlConfig.INSTANCE.getMAOTAI_AWARD();
            model.auid = liverId;
            final WebDialogFragment dialogFragment = new WebDialogFragment();
            dialogFragment.setData(model);
            dialogFragment.show(getChildFragmentManager());
        }else if(ids == R.id.mTWinDialog){
            // ClickUtil limits how often repeated taps open the win dialog.
            if(ClickUtil.isClickAvalible()){
                ITSProvider tsProvider = (ITSProvider) PRouter.requestServer("/GiftTSData/GiftTSData");
                tsProvider.newWinMaotaiDialog(liverId).show(getChildFragmentManager());
            }
        }else if (ids == R.id.ivMagicBoxPro) {
            WebTransportModel model = new WebTransportModel();
            model.url = ConstantCacha.MAGICBOX_URL;
            model.auid = liverId;
            final WebDialogFragment dialogFragment = new WebDialogFragment();
            dialogFragment.setData(model);
            dialogFragment.show(getChildFragmentManager());
        }
    }

    /**
     * Shown when the cost exceeds the balance. The positive button opens recharge with the
     * coin-shortage recharge type.
     */
    private void rechargeTip() {
        CommonTipDialog.TipBuild build = new CommonTipDialog.TipBuild();
        build.setTittle(mContext.getString(R.string.dialog_title_coins_insufficient))
                .setContent(mContext.getString(R.string.dialog_coins_insufficient_recharge))
                .setPositiveText("前往充值")
                .isNeedCancelBtn(true)
                .setListener(new BaseDialogFragment.SimpleDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog, Object token) {
                        BuryPointHelper.INSTANCE.buryStatistic(64);
                        RechargeHelper.INSTANCE.pay(liverId, order_num, RechargeType.GiftCoinLack, AppConstant.LiveRoomType.INSTANCE.getInLiveRoom(), 65, getChildFragmentManager());
                    }
                })
                .build()
                .show(getSupportFM());
    }

    /**
     * Returns true when sending must stop because a prompt was shown. In room type 2, gifts of
     * category "1" are refused with a toast. A locked gift of lock type "chongzhi" offers
     * first-charge recharge, and other lock types lead to the noble page. Returns false when
     * neither case applies.
     */
    public boolean showDialog() {
        //该房间类型不支持赠送幸运礼物
        if(room_type == 2 && giftModel.getCategory().equals("1")){
            ToastUtil.show(getContext(), "当前房间不支持赠送幸运礼物");
            return true;
        }
        //礼物未解锁时弹出解锁提示
        if (giftModel.isLook()) {
            String looktext = giftModel.getParseLockType();
            HGAlertDialog.Callback callback = new HGAlertDialog.Callback() {
                @Override
                public void onOK() {
                    // Confirming the recharge prompt resets the cached gift model provider and
                    // opens the first-charge page with the URL from the arguments before closing
                    // the panel.
                    GiftModelProvide.Companion.reset();
                    if (giftModel.getLooktype().equals("chongzhi")) {
                        WebTransportModel model = new WebTransportModel();
                        model.url = chargeUrl;
                        model.title = "首充";
                        model.auid = liverId;
                        model.isRecharge = true;
                        model.rechargeType = RechargeType.MainPageIcon;
                        RechargeService.Companion.recharge(model.rechargeType.getType());
                        WebActivity.start(getActivity(), model);
                    }
                    goBack();
                }

                @Override
                public void onCancel() {
                }
            };
            if (giftModel.getLooktype().equals("chongzhi")) {
                new HGAlertDialog(getContext(), "首充解锁", looktext, "在平台充值之后即可赠送该礼物，向主播传递心意",
                        "充值", true, false, callback).show();
            } else {
                new VipChargeDialog(getContext(), giftModel.getLooktype(), false, new VipChargeDialog.Callback() {
                    @Override
                    public void onOK() {
                        Postcard postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity")
                                .withString("aUid", liverId)
                                .withInt("type", 2)
                                .withInt("order_num", order_num);
                        PRouter.openUrl(getActivity(), postcard, new PRouterCallBack() {
                            @Override
                            public void onSuccess() {
                                LogUtil.d("跳到会员贵族 onSuccess");
                            }

                            @Override
                            public void onFailed(TYPE type, String error) {
                                LogUtil.e("跳到会员贵族 onFailed  " + type.name() + "--" + error);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDoubleClick(RelativeLayout relativeLayout) {
        // giftCount grows before the null check, so a click with no gift still raises it. Gift ids
        // 154, 155 and 156 only show a toast and never resend. Otherwise the same quantity is sent
        // again with the new running total.
        giftCount = giftCount + selceteNum;
        if (giftModel == null) {
            return;
        }
        if (giftModel.getId().equals("154") || giftModel.getId().equals("155") || giftModel.getId().equals("156")) {
            ToastUtil.show(getContext(), "别心急，看看送出了什么...");
        } else if (!isSingle && sendToView.getSelectMember().size() == 0) {
            ToastUtil.show(mContext, "请选择送礼对象");
        } else {
            if (giftListener != null) {
                giftListener.sendGiftSelected(receiveId, giftModel, selceteNum, giftCount, receiveNickName, sendToView.getSelectMember());
            }
        }
    }

    boolean isNeedGetCoin;

    @Override
    public void onDoubleClickTimerFinish(RelativeLayout relativeLayout) {
        // Only the timer of doubleHit1 restores the send button hidden when the combo started.
        if (relativeLayout == doubleHit1) {
            btnSendGift.setVisibility(View.VISIBLE);
        }
    }

    public void goBack() {
        // The listener is told to close only when this fragment sits inside a parent fragment. The
        // cleanup steps that follow always run and need the views found in initView.
        if (getParentFragment() != null && giftListener != null) {
            giftListener.onCloseGiftView();
        }
        if (mLottieViewBlast != null) {
            mLottieViewBlast.cancelAnimation();
            mLottieViewBlast.clearAnimation();
        }
        ivMagicBoxPro.setVisibility(View.GONE);
        tvMaotaiSendAmount.stopScroll();
        LogUtil.d("gift-- goBack");
        tsRoot.destroy();
    }

    @Override
    public void onPageScrolled(int pos) {
        // Each scroll first shows the bottom bar and clears every tab, then highlights the tab for
        // the page index. The bar is hidden again on the backpack page, index 2 in room type 2 and
        // 4 otherwise, where the backpack tab is only recoloured and not set selected.
        llGiftBottom.setVisibility(View.VISIBLE);
        clearSelected();
        if (pos == 0) {
            if (room_type == 2) {
                tvGiftTab2.setSelected(true);
                tvGiftTab2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                tvGiftTab1.setSelected(true);
                tvGiftTab1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
        } else if (pos == 1) {
            if (room_type == 2) {
                tvGiftTab3.setSelected(true);
                tvGiftTab3.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                tvGiftTab2.setSelected(true);
                tvGiftTab2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }

        } else if (pos == 2) {
            if (room_type == 2) {
                llGiftBottom.setVisibility(View.GONE);
                tvBackpack.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                tvGiftTab3.setSelected(true);
                tvGiftTab3.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
        } else if (pos == 3) {
            tvGiftTab4.setSelected(true);
            tvGiftTab4.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (pos == 4) {
            llGiftBottom.setVisibility(View.GONE);
            tvBackpack.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }

    @Override
    public void onDestroyView() {
        // The countdown is disposed here so its ticks stop updating the wealth views once the view
        // is destroyed.
        super.onDestroyView();
        LogUtil.d("gift-- onDestroyView");
        stopCountDown();
        goBack();
    }

    /**
     * Maps a quantity to an asset level: below 199 gives 1, 199 to 887 gives 2, and 888 or more
     * gives 3. Example: 200 gives level 2, and 0 or -1 give level 1.
     */
    private int getTsLevel(int num) {
        if (num < 199) {
            return 1;
        } else if (num < 888) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * 0 means no preselection. The backpack id is only forwarded when it is non-zero, while the
     * gift pages always receive the gift id as a string, "0" included.
     */
    private int mGiftId=0, mBackGiftId =0;

    /**
     * One-step guide. A tap on the highlighted backpack tab at step 1 pushes the flow on and
     * performs a real click, so the pager switches to the backpack page.
     */
    private void showInitGuide() {
        new CurtainFlow.Builder().with(1, getStepFirst())
                .create()
                .start(new CurtainFlow.CallBack() {
                    @Override
                    public void onProcess(int index, CurtainFlowInterface flow) {
                        if (flow.findTargetLightView() instanceof GuideView) {
                            GuideView guideView = (GuideView) flow.findTargetLightView();
                            guideView.setOnClickTargetView(new GuideView.OnClickTargetView() {
                                @Override
                                public void targetViewClick() {
                                    if (index == 1) {
                                        flow.push();
                                        tvBackpack.performClick();
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Highlights the backpack tab with a custom shape and places the guide layout above it.
     */
    private Curtain getStepFirst() {
        return new Curtain(getActivity()).with(tvBackpack)
                .withShape(tvBackpack, new ChoseBagShape())
                .setTopView(R.layout.view_guide_flow2)
                ;
    }
}
