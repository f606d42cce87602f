/*
 * Renders a gift message row. fillContentView finds the gift image and text views, bindContentView
 * writes a sent or received phrase with the gift name and loads the gift image, and a tap on the
 * content posts the gift's animation URL on the EventBus under the key "animationUrl". Gift rows
 * replace the base bubble backgrounds with gift-specific ones.
 */
package com.galmeto.module.chat.vh;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.msg.custom.GiftMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderGift extends MsgViewHolderBase<GiftMessage> {
    private ImageView ivGift;
    private TextView tvGiftName;
    private TextView tvShow;

    public MsgViewHolderGift(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_vh_gift;
    }

    @Override
    protected void fillContentView() {
        ivGift = findViewById(R.id.ivGift);
        tvGiftName = findViewById(R.id.tvGiftName);
        tvShow = findViewById(R.id.tvShow);
    }

    @Override
    protected void bindContentView() {
        // The direction picks the phrase: own messages read as a gift sent out, received ones as a
        // gift sent to you, each followed by the gift name.
        if (message.isSelf()){
            tvGiftName.setText(String.format("送出一个%s", message.giftName));
        }else {
            tvGiftName.setText(String.format("送你一个%s", message.giftName));
        }
        // The default circle covers both loading and a failed image load.
        ImageLoader.with(mContext)
                .url(message.giftImage)
                .placeHolder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(ivGift);

    }

    @Override
    protected int leftBackground() {
        // Used by the base setContent in place of the text bubble backgrounds.
        return R.drawable.left_gift_back;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.right_gift_back;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        LogUtil.d("onItemClickonItemClickonItemClick");
        // The svga field is preferred when non-empty; otherwise the animation field is posted,
        // even if that one is empty too.
        String url = TextUtils.isEmpty(message.svga) ? message.animation : message.svga;
        EventBus.getDefault().post(new MessageEvent("animationUrl", url));
    }
}
