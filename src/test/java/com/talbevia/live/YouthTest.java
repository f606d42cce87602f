/*
 * Robolectric tests of youth mode covering three cases: turning it on from the start prompt with a
 * password entered twice, refusing two passwords that differ, and turning it off only with the
 * right password. Each test logs in by passing a LoginModel straight to EnvironmentConfig.onLogin.
 * It then moves screen by screen, building each activity from the intent the previous one started
 * and checking that intent's class. typeAndNext and idleUntil wait for the app's answer, and the
 * kept backend confirms the user's openAdolescent flag afterwards.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.talbevia.live.activity.Youth.CloseYouthActivity;
import com.talbevia.live.activity.Youth.YouthModeActivity;
import com.talbevia.live.activity.Youth.YouthSetPasswordOneActivity;
import com.talbevia.live.activity.Youth.YouthSetpasswordAgainActivity;
import com.talbevia.live.activity.Youth.YouthStartActivity;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.dialog.YouthModeDialog;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import java.util.function.BooleanSupplier;
import server.BackendServer;

/** Youth mode: the prompt at start, turning it on with a password typed twice, and turning it off with it. */
@RunWith(RobolectricTestRunner.class)
public class YouthTest {
    /**
     * Kept from the class setup so the tests can read user records, such as the openAdolescent
     * flag.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    private static void login(int uid) {
        com.facebook.drawee.backends.pipeline.Fresco.initialize(org.robolectric.RuntimeEnvironment.getApplication()); // as the splash does
        LoginModel login = new LoginModel();
        login.uid = uid;
        // The token is built from the uid, e.g. 100201 gives "t100201".
        login.setToken("t" + uid);
        EnvironmentConfig.onLogin(login);
    }

    /** The activity the app opened from a, started. */
    private static <T extends Activity> T open(Activity a, Class<T> cls) throws InterruptedException {
        Intent next = LoginTest.next(a);
        // Fails the test if the app started some other screen.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(cls, next).setup().get();
        LoginTest.idle();
        return started;
    }

    /** Runs the main looper until the app's requests are answered and the condition holds (a minute at most). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, at most 100 rounds; if it never holds the
        // method just returns, so callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) LoginTest.idle();
    }

    /** Types the password and taps next; waits for the toast or the screen that answers it. */
    private static void typeAndNext(Activity a, String password) throws InterruptedException {
        ((TextView) a.findViewById(R.id.etInputPwd)).setText(password);
        // The count is taken before the click, so a toast left from an earlier step doesn't end
        // the wait.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.btn_next).performClick();
        // peekNextStartedActivity leaves the intent in place, so open() can still take it through
        // LoginTest.next.
        idleUntil(() -> ShadowToast.shownToastCount() > toasts || shadowOf(a).peekNextStartedActivity() != null);
    }

    @Test
    public void passwordTypedTwiceTurnsYouthModeOn() throws Exception {
        login(100201);
        // The prompt comes from a companion getter, so it can already be attached when the test
        // begins.
        YouthModeDialog prompt = YouthModeDialog.Companion.get();
        if (prompt.isAdded()) { // left open by an earlier test's main screen
            prompt.dismissAllowingStateLoss();
            LoginTest.idle();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginTest.idle();
        // Building MainActivity after login must attach the prompt by itself.
        assertTrue("the prompt shows at start", prompt.isAdded());
        prompt.requireView().findViewById(R.id.llGoto).performClick();
        YouthStartActivity start = open(main, YouthStartActivity.class);
        start.findViewById(R.id.btn_start_youth).performClick();
        YouthSetPasswordOneActivity one = open(start, YouthSetPasswordOneActivity.class);
        typeAndNext(one, "1357");
        YouthSetpasswordAgainActivity again = open(one, YouthSetpasswordAgainActivity.class);
        // The same "1357" as on the first screen, so the next screen is YouthModeActivity.
        typeAndNext(again, "1357");
        open(again, YouthModeActivity.class);
        assertTrue(backend.user("100201").get("openAdolescent").getAsBoolean());
    }

    @Test
    public void mismatchedPasswordsAreRefused() throws Exception {
        login(100201);
        // The prePassword extra stands for what the first password screen passes on, so the
        // earlier screens are skipped.
        Intent intent = new Intent().putExtra("prePassword", "1357");
        YouthSetpasswordAgainActivity again = Robolectric.buildActivity(YouthSetpasswordAgainActivity.class, intent).setup().get();
        typeAndNext(again, "2468");
        assertEquals("密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) again.findViewById(R.id.tv_ps_one)).getText().toString());
        // After a mismatch the first entry's display is cleared and next is disabled until input
        // is typed again.
        assertFalse(again.findViewById(R.id.btn_next).isEnabled());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void closingNeedsThePassword() throws Exception {
        login(100202);
        YouthModeActivity mode = Robolectric.buildActivity(YouthModeActivity.class).setup().get();
        mode.findViewById(R.id.btn_close_youth).performClick();
        CloseYouthActivity close = open(mode, CloseYouthActivity.class);
        // For user 100202 the backend refuses "1111" and accepts "2468", as the next steps show.
        typeAndNext(close, "1111");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password clears the input, and no screen is started.
        assertEquals("", ((TextView) close.findViewById(R.id.etInputPwd)).getText().toString());
        assertNull(shadowOf(close).getNextStartedActivity());

        typeAndNext(close, "2468");
        assertEquals("关闭青少年模式成功", ShadowToast.getTextOfLatestToast());
        // A successful close sends the user back to MainActivity.
        assertEquals(MainActivity.class.getName(), LoginTest.next(close).getComponent().getClassName());
        assertFalse(backend.user("100202").get("openAdolescent").getAsBoolean());
        // The local login model is updated as well as the backend record.
        assertFalse(UserInfoManager.INSTANCE.getLoginModel().getOpenAdolescent());
    }
}
