package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.example.module_fangroup.FanGroupActivity;
import com.galmeto.base.bean.RedEnvelopesInfo;
import com.galmeto.base.msg.custom.RedEnvelopesMessage;
import com.galmeto.module.chat.GroupFanChatActivity;
import com.galmeto.module.redenvelopes.RedEnvelopesDetailActivity;
import com.galmeto.module.redenvelopes.RedEnvelopesSendActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Red envelopes in the fan group "红包团" (anchor 101101, IM group fan101101): sending, opening, detail, and the refusals the app reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RedTest {
    private static final String GROUP = "fan101101";

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    /** The members are in the group's IM chat before anything is posted there. */
    private static void join() {
        for (String uid : new String[] {"101102", "101103", "101104"}) {
            TIMManager.getInstance().login(uid, "", null);
            TIMGroupManager.getInstance().applyJoinGroup(GROUP, "", null);
        }
    }

    private static int coin(String uid) throws Exception {
        return Integer.parseInt(TestBackend.get().user(uid).get("coin").getAsString());
    }

    /** 101102 sends a packet to the group; its id. */
    private static String sendPacket(String money, String num) throws Exception {
        return TestBackend.post("/red/sendGroupRed", "uid=101102&groupId=" + GROUP + "&totalMoney=" + money + "&totalNum=" + num + "&sendWord=x")
            .getAsJsonObject("data").get("groupRedId").getAsString();
    }

    private static int receive(String uid, String id) throws Exception {
        return TestBackend.post("/red/receiveGroupRed", "userId=" + uid + "&userName=n&groupRedId=" + id + "&groupId=" + GROUP + "&sender=101102").get("code").getAsInt();
    }

    /** Me tab → fan groups → the group's chat. */
    private static GroupFanChatActivity openFanChat(int uid) throws Exception {
        com.talbevia.live.activity.main.MainActivity main = RankTest.login(uid);
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        main.findViewById(R.id.llFansRank).performClick();
        FanGroupActivity groups = Robolectric.buildActivity(FanGroupActivity.class, LoginTest.next(main)).setup().get();
        RecyclerView list = groups.findViewById(R.id.recycleview_fansmodel);
        YouthTest.idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        Thread.sleep(1000); // the list takes one chat tap a second
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.con_chatRoom).performClick();
        org.robolectric.android.controller.ActivityController<GroupFanChatActivity> chat =
            Robolectric.buildActivity(GroupFanChatActivity.class, LoginTest.next(groups)).setup();
        chats.add(chat);
        LoginTest.idle();
        return chat.get();
    }

    private static final List<org.robolectric.android.controller.ActivityController<GroupFanChatActivity>> chats = new java.util.ArrayList<>();

    /** A test's chats are left as a user leaves them, so that they hear no messages of the next test. */
    @org.junit.After
    public void leaveChats() {
        for (org.robolectric.android.controller.ActivityController<GroupFanChatActivity> chat : chats) chat.pause().stop().destroy();
        chats.clear();
    }

    /** The packet's message as the sender posts it into the group chat. */
    private static void post(String sender, RedEnvelopesInfo info) {
        TIMManager.getInstance().login(sender, "", null);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, GROUP).sendMessage(new RedEnvelopesMessage(info).buildTimMsg(), null);
    }

    private static RedEnvelopesInfo info(String id, String word) {
        RedEnvelopesInfo info = new RedEnvelopesInfo();
        info.groupId = GROUP;
        info.groupRedId = id;
        info.sendWord = word;
        info.setSender("101101");
        return info;
    }

    /** The chat item of the packet with this word. */
    private static View item(GroupFanChatActivity chat, String word) {
        View v = LoginTest.find(chat.findViewById(R.id.messageRv), word);
        while (v.getId() != R.id.message_item_content) v = (View) v.getParent();
        return v;
    }

    private static String label(View item) {
        return ((TextView) item.findViewById(R.id.statusTv)).getText().toString();
    }

    /** Taps the packet's item; returns the open dialog once its status check is answered. */
    private static Dialog tap(GroupFanChatActivity chat, String word) throws Exception {
        item(chat, word).performClick();
        LoginTest.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The fan chat's "红包" action opens the send screen for its group; the packet sent takes the coins, goes into the group, and a member grabs it. */
    @Test
    public void fanChatRedActionSendsAPacketIntoTheGroupThatAMemberGrabs() throws Exception {
        openFanChat(101103); // a member who has been in the group's chat
        int before = coin("101102");
        GroupFanChatActivity chat = openFanChat(101102);
        chat.findViewById(R.id.btn_chat_add).performClick();
        LoginTest.idle();
        RecyclerView actions = chat.findViewById(R.id.operateRv);
        View red = actions.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        actions.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, red.getLeft() + 5, red.getTop() + 5, 0));
        actions.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, red.getLeft() + 5, red.getTop() + 5, 0));
        Intent intent = LoginTest.next(chat);
        assertEquals(RedEnvelopesSendActivity.class.getName(), chat.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        RedEnvelopesSendActivity send = Robolectric.buildActivity(RedEnvelopesSendActivity.class, intent).setup().get();
        LoginTest.idle();
        assertEquals("未领取的红包，将在24小时后退回你的账号\n平台将收取5%的手续费", ((TextView) send.findViewById(R.id.desTv3)).getText().toString());
        assertEquals(String.valueOf(before), ((TextView) send.findViewById(R.id.bottomCoinTv)).getText().toString());
        ((TextView) send.findViewById(R.id.editGold)).setText("999");
        ((TextView) send.findViewById(R.id.editNum)).setText("3");
        assertFalse("below 1000 coins", send.findViewById(R.id.btnSendRed).isEnabled());
        ((TextView) send.findViewById(R.id.editGold)).setText("1000");
        send.findViewById(R.id.btnSendRed).performClick();
        YouthTest.idleUntil(send::isFinishing);
        assertEquals(before - 1000, coin("101102"));
        // the send screen's result comes back to the chat, as the system hands it on
        java.lang.reflect.Method result = GroupFanChatActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(chat, 0, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        LoginTest.idle();
        assertEquals("领取红包", label(item(chat, "恭喜发财")));

        int got = coin("101103");
        GroupFanChatActivity member = openFanChat(101103);
        YouthTest.idleUntil(() -> LoginTest.find(member.findViewById(R.id.messageRv), "恭喜发财") != null);
        tap(member, "恭喜发财").findViewById(R.id.openBtn).performClick();
        LoginTest.idle();
        assertTrue("a share of the packet", coin("101103") > got);
        assertEquals("红包已领取", label(item(member, "恭喜发财")));
    }

    /** A member taps the packet in the fan chat, opens it, sees the share, and the detail page lists the receipt. */
    @Test
    public void memberOpensPacketFromFanChatOnceAndSeesDetail() throws Exception {
        join();
        String id = sendPacket("2000", "2");
        post("101102", info(id, "开门红"));
        int before = coin("101103");
        GroupFanChatActivity chat = openFanChat(101103);
        assertEquals("领取红包", label(item(chat, "开门红")));
        Dialog open = tap(chat, "开门红");
        open.findViewById(R.id.openBtn).performClick();
        LoginTest.idle();
        String got = text(open, R.id.coinTv).replace("金币", "");
        assertEquals(before + Integer.parseInt(got), coin("101103"));
        assertEquals("红包已领取", label(item(chat, "开门红")));

        open.findViewById(R.id.detailTv).performClick();
        RedEnvelopesDetailActivity detail = Robolectric.buildActivity(RedEnvelopesDetailActivity.class, LoginTest.next(chat)).setup().get();
        LoginTest.idle();
        assertEquals("领取1/2个", ((TextView) detail.findViewById(R.id.countTv)).getText().toString());
        assertEquals(got + "金币", ((TextView) detail.findViewById(R.id.coinTv)).getText().toString());
        assertTrue(LoginTest.find(detail.findViewById(R.id.recyclerView), "阿蓝") != null);

        // opened: a second tap goes straight to the detail page, and the server gives no second share
        item(chat, "开门红").performClick();
        assertEquals(RedEnvelopesDetailActivity.class.getName(), LoginTest.next(chat).getComponent().getClassName());
        assertEquals(406, receive("101103", id));
    }

    /** The refusals: already got elsewhere (406), none left (401), expired (402, the rest goes back to the sender), unknown (407, a toast only). */
    @Test
    public void gotTakenExpiredAndUnknownPacketsAreRefused() throws Exception {
        join();
        String one = sendPacket("1000", "1");
        String two = sendPacket("1000", "2");
        assertEquals(200, receive("101103", one));
        assertEquals(200, receive("101104", two));
        post("101102", info(one, "一个就没"));
        post("101102", info(two, "别处领过"));
        post("101101", info("9001", "过期的红包"));
        post("101101", info("nope", "不存在的红包"));
        GroupFanChatActivity chat = openFanChat(101104);

        assertEquals("你已领取过该红包", text(tap(chat, "别处领过"), R.id.resultDesTv));
        assertEquals("红包已领取", label(item(chat, "别处领过")));
        assertEquals("手慢了，红包已派完", text(tap(chat, "一个就没"), R.id.resultDesTv));
        assertEquals("红包已派完", label(item(chat, "一个就没")));
        Dialog expired = tap(chat, "过期的红包");
        assertEquals("红包已过期", text(expired, R.id.resultDesTv));
        assertEquals(View.GONE, expired.findViewById(R.id.detailTv).getVisibility());
        assertEquals("红包已过期", label(item(chat, "过期的红包")));
        assertEquals(500, coin("101101"));
        Dialog unknown = tap(chat, "不存在的红包");
        assertEquals("红包不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.openView).getVisibility());
        assertEquals("领取红包", label(item(chat, "不存在的红包")));
        RecyclerView rv = chat.findViewById(R.id.messageRv);
        View row = item(chat, "别处领过");
        View other = item(chat, "不存在的红包");
        while (row.getParent() != rv) row = (View) row.getParent();
        while (other.getParent() != rv) other = (View) other.getParent();
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        adapter.bindViewHolder(rv.getChildViewHolder(row), rv.getChildAdapterPosition(other)); // the row, recycled, shows another packet
        assertEquals("领取红包", label(row));
    }
}
