/*
 * Shows a text message in a bubble whose background and text color follow the message direction.
 * Emoji codes are turned into images and links are made clickable. Binding applies the direction
 * styling first, then the click handler, the text and the long-press handler.
 */
package com.galmeto.module.chat.vh;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quararen.ut.AppCache;
import com.galmeto.base.utils.DarkModeManager;
import com.galmeto.emoji.EmotionHelper;
import com.galmeto.im.msg.TextMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

public class MsgViewHolderText extends MsgViewHolderBase<TextMessage> {
    protected TextView bodyTextView;

    public MsgViewHolderText(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
       return R.layout.chat_message_item_text;
    }

    @Override
    protected void fillContentView() {
        bodyTextView = (TextView) findViewById(R.id.message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        layoutDirection();
        bodyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the text go to the same onItemClick the base uses for the item.
                onItemClick();
            }
        });
        // The text from getDisplayText passes through emoji parsing before it is shown.
        bodyTextView.setText(EmotionHelper.parseEmojiText(AppCache.getContext(), getDisplayText()));
        // LinkMovementMethod lets clickable spans in the parsed text respond to taps.
        bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyTextView.setOnLongClickListener(longClickListener);
    }

    // 区分左右消息的背景和内容颜色
    private void layoutDirection() {
        // Only received text follows dark mode; sent text is always white. Both directions use the
        // same LeftPadding and RightPadding while keeping the view's top and bottom padding.
        if (isReceivedMessage()) {
            bodyTextView.setBackgroundResource(leftBackground());
            if(DarkModeManager.isDarkMode()){
                bodyTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_23_text_night));
            }else{
                bodyTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_23_text));
            }
            bodyTextView.setPadding(LeftPadding, bodyTextView.getPaddingTop(), RightPadding, bodyTextView.getPaddingBottom());
        } else {
            bodyTextView.setBackgroundResource(rightBackground());
            bodyTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            bodyTextView.setPadding(LeftPadding, bodyTextView.getPaddingTop(), RightPadding, bodyTextView.getPaddingBottom());
        }
    }

    /**
     * Subclasses can override this to change what is shown.
     */
    protected SpannableStringBuilder getDisplayText() {
        return new SpannableStringBuilder(message.getText());
    }
}
