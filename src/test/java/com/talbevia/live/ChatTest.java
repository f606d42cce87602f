/*
 * Drives the chat screens under Robolectric: each test signs a user in (sendAs, or RankTest.login
 * for the screens), builds a chat activity from an Intent with conv_peer and conv_type extras,
 * acts on its views, then checks the message list, the input field, toasts or dialogs. It then
 * reads the IM conversation back through history to see what really reached the other side. The
 * helpers keep no fields of their own, but sendAs and history both change whose IM account
 * TIMManager's single instance is logged in as, so every call decides whose conversations the next
 * call sees. LoginTest.idle follows each action so queued work and backend answers land before any
 * assertion.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.im.MessageReceiver;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.PicMessage;
import com.galmeto.im.msg.TextMessage;
import com.galmeto.module.chat.GroupFanChatActivity;
import com.galmeto.module.chat.PrivateChatActivity;
import com.talbevia.live.activity.main.MainActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Chat: a private chat opened from the messages tab, emoji and pictures, the fan group chat, and the rules sending rests on. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Runs once before the tests so the backend from TestBackend.get is up before the first
     * sign-in; the returned object is not kept.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    /** The user signs in (the IM login follows) and sends the message. */
    private static void sendAs(int uid, TIMConversationType type, String peer, IMMessage<?> msg) throws Exception {
        // Signs in through the app's own login path rather than the IM SDK alone, so the app's
        // state matches the sender.
        LoginModel model = new LoginModel();
        model.uid = uid;
        // The token is built from the uid, e.g. uid 100701 gives "t100701".
        model.setToken("t" + uid);
        EnvironmentConfig.onLogin(model);
        // Waits for the IM login that follows onLogin, so the conversation below is fetched for
        // this sender and not for whoever was logged in before.
        LoginTest.idle();
        // buildTimMsg turns the app's message into the SDK's message; the conversation is looked
        // up by type and peer id as the sender sees it.
        TIMManager.getInstance().getConversation(type, peer).sendMessage(msg.buildTimMsg(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // A refused send fails the test with the SDK's own description.
                throw new AssertionError(desc);
            }

            // Success needs no check here, because callers read the result back through history or
            // the screen.
            @Override
            public void onSuccess(TIMMessage message) {
            }
        });
    }

    /** The latest text the IM user now logged in as `reader` holds in its conversation with peer. */
    private static String lastText(String reader, TIMConversationType type, String peer) throws InterruptedException {
        // Asking for one message gives only the newest one.
        List<TIMMessage> got = history(reader, type, peer, 1);
        // Gives null when the conversation is empty, which the noble-only case relies on. The
        // first element is cast to a text element, so a picture as the newest message would throw
        // a ClassCastException.
        return got.isEmpty() ? null : ((TIMTextElem) got.get(0).getElement(0)).getText();
    }

    /** The latest `count` messages of that conversation, as the IM user `reader` holds them. */
    static List<TIMMessage> history(String reader, TIMConversationType type, String peer, int count) throws InterruptedException {
        // Logs the IM SDK in as reader with an empty signature and no callback, so the
        // conversation is read from that user's side.
        TIMManager.getInstance().login(reader, "", null);
        // Filled from the callback, so it is only complete after the idle below.
        List<TIMMessage> got = new ArrayList<>();
        // Asks for the newest count messages of the conversation.
        new TIMConversationExt(TIMManager.getInstance().getConversation(type, peer)).getMessage(count, null, new TIMValueCallBack<List<TIMMessage>>() {
            // An error leaves the list empty, so callers see no messages rather than a failure.
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                // Keeps the messages in the order the SDK hands them over.
                got.addAll(messages);
            }
        });
        // Lets the callback run before the list is returned.
        LoginTest.idle();
        return got;
    }

    /**
     * The activity alone, for tests that never recreate the screen.
     */
    private static PrivateChatActivity openChat(String peer) throws Exception {
        return chatScreen(peer).get();
    }

    /**
     * Returns the controller so a test can recreate the activity, as on a rotation.
     */
    private static ActivityController<PrivateChatActivity> chatScreen(String peer) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class)
            .putExtra("conv_peer", peer).putExtra("conv_type", TIMConversationType.C2C);
        // setup takes the activity through create, start and resume; the idle below lets its
        // history load.
        ActivityController<PrivateChatActivity> chat = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup();
        LoginTest.idle();
        return chat;
    }

    /** Types the text and taps send. */
    private static void send(android.app.Activity chat, String text) throws Exception {
        ((TextView) chat.findViewById(R.id.inputEt)).setText(text);
        // Presses send the way a user would, so the screen's own checks (blocked peer, muted
        // member) run before anything is sent.
        chat.findViewById(R.id.btn_send).performClick();
        // Lets the send, its answer and the list update finish.
        LoginTest.idle();
    }

    /**
     * Walks the tree depth first and collects every TextView, nested ones included, in view order.
     */
    private static void collect(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The texts of the message list. */
    private static List<String> messages(android.app.Activity chat) {
        // Every text in the list is collected, names and times as well as message bodies, so tests
        // check contains rather than equality.
        List<TextView> views = new ArrayList<>();
        collect(chat.findViewById(R.id.messageRv), views);
        List<String> texts = new ArrayList<>();
        for (TextView t : views) texts.add(t.getText().toString());
        return texts;
    }

    /**
     * Sends a touch to the list rather than calling performClick, so the row's click goes through
     * the list as it does on a device.
     */
    private static void tap(RecyclerView rv, View child) {
        long t = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the list, which matches the list's own touch
        // coordinates. For example, a row at left 0, width 1080, top 200 and height 160 is tapped
        // at (540, 280).
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, so it counts as a tap and not a long press.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void conversationFromMessagesTabShowsHistoryAndSendsToPeer() throws Exception {
        // The peer writes first, so the messages tab of user 100700 has a conversation to show.
        sendAs(100701, TIMConversationType.C2C, "100700", new TextMessage("在吗"));
        MainActivity main = RankTest.login(100700);
        main.findViewById(R.id.tabMessage).performClick();
        LoginTest.idle();
        RecyclerView rv = main.findViewById(R.id.msgRv);
        View row = null;
        // Keeps the last child that has a tvName view, so rows without one are skipped. If there
        // is none, row stays null and tap throws a NullPointerException.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.tvName) != null) row = rv.getChildAt(i);
        }
        tap(rv, row);
        // Robolectric only records the started intent, so the chat is built by hand from that
        // intent.
        Intent intent = LoginTest.next(main);
        assertEquals(PrivateChatActivity.class.getName(), intent.getComponent().getClassName());
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
        LoginTest.idle();
        // The title comes from the peer's profile and not from the intent.
        assertEquals("小雨", chat.getTitle().toString());
        assertTrue(messages(chat).contains("在吗"));
        // A message the test never sent, so the screen also loads the earlier history.
        assertTrue(messages(chat).contains("今天去看海了"));

        send(chat, "晚上见");
        assertTrue(messages(chat).contains("晚上见"));
        // After a send the input must be empty again.
        assertEquals("", ((TextView) chat.findViewById(R.id.inputEt)).getText().toString());
        // Read from the peer's side, which proves the message left this device.
        assertEquals("晚上见", lastText("100701", TIMConversationType.C2C, "100700"));
    }

    @Test
    public void aBatchGoesOnPastAMessageNoParserTakes() throws Exception {
        sendAs(100703, TIMConversationType.C2C, "100701", new TextMessage("一批里的话"));
        // Fetches the real message as the receiver 100701 holds it.
        TIMMessage text = history("100701", TIMConversationType.C2C, "100703", 1).get(0);
        List<IMMessage<?>> heard = new ArrayList<>();
        // Every parsed private message the receiver passes on is added to heard.
        MessageReceiver.C2CPrivateListener listener = heard::add;
        MessageReceiver.getInstance().addC2CPrivateListener(listener);
        MessageReceiver.getInstance().onNewMessages(List.of(text, new TIMMessage())); // the IM's batch; the empty one no parser takes
        // Removed right away so later tests do not feed this list.
        MessageReceiver.getInstance().removeC2CPrivateListener(listener);
        assertEquals(1, heard.size());
    }

    @Test
    public void backspaceAfterAMentionRemovesItWhole() throws Exception {
        RankTest.login(100700);
        PrivateChatActivity chat = openChat("100701");
        android.widget.EditText input = chat.findViewById(R.id.inputEt);
        KeyEvent del = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        input.setText("@小雨 你好");
        input.setSelection(input.length());
        // The cursor is not right after the mention, so the delete key removes only one character.
        input.dispatchKeyEvent(del); // the mention is earlier: one character goes
        assertEquals("@小雨 你", input.getText().toString());
        input.setText("你好 @小雨 ");
        input.setSelection(input.length());
        // The cursor sits right after the mention and its trailing space, so the delete removes
        // "@小雨 " as a whole, leaving "你好 ".
        input.dispatchKeyEvent(del);
        assertEquals("你好 ", input.getText().toString());
    }

    @Test
    public void emojiPickedFromPanelIsSentAsPicture() throws Exception {
        RankTest.login(100700);
        ActivityController<PrivateChatActivity> screen = chatScreen("100701");
        screen.get().findViewById(R.id.btnChatEmoticon).performClick();
        LoginTest.idle();
        // recreate destroys and rebuilds the activity, so the test checks that the emoji panel
        // still works once its page fragments are made again.
        PrivateChatActivity chat = screen.recreate().get(); // a rotation: the panel's pages are made again
        LoginTest.idle();
        chat.findViewById(R.id.btnChatEmoticon).performClick();
        LoginTest.idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.panelEmotion).getVisibility());
        // Takes the first fragment as the emoji page; this depends on the fragment manager's
        // order.
        Fragment page = chat.getSupportFragmentManager().getFragments().get(0);
        // The pager's first child is expected to be the first page's GridView.
        GridView grid = (GridView) ((ViewGroup) page.requireView().findViewById(R.id.viewPage)).getChildAt(0);
        // Item 0 puts the first emoji's code text into the input.
        grid.performItemClick(null, 0, 0);
        assertEquals("[微笑]", ((TextView) chat.findViewById(R.id.inputEt)).getText().toString());

        send(chat, ((TextView) chat.findViewById(R.id.inputEt)).getText().toString());
        List<TextView> views = new ArrayList<>();
        collect(chat.findViewById(R.id.messageRv), views);
        TextView sent = null;
        for (TextView t : views) if (t.getText().toString().equals("[微笑]")) sent = t;
        assertNotNull(sent);
        // The code text is 4 characters long, so spans over 0..4 cover it. Exactly one ImageSpan
        // means the sent text is drawn as a picture.
        assertEquals(1, ((Spanned) sent.getText()).getSpans(0, 4, ImageSpan.class).length);
    }

    @Test
    public void receivedPictureShowsInChat() throws Exception {
        // PicMessage takes a file path, so a real 200x100 PNG is written to a temp file.
        File png = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // User 100702 sends the picture to 100701, who then opens that chat.
        sendAs(100702, TIMConversationType.C2C, "100701", new PicMessage(png.getPath(), false));
        RankTest.login(100701);
        PrivateChatActivity chat = openChat("100702");
        // The picture body view exists only when a picture message was drawn in the list.
        assertNotNull(chat.findViewById(R.id.message_item_pic_body));
    }

    @Test
    public void blockedOrNobleOnlyPeerRefusesPrivateMessages() throws Exception {
        RankTest.login(100700);
        // The test treats 100702 as a peer who has blocked 100700: the send gives a toast and the
        // message never enters the list.
        PrivateChatActivity chat = openChat("100702");
        send(chat, "你好");
        assertEquals("对方已将你拉黑，无法发送私信", ShadowToast.getTextOfLatestToast());
        assertTrue(!messages(chat).contains("你好"));

        chat = openChat("100703");
        send(chat, "你好");
        // The tip is expected to be the newest fragment, the last one in the list.
        DialogFragment tip = (DialogFragment) chat.getSupportFragmentManager().getFragments().get(chat.getSupportFragmentManager().getFragments().size() - 1);
        List<TextView> views = new ArrayList<>();
        collect(tip.requireView(), views);
        boolean noble = false;
        // Looks through all the dialog's texts for the button text and not for one fixed view.
        for (TextView t : views) noble |= t.getText().toString().equals("成为贵族");
        assertTrue(noble);
        // Nothing reached 100703, checked from that user's side.
        assertEquals(null, lastText("100703", TIMConversationType.C2C, "100700"));
    }

    @Test
    public void fanGroupChatReachesMembersAndMutesTheMuted() throws Exception {
        // User 100710 joins the fan group through the IM SDK first, with no callback, so someone
        // is there to read the group message back.
        TIMManager.getInstance().login("100710", "", null);
        TIMGroupManager.getInstance().applyJoinGroup("@fan100710", "", null);
        RankTest.login(100700);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupFanChatActivity.class)
            .putExtra("auid", "100710").putExtra("conv_peer", "@fan100710").putExtra("auidname", "阿花的粉丝团")
            .putExtra("conv_type", TIMConversationType.Group);
        GroupFanChatActivity group = Robolectric.buildActivity(GroupFanChatActivity.class, intent).setup().get();
        LoginTest.idle();
        assertEquals("阿花的粉丝团", ((TextView) group.findViewById(R.id.tv_chatname)).getText().toString());
        // The online count comes from the backend and not from the intent.
        assertEquals("（在线3人）", ((TextView) group.findViewById(R.id.tv_online)).getText().toString());
        send(group, "大家好");
        assertTrue(messages(group).contains("大家好"));
        // Read back as the member 100710, which proves the message reached the group.
        assertEquals("大家好", lastText("100710", TIMConversationType.Group, "@fan100710"));

        // The test treats 100701 as muted in this group: the same screen shows the muted text in
        // its send area instead of letting the user send.
        RankTest.login(100701);
        group = Robolectric.buildActivity(GroupFanChatActivity.class, intent).setup().get();
        LoginTest.idle();
        assertEquals("您已被禁言", ((TextView) group.findViewById(R.id.tv_send)).getText().toString());
    }
}
