/*
 * Shows a red envelope message as a fixed-width card. Its icon, text color and status label follow
 * a status stored as the custom integer of the underlying IM message. Binding reads that status
 * and the greeting text, and refreshStatus redraws the card from the status field. A click
 * branches on the same field. A new envelope opens the provider's dialog with a callback that
 * rereads the status and redraws; an opened envelope routes to the detail page; exhausted or
 * expired envelopes open the dialog with no callback.
 */
package com.galmeto.module.chat.vh;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.prouter.PRouter;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.bridge.IRedPackProvider;
import com.galmeto.base.msg.custom.RedEnvelopesMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MsgViewHolderRedEnvelopes extends MsgViewHolderBase<RedEnvelopesMessage> {
    private ImageView iconIv;
    private TextView desTv;
    private TextView statusTv;
    /**
     * Holds New until the first bind. Bind and the dialog callback overwrite it, and both
     * onItemClick and refreshStatus read it.
     */
    private RedEnvelopesMessage.Status status = RedEnvelopesMessage.Status.New;
    private TIMMessageExt timMessageExt;

    public MsgViewHolderRedEnvelopes(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_vh_red_envelopes;
    }

    @Override
    protected void fillContentView() {
        iconIv = (ImageView) findViewById(R.id.iconIv);
        desTv = (TextView) findViewById(R.id.desTv);
        statusTv = (TextView) findViewById(R.id.statusTv);
    }


    @Override
    protected void bindContentView() {
        // Width is fixed at 240 after dip2px, and height wraps the content.
        setLayoutParams(ViewUtil.dip2px((240)), RelativeLayout.LayoutParams.WRAP_CONTENT, contentView);
        // The extension wrapper follows the message bound now, as a recycled holder gets another.
        timMessageExt = new TIMMessageExt(message.getTimMessage());
        // The stored int is converted to a Status, so the card reflects whatever status was last
        // written into the message's custom integer.
        status= RedEnvelopesMessage.Status.valueOf(timMessageExt.getCustomInt());
        desTv.setText(message.redEnvelopesInfo.sendWord);
        refreshStatus();
    }

    @Override
    protected int leftBackground() {
        // Both directions use the same red envelope background.
        return R.drawable.msg_chat_item_group_red_envelopes;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.msg_chat_item_group_red_envelopes;
    }

    @Override
    protected void onItemClick() {
        // The base click handling runs first, then the current status chooses the action.
        super.onItemClick();
        switch (status){
            case New:{
                // The provider is looked up by route on every click. If none is registered, the
                // click does nothing more.
                IRedPackProvider redPackProvider = (IRedPackProvider) PRouter.requestServer("/redenvelopes/open");
                if(null != redPackProvider) {
                    redPackProvider.getOpenDialog(mContext,message.getTimMessage(),message.redEnvelopesInfo, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // After the dialog calls back, the custom integer is read again and
                            // the card is redrawn. A status stored while the dialog was open
                            // therefore shows without a rebind.
                            if(timMessageExt == null){
                                timMessageExt = new TIMMessageExt(message.getTimMessage());
                            }
                            status= RedEnvelopesMessage.Status.valueOf(timMessageExt.getCustomInt());
                            refreshStatus();
                            return null;
                        }
                    }).show();
                }
            }
            break;
            case Opened:{
                // Routes to the detail page, keyed by the envelope's group id and group red id.
                Postcard postcard = ARouter.getInstance().build("/redenvelopes/detail")
                        .withString("groupId", message.redEnvelopesInfo.groupId)
                        .withString("groupRedId", message.redEnvelopesInfo.groupRedId);
                PRouter.openUrl(mContext, postcard);
            }
            break;
            case RevOver:{
                // The same dialog opens with no callback, so the card is not redrawn afterwards.
                IRedPackProvider redPackProvider = (IRedPackProvider) PRouter.requestServer("/redenvelopes/open");
                if(null != redPackProvider) {
                    redPackProvider.getOpenDialog(mContext,message.getTimMessage(),message.redEnvelopesInfo, null).show();
                }
            }
                break;
                case Overdue:{
                    // Expired envelopes take the same path as exhausted ones.
                    IRedPackProvider redPackProvider = (IRedPackProvider) PRouter.requestServer("/redenvelopes/open");
                    if(null != redPackProvider) {
                        redPackProvider.getOpenDialog(mContext,message.getTimMessage(),message.redEnvelopesInfo, null).show();
                    }
                }
                break;
        }
    }

    /**
     * Maps the status to icon alpha, description color and label. New and any unmatched status get
     * full alpha and the darker color. The three closed states get 0.8 alpha and the lighter gray.
     */
    private void refreshStatus() {
        switch (status) {
            case New: {
                iconIv.setAlpha(1f);
                desTv.setTextColor(ContextCompat.getColor(mContext,R.color.color_5b5b5b));
                statusTv.setText("领取红包");
            }
            break;
            case Opened: {
                iconIv.setAlpha(0.8f);
                desTv.setTextColor(ContextCompat.getColor(mContext,R.color.color_9b9b9b));
                statusTv.setText("红包已领取");
            }
            break;
            case RevOver: {
                iconIv.setAlpha(0.8f);
                desTv.setTextColor(ContextCompat.getColor(mContext,R.color.color_9b9b9b));
                statusTv.setText("红包已派完");
            }
            break;
            case Overdue: {
                iconIv.setAlpha(0.8f);
                desTv.setTextColor(ContextCompat.getColor(mContext,R.color.color_9b9b9b));
                statusTv.setText("红包已过期");
            }
            break;
            default:{
                iconIv.setAlpha(1f);
                desTv.setTextColor(ContextCompat.getColor(mContext,R.color.color_5b5b5b));
                statusTv.setText("领取红包");
            }
        }
    }
}
