/*
 * Keeps its own props list, shared with the adapter, and rebuilds it from BackpackViewModel.props
 * on each load. The selection is the selected reference plus the selectNum field of each
 * PackbackPropModel. A gift id requested before the backpack arrives waits in preselectId and is
 * applied after every reload. A send goes through the view model; its sent value triggers the
 * listener and is followed by a reload.
 */
package com.galmeto.lib_giftview.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.BackPackAdapter;
import com.galmeto.lib_giftview.view.SendToView;
import com.quararen.toast.ToastUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel's backpack page: the user's backpack gifts in a grid. A tap selects an item (again on
 * the selected gift adds one, up to its count) and tells the parent panel; send gives the selected count
 * to the anchor, or to the members chosen in the send-to view, and tells the backpack listener.
 */
public class BackpackFragment extends BaseFragment<BackpackViewModel> {

    /**
     * Backpack grab id that setMaoTaiSelect looks for among the loaded items.
     */
    private static final String MAOTAI_ID = "235";
    /**
     * This is the list object the adapter was built with, so it is cleared and refilled in place,
     * never replaced.
     */
    private final List<PackbackPropModel> props = new ArrayList<>();
    private BackPackAdapter adapter;
    private TextView tvEmpty;
    private String liverId;
    private SendToView sendToView;
    private BackpackListener backpackListener;
    /**
     * Grab id waiting to be selected. It is cleared once a matching item is found and kept across
     * reloads until then.
     */
    private String preselectId;
    private PackbackPropModel selected;

    public static BackpackFragment newInstance(String liverId, int order_num) {
        BackpackFragment fragment = new BackpackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("LIVER_ID", liverId);
        bundle.putInt("order_num", order_num);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSendToView(SendToView sendToView) {
        this.sendToView = sendToView;
    }

    public void setBackpackListener(BackpackListener backpackListener) {
        this.backpackListener = backpackListener;
    }

    /** Selects the backpack gift with this id once the backpack is loaded. */
    public void setBackPropSelect(int grabId) {
        // Stored as text because grab ids are compared as strings. If the backpack is already
        // loaded, the item is selected at once; otherwise the props observer selects it through
        // preselect.
        preselectId = String.valueOf(grabId);
        preselect();
    }

    public void setMaoTaiSelect() {
        preselectId = MAOTAI_ID;
        preselect();
    }

    public void refresh() {
        if (viewModel != null) {
            viewModel.load();
        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_backpack;
    }

    @Override
    protected void initView(View view) {
        liverId = getArguments().getString("LIVER_ID");
        tvEmpty = view.findViewById(R.id.tvBackpackEmpty);
        RecyclerView rv = view.findViewById(R.id.rvBackpack);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new BackPackAdapter(getContext(), R.layout.item_backpack, props, 0, 8);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // The position indexes props directly because the adapter renders that same list.
                select(props.get(position));
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv.setAdapter(adapter);
        view.findViewById(R.id.btnBackpackSend).setOnClickListener(v -> send());
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        viewModel.load();
    }

    @Override
    protected void observeLiveData() {
        viewModel.props.observe(this, list -> {
            // The old selection's id is read before props is cleared, so the server's new copy of
            // that gift becomes selected again, starting over at selectNum 1.
            String selectedId = selected == null ? null : selected.getRucksackGrab().getGrab_id();
            props.clear();
            selected = null;
            for (PackbackPropModel prop : list) {
                // Items without rucksack grab data are dropped, and every later getRucksackGrab
                // lookup relies on this.
                if (prop.getRucksackGrab() != null) {
                    props.add(prop);
                    if (TextUtils.equals(selectedId, prop.getRucksackGrab().getGrab_id())) {
                        select(prop);
                    }
                }
            }
            tvEmpty.setVisibility(props.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
            // Runs after the rebuild so a pending preselectId can find its item.
            preselect();
        });
        viewModel.sent.observe(this, prop -> {
            if (backpackListener != null) {
                // receivers() is read when the reply arrives, so it reflects the send-to view's
                // choice at that moment.
                backpackListener.onBackpackGiftSent(prop, prop.selectNum, liverId, receivers());
            }
        });
    }

    private void preselect() {
        if (preselectId == null) {
            return;
        }
        for (PackbackPropModel prop : props) {
            if (preselectId.equals(prop.getRucksackGrab().getGrab_id())) {
                preselectId = null;
                select(prop);
                return;
            }
        }
    }

    private void select(PackbackPropModel prop) {
        // Tapping the selected item again adds one, up to its backpack count: with num "3", four
        // taps give 1, 2, 3, 3. Tapping another item resets the old one to 0 and starts the new
        // one at 1.
        if (prop == selected) {
            if (prop.selectNum < Integer.parseInt(prop.getRucksackGrab().getNum())) {
                prop.selectNum++;
            }
        } else {
            if (selected != null) {
                selected.selectNum = 0;
            }
            selected = prop;
            prop.selectNum = 1;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The parent is told on every tap, including repeats that only raise the count.
        tellParent(prop);
    }

    private void tellParent(PackbackPropModel prop) {
        if (getParentFragment() instanceof GiftAminViewFragment) {
            ((GiftAminViewFragment) getParentFragment()).onBackSelected(prop);
        }
    }

    private List<GiftMemberBean> receivers() {
        return sendToView == null ? new ArrayList<>() : sendToView.getSelectMember();
    }

    private void send() {
        if (selected == null) {
            ToastUtil.show(mContext, "嗯，考虑一下，选什么");
            return;
        }
        String toUser = liverId;
        // Members are required only while the send-to view is visible; otherwise the gift goes to
        // the anchor.
        if (sendToView != null && sendToView.getVisibility() == View.VISIBLE) {
            if (receivers().isEmpty()) {
                ToastUtil.show(mContext, "请选择送礼对象");
                return;
            }
            StringBuilder uids = new StringBuilder();
            for (GiftMemberBean member : receivers()) {
                // Joins the uids with commas and no trailing comma: uids 7 and 9 give "7,9".
                uids.append(uids.length() == 0 ? "" : ",").append(member.getUid());
            }
            toUser = uids.toString();
        }
        // liverId still goes as the anchor even when toUser lists members.
        viewModel.send(liverId, toUser, selected, selected.selectNum);
    }
}
