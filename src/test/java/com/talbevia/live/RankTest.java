/*
 * Robolectric tests for the ranking screen. A seeded user is logged in, the ranking screen is
 * opened from the main screen's entry, and each board fragment is found by its key. The names and
 * values it shows are then checked against the backend's seed ranking. Boards fill in after their
 * requests are answered, so every check goes through assertShows, which waits first. The login
 * helper here is also used by the profile and publish tests.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.activity.ranklist.PKRankListFragment;
import com.talbevia.live.activity.ranklist.RankListActivity;
import com.talbevia.live.activity.ranklist.RankListFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ranking boards, through the real screens against the backend stand-in's seed ranking. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Starts the test backend before any test; no reference is kept because these tests only
        // read the screens.
        TestBackend.get();
    }

    /** Logs the user in and opens the main screen, which loads the user's profile (VIP level). */
    static MainActivity login(int uid) throws InterruptedException {
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication()); // as the splash does
        // The login is written straight into EnvironmentConfig with the token "t" plus the uid,
        // for example t100500 for uid 100500, so no login screen is involved.
        LoginModel login = new LoginModel();
        login.uid = uid;
        login.setToken("t" + uid);
        EnvironmentConfig.onLogin(login);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the main screen's profile request has loaded this user, comparing the loaded
        // uid with the uid's string form.
        YouthTest.idleUntil(() -> UserInfoManager.INSTANCE.getUserInfo() != null
            && UserInfoManager.INSTANCE.getUserInfo().getUid().equals(String.valueOf(uid)));
        return main;
    }

    /** The ranking screen, opened from the home tab's entry. */
    private static RankListActivity openRanks(MainActivity main) throws InterruptedException {
        // The rank entry's click starts the ranking screen; the intent's target class is checked
        // before the screen is built from it.
        main.findViewById(R.id.tvRankList).performClick();
        Intent intent = LoginTest.next(main);
        assertEquals(RankListActivity.class.getName(), intent.getComponent().getClassName());
        RankListActivity a = Robolectric.buildActivity(RankListActivity.class, intent).setup().get();
        LoginTest.idle();
        return a;
    }

    /**
     * Board fragments are matched by getPosi, such as "spend", "consume" or "family"; an unknown
     * key fails the test.
     */
    private static View board(RankListActivity a, String posi) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankListFragment && ((RankListFragment) f).getPosi().equals(posi)) return f.requireView();
        }
        throw new AssertionError("no board " + posi);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the app's requests to be answered and the view to show the text. */
    private static void assertShows(String expected, View root, int id) throws InterruptedException {
        // The assertEquals after the wait reports the expected and actual text if they still
        // differ.
        YouthTest.idleUntil(() -> expected.equals(text(root, id)));
        assertEquals(expected, text(root, id));
    }

    @Test
    public void boardsShowTheSeedRankingOfEachPeriod() throws Exception {
        RankListActivity a = openRanks(login(100001));
        View spend = board(a, "spend");
        assertShows("晚风", spend, R.id.tvTopOneName);
        assertShows("星河", spend, R.id.tvTopTwoName);
        assertShows("青柠", spend, R.id.tvTopThreeName);
        // The fourth row shows position 4 and its name below the top three.
        assertShows("4", spend, R.id.tvPosition);
        assertShows("可乐", spend, R.id.tvName);

        // The week and month buttons reload the spend board, and each period has a different
        // leader.
        spend.findViewById(R.id.rbWeek).performClick();
        assertShows("星河", spend, R.id.tvTopOneName);
        spend.findViewById(R.id.rbMonth).performClick();
        assertShows("青柠", spend, R.id.tvTopOneName);

        View consume = board(a, "consume");
        assertShows("橘子", consume, R.id.tvTopOneName);
        assertShows("3200", consume, R.id.tvTopOneCharm);
        View family = board(a, "family");
        assertShows("星光家族", family, R.id.tvTopOneName);
        assertShows("4000", family, R.id.tvTopOneCharm);

        // Each PK board fragment present is checked for its top viewer and anchor; if none is
        // present, the loop checks nothing.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PKRankListFragment) {
                assertShows("星河", f.requireView(), R.id.tvViewerName);
                assertShows("阿紫", f.requireView(), R.id.tvAnchorName);
            }
        }
    }

    @Test
    public void hidingOnTheSpendBoardShowsTheUserHidden() throws Exception {
        // User 100101 is second on the spend board and may hide, so the hide button is visible.
        View spend = board(openRanks(login(100101)), "spend");
        TextView hide = spend.findViewById(R.id.hideRankView);
        assertShows("星河", spend, R.id.tvTopTwoName);
        assertEquals(View.VISIBLE, hide.getVisibility());

        // Hiding replaces the user's name with the hidden label and switches the button to cancel;
        // a second tap restores both.
        hide.performClick();
        assertShows("神秘人", spend, R.id.tvTopTwoName);
        assertEquals("取消隐身", hide.getText().toString());

        hide.performClick();
        assertShows("星河", spend, R.id.tvTopTwoName);
        assertEquals("榜单隐身", hide.getText().toString());
    }

    @Test
    public void hidingNeedsVipLevelSix() throws Exception {
        // User 100102 lacks the VIP level for hiding, so the tap only shows a toast and the button
        // keeps its label.
        View spend = board(openRanks(login(100102)), "spend");
        assertShows("晚风", spend, R.id.tvTopOneName);
        spend.findViewById(R.id.hideRankView).performClick();
        assertEquals("侯爵及以上可隐藏排名", ShadowToast.getTextOfLatestToast());
        assertEquals("榜单隐身", text(spend, R.id.hideRankView));
    }
}
