/*
 * Binds each PublishPicBean to a list item: video items show the rlVideo block with the thumbnail
 * loaded into ivVideo, other items show ivPic, and the close button is registered so the host's
 * child-click listener handles it.
 */
package com.quararen.moment.dynamic.publish;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.imageloader.ImageLoader;
import com.quararen.moment.R;
import com.galmeto.base.bean.PublishPicBean;

import java.util.List;

public class PublishPicAdapter extends BaseQuickAdapter<PublishPicBean, BaseViewHolder> {

    public PublishPicAdapter(int layoutResId, @Nullable List<PublishPicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishPicBean item) {

        // Registering ivClose sends its taps to the adapter's child-click listener rather than the
        // item click listener.
        helper.addOnClickListener(R.id.ivClose);
        ImageView ivPic=helper.getView(R.id.ivPic);
        ImageView ivVideo=helper.getView(R.id.ivVideo);
        RelativeLayout rlVideo=helper.getView(R.id.rlVideo);

        // Both branches set both visibilities because a recycled holder may still carry the state
        // of an item of the other kind.
        if (item.isVideo()){
            rlVideo.setVisibility(View.VISIBLE);
            ivPic.setVisibility(View.GONE);
            ImageLoader.with(mContext)
                    .url(item.getPicPath())
                    .into(helper.getView(R.id.ivVideo));
        }else{
            rlVideo.setVisibility(View.GONE);
            ivPic.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext)
                    .url(item.getPicPath())
                    .into(helper.getView(R.id.ivPic));

        }

    }

}
