/*
 * Renders each TopicBean as its content wrapped in # marks, coloured by its select flag;
 * TopicActivity owns the list and the flags and calls notifyDataSetChanged to redraw.
 */
package com.quararen.moment.dynamic.publish;

import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.moment.R;
import com.galmeto.base.bean.TopicBean;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

    AlphaAnimation alphaAnimation;

    public TopicAdapter(int layoutResId, @Nullable List<TopicBean> data) {
        super(layoutResId, data);
        alphaAnimation=new AlphaAnimation(0,1);
        alphaAnimation.setDuration(300);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicBean item) {
        TextView tvTopic= (TextView) helper.getView(R.id.tvMsg);
        // For example, content "music" is shown as #music#.
        tvTopic.setText("#"+item.getContent()+"#");
        // Both branches set a colour so a recycled row never keeps the selected colour.
        if(item.isSelect()){
            tvTopic.setTextColor(0xfff4576b);
        }else{
            tvTopic.setTextColor(0xff989898);
        }
    }

}
