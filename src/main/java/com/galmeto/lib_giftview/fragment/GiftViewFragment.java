/*
 * Shows a paged grid of gifts with a dot indicator and keeps one gift selected across the pages.
 * setViewData reads the arguments from newInstance and hands the gift list to initGifts. initGifts
 * filters the list and splits it into pages of pageSize items, each page a four-column
 * RecyclerView inside the ViewPager. It then clears any selection and may preselect a gift. The
 * fields curIndex (current page), pos (absolute index) and isOnclick are shared by the click
 * handlers, the page listener and setRefreshAdapter. initGifts uses mPager and mLlDot, so it
 * depends on initView having found them first.
 */
package com.galmeto.lib_giftview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quararen.logger.LogUtil;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.GrabValueBean;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.GiftViewAdapter;
import com.galmeto.lib_giftview.adapter.ViewPagerAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import web.WebDialogFragment;

public class GiftViewFragment extends BaseFragment<GiftViewViewModel> implements View.OnClickListener {

    /**
     * Page adapters receive subList views of this list, so a structural change to it invalidates
     * those views until initGifts rebuilds the pages.
     */
    private ArrayList<GrabValueBean> giftModels = new ArrayList<>();

    private String type;
    private String liverId;
    private String mGiftId; //礼物的id，为"0"时表示未指定

    private ViewPager mPager;//页卡内容
    /**
     * With the four-column grid, a full page of 8 is two rows.
     */
    private int pageSize = 8;// 一页显示的个数
    private int pageCount;// 总的页数
    private LinearLayout mLlDot;

    private List<RecyclerView> mPagerList;// 页面列表
    /**
     * Index of the visible page, updated by the page listener and selectPosition; it turns
     * page-relative click positions into absolute ones.
     */
    private int curIndex = 0;// 当前页
    /**
     * Absolute index into giftModels of the gift being selected.
     */
    private int pos;
    /**
     * Set when the adapter's onSelected is forwarded to the parent and cleared after a selection
     * is refreshed, so only the first onSelected before each refresh reaches the parent.
     */
    private boolean isOnclick = false;
    UserInfo userInfo;
    private RelativeLayout rl_vip_mask;
    private Button btn_buy_starcard;

    private int order_num;

    /**
     * The bundle keys here must match the ones read back in setViewData.
     */
    public static GiftViewFragment newInstance(String type, String liverId, int order_num, ArrayList<GrabValueBean> data, String giftId) {
        GiftViewFragment fragment3 = new GiftViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentType", type);
        bundle.putString("LIVER_ID", liverId);
        bundle.putInt("order_num", order_num);
        bundle.putParcelableArrayList("GIFT_DATA", data);
        bundle.putString("GIFT_GIFT_ID", giftId);
        fragment3.setArguments(bundle);
        return fragment3;
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_giftview_item;
    }

    /**
     * Null data leaves giftModels empty and skips building pages. Otherwise every gift except id
     * "84" is kept, the pages are rebuilt and all selections cleared before any preselection.
     */
    void initGifts(ArrayList<GrabValueBean> data) {
        giftModels.clear();
        if (data == null) {
            return;
        }
        for (GrabValueBean itemGift : data) {
            if (!itemGift.getId().equals("84")) {
                giftModels.add(itemGift);
            }
        }
        initGiftView();
        initAdapterData();
        // A gift id of "0" means none was given, and then only type "1" selects the first gift. A
        // real id is selected only for the type "2" with id "235" pair or the task-centre type and
        // id pair.
        if (mGiftId.equals("0")) {
            if (type.equals("1")) {
                pos = 0;
                defaultFirst();
            }
        } else {
            if (type.equals("2") && mGiftId.equals("235")) {
                selectPosition(mGiftId);
            } else if (type.equals(ConstantCacha.GIFT_TASKCENTER_SELECT_TYPE)
                    && mGiftId.equals(ConstantCacha.GIFT_TASKCENTER_SELECT)) {
                selectPosition(mGiftId);
            }
        }
    }

    @Override
    protected void initView(View parentView) {
        mPager = parentView.findViewById(R.id.viewpager);
        rl_vip_mask = parentView.findViewById(R.id.rl_vip_mask);
        btn_buy_starcard = parentView.findViewById(R.id.btn_buy_starcard);
        mLlDot = parentView.findViewById(R.id.lll_dot);
        btn_buy_starcard.setOnClickListener(this);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // type defaults to "" so the equals checks on it have a non-null receiver; the other
            // values may be null.
            type = bundle.getString("fragmentType", "");
            liverId = bundle.getString("LIVER_ID");
            order_num = bundle.getInt("order_num");
            mGiftId = bundle.getString("GIFT_GIFT_ID");
            initGifts(bundle.getParcelableArrayList("GIFT_DATA"));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 初始化礼物界面
     */
    private void initGiftView() {
        userInfo = UserInfoManager.INSTANCE.getUserInfo();
        if (getActivity() != null) {
            // 总的页数=总数/每页数量，并向上取整
            pageCount = (int) Math.ceil(giftModels.size() * 1.0 / pageSize);
            setOvalLayout();
            mPagerList = new ArrayList<>();
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < pageCount; i++) {
                RecyclerView recyclerView;
                recyclerView = (RecyclerView) layoutInflater.inflate(R.layout.gridview, mPager,
                        false);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                // The last page takes what remains: for 17 gifts and i = 2, 3 * 8 = 24 > 17, so
                // curSize = 17 - 16 = 1.
                int curSize = (i + 1) * pageSize <= giftModels.size() ? pageSize :
                        giftModels.size() - pageSize
                                * i;
                recyclerView.setLayoutManager(gridLayoutManager);
                List<GrabValueBean> list = giftModels.subList(i * pageSize,
                        i * pageSize + curSize);
                GiftViewAdapter giftViewAdapter = new GiftViewAdapter(getContext(), R.layout.item_gridview, list, i, pageSize,
                        new GiftViewAdapter.OnClickItemListener() {
                            @Override
                            public void onSelected(String clickPosition, GrabValueBean item) {
                                // Only the first onSelected before the flag is reset reaches the
                                // parent.
                                if (!isOnclick) {
                                    isOnclick = true;
                                    if (getParentFragment() != null) {
                                        LogUtil.d("onSelected 1 --> " + clickPosition);
                                        ((GiftAminViewFragment) getParentFragment()).onSelected(Integer.valueOf(clickPosition),
                                                item);
                                    }
                                }
                            }
                        });
                recyclerView.setAdapter(giftViewAdapter);
                giftViewAdapter.notifyDataSetChanged();
                giftViewAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        if (giftModels != null && giftModels.size() > 0) {
                            ((GiftAminViewFragment) getParentFragment()).clear(type);
                            LogUtil.d("position-->" + position + " curIndex-->" + curIndex + " pageSize--->" + pageSize);//因为view滑动 -1 做判断
                            // Returning here skips setRefreshAdapter, so isOnclick is not reset.
                            if (position == -1)
                                return;
                            // This assumes the clicked page is the current one. For example,
                            // curIndex 1 and position 3 give pos = 3 + 8 = 11.
                            pos = position + (curIndex * pageSize);//这个数据去拿model
                            GrabValueBean bean = giftModels.get(pos);
                            LogUtil.d("onSelected 2");
                            setRefreshAdapter(pos, true, bean.getId());
                            isOnclick = false;
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                mPagerList.add(recyclerView);
            }

            // The pager is reset to page 0, so the dot at the old curIndex is deselected and dot 0
            // selected before curIndex is set to match.
            mPager.setAdapter(new ViewPagerAdapter(mPagerList));
            mPager.setCurrentItem(0);
            if (mLlDot.getChildAt(curIndex) != null) {
                mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot).setSelected(false);
            }
            if (mLlDot.getChildAt(0) != null) {
                mLlDot.getChildAt(0).findViewById(R.id.v_dot).setSelected(true);
            }
            curIndex = 0;

            if (type.equals("7") && userInfo.getVip().getLevel().equals("0")) {
                //VIP为0级、非会员且无星卡时显示遮罩
                if(!userInfo.isMember() && !UserInfoManager.INSTANCE.isStarCard())
                    rl_vip_mask.setVisibility(View.VISIBLE);
                else
                    rl_vip_mask.setVisibility(View.GONE);
            } else {
                rl_vip_mask.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses pos as already set by the caller; initGifts sets it to 0 first.
     */
    public void defaultFirst(){
        if (giftModels != null && giftModels.size() > 0) {
            GrabValueBean model = giftModels.get(pos);
            setRefreshAdapter(pos, true, model.getId());
            isOnclick = false;
        }
    }

    /**
     * Searches giftModels in order; if no id matches, fpos stays 0 and the first gift is selected.
     * The page is fpos / 8, so fpos 10 gives page 1.
     */
    public void selectPosition(String giftId) {
        if (giftModels != null && giftModels.size() > 0) {
            int fpos = 0;
            for (int i = 0; i < giftModels.size(); i++) {
                if (giftId.equals(giftModels.get(i).getId())) {
                    fpos = i;
                    break;
                }
            }
            int jumpPage = fpos / 8;
            mPager.setCurrentItem(jumpPage);
            curIndex = jumpPage;
            setRefreshAdapter(fpos, true, giftId);
            isOnclick = false;
        }
    }

    /**
     * Searches only the current page's adapter and returns that item's view from the layout
     * manager. If no id matches, it returns the view at position 0. It returns null when the list
     * is empty or the view is not laid out.
     */
    public View getItemViewPosition(String giftId) {
        if (giftModels != null && giftModels.size() > 0) {
            GiftViewAdapter adapter = (GiftViewAdapter) mPagerList.get(curIndex).getAdapter();
            GridLayoutManager manager = (GridLayoutManager) mPagerList.get(curIndex).getLayoutManager();
            int i = 0;
            for (int j = 0; j < adapter.getItemCount(); j++) {
                GrabValueBean actGiftModel = adapter.getItem(j);
                if (actGiftModel != null) {
                    if (actGiftModel.getId().equals(giftId)) {
                        i = j;
                        break;
                    }
                }
            }
            return manager.findViewByPosition(i);
        }
        return null;
    }

    /**
     * 清除所有页的选中状态
     */
    public void initAdapterData() {
        if (mPagerList == null) {
            return;
        }
        for (int i = 0; i < mPagerList.size(); i++) {
            GiftViewAdapter adapter = (GiftViewAdapter) mPagerList.get(i).getAdapter();
            if (getParentFragment() != null) {
                adapter.setSelectedPosition(-1, 0, false, "");
                adapter.clearSelected();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * With b true, every page adapter gets its page index, the absolute position and whether it is
     * the current page, so only the current page shows the selection. With b false, each page is
     * cleared and the parent gets onSelected(-1, null) once per page.
     */
    public void setRefreshAdapter(int position, boolean b, String presentID) {
        if (mPagerList == null) {
            return;
        }
        for (int i = 0; i < mPagerList.size(); i++) {
            GiftViewAdapter adapter = (GiftViewAdapter) mPagerList.get(i).getAdapter();
            if (b) {
                if (i == curIndex) {
                    adapter.setSelectedPosition(curIndex, position, true, presentID);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setSelectedPosition(i, position, false, presentID);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (getParentFragment() != null) {
                    ((GiftAminViewFragment) getParentFragment()).onSelected(-1, null);
                    adapter.setSelectedPosition(-1, position, false, presentID);
                    adapter.clearSelected();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 设置小圆点
     */
    private void setOvalLayout() {
        // Dots are built only once, and only for two or more pages. With a single page there are
        // no dots and no page listener, so curIndex then changes only through selectPosition and
        // initGiftView.
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        if (mLlDot.getChildCount() > 0) {
            return;
        }
        if (pageCount < 2) {
            return;
        }

        for (int i = 0; i < pageCount; i++) {
            View dotItem = layoutInflater.inflate(R.layout.dot, null);
            mLlDot.addView(dotItem);
        }
        if(mLlDot.getChildAt(0) == null){
            return;
        }
        mLlDot.getChildAt(0).findViewById(R.id.v_dot).setSelected(true);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the selected dot from the old page to the new one before curIndex is
                // updated.
                mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot).setSelected(false);
                mLlDot.getChildAt(position).findViewById(R.id.v_dot).setSelected(true);
                curIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void observeLiveData() {

    }

    @Override
    public void onClick(View v) {
        // Opens the star-card purchase page in a web dialog with the configured link and the liver
        // id, then asks the parent to go back.
        if (v == btn_buy_starcard) {
            WebTransportModel model = new WebTransportModel();
            model.url = EnvironmentConfig.sGoldenAutumnBean.getHref();
            model.auid = liverId;

            model.setTrans(true);

            WebDialogFragment dialogFragment = WebDialogFragment.newInstance();
            dialogFragment.setData(model);
            dialogFragment.show(getParentFragmentManager());
            ((GiftAminViewFragment) getParentFragment()).goBack();
        }
    }
}
