/*
 * Drives the live room as a viewer reaches it: RankTest.login signs the user in, HomeTest.tapRoom
 * taps the anchor's row on the home tab, and ViewerLiveRoomActivity is built from the Intent that
 * tap started. Every room built goes into the static rooms list; after each test leaveRooms closes
 * the rooms' dialogs and destroys them, so no room from one test still receives the next test's IM
 * events. Other viewers are acted out by sendAs, which logs the shared IM manager in as another
 * user just long enough to send one group message. Assertions read the room's views and dialogs,
 * IM group members and history, the live-state service, and coin balances from the backend's user
 * records.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bridge.ILiveStateProvider;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.RoomStartCheckHelper;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.view.DanmakuChannel;
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage;
import com.galmeto.im.ElemOption;
import com.galmeto.im.MessageBuilder;
import com.galmeto.lib_giftview.fragment.BackpackFragment;
import com.galmeto.module.chat.PrivateChatActivity;
import com.quararen.prouter.PRouter;
import com.talbevia.live.activity.liveroom.ViewerLiveRoomActivity;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment;
import com.talbevia.live.activity.main.homepage.pages.NewestFragment;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/**
 * The live room as a user enters it, by tapping a room on the home tab's lists: the anchor, the room chat, the gift
 * panel, the room's state for the chat's live cards, the next room, and the room the login brought.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * Used to read a user's coin balance straight from the backend.
     */
    private static BackendServer backend;
    /**
     * Controllers of every room opened, kept so their lifecycle can be driven to the end
     * afterwards; static and package-visible, so rooms opened through open or enter from other
     * classes are recorded too.
     */
    static final List<ActivityController<ViewerLiveRoomActivity>> rooms = new ArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    /** The rooms a test opened are left, so that none of them hears the next test's events. */
    @After
    public void leave() {
        leaveRooms();
    }

    /** Each room's dialogs are closed, the innermost first as a user backs out of them, then the room is left. */
    static void leaveRooms() {
        for (ActivityController<ViewerLiveRoomActivity> c : rooms) {
            // A test may already have destroyed its room itself, as the back-press test does.
            if (c.get().isDestroyed()) continue;
            // Dialogs are dismissed first, then the room goes through pause, stop and destroy in
            // that order.
            closeDialogs(c.get().getSupportFragmentManager());
            c.pause().stop().destroy();
        }
        // Emptied so the next test starts with no recorded rooms.
        rooms.clear();
    }

    /**
     * Recurses into each fragment's children before dismissing the fragment itself, so nested
     * dialogs close before the ones holding them.
     */
    private static void closeDialogs(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            closeDialogs(f.getChildFragmentManager());
            if (f instanceof DialogFragment) ((DialogFragment) f).dismissAllowingStateLoss();
        }
        // Runs the queued dismissals now, before the room is destroyed.
        fm.executePendingTransactions();
    }

    /** The room the intent opens. */
    static ViewerLiveRoomActivity open(Intent intent) throws InterruptedException {
        assertEquals(ViewerLiveRoomActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, resume and visible; the controller is kept so the room can
        // be recreated or destroyed later.
        rooms.add(Robolectric.buildActivity(ViewerLiveRoomActivity.class, intent).setup());
        LoginTest.idle();
        // The controller just added is the last in the list.
        return rooms.get(rooms.size() - 1).get();
    }

    /** uid signs in and taps the anchor's room on the home tab's hot list (or, with newest, the newest list); the room opens. */
    static ViewerLiveRoomActivity enter(int uid, boolean newest, String anchor) throws Exception {
        MainActivity main = RankTest.login(uid);
        Class<?> page = newest ? NewestFragment.class : HotHomePageFragment.class;
        if (newest) {
            // Clicks the tab labelled "最新" to bring the newest page into view before looking for
            // the row.
            for (View v : main.findViewById(R.id.miLiveTabs).getTouchables()) if ("最新".equals(((TextView) v).getText().toString())) v.performClick();
            LoginTest.idle();
        }
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tabHome).getChildFragmentManager().getFragments()) {
            // Only the page of the chosen list is used; the home tab's other pages are skipped.
            if (!page.isInstance(f)) continue;
            // The list fills from the server, so this waits until the anchor's row exists before
            // tapping it.
            YouthTest.idleUntil(() -> LoginTest.find(f.requireView().findViewById(R.id.recycler_view), anchor) != null);
            HomeTest.tapRoom(f, anchor);
        }
        // The tap started the room; that Intent is built into the activity and recorded.
        return open(LoginTest.next(main));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String name(ViewerLiveRoomActivity room) {
        return ((TextView) room.findViewById(R.id.tvAnchorName)).getText().toString();
    }

    /** The latest item the room put on its danmaku lane (the lane lets each go once it has crossed). */
    static DanmakuEntity lane(ViewerLiveRoomActivity room) {
        // Reads the lane's current entity; it is null when nothing is on the lane, which one test
        // waits on.
        return ((DanmakuChannel) room.findViewById(R.id.danmakuChannel)).mEntity;
    }

    private static String liverId() {
        // Asks the live-state service reached through the router; it gives the current anchor's
        // uid while a room is open and null once it is left.
        return ((ILiveStateProvider) PRouter.requestServer("/liveroom/LIVE_STATE")).getCurrentLiverId();
    }

    private static List<String> members(String group) throws InterruptedException {
        List<String> users = new ArrayList<>();
        // Errors are ignored, so a failed query leaves the list empty.
        TIMGroupManager.getInstance().getGroupMembers(group, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> list) {
                for (TIMGroupMemberInfo m : list) users.add(m.getUser());
            }
        });
        // Idling lets the callback fill the list before it is returned.
        LoginTest.idle();
        return users;
    }

    /** What another viewer's app sends to the room's group (the IM signed in as that user meanwhile). */
    static void sendAs(String uid, String group, ElemOption message) throws InterruptedException {
        // The current IM user is saved first so the same IM manager can be logged back in after
        // the send.
        String me = TIMManager.getInstance().getLoginUser();
        TIMManager.getInstance().login(uid, "", null);
        // Sent while logged in as uid, so the open room receives it as another viewer's message.
        new MessageBuilder(TIMConversationType.Group, group).addElemOption(message).send(null);
        TIMManager.getInstance().login(me, "", null);
        // Idling lets the room handle the message before the caller asserts.
        LoginTest.idle();
    }

    /** The gift panel the room opened. */
    private static Fragment panel(ViewerLiveRoomActivity room) {
        // The gift panel is the child at flGiftPanel of the fragment in flGift.
        return room.getSupportFragmentManager().findFragmentById(R.id.flGift).getChildFragmentManager().findFragmentById(R.id.flGiftPanel);
    }

    /** Opens the gift panel; waits for its first gift to be chosen. */
    private static View openGift(ViewerLiveRoomActivity room) throws InterruptedException {
        room.findViewById(R.id.tvGift).performClick();
        View panel = panel(room).requireView();
        // The panel is ready once this tip of the first gift shows, meaning the first gift has
        // been chosen.
        YouthTest.idleUntil(() -> "幸运草:送出有惊喜".equals(text(panel, R.id.tvGiftTip)));
        return panel;
    }

    @Test
    public void theTappedRoomShowsItsAnchorAndBackLeavesIt() throws Exception {
        ViewerLiveRoomActivity room = enter(100001, false, "晚星");
        assertEquals("晚星", name(room));
        // The viewer joins the room's IM group, and the live-state service names the room's
        // anchor.
        assertTrue(members("500003").contains("100001"));
        assertEquals("200003", liverId());

        room.onBackPressed();
        // rooms.get(0) is the only room of this test; its lifecycle is driven to destroy by hand,
        // since the back press only finishes it.
        rooms.get(0).pause().stop().destroy();
        LoginTest.idle();
        assertTrue(room.isFinishing());
        // After destroy, the viewer has left the group and the live-state service reports no
        // anchor.
        assertFalse("the room's group is left", members("500003").contains("100001"));
        assertNull(liverId());
    }

    @Test
    public void aQuickPhraseAndATypedMessageGoToTheRoomAndShow() throws Exception {
        ViewerLiveRoomActivity room = enter(101601, false, "晚星");
        // Tapping a quick phrase sends it at once and puts it on the lane.
        LoginTest.find(room.findViewById(R.id.sendMsgView), "主播好").performClick();
        assertEquals("主播好", lane(room).msg);
        ((TextView) room.findViewById(R.id.etMsg)).setText("晚上好呀");
        room.findViewById(R.id.tvSend).performClick();
        LoginTest.idle();
        assertEquals("晚上好呀", lane(room).msg);

        List<String> sent = new ArrayList<>();
        // Reads the group's latest two messages; the typed one comes first and the quick phrase
        // second, as the asserts rely on.
        new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, "500003")).getMessage(2, null,
            new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMMessage> messages) {
                    for (TIMMessage m : messages) sent.add(((TIMTextElem) m.getElement(0)).getText());
                }
            });
        LoginTest.idle();
        // userAction 260 marks a normal chat message, the same value sendAs uses for another
        // viewer's chat below.
        assertTrue(sent.toString(), sent.get(0).contains("\"normal_Msg\":\"晚上好呀\"") && sent.get(0).contains("\"userAction\":260"));
        assertTrue(sent.toString(), sent.get(1).contains("\"normal_Msg\":\"主播好\""));
    }

    @Test
    public void anotherViewersMessageAndAFansEntryArrive() throws Exception {
        ViewerLiveRoomActivity room = enter(101602, false, "晚星");
        sendAs("101603", "500003", new ElemOption().addData("userAction", 260).addData("nickName", "七七").addData("normal_Msg", "来了来了"));
        assertEquals("来了来了", lane(room).msg);
        assertEquals("七七", lane(room).nickName);

        // userAction 261 with isFans set shows as an entry line in danMuView rather than on the
        // lane.
        sendAs("101604", "500003", new ElemOption().addData("userAction", 261).addData("nickName", "阿福").addData("isFans", true));
        assertEquals("阿福 进入直播间", text(room.findViewById(R.id.danMuView), R.id.tv_yonghu));
    }

    @Test
    public void aGiftLowersTheCoinsAndOneTooDearIsRefused() throws Exception {
        ViewerLiveRoomActivity room = enter(101701, false, "晚星");
        // The balance is read from the backend before anything is sent, to compare with
        // afterwards.
        String before = backend.user("101701").get("coin").getAsString();
        View panel = openGift(room);
        // The lucky gift's prize pool loads separately, so this waits for its number to show.
        YouthTest.idleUntil(() -> LoginTest.find(panel.findViewById(R.id.TSRoot), "128800") != null);
        assertNotNull("the lucky gift's prize pool", LoginTest.find(panel.findViewById(R.id.TSRoot), "128800"));
        panel.findViewById(R.id.btnSendGift).performClick();
        // The lucky gift costs 10 coins: a balance of "1000" must become "990" on the panel and on
        // the server.
        String after = String.valueOf(Integer.parseInt(before) - 10);
        YouthTest.idleUntil(() -> after.equals(text(panel, R.id.tvCoin)));
        assertEquals(after, text(panel, R.id.tvCoin));
        assertEquals(after, backend.user("101701").get("coin").getAsString());
        assertEquals("送出 幸运草 x1", lane(room).msg);

        // User 101703 holds 5 coins, less than the gift's 10, so the send is refused and the
        // balance stays at 5.
        room = enter(101703, false, "晚星");
        View poor = openGift(room);
        poor.findViewById(R.id.btnSendGift).performClick();
        // The recharge tip is added to the panel's child fragment manager under the tag
        // "CommonTipDialog".
        FragmentManager fm = panel(room).getChildFragmentManager();
        YouthTest.idleUntil(() -> fm.findFragmentByTag("CommonTipDialog") != null);
        assertNotNull("the panel offers a recharge instead", fm.findFragmentByTag("CommonTipDialog"));
        assertEquals("5", backend.user("101703").get("coin").getAsString());
    }

    @Test
    public void aBackpackGiftIsTakenFromTheBackpack() throws Exception {
        ViewerLiveRoomActivity room = enter(101701, false, "晚星");
        View panel = openGift(room);
        panel.findViewById(R.id.tv_backpack).performClick();
        // A one-element array, because the wait's lambda can only write through an effectively
        // final reference.
        BackpackFragment[] backpack = new BackpackFragment[1];
        YouthTest.idleUntil(() -> {
            // The backpack page counts only once its view exists, since its list is read next.
            for (Fragment f : panel(room).getChildFragmentManager().getFragments()) if (f instanceof BackpackFragment && f.getView() != null) backpack[0] = (BackpackFragment) f;
            return backpack[0] != null;
        });
        RecyclerView rv = backpack[0].requireView().findViewById(R.id.rvBackpack);
        YouthTest.idleUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        backpack[0].requireView().findViewById(R.id.btnBackpackSend).performClick();
        // The lane is empty until the gift is sent, so this waits for the first entity.
        YouthTest.idleUntil(() -> lane(room) != null);
        assertEquals("送出 小心心 x1", lane(room).msg);
        // The item's label shows the count left after the send.
        YouthTest.idleUntil(() -> "小心心*2".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_prop_name)));
        assertEquals("小心心*2", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_prop_name));
    }

    /** A live card of the anchor's room, sent from `from` to `to` in a private chat. */
    private static void card(int from, String to, String anchor, String name, String roomId) throws Exception {
        LiveModel live = new LiveModel();
        live.setUid(anchor);
        live.setAvRoomId(roomId);
        live.getHost().setUid(anchor);
        live.getHost().setUsername(name);
        // The sender is signed in locally with a token built from its uid, without a login
        // request, just long enough to send the card as that user.
        LoginModel model = new LoginModel();
        model.uid = from;
        model.setToken("t" + from);
        EnvironmentConfig.onLogin(model);
        LoginTest.idle();
        // The card is sent over C2C to `to`; enter later signs `to` in, and it finds the card in
        // the chat with `from`.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, to).sendMessage(new LiveOpenBroadcastMessage(live).buildTimMsg(), null);
        LoginTest.idle();
    }

    private static void watchFromChat(String peer) throws Exception {
        // Opens the private chat with the card's sender, the same extras the chat route gives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class)
            .putExtra("conv_peer", peer).putExtra("conv_type", TIMConversationType.C2C);
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
        LoginTest.idle();
        // findViewById returns the first watch button in the message list, so each chat here holds
        // a single card.
        chat.findViewById(R.id.messageRv).findViewById(R.id.watchLiveBtn).performClick();
        LoginTest.idle();
    }

    @Test
    public void aChatCardOfTheOpenRoomSaysSoAndOneOfAnotherRoomSwitchesToIt() throws Exception {
        // Two senders, two cards to the same viewer: one of the room it will be in, one of another
        // anchor's room.
        card(101605, "101606", "200003", "晚星", "500003");
        card(101607, "101606", "200005", "糖糖", "500005");
        ViewerLiveRoomActivity room = enter(101606, false, "晚星");
        watchFromChat("101605");
        assertEquals("您已进入该直播间", ShadowToast.getTextOfLatestToast());
        watchFromChat("101607");
        // The switch happens inside the same room activity, so this waits until its anchor name
        // changes.
        YouthTest.idleUntil(() -> "糖糖".equals(name(room)));
        assertEquals("糖糖", name(room));
        assertEquals("200005", liverId());
        // The viewer moves to the new room's group and is no longer in the old one.
        assertTrue(members("500005").contains("101606"));
        assertFalse(members("500003").contains("101606"));
    }

    @Test
    public void pastTheListsLastRoomTheServerAddsRoomsAndNextWalksThem() throws Exception {
        // Enters from the newest list at the room the test takes as that list's last, so each next
        // must come from the server.
        ViewerLiveRoomActivity room = enter(101602, true, "七七");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            String before = name(room);
            room.findViewById(R.id.tvNextRoom).performClick();
            // Waits until the anchor shown differs from the one before the tap.
            YouthTest.idleUntil(() -> !before.equals(name(room)));
            shown.add(name(room));
        }
        // These three are hot rooms that the newest list does not hold.
        assertTrue("past the list's end, hot rooms not in it: " + shown, List.of("阿月", "小满", "南风").containsAll(shown));
        assertNotEquals("then the next of those", shown.get(0), shown.get(1));
    }

    @Test
    public void aMutedViewerSeesTheTimeLeftAndCannotSendUntilUnmuted() throws Exception {
        ViewerLiveRoomActivity room = enter(101609, false, "晚星");
        TextView input = room.findViewById(R.id.etMsg);
        YouthTest.idleUntil(() -> !input.isEnabled());
        // The remaining mute time is rounded to whole hours, so the hint may say 1 or 2.
        assertTrue(input.getHint().toString(), input.getHint().toString().matches("禁言中，还剩[12]小时"));
        assertFalse(room.findViewById(R.id.tvSend).isEnabled());
        assertEquals(View.GONE, room.findViewById(R.id.sendMsgView).getVisibility());

        // The backend lifts the mute directly; the open room does not learn of it until it asks
        // again.
        TestBackend.post("/guild/unforbiddenTalk", "uid=101606&bannedId=f1609");
        room.findViewById(R.id.tvNextRoom).performClick(); // the next room asks again
        YouthTest.idleUntil(input::isEnabled);
        assertTrue(input.isEnabled());
    }

    /** Fills the room's red packet dialog and sends it. */
    private static void sendPacket(ViewerLiveRoomActivity room, String num, String coins) throws InterruptedException {
        room.findViewById(R.id.tvRedPack).performClick();
        LoginTest.idle();
        // The packet dialog is found under the tag "redPackSend" in the room's fragment manager.
        View dialog = room.getSupportFragmentManager().findFragmentByTag("redPackSend").requireView();
        ((TextView) dialog.findViewById(R.id.edRedNum)).setText(num);
        ((TextView) dialog.findViewById(R.id.edRedNumMoney)).setText(coins);
        dialog.findViewById(R.id.imgBtnSend).performClick();
        LoginTest.idle();
    }

    /** The announcement of the packet, as the sender's room posts it to the room's group. */
    private static ElemOption packet(String id, int type) {
        // The message carries RED_PACK as userAction and a JSON string as actionParam: for id
        // "abc" and type 0 it is {"id":"abc","type":0}.
        return new ElemOption(TIMElemType.Custom).addData("userAction", ViewerLiveRoomActivity.RED_PACK)
            .addData("actionParam", "{\"id\":\"" + id + "\",\"type\":" + type + "}");
    }

    /** Taps the room's packet; the dialog that tells what it gave. */
    private static View grab(ViewerLiveRoomActivity room) throws InterruptedException {
        room.findViewById(R.id.tvGrab).performClick();
        // The result dialog opens only after the server replies, so this waits for its tag.
        YouthTest.idleUntil(() -> room.getSupportFragmentManager().findFragmentByTag("redPackOpen") != null);
        View result = room.getSupportFragmentManager().findFragmentByTag("redPackOpen").requireView();
        // The result fragment is removed at once with commitNow, so a later grab must wait for a
        // new one; the view taken above can still be read.
        room.getSupportFragmentManager().beginTransaction().remove(room.getSupportFragmentManager().findFragmentByTag("redPackOpen")).commitNow();
        return result;
    }

    private static int coins(String uid) {
        // The balance is parsed as a double and truncated, so a value such as "990.0" also reads
        // as 990.
        return (int) Double.parseDouble(backend.user(uid).get("coin").getAsString());
    }

    @Test
    public void aRoomPacketIsSentFromTheRoomAndEachViewerGrabsItOnce() throws Exception {
        ViewerLiveRoomActivity sender = enter(101102, false, "晚星");
        sender.findViewById(R.id.tvRedPack).performClick();
        LoginTest.idle();
        // Recreating the controller stands for a rotation; the packet dialog opened just before
        // does not come back.
        sender = rooms.get(rooms.size() - 1).recreate().get(); // a rotation: the dialog, its callback gone, closes
        LoginTest.idle();
        assertNull(sender.getSupportFragmentManager().findFragmentByTag("redPackSend"));
        int before = coins("101102");
        sendPacket(sender, "5", "1000");
        // Five packets of 1000 coins in total take exactly 1000 from the sender.
        assertEquals(before - 1000, coins("101102"));
        assertEquals(View.VISIBLE, sender.findViewById(R.id.tvGrab).getVisibility());
        assertEquals(1, lane(sender).redPackType);
        List<String> posted = new ArrayList<>();
        // Reads the single latest group message, the packet announcement the sender's room posted.
        new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, "500003")).getMessage(1, null,
            new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMMessage> messages) {
                    posted.add(new String(((TIMCustomElem) messages.get(0).getElement(0)).getData(), StandardCharsets.UTF_8));
                }
            });
        LoginTest.idle();
        // The packet id is nested: actionParam is itself a JSON string inside the message's JSON.
        String id = new JSONObject(new JSONObject(posted.get(0)).getString("actionParam")).getString("id");

        ViewerLiveRoomActivity viewer = enter(101103, false, "晚星");
        int had = coins("101103");
        // The announcement is sent again as from the sender, so the viewer's room shows a packet
        // to grab.
        sendAs("101102", "500003", packet(id, 0));
        View opened = grab(viewer);
        String got = ((TextView) opened.findViewById(R.id.moneyTv)).getText().toString();
        // The viewer gains exactly the amount the result dialog shows.
        assertEquals(had + Integer.parseInt(got), coins("101103"));
        assertEquals(View.GONE, viewer.findViewById(R.id.tvGrab).getVisibility());

        // The same packet announced again lets the viewer try a second time.
        sendAs("101102", "500003", packet(id, 0));
        opened = grab(viewer);
        assertEquals("a second grab gets nothing", "红包已被抢完\n下次努力吧", ((TextView) opened.findViewById(R.id.desTv)).getText().toString());
        assertEquals(had + Integer.parseInt(got), coins("101103"));
    }

    @Test
    public void aFollowersPacketAsksToFollowTheAnchorAndOneTooDearIsNotSent() throws Exception {
        // Created directly at the backend as type 2, the followers' packet, so no sender room is
        // needed.
        String id = TestBackend.post("/red/sendRoomRedPack", "uid=101102&auid=200003&nick=x&coin=1000&num=5&type=2")
            .getAsJsonObject("data").get("id").getAsString();
        ViewerLiveRoomActivity viewer = enter(101104, false, "晚星");
        sendAs("101102", "500003", packet(id, 2));
        viewer.findViewById(R.id.tvGrab).performClick();
        YouthTest.idleUntil(() -> viewer.getSupportFragmentManager().findFragmentByTag("FollowRedDialogFragment") != null);
        // A followers' packet first asks to follow the anchor; imgOpen goes on to open it.
        viewer.getSupportFragmentManager().findFragmentByTag("FollowRedDialogFragment").requireView().findViewById(R.id.imgOpen).performClick();
        YouthTest.idleUntil(() -> viewer.getSupportFragmentManager().findFragmentByTag("redPackOpen") != null);
        View result = viewer.getSupportFragmentManager().findFragmentByTag("redPackOpen").requireView();
        assertEquals("恭喜您获得", ((TextView) result.findViewById(R.id.tvTitle)).getText().toString());
        // Recreating stands for a rotation; the result dialog survives it with its text.
        ViewerLiveRoomActivity turned = rooms.get(rooms.size() - 1).recreate().get(); // a rotation keeps what it gave
        LoginTest.idle();
        assertEquals("恭喜您获得", text(turned.getSupportFragmentManager().findFragmentByTag("redPackOpen").requireView(), R.id.tvTitle));

        ViewerLiveRoomActivity poor = enter(101703, false, "晚星");
        sendPacket(poor, "5", "1000");
        // 101703 holds 5 coins, so a packet of 1000 is refused locally with a toast and the
        // balance is unchanged.
        assertEquals("金币不足，请先充值！", ShadowToast.getTextOfLatestToast());
        assertEquals(5, coins("101703"));
    }

    @Test
    public void theMainScreenOpensTheRoomOfTheAnchorTheLoginBrought() throws Exception {
        // The anchor is set before login so that the main screen, once opened, starts that
        // anchor's room.
        RoomStartCheckHelper.Companion.setAUidToEnterAfaterStartApp("200003");
        MainActivity main = RankTest.login(101601);
        Intent room = LoginTest.next(main);
        assertEquals(ViewerLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("500003", ((LiveModel) room.getParcelableExtra("liveModel")).getAvRoomId());
    }
}
