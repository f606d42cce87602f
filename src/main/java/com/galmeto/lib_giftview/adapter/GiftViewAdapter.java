/*
 * Binds one page of gift items in a grid and applies the current selection while each item is
 * drawn. setSelectedPosition records which gift is selected by its position across all pages and
 * counts repeat clicks on the same gift; convert then reads that state, highlights the matching
 * item, tells the listener which gift and count were chosen, and swaps the static image for an
 * animated webp view. Changes to the selection appear only when items are bound again. For gifts
 * with cid "1", repeat clicks step through a list of multiplier strings.
 */
package com.galmeto.lib_giftview.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quararen.imageloader.ImageLoader;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.bean.GrabValueBean;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.lib_giftview.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GiftViewAdapter extends CommonAdapter<GrabValueBean> {

    private OnClickItemListener mListener;
    private int curIndex;
    private int pageSize;
    /**
     * Overwritten on every convert call, so it refers to the view of whichever holder was bound
     * last and is only meaningful within that call.
     */
    SimpleWebpView simpleWebpView;

    public GiftViewAdapter(Context context, int layoutId, List<GrabValueBean> datas, int currentIndex, int pageSize, OnClickItemListener listener) {
        super(context, layoutId, datas);
        mDatas = datas;
        mListener = listener;
        this.curIndex = currentIndex;
        this.pageSize = pageSize;
    }

    /**
     * Scales the view from 1 to 1.2 on both axes over 500 ms after a 200 ms delay, and leaves it
     * enlarged because the animation is not reversed.
     */
    public void setAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "ScaleY", 1f, 1.2f);
        set.play(oa).with(oa2);
        set.setDuration(500);
        set.setStartDelay(200);
        set.start();
    }

    /**
     * Position of the selected gift across all pages; clearSelected sets it to -1, which matches
     * no item. The starting value of 0 highlights nothing because isOnClick starts false.
     */
    private int clickTemp;
    private int pos;
    private boolean isOnClick;
    private String giftid = "";
    /**
     * Number of repeat clicks on the gift in giftid, used as an index into newMultiLick and
     * wrapped back to 0 when it passes the end.
     */
    private int clickTimes = 0;
    /**
     * Shared by all items rather than stored per item, so an item with an empty list uses the list
     * last bound from another item.
     */
    private List<String> newMultiLick = new ArrayList<>();

    @Override
    protected void convert(ViewHolder holder, GrabValueBean grabValueBean, int position) {
        // Converts the page-local index to a position across all pages; for example, page 2 with
        // pageSize 8 and position 3 gives 19.
        pos = position + curIndex * pageSize;
        simpleWebpView = (SimpleWebpView) holder.getView(R.id.webpGiftView);
        // The webp view starts hidden and the static image visible, so a recycled holder does not
        // keep a previous item's animation.
        simpleWebpView.setVisibility(View.GONE);
        holder.setVisible(R.id.giftView, true);
        if (clickTemp == pos && isOnClick) {
            holder.setBackgroundRes(R.id.rootGiftView, R.drawable.gift_bg_gift_box);
        } else {
            holder.setBackgroundRes(R.id.rootGiftView, R.color.transparent);
        }
        // keep the last non-empty multiplier list
        if (grabValueBean.getNewMultiLick() != null && !grabValueBean.getNewMultiLick().isEmpty()) {
            newMultiLick = grabValueBean.getNewMultiLick();
        }


        // Only gifts with cid "1" show the multiplier text and cycle through multipliers; others
        // always report a count of "1".
        if (grabValueBean.getCid() != null && grabValueBean.getCid().equals(("1"))) {
            if (clickTemp == pos && isOnClick) {
                holder.setVisible(R.id.strNum, true);
                // cycle through the multipliers on repeated clicks
                if (clickTimes >= newMultiLick.size()) {
                    // For example, with multipliers "1", "10", "66", a fourth click gives
                    // clickTimes 3, which wraps back to "1".
                    clickTimes = 0;
                }
                // An empty multiplier list falls back to "1".
                String num = !newMultiLick.isEmpty() ? newMultiLick.get(clickTimes) : "1";
                holder.setText(R.id.strNum, String.format("x%s", num));
                if (mListener != null) {
                    // The listener is called from inside convert, so it fires again each time the
                    // selected item is rebound, and never for a selected item that is not bound.
                    mListener.onSelected(!newMultiLick.isEmpty() ? newMultiLick.get(clickTimes) : "1", grabValueBean);
                    // The static image is swapped for the animated webp only when a listener
                    // exists and the gift has a webp URL.
                    if (!TextUtils.isEmpty(grabValueBean.getWebp())) {
                        holder.setVisible(R.id.giftView, false);//原来的礼物，若有web，则隐藏原来的图像。
                        holder.setVisible(R.id.webpGiftView, true);
                        setAnimator(holder.getView(R.id.webpGiftView));
                    }
                }
            }else {
                holder.setVisible(R.id.strNum, false);
            }

        }else{
            holder.setVisible(R.id.strNum, false);
            if (clickTemp == pos && isOnClick) {
                if (mListener != null) {
                    //单个发送时，选择的是倍数,那么默认为1
                    mListener.onSelected("1", grabValueBean);
                    if (!TextUtils.isEmpty(grabValueBean.getWebp())) {
                        holder.setVisible(R.id.giftView, false);//原来的礼物，若有web，则隐藏原来的图像。
                        holder.setVisible(R.id.webpGiftView, true);
                        setAnimator(holder.getView(R.id.webpGiftView));
                    }
                }
            }
        }



        if (!TextUtils.isEmpty(grabValueBean.getImg_mark())) {
            holder.setVisible(R.id.iv_lock, true);
            // The mark URL is stored as a tag on the view, so the asynchronous Glide callback can
            // tell whether the holder was recycled for another item in the meantime.
            holder.getView(R.id.iv_lock).setTag(R.id.iv_lock, grabValueBean.getImg_mark());
            Glide.with(holder.getView(R.id.iv_lock).getContext())
                    .asBitmap()
                    .load(grabValueBean.getImg_mark()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The result is dropped if the view now belongs to an item with a different
                    // mark, so a late load does not show on the wrong gift.
                    if (!grabValueBean.getImg_mark().equals(holder.getView(R.id.iv_lock).getTag(R.id.iv_lock))) {
                        return;
                    }
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getView(R.id.iv_lock).getLayoutParams();
                    // Keeps the image's aspect ratio at a fixed 14 dp height. For example, a 60x30
                    // bitmap with 14 dp as 42 px gives a width of 60*42/30 = 84. Multiplying
                    // before dividing keeps integer division from losing the width.
                    int w = width * ViewUtil.dip2px(14) / height;
                    layoutParams.width = w;
                    layoutParams.height = ViewUtil.dip2px(14);
                    holder.getView(R.id.iv_lock).setLayoutParams(layoutParams);
                    ((ImageView) holder.getView(R.id.iv_lock)).setImageBitmap(resource);
                }
            });
        } else {
            holder.setVisible(R.id.iv_lock, false);
            // Clearing the tag makes any pending load for a previous mark fail the check above.
            holder.getView(R.id.iv_lock).setTag(R.id.iv_lock, null);
        }
        //￥(玫瑰)1
        ((TextView) holder.getView(R.id.strPic)).setText(mContext.getString(R.string.gift_price, grabValueBean.getGrab_price()));
        // The static gift image is loaded at 120x120.
        ImageLoader.with(mContext).url(grabValueBean.getImg()).override(120, 120)
                .placeHolder(R.drawable.default_icon_gift_pic).into(holder.getView(R.id.giftView));
        // The webp is loaded for every item, even while hidden, so it can play as soon as the item
        // becomes selected.
        simpleWebpView.loadNet(grabValueBean.getWebp());
        simpleWebpView.setAutoPlay(true);
    }

    /**
     * grabId must not be null because equals is called on it. Clicking the same gift again with
     * currentPos other than -1 adds one to clickTimes; a different gift or -1 resets clickTimes to
     * 0 and remembers the new id. For example, three clicks on one gift give 0, 1, 2.
     */
    public void setSelectedPosition(int currentPos, int pos, boolean isOnClick, String grabId) {
        if (grabId.equals(giftid) && currentPos != -1) {
            clickTimes++;
        } else {
            clickTimes = 0;
            giftid = grabId;
        }

        clickTemp = pos;
        this.isOnClick = isOnClick;
    }

    public GrabValueBean getItem(int position) {
        // Positions outside the list return null instead of throwing.
        if (position >= 0 && position < mDatas.size()) {
            return mDatas.get(position);
        } else {
            return null;
        }
    }

    public interface OnClickItemListener {
        /**
         * grabCount is the chosen multiplier as a string, which is "1" for gifts without
         * multipliers.
         */
        void onSelected(String grabCount, GrabValueBean item);
    }

    public void clearSelected() {
        /**真正的清空礼物*/
        clickTemp = -1;
        // Together with clickTemp -1, this ensures no item matches the selection on the next bind,
        // and the next click on any gift starts again at the first multiplier.
        isOnClick = false;
        pos = 0;
        clickTimes = 0;
        giftid = "";
    }

    public void getItemView(String giftid){
    }

    private Bitmap getImageFromAssets2(int number) {
        return BitmapFactory.decodeStream(getClass().getResourceAsStream("/assets/vip/dice" + String.valueOf(number) + ".png"));
    }

}
