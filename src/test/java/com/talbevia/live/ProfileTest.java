/*
 * Robolectric tests that drive the app's profile screens through real taps and check both what the
 * screens show and what the shared test backend stored. Each test logs a seeded user in, usually
 * with RankTest.login, then moves from screen to screen with open. That helper taps a view, checks
 * the intent the tap started and builds that activity from it. The row, me and text helpers find
 * views inside list rows, on the main screen's me tab page and in activities. The static backend,
 * set once before the tests, is read for follow state, user_info rows, uploaded file bytes and
 * user records.
 */
package com.talbevia.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.biz.login.LoginActivity;
import com.galmeto.moudule.user.edit.UserInfoEditActivity;
import com.galmeto.moudule.user.family.MyFamilyActivity;
import com.galmeto.moudule.user.fanslistfollow.FansListFollow;
import com.galmeto.moudule.user.userhome.UserHomeActivity;
import com.galmeto.moudule.user.userhome.UserInfoActivity;
import com.galmeto.moudule.user.wallet.MyWalletActivity;
import com.google.gson.JsonObject;
import com.quararen.ut.SpUtil;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.activity.splash.SplashActivity;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;
import server.ProfileApi;

/** The user centre's profile part: follows, fans and follow lists, another user's home, profile card and edit, wallet, family. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    /**
     * Finds the profile module inside the backend by reading its modules list through reflection,
     * then returns the first entry that is a ProfileApi. If the list holds none, the test fails
     * with an AssertionError instead of going on with a null.
     */
    private static ProfileApi profile() throws Exception {
        Field modules = BackendServer.class.getDeclaredField("modules");
        // Lets the field be read even if it is not public; without this, get can throw
        // IllegalAccessException.
        modules.setAccessible(true);
        for (Object m : (List<?>) modules.get(backend)) if (m instanceof ProfileApi) return (ProfileApi) m;
        throw new AssertionError("no ProfileApi");
    }

    /** Taps the view in the activity and starts the activity it opens, which must be cls. */
    private static <T extends Activity> T open(Activity from, View tap, Class<T> cls) throws InterruptedException {
        // The click must come before LoginTest.next, which reads the intent the click started from
        // the source activity. The asserts fail the test if no activity was started or a different
        // class was.
        tap.performClick();
        Intent next = LoginTest.next(from);
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The activity is built from the captured intent so it gets the extras the app passed.
        // Idling afterwards lets its startup requests finish before the caller reads its views.
        T a = Robolectric.buildActivity(cls, next).setup().get();
        LoginTest.idle();
        return a;
    }

    /**
     * findViewHolderForAdapterPosition returns null when that position has no bound holder, so
     * this throws for rows that are not yet laid out.
     */
    private static View row(Activity a, int position, int id) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A view of the main screen's "me" tab (the other tabs' pages have views with the same ids). */
    private static View me(MainActivity main, int id) {
        // Tab pages are tagged "tab" followed by the numeric id of their tab button. Only the me
        // tab's page is searched, which avoids same-id views on other pages. requireView throws if
        // the page has no view yet, so the me tab must have been clicked and idled first.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tabMe).requireView().findViewById(id);
    }

    private static String text(Activity a, int id) {
        // Both text overloads cast to TextView; this one searches the whole activity by id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void followListOpensTheUserHomeWhereUnfollowAndFollowAreStored() throws Exception {
        // User 100500 is logged in; the first row of their follow list is user 100501, shown as
        // already followed.
        MainActivity main = RankTest.login(100500);
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        FansListFollow follows = open(main, me(main, R.id.llFollow), FansListFollow.class);
        // The same FansListFollow screen serves both follows and fans, and its title shows which
        // entry opened it.
        assertEquals("关注", follows.getTitle().toString());
        assertEquals("北辰", text(row(follows, 0, R.id.tvNickName)));
        assertEquals("已关注", text(row(follows, 0, R.id.tvFollow)));

        // Tapping the first row's cover opens that user's home: id 100501, one fan, two family
        // members in the family list and the live banner hidden.
        UserHomeActivity home = open(follows, row(follows, 0, R.id.ivCover), UserHomeActivity.class);
        assertEquals("北辰", text(home, R.id.tvName));
        assertEquals("ID：100501", text(home, R.id.tvUid));
        assertEquals("1", text(home, R.id.tvFansNum));
        assertEquals("her family's anchors", 2, ((RecyclerView) home.findViewById(R.id.rvFamily)).getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.llLiving).getVisibility());

        // The button toggles. The first tap unfollows, so the fan count drops from 1 to 0 and the
        // backend no longer records the follow; the second tap restores both. Each wait is on the
        // button text, which changes once the request is answered.
        home.findViewById(R.id.tvFollow).performClick();
        YouthTest.idleUntil(() -> text(home, R.id.tvFollow).equals("+ 关注"));
        assertEquals("0", text(home, R.id.tvFansNum));
        assertFalse(profile().follows("100500", "100501"));
        home.findViewById(R.id.tvFollow).performClick();
        YouthTest.idleUntil(() -> text(home, R.id.tvFollow).equals("已关注"));
        assertTrue(profile().follows("100500", "100501"));
        assertEquals("1", text(home, R.id.tvFansNum));
    }

    @Test
    public void aFollowOnAUserHomeReachesTheHomeTabsFollowListAndTheCounts() throws Exception {
        // User 100500 follows user 200001 from that user's home, opened directly with a uid extra;
        // the button starts in the unfollowed state.
        RankTest.login(100500);
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, new Intent().putExtra("uid", 200001)).setup().get();
        YouthTest.idleUntil(() -> text(home, R.id.tvFollow).equals("+ 关注"));
        home.findViewById(R.id.tvFollow).performClick();
        YouthTest.idleUntil(() -> text(home, R.id.tvFollow).equals("已关注"));

        // Logging in again builds a new main screen, so the home tab's follow page and the me
        // tab's counts load after the new follow was stored.
        MainActivity main = RankTest.login(100500);
        View follow = null;
        // The live tabs' touchable views are scanned for the follow label; if several match, the
        // last one is clicked.
        for (View v : main.findViewById(R.id.miLiveTabs).getTouchables()) if ("关注".equals(text(v))) follow = v;
        follow.performClick();
        LoginTest.idle();
        View followPage = null;
        // The follow page is found among the home tab fragment's child fragments, and its view is
        // searched for the newly followed user.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tabHome).getChildFragmentManager().getFragments()) {
            if (f instanceof com.talbevia.live.activity.main.homepage.pages.FocusonFragment) followPage = f.requireView();
        }
        assertNotNull("阿月 in the follow list", LoginTest.find(followPage, "阿月"));
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        // A following count of 2 covers the new follow plus the one already in the list; the fans
        // count stays 1.
        assertEquals("2", text(me(main, R.id.tvFollowNumber)));
        assertEquals("1", text(me(main, R.id.tvFansNumber)));
    }

    @Test
    public void fansListFollowsAFanBack() throws Exception {
        MainActivity main = RankTest.login(100500);
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        // The fans entry opens the same list screen titled for fans. The first fan, user 100502,
        // is not followed back yet.
        FansListFollow fans = open(main, me(main, R.id.llFans), FansListFollow.class);
        assertEquals("粉丝", fans.getTitle().toString());
        assertEquals("小雨", text(row(fans, 0, R.id.tvNickName)));
        assertEquals("+ 关注", text(row(fans, 0, R.id.tvFollow)));
        // The row is looked up again on every check of the wait, and the backend must then record
        // 100500 following 100502.
        row(fans, 0, R.id.tvFollow).performClick();
        YouthTest.idleUntil(() -> text(row(fans, 0, R.id.tvFollow)).equals("已关注"));
        assertTrue(profile().follows("100500", "100502"));
    }

    @Test
    public void liveAnchorsHomeEntersTheRoomUnlessOpenedInsideOne() throws Exception {
        RankTest.login(100500);
        // One intent for live user 200001 is used twice. Built as is, the home shows the live
        // entry; with isCanShowLiving set to false, it hides it.
        Intent intent = new Intent().putExtra("uid", 200001);
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        YouthTest.idleUntil(() -> text(home, R.id.tvName).equals("阿月"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llLiving).getVisibility());
        // The flag is added to the same intent, so this extra is the only difference between the
        // two homes.
        intent.putExtra("isCanShowLiving", false);
        UserHomeActivity inRoom = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        YouthTest.idleUntil(() -> text(inRoom, R.id.tvName).equals("阿月"));
        assertEquals(View.GONE, inRoom.findViewById(R.id.llLiving).getVisibility());
    }

    @Test
    public void profileCardEditSavesNameAndUploadedAvatarAndTheNextStartShowsThem() throws Exception {
        // Fresco is set up here as RankTest.login does, because this test logs in through the
        // login screen instead.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(org.robolectric.RuntimeEnvironment.getApplication());
        // Ticking the agreement box and tapping tourist login starts the main screen, which is
        // built from the intent the login started.
        com.galmeto.base.env.EnvironmentConfig.onLogout(1); // a new install: no platform login from the tests before
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        login.findViewById(R.id.ivLoginTourist).performClick();
        Intent mainIntent = LoginTest.next(login);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        LoginTest.idle();
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        // The tourist account's id is read after login so the card and the backend row can be
        // matched to it.
        String account = UserInfoManager.INSTANCE.getSubUserInfo().getUserId();
        UserInfoActivity card = open(main, me(main, R.id.ivAvatar), UserInfoActivity.class);
        assertEquals("ID：" + account, text(card, R.id.tvUid));

        UserInfoEditActivity edit = open(card, card.findViewById(R.id.ivEditInfo), UserInfoEditActivity.class);
        ((TextView) edit.findViewById(R.id.etName)).setText("a b");
        edit.findViewById(R.id.btOk).performClick();
        // A name containing a space is refused with a toast, and the screen stays open.
        assertEquals("昵称只能使用字母数字中文", ShadowToast.getTextOfLatestToast());

        // a picture from the gallery goes up to the server, which keeps it
        edit.findViewById(R.id.tvUploadAvatar).performClick();
        LoginTest.idle();
        // The avatar tap shows a picker as the edit screen's first fragment; its pick-photo entry
        // starts an ACTION_PICK request.
        edit.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.tvPickPhoto).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("face", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        // The pick is answered with a file URI holding four known bytes. The avatar URL the screen
        // then holds must map to exactly those bytes in the backend.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        YouthTest.idleUntil(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        String url = edit.getUserInfoSubBean().getAvatar();
        assertArrayEquals(new byte[] {1, 2, 3, 4}, backend.file(url));

        ((TextView) edit.findViewById(R.id.etName)).setText("新名字");
        // A valid name is saved and the screen finishes. The account's user_info row must then
        // hold both the new name and the uploaded avatar URL.
        edit.findViewById(R.id.btOk).performClick();
        YouthTest.idleUntil(edit::isFinishing);
        assertEquals("已提交修改", ShadowToast.getTextOfLatestToast());
        JsonObject row = backend.rows("user_info").stream()
            .filter(r -> r.get("userId").getAsString().equals(account)).findFirst().get();
        assertEquals("新名字", row.get("nickName").getAsString());
        assertEquals(url, row.get("avatar").getAsString());

        // the next start logs in from the table and the card shows the stored name
        SpUtil.get("protocolConfig").saveData("isReadProtocol", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginTest.idle();
        assertNotNull(LoginTest.next(splash));
        // A card built with no extras shows the name from the profile loaded after the restart,
        // which must be the saved nickname.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("新名字", text(again, R.id.tvName));
    }

    @Test
    public void aPhoneLoginUsersCardShowsTheirAccountAndTheEditSavesIt() throws Exception {
        // A phone-and-password login maps to account 100001; the wait covers the profile load that
        // sets the sub user info.
        MainActivity main = LoginTest.passwordLogin("13800138000");
        YouthTest.idleUntil(() -> UserInfoManager.INSTANCE.getSubUserInfo() != null && "100001".equals(UserInfoManager.INSTANCE.getSubUserInfo().getUserId()));
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        UserInfoActivity card = open(main, me(main, R.id.ivAvatar), UserInfoActivity.class);
        assertEquals("小鹿", text(card, R.id.tvName));
        assertEquals("ID：100001", text(card, R.id.tvUid));

        // Saving the edit writes the new nickname straight to that account's user_info row.
        UserInfoEditActivity edit = open(card, card.findViewById(R.id.ivEditInfo), UserInfoEditActivity.class);
        ((TextView) edit.findViewById(R.id.etName)).setText("鹿鹿");
        edit.findViewById(R.id.btOk).performClick();
        YouthTest.idleUntil(edit::isFinishing);
        JsonObject row = backend.rows("user_info").stream()
            .filter(r -> r.get("userId").getAsString().equals("100001")).findFirst().get();
        assertEquals("鹿鹿", row.get("nickName").getAsString());
    }

    @Test
    public void walletShowsTheBalanceFromTheMeTab() throws Exception {
        MainActivity main = RankTest.login(100500);
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        MyWalletActivity wallet = open(main, me(main, R.id.llMyWallet), MyWalletActivity.class);
        // The balance arrives with the wallet request's answer, so the text is waited on before it
        // is checked.
        YouthTest.idleUntil(() -> text(wallet, R.id.tvGoldCoinNum).equals("520"));
        assertEquals("520", text(wallet, R.id.tvGoldCoinNum));
    }

    @Test
    public void joiningAFamilyNeedsAKnownCode() throws Exception {
        // User 100502 starts outside any family, so the join form is shown.
        RankTest.login(100502);
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        assertEquals(View.VISIBLE, family.findViewById(R.id.clToJoin).getVisibility());
        ((TextView) family.findViewById(R.id.etJoinCode)).setText("NOPE");
        // An unknown code only gets an error toast. A known code sends a join request, and the
        // backend's record for the user then names the family.
        family.findViewById(R.id.btOK).performClick();
        YouthTest.idleUntil(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        ((TextView) family.findViewById(R.id.etJoinCode)).setText("F2024");
        family.findViewById(R.id.btOK).performClick();
        YouthTest.idleUntil(() -> "已提交加入家族申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("星光家族", backend.user("100502").get("familyname").getAsString());
    }
}
