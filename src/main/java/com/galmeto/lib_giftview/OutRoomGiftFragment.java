/*
 * Lets the user pick a gift from a grid and buy it for a target user outside a live room.
 * Arguments give the target, source and authid; setViewData asks the view model for the gift list
 * and balance, and LiveData observers fill the grid and coin text. A tap records the chosen
 * position, send checks it and the local coin balance, then asks the view model to buy; the
 * purchase LiveData refreshes the balance and passes the gift to the callback.
 */
package com.galmeto.lib_giftview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.imageloader.ImageLoader;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.OutGiftWrap;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.constants.AppConstant;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.base.utils.RechargeHelper;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Gift panel outside a live room (moments, short videos, private chat): the gifts of gift/otherGrabList, the
 * balance, and a send that buys the chosen gift for the target user (gift/kmvideobuygrab). Too few coins for the
 * gift's price leads to the recharge path. Each sent gift goes to the callback.
 */
public class OutRoomGiftFragment extends BaseFragment<GiftViewViewModel> {

    private static final String KEY_TARGET_UID = "targetUid";
    private static final String KEY_FROM_TYPE = "from_type";
    private static final String KEY_AUTHID = "authid";

    private String targetUid, fromType, authid;
    /**
     * Kept in the field only, not the arguments; a host such as OutRoomGiftDialog sets it again
     * through setCall.
     */
    private Function1<? super OutGiftWrap, Unit> call;
    /**
     * Adapter position of the chosen gift; -1 means none, which send refuses.
     */
    private int selected = -1;
    private TextView tvCoin;
    private GiftAdapter adapter;

    public static OutRoomGiftFragment newInstance(String targetUid, String from_type, String authid, Function1<? super OutGiftWrap, Unit> call) {
        OutRoomGiftFragment fragment = new OutRoomGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TARGET_UID, targetUid);
        bundle.putString(KEY_FROM_TYPE, from_type);
        bundle.putString(KEY_AUTHID, authid);
        fragment.setArguments(bundle);
        fragment.call = call;
        return fragment;
    }

    public void setCall(Function1<? super OutGiftWrap, Unit> call) {
        this.call = call;
    }

    @Override
    public int requestLayoutId() {
        return R.layout.gift_fragment_out_room;
    }

    @Override
    public void initData(Bundle argments) {
        // Read from the arguments, so these values come back when the fragment is recreated.
        targetUid = argments.getString(KEY_TARGET_UID);
        fromType = argments.getString(KEY_FROM_TYPE);
        authid = argments.getString(KEY_AUTHID);
    }

    @Override
    public void observeLiveData() {
        // The grabs are copied so the adapter gets a list of its own.
        viewModel.giftData.observe(getViewLifecycleOwner(), model -> adapter.setNewData(new ArrayList<>(model.getGrabs())));
        viewModel.coinData.observe(getViewLifecycleOwner(), coin -> tvCoin.setText(coin.getCoin_ramin()));
        viewModel.sendOutRoomGiftLiveData.observe(getViewLifecycleOwner(), wrap -> {
            // After each purchase the balance is fetched again, then the host hears of the gift if
            // a callback is set.
            viewModel.mycoinremain();
            if (call != null) call.invoke(wrap);
        });
    }

    @Override
    public void initView(View rootView) {
        tvCoin = rootView.findViewById(R.id.tvOutGiftCoin);
        RecyclerView rv = rootView.findViewById(R.id.rvOutGift);
        // Four gifts per row.
        rv.setLayoutManager(new GridLayoutManager(mContext, 4));
        adapter = new GiftAdapter();
        adapter.bindToRecyclerView(rv);
        adapter.setOnItemClickListener((a, view, position) -> {
            // notifyDataSetChanged redraws every row, so the old choice loses its highlight and
            // the new one gains it.
            selected = position;
            adapter.notifyDataSetChanged();
        });
        rootView.findViewById(R.id.tvOutGiftRecharge).setOnClickListener(v -> recharge());
        rootView.findViewById(R.id.btnOutGiftSend).setOnClickListener(v -> send());
    }

    @Override
    public void setViewData(Bundle savedInstanceState) {
        viewModel.getOutGiftList(targetUid);
        viewModel.mycoinremain();
    }

    private void send() {
        if (selected < 0) {
            ToastUtil.show(mContext, "嗯，考虑一下，选什么");
            return;
        }
        GiftModel.GrabsBean gift = adapter.getItem(selected);
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        // The price is compared with the locally held coin balance as doubles: a price of "30"
        // against "20.5" coins opens the recharge tip instead of buying. Without a UserInfo the
        // purchase goes to the view model unchecked.
        if (userInfo != null && Double.parseDouble(gift.getGrab_price()) > Double.parseDouble(userInfo.getCoin())) {
            rechargeTip();
            return;
        }
        viewModel.kmvideobuygrab(fromType, targetUid, gift.getId(), gift, authid);
    }

    private void rechargeTip() {
        new CommonTipDialog.TipBuild()
                .setTittle(mContext.getString(R.string.dialog_title_coins_insufficient))
                .setContent(mContext.getString(R.string.dialog_coins_insufficient_recharge))
                .setPositiveText("前往充值")
                .isNeedCancelBtn(true)
                .setListener(new BaseDialogFragment.SimpleDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog, Object token) {
                        // The tip's positive button takes the same path as the recharge link.
                        recharge();
                    }
                })
                .build()
                .show(getChildFragmentManager());
    }

    private void recharge() {
        // Recharge is flagged as a gift coin shortfall outside a live room and shown in this
        // fragment's child manager.
        RechargeHelper.INSTANCE.pay(targetUid, 0, RechargeType.GiftCoinLack, AppConstant.LiveRoomType.INSTANCE.getOutLiveRoom(), 65, getChildFragmentManager());
    }

    private class GiftAdapter extends BaseQuickAdapter<GiftModel.GrabsBean, BaseViewHolder> {
        GiftAdapter() {
            super(R.layout.gift_item_out_room);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, GiftModel.GrabsBean item) {
            helper.setText(R.id.tvOutGiftName, item.getGrab_name());
            helper.setText(R.id.tvOutGiftPrice, item.getGrab_price());
            // The row's selected state marks the chosen gift; it is set on every bind, so a reused
            // row loses an old highlight.
            helper.itemView.setSelected(helper.getAdapterPosition() == selected);
            ImageLoader.Companion.with(mContext).url(item.getImg()).into(helper.getView(R.id.ivOutGift));
        }
    }
}
