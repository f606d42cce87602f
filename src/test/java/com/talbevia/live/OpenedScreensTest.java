package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.galmeto.moudule.user.setting.WealthBoxMainActivity;
import com.galmeto.moudule.user.setting.WealthBoxPasswordActivity;
import com.galmeto.moudule.user.setting.WealthBoxPasswordAgainActivity;
import com.galmeto.moudule.user.setting.WealthModifyPwdActivity;
import com.galmeto.moudule.user.vip.VipNobleActivity;
import com.talbevia.live.activity.Youth.CloseYouthActivity;
import com.talbevia.live.activity.Youth.YouthForgetPsdActivity;
import com.talbevia.live.activity.Youth.YouthModeActivity;
import com.talbevia.live.activity.main.MainActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** The screens of which the code held only the openers: VIP page, wealth-box and youth passwords by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class OpenedScreensTest {
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and waits for the toast it leads to. */
    private static String clickForToast(Activity a, int id) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        YouthTest.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A code for the phone that is not the one the stand-in sent. */
    private static String wrongCode(String phone) {
        return backend.smsCode(phone).equals("000000") ? "111111" : "000000";
    }

    private static MainActivity meTab(int uid) throws InterruptedException {
        MainActivity main = RankTest.login(uid);
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        return main;
    }

    @Test
    public void vipPageFromTheMeTabShowsTheNobleLevelAndNothingMakesTheUserVip() throws Exception {
        MainActivity main = meTab(114001);
        main.findViewById(R.id.llAristocratic).performClick();
        VipNobleActivity vip = SettingTest.open(main, VipNobleActivity.class);
        // a noble with honour coins to take opens on the noble tab
        LoginTest.until(() -> text(vip.getWindow().getDecorView(), R.id.tvVipState).equals("贵族等级：2"));
        assertTrue(vip.findViewById(R.id.tvTabNoble).isSelected());
        vip.findViewById(R.id.tvTabMember).performClick();
        assertEquals("你还不是会员", text(vip.getWindow().getDecorView(), R.id.tvVipState));

        assertEquals("支付未完成", clickForToast(vip, R.id.btnBuyVip));
        type(vip, R.id.etActiveCode, "VIP-2024");
        assertEquals("激活码无效", clickForToast(vip, R.id.btnActiveVip));
        assertFalse(backend.user("114001").has("isMember"));
        assertEquals("你还不是会员", text(vip.getWindow().getDecorView(), R.id.tvVipState));
    }

    @Test
    public void forgottenWealthBoxPasswordIsReplacedAfterAnSmsCode() throws Exception {
        MainActivity main = meTab(114002);
        main.findViewById(R.id.llSafeBox).performClick();
        WealthBoxMainActivity box = SettingTest.open(main, WealthBoxMainActivity.class);
        YouthTest.idleUntil(() -> box.findViewById(R.id.rlRoot).getVisibility() == View.VISIBLE);
        box.findViewById(R.id.tvForgetPwd).performClick();
        WealthModifyPwdActivity reset = SettingTest.open(box, WealthModifyPwdActivity.class);
        assertEquals("138****0002", text(reset.getWindow().getDecorView(), R.id.etPhone));
        assertEquals("验证码发送成功", clickForToast(reset, R.id.tvCode));
        type(reset, R.id.etCode, wrongCode("13811400002"));
        assertEquals("验证码错误", clickForToast(reset, R.id.btnNext));
        assertFalse(reset.isFinishing());
        // without a checked phone the box keeps its password
        assertEquals(1701, TestBackend.post("/user/lockBox", "uid=114002&pwd=246810&pwd2=246810").get("code").getAsInt());

        type(reset, R.id.etCode, backend.smsCode("13811400002"));
        reset.findViewById(R.id.btnNext).performClick();
        WealthBoxPasswordActivity one = SettingTest.open(reset, WealthBoxPasswordActivity.class);
        type(one, R.id.etPwd, "246810");
        one.findViewById(R.id.btnNext).performClick();
        WealthBoxPasswordAgainActivity again = SettingTest.open(one, WealthBoxPasswordAgainActivity.class);
        type(again, R.id.etAgainPwd, "246810");
        again.findViewById(R.id.btnNext).performClick();
        SettingTest.open(again, WealthBoxMainActivity.class);
        assertEquals(1705, TestBackend.post("/user/takeoutCoin", "uid=114002&coin=10&pwd=111111").get("code").getAsInt());
        assertEquals(200, TestBackend.post("/user/takeoutCoin", "uid=114002&coin=10&pwd=246810").get("code").getAsInt());
    }

    @Test
    public void forgottenYouthPasswordClosesYouthModeWithAnSmsCode() throws Exception {
        RankTest.login(114003);
        YouthModeActivity mode = Robolectric.buildActivity(YouthModeActivity.class).setup().get();
        mode.findViewById(R.id.btn_close_youth).performClick();
        CloseYouthActivity close = SettingTest.open(mode, CloseYouthActivity.class);
        close.findViewById(R.id.tv_forget_psd).performClick();
        YouthForgetPsdActivity forget = SettingTest.open(close, YouthForgetPsdActivity.class);
        assertEquals("验证码发送成功", clickForToast(forget, R.id.tvCode));
        type(forget, R.id.etCode, wrongCode("13811400003"));
        assertEquals("验证码错误", clickForToast(forget, R.id.btnNext));
        assertNull(shadowOf(forget).getNextStartedActivity());
        assertTrue(backend.user("114003").get("openAdolescent").getAsBoolean());

        type(forget, R.id.etCode, backend.smsCode("13811400003"));
        assertEquals("关闭青少年模式成功", clickForToast(forget, R.id.btnNext));
        assertEquals(MainActivity.class.getName(), LoginTest.next(forget).getComponent().getClassName());
        assertFalse(backend.user("114003").get("openAdolescent").getAsBoolean());
    }

}
