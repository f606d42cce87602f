/*
 * Tests two custom IM cards in a private chat. send signs a sender in through
 * EnvironmentConfig.onLogin and posts the card's TIM message to a C2C conversation. chatWith signs
 * the receiver in, opens the messages tab, taps a conversation row with synthetic touch events and
 * builds the PrivateChatActivity that was started. One test answers a guild invitation card and
 * checks GuildInfoManager's membership afterwards; the other taps a live card from a host who
 * blocked the viewer.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.bean.InviteModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.msg.custom.GuildInviteMessage;
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.module.chat.PrivateChatActivity;
import com.talbevia.live.activity.main.MainActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The remaining platform paths reached from screens: answering a guild invitation and a live card in a private chat. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    /** The user signs in and sends the IM message to peer in a private chat. */
    private static void send(int uid, String peer, IMMessage<?> msg) throws Exception {
        LoginModel model = new LoginModel();
        model.uid = uid;
        // The token is "t" followed by the uid, for example "t101901".
        model.setToken("t" + uid);
        EnvironmentConfig.onLogin(model);
        LoginTest.idle();
        // Sent with no callback; buildTimMsg turns the custom message into the SDK's message.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).sendMessage(msg.buildTimMsg(), null);
        LoginTest.idle();
    }

    /** The guild's president 101901 invites 101902 in a private chat. */
    private static void invite(String logId) throws Exception {
        InviteModel invite = new InviteModel();
        // The log id names this invitation for the server, and the invitation is for guild 1901
        // with IM group @TGS#guild1901.
        invite.invited_log_id = logId;
        invite.organize_id = "1901";
        invite.group_id = "@TGS#guild1901";
        send(101901, "101902", new GuildInviteMessage(invite));
    }

    private static void tap(RecyclerView rv, View child) {
        long t = SystemClock.uptimeMillis();
        // Aims at the child's centre in the RecyclerView's coordinates; for example, a child at
        // left 0 with width 1080 gives x 540.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        // A down and then an up 50 ms later at the same point form a tap that reaches the list's
        // touch handling, rather than a performClick on the row.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The user's chat with the peer of that nickname (null: the only chat), opened from the messages tab. */
    private static PrivateChatActivity chatWith(int uid, String nickname) throws Exception {
        MainActivity main = RankTest.login(uid);
        main.findViewById(R.id.tabMessage).performClick();
        LoginTest.idle();
        RecyclerView rv = main.findViewById(R.id.msgRv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tvName);
            // A null nickname taps every named row, while a nickname taps only rows with that
            // name; the started intent is read only after the loop.
            if (name != null && (nickname == null || nickname.equals(name.getText().toString()))) tap(rv, rv.getChildAt(i));
        }
        Intent intent = LoginTest.next(main);
        assertEquals(PrivateChatActivity.class.getName(), intent.getComponent().getClassName());
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
        LoginTest.idle();
        return chat;
    }

    @Test
    public void invitedUserJoinsGuildFromChatCard() throws Exception {
        invite("19011");
        PrivateChatActivity chat = chatWith(101902, "河川");
        View join = chat.findViewById(R.id.messageRv).findViewById(R.id.btn_join);
        assertNotNull(join);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_operation).getVisibility());
        // User type is 0 before joining; after joining it becomes 1, with organize id 1901.
        assertEquals(0, GuildInfoManager.INSTANCE.getUserType());

        join.performClick();
        LoginTest.idle();
        TextView status = chat.findViewById(R.id.tv_invitation_status);
        assertEquals("已同意邀请", status.getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.rl_operation).getVisibility());
        // the chat asks the server again: the user is now a member of the guild
        assertEquals(1, GuildInfoManager.INSTANCE.getUserType());
        assertEquals("1901", GuildInfoManager.INSTANCE.getOrganizeId());

        // an answered invitation cannot be answered again
        chat.findViewById(R.id.btn_refuse).performClick();
        // Refusing after having joined gets the already-handled toast.
        LoginTest.idle();
        assertEquals("邀请已处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveCardKeepsOutUserTheAnchorBlacklisted() throws Exception {
        LiveModel live = new LiveModel();
        live.setUid("200004");
        live.getHost().setUid("200004");
        // Host 200004 sends the live card to 101903, and the expected toast is the app's
        // prohibit-entry string resource.
        send(200004, "101903", new LiveOpenBroadcastMessage(live));
        PrivateChatActivity chat = chatWith(101903, null);
        chat.findViewById(R.id.messageRv).findViewById(R.id.watchLiveBtn).performClick();
        LoginTest.idle();
        assertEquals(chat.getString(R.string.dialog_content_prohibit_goin), ShadowToast.getTextOfLatestToast());
    }
}
