/*
 * Tests the main screen's "me" tab against the server's seed users, wallets and banners. meTab
 * creates a session for a uid through EnvironmentConfig.onLogin with a made-up token, starts the
 * main screen and selects the tab. text reads views inside that tab's fragment only. userApi pulls
 * the UserApi module out of the server's private modules list by reflection to read click
 * counters, so the tests compare a counter before and after a tap.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.talbevia.live.activity.main.MainActivity;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;
import server.UserApi;
import web.CommonWebActivity;

/** The "me" tab of the main screen, against the backend stand-in's seed users, wallets and banners. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    /** Logs the user in, starts the main screen and chooses its "me" tab. */
    private static MainActivity meTab(int uid) throws Exception {
        com.facebook.drawee.backends.pipeline.Fresco.initialize(org.robolectric.RuntimeEnvironment.getApplication()); // as the splash does
        LoginModel login = new LoginModel();
        login.uid = uid;
        // The token is "t" followed by the uid, for example "t100001".
        login.setToken("t" + uid);
        EnvironmentConfig.onLogin(login);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the main screen's requests be answered before the tab is clicked.
        LoginTest.idle();
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        return main;
    }

    private static String text(MainActivity a, int id) {
        // within the me tab: the other tabs' pages have views with the same ids
        android.view.View me = a.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tabMe).requireView();
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    private static UserApi userApi() throws Exception {
        Field modules = BackendServer.class.getDeclaredField("modules");
        modules.setAccessible(true);
        // Returns the first UserApi module found; fails the test if the server has none.
        for (Object m : (List<?>) modules.get(backend)) if (m instanceof UserApi) return (UserApi) m;
        throw new AssertionError("no UserApi");
    }

    @Test
    public void meTabShowsTheUsersProfileWalletAndBanner() throws Exception {
        MainActivity a = meTab(100001);
        assertEquals("小鹿", text(a, R.id.tvName));
        assertEquals("爱唱歌的小鹿", text(a, R.id.tvSign));
        assertEquals("3", text(a, R.id.tvFollowNumber));
        assertEquals("0", text(a, R.id.tvFansNumber));
        // These values are user 100001's seed profile, follow counts and coin balance.
        assertEquals("880", text(a, R.id.tvCoin));
        assertEquals(View.VISIBLE, a.findViewById(R.id.root2).getVisibility());
        assertEquals("phone bound: no bind tip", View.GONE, a.findViewById(R.id.clTipBind).getVisibility());
        assertEquals("no noble level: no honour coin", View.GONE, a.findViewById(R.id.ivGetCoin).getVisibility());
    }

    @Test
    public void shopOpensTheMallAndEntriesCountTheirClicks() throws Exception {
        MainActivity a = meTab(100001);
        // The counter is read before the click, so the check holds no matter how many clicks
        // earlier tests made.
        int shop = userApi().clicks("100001", "2", "jfsc");
        a.findViewById(R.id.llShop).performClick();
        LoginTest.idle();
        Intent web = LoginTest.next(a);
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        WebTransportModel model = (WebTransportModel) web.getSerializableExtra("web_url_model");
        // Only the end of the mall URL's path is checked.
        assertTrue(model.url.endsWith("/app_store/"));
        assertEquals(shop + 1, userApi().clicks("100001", "2", "jfsc"));

        // the click is counted and the wallet opens
        int wallet = userApi().clicks("100001", "3", "wdqb");
        a.findViewById(R.id.llMyWallet).performClick();
        LoginTest.idle();
        assertEquals(wallet + 1, userApi().clicks("100001", "3", "wdqb"));
        // The wallet screen is matched by its class name as a string.
        assertEquals("com.galmeto.moudule.user.wallet.MyWalletActivity", LoginTest.next(a).getComponent().getClassName());
    }

    @Test
    public void nobleLevelShowsTheHonourCoinAndAnUnboundPhoneTheBindTip() throws Exception {
        // User 100301 has a noble level and no bound phone, so the honour coin and the bind tip
        // both show.
        MainActivity a = meTab(100301);
        assertEquals("金凤", text(a, R.id.tvName));
        assertEquals("0", text(a, R.id.tvCoin));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivGetCoin).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.clTipBind).getVisibility());

        // closing the tip asks first; once confirmed it stays away on the next start
        a.findViewById(R.id.ivBIndClose).performClick();
        LoginTest.idle();
        Fragment me = a.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tabMe);
        // The confirmation is taken to be the first child fragment of the me tab.
        me.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.tvTipConfirm).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.clTipBind).getVisibility());
        // meTab builds a new main screen here, so a hidden tip shows that the choice was kept
        // beyond the first screen.
        assertEquals(View.GONE, meTab(100301).findViewById(R.id.clTipBind).getVisibility());
    }
}
