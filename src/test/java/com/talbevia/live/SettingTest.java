/*
 * Drives the settings, password, phone-binding, wealth-box and account-switch screens under
 * Robolectric against the BackendServer from TestBackend. Each test checks both the UI (toasts,
 * tip dialogs, list rows, started intents) and what the backend stored. Screens are chained
 * through open, which checks the intent the previous screen fired and starts the named activity
 * with that intent, so each step gets the extras the app itself passed. The backend field is set
 * once in the BeforeClass hook, before any test reads it, and the same server is kept for the
 * whole run.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.bean.AccountSwitchBean;
import com.galmeto.biz.login.LoginByCodeActivity;
import com.galmeto.biz.login.LoginByPhoneActivity;
import com.galmeto.biz.login.LoginActivity;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.moudule.user.setting.AccountSwitchActivity;
import com.galmeto.moudule.user.setting.BindActivity;
import com.galmeto.moudule.user.setting.BlackListActivity;
import com.galmeto.moudule.user.setting.PermissonSettingActivity;
import com.galmeto.moudule.user.setting.PhoneBindActivity;
import com.galmeto.moudule.user.setting.WealthBoxMainActivity;
import com.galmeto.moudule.user.setting.WealthBoxPasswordActivity;
import com.galmeto.moudule.user.setting.WealthBoxPasswordAgainActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.galmeto.moudule.user.setting.FeedBackActivity;
import com.galmeto.moudule.user.setting.ModifyOriginalPwdActivity;
import com.galmeto.moudule.user.setting.ModifyPwdByPhoneActivity;
import com.galmeto.moudule.user.setting.SettingAboutMe;
import com.galmeto.moudule.user.setting.SettingActivity;
import com.quararen.ut.SpUtil;
import com.talbevia.live.activity.splash.SplashActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import server.SettingApi;
import com.talbevia.live.activity.main.MainActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** The user centre's settings and account screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Shared by every test in the class and never reset, so state one test writes (passwords,
     * coins, phone numbers, blacklists) is still there for later tests; each test here that
     * changes a password, coins or a phone number uses its own user id.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        // TestBackend.get starts the server only on its first call and sets the app.host system
        // property, so calling it here, before any activity is built, points the app at that
        // server.
        backend = TestBackend.get();
    }

    /**
     * Sets the text directly, with no key events. Throws ClassCastException if the id is not a
     * TextView, and NullPointerException if the id is not in a's layout.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The activity the app opened from a, started. */
    static <T extends Activity> T open(Activity a, Class<T> cls) throws InterruptedException {
        // LoginTest.next is relied on to give the intent that a started; a null result fails with
        // "nothing opened" rather than with a NullPointerException on the next line.
        Intent next = LoginTest.next(a);
        assertNotNull("nothing opened", next);
        // Comparing class names makes a click that opened the wrong screen fail here, before
        // Robolectric builds anything.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building with the captured intent carries the extras the app put in it; setup takes the
        // activity through create, start, resume and visible.
        T started = Robolectric.buildActivity(cls, next).setup().get();
        // Lets the new screen's first requests and posted work settle before the caller reads its
        // views.
        LoginTest.idle();
        return started;
    }

    private static SettingApi settingApi() {
        try {
            Field modules = BackendServer.class.getDeclaredField("modules");
            modules.setAccessible(true);
            // Reads BackendServer's private modules list by reflection and returns the first
            // element that is a SettingApi, so tests can read what that module stored (feedback,
            // blacklists, box coins) without going through the app.
            for (Object m : (List<?>) modules.get(backend)) if (m instanceof SettingApi) return (SettingApi) m;
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field becomes a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
        // Reached when no element of the list is a SettingApi.
        throw new AssertionError("no SettingApi");
    }

    /** The settings screen, opened from the main screen's "me" tab. */
    static SettingActivity openSettings(int uid) throws Exception {
        // The settings entry is only on the "me" tab, so the user is logged in and moved to that
        // tab first.
        MainActivity main = meTab(uid);
        main.findViewById(R.id.llSetting).performClick();
        return open(main, SettingActivity.class);
    }

    /** The main screen of the signed-in user, on its "me" tab. */
    private static MainActivity meTab(int uid) throws Exception {
        // The tab click is followed by idle time so the tab's content has loaded before callers
        // click into it.
        MainActivity main = RankTest.login(uid);
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        return main;
    }

    /** The tip dialog the screen shows, or null. */
    private static CommonTipDialog tip(FragmentActivity a) {
        // Looks only in the activity's own fragment manager and returns the first match, so a tip
        // dialog shown from a child fragment would not be found.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof CommonTipDialog) return (CommonTipDialog) f;
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view and waits for the toast it leads to. */
    static String clickForToast(Activity a, int id) throws InterruptedException {
        // Looks the view up in a's layout; the overload below takes the view itself, for buttons
        // inside list rows.
        return clickForToast(a, a.findViewById(id));
    }

    private static String clickForToast(Activity a, android.view.View view) throws InterruptedException {
        // The count is taken before the click so that an older toast cannot end the wait.
        int toasts = ShadowToast.shownToastCount();
        view.performClick();
        // The wait also ends when the activity finishes, for screens that close on success. In
        // that case the returned text is whichever toast is newest, which may predate the click.
        YouthTest.idleUntil(() -> ShadowToast.shownToastCount() > toasts || a.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void forgotPasswordResetsItWithTheSmsCode() throws Exception {
        // Starts from the password-login screen so the reset screen is reached through its
        // forgot-password button, and that login screen is reused at the end.
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        login.findViewById(R.id.btn_forgetPwd).performClick();
        ModifyPwdByPhoneActivity reset = open(login, ModifyPwdByPhoneActivity.class);
        type(reset, R.id.etPhoneNumber, "13700137401");
        assertEquals("验证码发送成功", clickForToast(reset, R.id.tvStrCode));
        // Reads the code the backend issued for this number, so the test depends on no fixed code.
        String code = backend.smsCode("13700137401");
        // Right after sending, the send button is not clickable while it counts down.
        assertFalse("no resend while counting down", reset.findViewById(R.id.tvStrCode).isClickable());

        type(reset, R.id.etPassWord, "newpass456");
        // Picks a wrong code that can never equal the issued one: "111111" if the issued code is
        // "000000", otherwise "000000".
        type(reset, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", clickForToast(reset, R.id.btnOk));
        assertFalse(reset.isFinishing());
        // A refused code must leave user 100401's seeded password untouched.
        assertEquals("unchanged", "oldpass123", backend.user("100401").get("password").getAsString());

        type(reset, R.id.etCode, code);
        reset.findViewById(R.id.btnOk).performClick();
        // A successful reset closes the screen without a checked toast, so the wait is on
        // isFinishing.
        YouthTest.idleUntil(reset::isFinishing);
        assertTrue(reset.isFinishing());

        // The login screen underneath is still alive. Signing in with the new password and
        // reaching MainActivity as 100401 proves the reset took effect.
        type(login, R.id.etUserId, "13700137401");
        type(login, R.id.etPassWord, "newpass456");
        login.findViewById(R.id.btn_login).performClick();
        LoginTest.idle();
        assertEquals(MainActivity.class.getName(), LoginTest.next(login).getComponent().getClassName());
        assertEquals(100401, UserInfoManager.INSTANCE.getUserId());
    }

    @Test
    public void resetNeedsASentCodeAndALongPassword() throws Exception {
        // Built directly with no intent and no code sent yet, so the first submit hits the
        // sent-code check.
        ModifyPwdByPhoneActivity reset = Robolectric.buildActivity(ModifyPwdByPhoneActivity.class).setup().get();
        type(reset, R.id.etPhoneNumber, "13700137401");
        type(reset, R.id.etCode, "123456");
        type(reset, R.id.etPassWord, "short");
        // With both the code state and the 5-character password wrong, the sent-code check is the
        // one reported.
        assertEquals("请先点击发送验证码", clickForToast(reset, R.id.btnOk));
        // After a code is sent, the same submit fails on the password length instead.
        clickForToast(reset, R.id.tvStrCode);
        assertEquals("密码必须大于8位", clickForToast(reset, R.id.btnOk));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        ModifyPwdByPhoneActivity reset = Robolectric.buildActivity(ModifyPwdByPhoneActivity.class).setup().get();
        // The change-password screen is reached through the reset screen's link to change by the
        // former password.
        reset.findViewById(R.id.ll_modify_pwd_by_former).performClick();
        ModifyOriginalPwdActivity change = open(reset, ModifyOriginalPwdActivity.class);
        type(change, R.id.etUid, "100402");
        type(change, R.id.etOldPassword, "not-the-password");
        type(change, R.id.etNewPassword, "changed789");
        // A wrong old password is refused, and user 100402's stored password stays "oldpass123".
        assertEquals("原密码错误", clickForToast(change, R.id.btnOk));
        assertEquals("oldpass123", backend.user("100402").get("password").getAsString());

        type(change, R.id.etOldPassword, "oldpass123");
        // With the right old password, the change succeeds, the screen closes and the backend
        // holds "changed789".
        assertEquals("修改成功", clickForToast(change, R.id.btnOk));
        assertTrue(change.isFinishing());
        assertEquals("changed789", backend.user("100402").get("password").getAsString());
    }

    @Test
    public void logoutReturnsToLoginAndTheNextStartDoesNotLogIn() throws Exception {
        // Saved credentials are put in the "login" preferences, so the final check shows that
        // after logout the splash still routes to the login screen even with them present.
        SpUtil.get("login").saveData("account", "1000001");
        SpUtil.get("login").saveData("password", "123456231");
        SettingActivity settings = openSettings(100403);
        settings.findViewById(R.id.llLoginOut).performClick();
        open(settings, LoginActivity.class);
        assertFalse(UserInfoManager.INSTANCE.hasLogin());

        // Marks consent as given so the splash skips the consent dialog (StartTest shows it
        // appears while this flag is false) and goes straight to routing.
        SpUtil.get("protocolConfig").saveData("isReadProtocol", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginTest.idle();
        assertEquals(LoginActivity.class.getName(), LoginTest.next(splash).getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndFeedbackIsStored() throws Exception {
        SettingActivity settings = openSettings(100403);
        settings.findViewById(R.id.fmAboutMe).performClick();
        // The about screen is opened from settings, and feedback is opened from the about screen.
        SettingAboutMe about = open(settings, SettingAboutMe.class);
        assertEquals("Ver1.0.0", ((TextView) about.findViewById(R.id.tvVersionNum)).getText().toString());
        about.findViewById(R.id.flFeedBack).performClick();
        FeedBackActivity feedback = open(about, FeedBackActivity.class);
        type(feedback, R.id.etLinkWay, "qq 12345");
        // A contact without content is refused before anything is sent.
        assertEquals("请填写反馈内容", clickForToast(feedback, R.id.btnOk));
        type(feedback, R.id.etFeedBackContent, "直播卡顿");
        assertEquals("反馈成功", clickForToast(feedback, R.id.btnOk));
        // Other tests may store feedback for the same user, so only the newest entry is compared.
        List<com.google.gson.JsonObject> sent = settingApi().feedback("100403");
        assertEquals("直播卡顿", sent.get(sent.size() - 1).get("content").getAsString());
    }

    @Test
    public void reportUsOpensTheReportFormWhichClosesOnSubmit() throws Exception {
        SettingActivity settings = openSettings(100403);
        settings.findViewById(R.id.fmReportMe).performClick();
        // The report entry reuses FeedBackActivity; here its button reads differently and the
        // screen closes after a successful submit.
        FeedBackActivity report = open(settings, FeedBackActivity.class);
        assertEquals("提交", ((TextView) report.findViewById(R.id.btnOk)).getText().toString());
        type(report, R.id.etLinkWay, "13700137403");
        type(report, R.id.etFeedBackContent, "有人骚扰");
        assertEquals("提交成功", clickForToast(report, R.id.btnOk));
        assertTrue(report.isFinishing());
    }

    @Test
    public void blacklistListsTheBlockedAndUnblocks() throws Exception {
        SettingActivity settings = openSettings(100403);
        settings.findViewById(R.id.flBackList).performClick();
        BlackListActivity black = open(settings, BlackListActivity.class);
        RecyclerView list = black.findViewById(R.id.recycler_view);
        // Waits until the blacklist request has filled rows before forcing layout.
        YouthTest.idleUntil(() -> list.getChildCount() > 0);
        // measure(0, 0) passes unspecified specs of size 0; the later layout at 1080×1920 makes
        // the RecyclerView create child views, so getChildAt returns rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("黑一", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // User 100403 has two blocked users. Unblocking the first leaves only 100405 on the
        // backend and one item in the adapter.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertEquals(android.view.View.VISIBLE, black.findViewById(R.id.tvBlackTip).getVisibility());

        assertEquals("解除成功", clickForToast(black, list.getChildAt(0).findViewById(R.id.tvUnBlack)));
        assertEquals(Arrays.asList("100405"), settingApi().blacklist("100403"));
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    @Test
    public void permissionsListTheStorageRight() throws Exception {
        SettingActivity settings = openSettings(100403);
        settings.findViewById(R.id.flProvice).performClick();
        PermissonSettingActivity permissions = open(settings, PermissonSettingActivity.class);
        RecyclerView list = permissions.findViewById(R.id.recyPer);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The rows are there right after setup without waiting; only the second row's status text
        // is checked.
        assertEquals("去设置", ((TextView) list.getChildAt(1).findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void wealthBoxIsSetUpFromTheMeTabAndKeepsCoins() throws Exception {
        MainActivity main = meTab(100408);
        main.findViewById(R.id.llSafeBox).performClick();
        // For user 100408 the box screen opens the first password screen by itself, with no click,
        // which open then picks up.
        WealthBoxMainActivity first = open(main, WealthBoxMainActivity.class);
        WealthBoxPasswordActivity one = open(first, WealthBoxPasswordActivity.class);
        type(one, R.id.etPwd, "135790");
        one.findViewById(R.id.btnNext).performClick();
        WealthBoxPasswordAgainActivity again = open(one, WealthBoxPasswordAgainActivity.class);
        type(again, R.id.etAgainPwd, "135790");
        again.findViewById(R.id.btnNext).performClick();
        // After the password has been entered twice, a fresh box screen opens; its content counts
        // as loaded once rlRoot is visible.
        WealthBoxMainActivity box = open(again, WealthBoxMainActivity.class);
        YouthTest.idleUntil(() -> box.findViewById(R.id.rlRoot).getVisibility() == android.view.View.VISIBLE);
        // User 100408 starts with 500 coins that can be stored.
        assertEquals("可存入的金币：500", text(box, R.id.tvCanSave));

        type(box, R.id.etSave, "200");
        box.findViewById(R.id.btnSave).performClick();
        // The backend's box total and the success tip arrive separately, so the wait needs both.
        YouthTest.idleUntil(() -> settingApi().boxCoins("100408") == 200 && tip(box) != null);
        assertEquals("存入保险箱成功", ((TextView) tip(box).requireView().findViewById(R.id.tvTipContent)).getText().toString());
        // 500 − 200 = 300 coins remain outside the box.
        assertEquals("300", backend.user("100408").get("coin").getAsString());

        box.findViewById(R.id.ivGetOut).performClick();
        type(box, R.id.etOutCoin, "50");
        // A wrong box password must not move coins, so the box stays at 200.
        type(box, R.id.etOutPwd, "000000");
        box.findViewById(R.id.btnOut).performClick();
        LoginTest.idle();
        assertEquals(200, settingApi().boxCoins("100408"));
        type(box, R.id.etOutPwd, "135790");
        box.findViewById(R.id.btnOut).performClick();
        YouthTest.idleUntil(() -> settingApi().boxCoins("100408") == 150);
        // With the right password, 50 come out: the box goes from 200 to 150, and coins outside go
        // from 300 to 350.
        assertEquals("350", backend.user("100408").get("coin").getAsString());
    }

    @Test
    public void bindPhoneFromTheMeTabTip() throws Exception {
        MainActivity main = meTab(100409);
        // The bind tip on user 100409's "me" tab opens BindActivity.
        main.findViewById(R.id.clTipBind).performClick();
        BindActivity bind = open(main, BindActivity.class);
        type(bind, R.id.etPhone, "13700137499");
        assertEquals("验证码发送成功", clickForToast(bind, R.id.tvCode));
        String code = backend.smsCode("13700137499");
        // Same wrong-code choice as in the reset test, so the code can never match by chance.
        type(bind, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", clickForToast(bind, R.id.btnBind));
        type(bind, R.id.etCode, code);
        assertEquals("绑定成功", clickForToast(bind, R.id.btnBind));
        assertTrue(bind.isFinishing());
        assertEquals("13700137499", backend.user("100409").get("cellphone").getAsString());
        // Binding updates both the backend and the locally held user info.
        assertEquals("13700137499", UserInfoManager.INSTANCE.getUserInfo().getCellphone());
    }

    @Test
    public void changingThePhoneChecksTheOldOneFirst() throws Exception {
        RankTest.login(100410);
        PhoneBindActivity check = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        // The current number 13700137410 is shown masked, keeping its first 3 and last 4 digits.
        assertEquals("137****7410", text(check, R.id.strPhone));
        check.findViewById(R.id.btnUnBind).performClick();
        // The toast text is not checked; the call only waits for the code request to answer.
        clickForToast(check, R.id.tvCode);
        type(check, R.id.etCode, backend.smsCode("13700137410"));
        // Confirming the old number opens BindActivity for the new one.
        assertEquals("校验成功", clickForToast(check, R.id.btnNext));
        BindActivity bind = open(check, BindActivity.class);
        type(bind, R.id.etPhone, "13700137488");
        clickForToast(bind, R.id.tvCode);
        type(bind, R.id.etCode, backend.smsCode("13700137488"));
        assertEquals("绑定成功", clickForToast(bind, R.id.btnBind));
        assertEquals("13700137488", backend.user("100410").get("cellphone").getAsString());
    }

    @Test
    public void accountSwitchLogsInTheLinkedAccount() throws Exception {
        MainActivity main = meTab(100406);
        main.findViewById(R.id.llAccount).performClick();
        AccountSwitchActivity accounts = open(main, AccountSwitchActivity.class);
        RecyclerView list = accounts.findViewById(R.id.rcvAccount);
        // User 100406's list has two accounts; row 1 is the linked one.
        YouthTest.idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("小号", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        list.getChildAt(1).performClick();
        LoginTest.idle();
        // Tapping a row only asks for confirmation, and the switch happens on the tip's confirm
        // button.
        tip(accounts).requireView().findViewById(R.id.tvTipConfirm).performClick();
        YouthTest.idleUntil(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100407, UserInfoManager.INSTANCE.getUserId());
    }

    @Test
    public void anAccountAddedFromTheSwitchListIsListedAndSwitchedTo() throws Exception {
        MainActivity main = meTab(100403);
        main.findViewById(R.id.llAccount).performClick();
        // Kept as a controller so the screen can later be paused, resumed and destroyed; open
        // would keep only the activity.
        ActivityController<AccountSwitchActivity> screen = Robolectric.buildActivity(AccountSwitchActivity.class, LoginTest.next(main)).setup();
        AccountSwitchActivity accounts = screen.get();
        RecyclerView list = accounts.findViewById(R.id.rcvAccount);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // User 100403 starts with one account listed.
        YouthTest.idleUntil(() -> adapter.getData().size() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The add-account row is found by its text.
        LoginTest.find(list, "+ 添加账号").performClick();
        LoginActivity login = open(accounts, LoginActivity.class);
        // The password form is reached from the login screen through the code-login screen.
        login.findViewById(R.id.tvLoginPhone).performClick();
        LoginByCodeActivity byCode = open(login, LoginByCodeActivity.class);
        byCode.findViewById(R.id.tv_login_byaccount).performClick();
        LoginByPhoneActivity byPhone = open(byCode, LoginByPhoneActivity.class);
        type(byPhone, R.id.etUserId, "13800138000");
        type(byPhone, R.id.etPassWord, "abc12345");
        byPhone.findViewById(R.id.btn_login).performClick();
        LoginTest.idle();
        // Logging in from the add-account flow only closes the login screens; the signed-in user
        // is still 100403.
        assertTrue("the login screens close, no main screen", byPhone.isFinishing() && login.isFinishing());
        assertEquals(100403, UserInfoManager.INSTANCE.getUserId());

        screen.pause().resume(); // back under the login screens
        // Switches first to row 1 (the new account, ending as 100001) and then back to row 0
        // (ending as 100403). Each pass waits until the reloaded list has two rows and the row to
        // tap is not marked current.
        for (int row : new int[] {1, 0}) {
            YouthTest.idleUntil(() -> adapter.getData().size() == 2 && ((AccountSwitchBean.ListBean) adapter.getData().get(row)).is_current() == 0);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            list.getChildAt(row).performClick();
            LoginTest.idle();
            // The count is taken before confirming, so only the toast from this switch ends the
            // wait.
            int toasts = ShadowToast.shownToastCount();
            tip(accounts).requireView().findViewById(R.id.tvTipConfirm).performClick();
            YouthTest.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
            assertEquals(row == 1 ? 100001 : 100403, UserInfoManager.INSTANCE.getUserId());
        }
        screen.pause().stop().destroy(); // its IM login listener goes with it
    }
}
