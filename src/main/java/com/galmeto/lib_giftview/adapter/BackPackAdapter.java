/*
 * Binds one page of backpack items into a RecyclerView through CommonAdapter. An item either wraps
 * a rucksack gift or is a plain prop, and convert reads its name, count, expiry, image and mark
 * image from whichever of the two is present. Selection is shown through the item's selectNum: a
 * highlighted background, plus a count badge for backpack gifts that have a cid. Every optional
 * view is set on both branches because recycled holders keep the state of the item they last
 * showed.
 */
package com.galmeto.lib_giftview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.lib_giftview.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class BackPackAdapter extends CommonAdapter<PackbackPropModel> {

    private int curIndex;
    private int pageSize;

    public BackPackAdapter(Context context, int layoutId, List<PackbackPropModel> datas, int currentIndex, int pageSize) {
        super(context, layoutId, datas);
        this.mDatas = datas;
        this.curIndex = currentIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected void convert(ViewHolder holder, PackbackPropModel propModel, int position) {
        // The label joins name and count with an asterisk, so a gift named Rose with num 3 reads
        // "Rose*3".
        String policyFine;
        if (propModel.getRucksackGrab() != null) {
            // The expiry row is hidden first and shown only for a non-empty expiry; otherwise a
            // recycled row could keep a previous item's expiry.
            holder.setVisible(R.id.ll_expired_time,false);
            policyFine = propModel.getRucksackGrab().getGrab_name() + "*" + propModel.getRucksackGrab().getNum();
            if (!TextUtils.isEmpty(propModel.getRucksackGrab().getExpired())) {
                holder.setVisible(R.id.ll_expired_time,true);
                holder.setText(R.id.tv_expired_time, propModel.getRucksackGrab().getExpired());
            }
            holder.setText(R.id.tv_prop_name, policyFine);
            // Glide shows a loading drawable while the image loads and a default square if it
            // fails.
            Glide.with(mContext).load(propModel.getRucksackGrab().getImg()).fitCenter().placeholder(R.drawable.loading).error(R.drawable.default_square_middle).into((ImageView) holder.getView(R.id.iv_prop_img));
        } else {
            holder.setVisible(R.id.ll_expired_time,false);
            policyFine = propModel.getProp() + "*" + propModel.getNum();
            if (!TextUtils.isEmpty(propModel.getExpired())) {
                holder.setVisible(R.id.ll_expired_time,true);
                holder.setText(R.id.tv_expired_time, propModel.getExpired());
            }
            holder.setText(R.id.tv_prop_name, policyFine);
            Glide.with(mContext).load(propModel.getImg()).fitCenter().placeholder(R.drawable.loading).error(R.drawable.default_square_middle).into((ImageView) holder.getView(R.id.iv_prop_img));

        }


        // The count badge is shown only for rucksack gifts with a non-empty cid. For other items,
        // selection shows only the background.
        boolean isPackGift = propModel.getRucksackGrab() != null && !TextUtils.isEmpty(propModel.getRucksackGrab().getCid());
        // selectNum above zero means selected; for example, selectNum 2 on a pack gift shows "x2",
        // while zero or less clears both the badge and the background.
        if (propModel.selectNum > 0) {
            if (isPackGift) {
                holder.setVisible(R.id.tv_prop_count, true);
                holder.setText(R.id.tv_prop_count, "x" + propModel.selectNum);
            } else {
                holder.setVisible(R.id.tv_prop_count, false);
            }
            holder.setBackgroundRes(R.id.root_prop_view, R.drawable.shape_gift_item_s);
        } else {
            holder.setVisible(R.id.tv_prop_count, false);
            holder.setBackgroundRes(R.id.root_prop_view, R.color.transparent);

        }
        // The mark image is reset to hidden before the branches below decide whether to show it,
        // for the same recycling reason.
        holder.setVisible(R.id.img_prop_type,false);
        if (propModel.getRucksackGrab() != null){
            if (!TextUtils.isEmpty(propModel.getRucksackGrab().getImg_mark())) {
                holder.setVisible(R.id.img_prop_type,true);
                Glide.with(mContext).load(propModel.getRucksackGrab().getImg_mark()).into((ImageView) holder.getView(R.id.img_prop_type));
            }else {
                holder.setVisible(R.id.img_prop_type,false);
            }
        }else {
            if (!TextUtils.isEmpty(propModel.getImg_mark())) {
                holder.setVisible(R.id.img_prop_type,true);
                Glide.with(mContext).load(propModel.getImg_mark()).into((ImageView) holder.getView(R.id.img_prop_type));
            }else {
                holder.setVisible(R.id.img_prop_type,false);
            }
        }

    }

}
