/*
 * Shows a shared-moment card in the chat. Binding fills in the post content, an author line built
 * from the nickname, and the image loaded from the moment's path. Tapping the card opens the
 * moment details screen for that uid.
 */
package com.galmeto.module.chat.vh;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;
import com.quararen.widget.RoundImageView;
import com.galmeto.base.msg.custom.MomentMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

public class MsgViewHolderMoment extends MsgViewHolderBase<MomentMessage> {

   public MsgViewHolderMoment(ChatAdapter adapter) {
        super(adapter);
    }

    RoundImageView    ivAvatar;
    TextView          tvTitle;
    TextView          tvName;

    @Override
    protected int getContentResId() {
        return R.layout.msg_vh_moment;
    }

    @Override
    protected void fillContentView() {
        ivAvatar = (RoundImageView) findViewById(R.id.ivAvatar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvName = (TextView) findViewById(R.id.tvName);
    }

    @Override
    protected void bindContentView() {
        tvTitle.setText(message.momentBean.getContent());
        // The nickname is placed into a fixed "posted a new moment" template through %s, so a null
        // nickname renders as the text null.
        tvName.setText(String.format("%s发布了新动态",message.momentBean.getNickname()));
        ImageLoader.with(mContext).url(message.momentBean.getPath()).placeHolder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(ivAvatar);

    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        //点击跳转动态详情页
        if (!TextUtils.isEmpty(message.momentBean.getUid())){
            Postcard momentDetailsActivity=   ARouter.getInstance().build("/Moment/MomentDetailsActivity")
                    .withString("uid", message.momentBean.getUid())
                    .withString("name",message.momentBean.getNickname());

            PRouter.openUrl(mContext,momentDetailsActivity);
        }

    }
}
