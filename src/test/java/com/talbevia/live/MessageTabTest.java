/*
 * Drives the main screen's messages tab under Robolectric against a shared backend that is started
 * once for the class. Each test signs in as a sender, sends IM texts to a receiver id that no
 * other test uses, then signs in as that receiver and opens the tab. rows keeps only list children
 * that carry a name view, so header rows are never counted. Sign-in goes through
 * EnvironmentConfig.onLogin, and each action is followed by LoginTest.idle before anything is
 * asserted. The order is login, send, login, open, so the tab built after the second login belongs
 * to the receiver.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.im.msg.TextMessage;
import com.talbevia.live.activity.main.MainActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The messages tab: the signed-in user's IM conversations with their unread counts. Each test uses its own receivers. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Called once before any test in the class; the returned backend is not kept here.
        TestBackend.get();
    }

    /** Signs in the way the login screens do; the IM login follows. */
    private static void login(int uid) throws Exception {
        // Only uid and a token derived from it are set, for example uid 100002 gets token
        // "token-100002", and the model then goes through the app's own login entry.
        LoginModel model = new LoginModel();
        model.uid = uid;
        model.setToken("token-" + uid);
        EnvironmentConfig.onLogin(model);
        LoginTest.idle();
    }

    /** Seed user 100001 sends the texts to the receiver. */
    private static void sendFrom100001(String receiver, String... texts) throws Exception {
        // Switches the IM session to 100001 before sending, so the receiver's list later shows
        // 100001 as the peer.
        login(100001);
        send(receiver, texts);
    }

    /** The IM user logged in sends the texts to the receiver. */
    private static void send(String receiver, String... texts) throws Exception {
        for (String text : texts) {
            // Each text goes out as a separate C2C message in the order given, so the last text is
            // the latest content a row shows.
            MessageSender.Companion.sendMessage(TIMConversationType.C2C, receiver, new TextMessage(text), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    // A failed send fails the test with the SDK's description text.
                    throw new AssertionError(desc);
                }

                @Override
                public void onSuccess(TIMMessage message) {
                }
            });
        }
        // Idles once after all sends rather than once per message.
        LoginTest.idle();
    }

    private static ActivityController<MainActivity> openMessagesTab() throws Exception {
        // setup takes the activity through create, start and resume, so the tab button exists
        // before it is clicked.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tabMessage).performClick();
        LoginTest.idle();
        return main;
    }

    /** The conversation rows shown (the header rows have no name view). */
    private static List<View> rows(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.msgRv);
        List<View> rows = new ArrayList<>();
        // Only children currently attached to the RecyclerView are scanned, so the result counts
        // laid-out rows, not the adapter's full size.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.tvName) != null) rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void unreadConversationShowsInMessagesTab() throws Exception {
        // Two texts from one sender should give one row with unread count 2 and the second text as
        // its content.
        sendFrom100001("100002", "晚上一起唱歌吗", "在吗");
        login(100002);
        MainActivity main = openMessagesTab().get();
        List<View> rows = rows(main);
        assertEquals(1, rows.size());
        assertEquals("小鹿", text(rows.get(0), R.id.tvName));
        assertEquals("在吗", text(rows.get(0), R.id.tvContent));
        assertEquals("2", text(rows.get(0), R.id.tvUnread));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.tvUnread).getVisibility());
    }

    @Test
    public void listBelongsToTheUserLoggedIn() throws Exception {
        sendFrom100001("100003", "你好");
        login(100003);
        // Confirms the IM session really switched before the tab is opened.
        assertEquals("100003", TIMManager.getInstance().getLoginUser());
        ActivityController<MainActivity> main = openMessagesTab();
        assertEquals(1, rows(main.get()).size());

        login(100004);
        assertEquals("100004", TIMManager.getInstance().getLoginUser());
        // Pausing and resuming the same activity after switching to 100004, who received nothing,
        // must reload the list for the new user and leave no rows.
        main.pause().resume();
        LoginTest.idle();
        assertEquals(0, rows(main.get()).size());

        // Logs out so no IM user carries into the next test; the login user then reads as an empty
        // string.
        EnvironmentConfig.onLogout(1);
        LoginTest.idle();
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void markAllReadClearsTheUnreadCounts() throws Exception {
        sendFrom100001("100005", "hi");
        login(100005);
        MainActivity main = openMessagesTab().get();
        // A single sent text shows unread count "1" before the clear button is pressed.
        assertEquals("1", text(rows(main).get(0), R.id.tvUnread));

        main.findViewById(R.id.tvClear).performClick();
        LoginTest.idle();
        assertEquals("消息全部已读", ShadowToast.getTextOfLatestToast());
        // The unread count is also checked on the SDK side, in the C2C conversation with sender
        // 100001, not only in the view.
        assertEquals(0, new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "100001")).getUnreadMessageNum());
        // After clearing, the badge is hidden rather than showing zero.
        assertEquals(View.GONE, rows(main).get(0).findViewById(R.id.tvUnread).getVisibility());
    }

    @Test
    public void officialNoticesShowInTheHeaderRow() throws Exception {
        // Logs the IM manager in as admin directly, without EnvironmentConfig and with no
        // callback, so the text that follows is sent from that account.
        TIMManager.getInstance().login("admin", "", null);
        send("100007", "系统维护通知");
        login(100007);
        MainActivity main = openMessagesTab().get();
        // The admin's text appears only in the notice header, never among the conversation rows.
        assertTrue(rows(main).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llNotice).getVisibility());
        assertEquals("系统维护通知", ((TextView) main.findViewById(R.id.tvNoticeMsg)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tvNoticeUnread)).getText().toString());
    }

    @Test
    public void commandTextsMakeNoConversation() throws Exception {
        // A text whose body is JSON with a userAction field is sent like any other text, yet the
        // receiver must get no conversation row for it.
        sendFrom100001("100006", "{\"userAction\":70}");
        login(100006);
        assertTrue(rows(openMessagesTab().get()).isEmpty());
    }
}
