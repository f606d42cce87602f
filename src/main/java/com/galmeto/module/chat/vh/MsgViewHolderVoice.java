/*
 * Shows a voice message as a bubble whose width grows with the recording length, with a wave
 * animation on the side of the sender. Binding picks the animated image and colors by direction,
 * then sets the duration text and the width. It also installs a click that plays the file through
 * PlayEngine, which starts and stops the chosen animation through callbacks. Detaching the view
 * pauses playback.
 */
package com.galmeto.module.chat.vh;

import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.galmeto.chatinput.voice.PlayEngine;
import com.galmeto.im.msg.VoiceMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

public class MsgViewHolderVoice extends MsgViewHolderBase<VoiceMessage> {

    /**
     * Bubble width bounds are read once from dimension resources when the class loads.
     */
    private static int minVoiceViewLength = AppCache.getContext().getResources().getDimensionPixelSize(R.dimen.min_bubble_width);
    private static int maxVoiceViewLength = AppCache.getContext().getResources().getDimensionPixelSize(R.dimen.max_bubble_width);

    protected TextView voiceTextView;
    protected ImageView voiceAnimLeft;
    protected ImageView voiceAnimRight;
    /**
     * Set on each bind to the background of the visible side's image. The layout must give that
     * image an AnimationDrawable background, or the cast fails.
     */
    private AnimationDrawable animationDrawable;

    public MsgViewHolderVoice(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chat_message_item_voice;
    }

    @Override
    protected void fillContentView() {
        voiceTextView = (TextView) findViewById(R.id.message_item_voice_body);
        voiceAnimLeft = (ImageView) findViewById(R.id.message_item_voice_anim_left);
        voiceAnimRight = (ImageView) findViewById(R.id.message_item_voice_anim_right);
    }

    @Override
    protected void bindContentView() {
        if (isReceivedMessage()) {
            voiceAnimLeft.setVisibility(View.VISIBLE);
            voiceAnimRight.setVisibility(View.GONE);
            animationDrawable = (AnimationDrawable) voiceAnimLeft.getBackground();
            voiceTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_5b5b5b));
            voiceTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            contentView.setPadding(LeftPadding, 0, RightPadding, 0);
        } else {
            voiceAnimLeft.setVisibility(View.GONE);
            voiceAnimRight.setVisibility(View.VISIBLE);
            animationDrawable = (AnimationDrawable) voiceAnimRight.getBackground();
            voiceTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            voiceTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            contentView.setPadding(LeftPadding, 0, RightPadding, 0);
        }
        voiceTextView.setText(message.getDurationStr());
        // 根据语音时长设置语音显示框的宽度
        float increasePercent = (message.getDuration() / 60f);
        float maxIncrease = maxVoiceViewLength - minVoiceViewLength;
        float width = minVoiceViewLength + maxIncrease * increasePercent;
        contentView.getLayoutParams().width = (int) Math.min(maxVoiceViewLength, Math.max(minVoiceViewLength, width));
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("clickplay:" + message.getPath());
                // The callbacks act on whichever AnimationDrawable this holder holds at the moment
                // they fire.
                PlayEngine.play(message.getPath(), new PlayEngine.AnimInterface(){
                    @Override
                    public void startAnim() {
                        LogUtil.e("startplay:" + message.getPath());
                        if (null != animationDrawable) {
                            animationDrawable.start();
                        }
                    }

                    @Override
                    public void stopAnim() {
                        LogUtil.e("stopplay:" + message.getPath());
                        if (null != animationDrawable) {
                            animationDrawable.stop();
                            // Returns the animation to its first frame, so the icon shows its
                            // resting look.
                            animationDrawable.selectDrawable(0);
                        }
                    }
                });

            }
        });
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // Only logs after the base handling; playback is started by the content view's click
        // listener.
        LogUtil.e("onItemClick:"+message.getPath());

    }

    @Override
    public void onDetachFromWindow() {
        super.onDetachFromWindow();
        // Pauses PlayEngine whenever this row leaves the window, whichever message is playing.
        PlayEngine.pausePlay();
    }
}
