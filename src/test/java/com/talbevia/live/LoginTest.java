/*
 * Holds the waiting and lookup helpers that the other test classes share, and tests login through
 * the real screens. idle runs the main looper for a fixed span, next polls for the next recorded
 * activity start, until polls a condition, and find searches a view tree for a text. The tests
 * cover tourist sign-up and auto login on the next start, password login, code login, and the
 * forced logout after a login elsewhere. They check what the app stores in SpUtil preference
 * stores and what the server keeps in its rows and SMS codes.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.biz.login.LoginActivity;
import com.galmeto.biz.login.LoginByCodeActivity;
import com.galmeto.biz.login.LoginByPhoneActivity;
import com.quararen.ut.SpUtil;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.activity.splash.SplashActivity;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** The login jobs, through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    /** Runs the main looper for a while, so that the app's requests are answered. */
    static void idle() throws InterruptedException {
        // 15 rounds of 100 ms looper time plus 20 ms real sleep advance about 1.5 s of app time in
        // about 0.3 s of wall time. The real sleep lets replies from other threads reach the
        // looper before it runs again.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The next activity the app starts (from the application or the given activity), waiting up to 20 s; null if none. */
    static Intent next(Activity from) throws InterruptedException {
        // 400 rounds of 50 ms give the 20 s limit. getNextStartedActivity removes the intent it
        // returns, so a second call yields the start after it. The application is checked first
        // and the given activity second.
        for (int i = 0; i < 400; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) return intent;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper until the condition holds (up to 20 s). */
    /** The view under v that shows exactly this text, or null. */
    static View find(View v, String text) {
        // The search is depth-first in child order and returns the first view whose whole text
        // matches, not a view that merely contains the text.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The loop stops at the first true result or after 400 rounds (about 20 s) without
        // failing; callers assert afterwards, so a timeout shows up as a failed assertion.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Logs in on the password screen with the seed's password, and opens the main screen that the login leads to. */
    static MainActivity passwordLogin(String phone) throws InterruptedException {
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication()); // as the splash does
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        type(login, R.id.etUserId, phone);
        // This is the password the server's seed users have.
        type(login, R.id.etPassWord, "abc12345");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        // The intent recorded by the login screen is launched by hand, because Robolectric does
        // not start it.
        return Robolectric.buildActivity(MainActivity.class, next(login)).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void touristRegistersAndNextStartLogsInByItself() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ivLoginTourist).performClick();
        // Without the consent box checked, the tourist button only shows this toast.
        assertEquals("请先同意下方的《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        login.findViewById(R.id.ivLoginTourist).performClick();
        idle();
        Intent main = next(login);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The new tourist's account id is saved in the "login" preference store, which is how the
        // test learns which user was created.
        String account = SpUtil.get("login").readString("account", "");
        assertFalse(account.isEmpty());
        assertTrue("the server keeps the new user",
            backend.rows("user_info").stream().anyMatch(r -> r.get("userId").getAsString().equals(account)));

        // second start: consent given before, account kept -> the splash logs in and opens the main screen
        SpUtil.get("protocolConfig").saveData("isReadProtocol", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Intent again = next(splash);
        assertNotNull(again);
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(account, UserInfoManager.INSTANCE.getSubUserInfo().getUserId());

        // a tourist on another device gets a password of its own
        SpUtil.get("Config").saveData("uuid", "another-device");
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        other.findViewById(R.id.ivLoginTourist).performClick();
        idle();
        String second = SpUtil.get("login").readString("account", "");
        assertNotEquals(account, second);
        assertNotEquals(password(account), password(second));
    }

    private static String password(String account) {
        // Reads the psword column of the user's user_info row; get() throws if the server has no
        // such row.
        return backend.rows("user_info").stream().filter(r -> r.get("userId").getAsString().equals(account))
            .findFirst().get().get("psword").getAsString();
    }

    @Test
    public void passwordLoginOpensMainWithTheUsersData() throws Exception {
        LoginByPhoneActivity a = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        type(a, R.id.etUserId, "13800138000");
        type(a, R.id.etPassWord, "wrong-password");
        a.findViewById(R.id.btn_login).performClick();
        // The wrong-password reply arrives asynchronously, so the test waits for the toast.
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue("retry allowed", a.findViewById(R.id.btn_login).isEnabled());
        // Null means the failed attempt started no screen from the application.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(a, R.id.etPassWord, "abc12345");
        a.findViewById(R.id.btn_login).performClick();
        idle();
        Intent main = next(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // 100001 is the user id this phone number has in the server's seed.
        assertEquals(100001, UserInfoManager.INSTANCE.getUserId());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The user's profile is only fetched once the main screen is set up, so it is polled for.
        until(() -> UserInfoManager.INSTANCE.getUserInfo() != null);
        assertEquals("小鹿", UserInfoManager.INSTANCE.getUserInfo().getNickname());
    }

    @Test
    public void codeLoginUsesTheCodeTheServerSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvLoginPhone).performClick();
        LoginByCodeActivity a = Robolectric.buildActivity(LoginByCodeActivity.class, next(login)).setup().get();
        a.findViewById(R.id.tv_time_count).performClick();
        // With the phone field empty, tapping send code only shows a format toast.
        assertEquals("请输入正确格式", ShadowToast.getTextOfLatestToast());

        type(a, R.id.etUserId, "13900139000");
        a.findViewById(R.id.tv_time_count).performClick();
        // The button turning disabled marks the countdown, which starts once the code request is
        // accepted.
        until(() -> !a.findViewById(R.id.tv_time_count).isEnabled());
        String code = backend.smsCode("13900139000");
        assertNotNull("the server sent a code", code);
        assertFalse("countdown running", a.findViewById(R.id.tv_time_count).isEnabled());

        // Picks a code that cannot match: 111111 if the server sent 000000, otherwise 000000.
        type(a, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_login_code).performClick();
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(a, R.id.etCode, code);
        a.findViewById(R.id.btn_login_code).performClick();
        idle();
        Intent main = next(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(UserInfoManager.INSTANCE.getUserId() > 0);
        // A successful code login also finishes the first login screen that opened the code
        // screen.
        assertTrue("the first login screen closes too", login.isFinishing());
    }

    @Test
    public void loginElsewhereLogsOutToTheLoginScreenWithItsTip() throws Exception {
        com.galmeto.base.bean.LoginModel model = new com.galmeto.base.bean.LoginModel();
        model.uid = 100001;
        model.setToken("t");
        // Creates a logged-in session directly, with uid 100001 and token "t", without going
        // through any login screen.
        com.galmeto.base.env.EnvironmentConfig.onLogin(model);
        assertTrue(UserInfoManager.INSTANCE.hasLogin());
        // The exitApp path of this URI scheme is what SchemeHandlerActivity receives when the user
        // is logged out.
        Intent exit = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("worldlive://pzhan/exitApp"));
        Activity handler = Robolectric.buildActivity(com.talbevia.live.activity.SchemeHandlerActivity.class, exit).setup().get();
        idle();
        Intent login = next(handler);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(UserInfoManager.INSTANCE.hasLogin());
        // The tip toast comes from the login screen started with this intent, so the screen is
        // built from the captured intent.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertEquals("您的账号于另一台手机上登录", ShadowToast.getTextOfLatestToast());
    }
}
