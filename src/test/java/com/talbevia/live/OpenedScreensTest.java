/*
 * Walks through screens reached from the me tab, from youth mode and from the guild pages,
 * checking both the toasts on screen and the state kept on the shared BackendServer. Each test
 * signs in as its own user, opens a screen by clicking, takes the next activity with
 * SettingTest.open, and drives it with SettingTest.type and clickForToast. SMS codes are read back
 * from the backend by phone number, and wrongCode derives a code that differs from the one read
 * back. Guild tests set a role through GuildInfoManager before opening the messages tab's guild
 * row, so GuildActivity opens the page for that role.
 */
package com.talbevia.live;

import static com.talbevia.live.SettingTest.clickForToast;
import static com.talbevia.live.SettingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.bean.OrganizeUserTypeBean;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.module.entrance.OrganizeSearchActivity;
import com.galmeto.module.detail.GuildDetailsFragment;
import com.galmeto.module.entrance.GuildActivity;
import com.galmeto.module.manage.CreateOrEditGuildActivity;
import com.galmeto.module.manage.GuildManageActivity;
import com.galmeto.moudule.user.setting.WealthBoxMainActivity;
import com.galmeto.moudule.user.setting.WealthBoxPasswordActivity;
import com.galmeto.moudule.user.setting.WealthBoxPasswordAgainActivity;
import com.galmeto.moudule.user.setting.WealthModifyPwdActivity;
import com.galmeto.moudule.user.vip.VipNobleActivity;
import com.google.gson.JsonObject;
import com.talbevia.live.activity.Youth.CloseYouthActivity;
import com.talbevia.live.activity.Youth.YouthForgetPsdActivity;
import com.talbevia.live.activity.Youth.YouthModeActivity;
import com.talbevia.live.activity.main.MainActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import server.BackendServer;

/** The screens of which the code held only the openers: VIP page, wealth-box and youth passwords by SMS code, guild create, edit and search. */
@RunWith(RobolectricTestRunner.class)
public class OpenedScreensTest {
    /**
     * Kept from the class setup so tests can read SMS codes and user records directly.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A code for the phone that is not the one the stand-in sent. */
    private static String wrongCode(String phone) {
        // If the sent code is "000000" this returns "111111", otherwise "000000", so the result
        // never equals the real code.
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
        // Polls the state text until it reads noble level 2, then checks that the noble tab starts
        // selected.
        assertTrue(vip.findViewById(R.id.tvTabNoble).isSelected());
        vip.findViewById(R.id.tvTabMember).performClick();
        assertEquals("你还不是会员", text(vip.getWindow().getDecorView(), R.id.tvVipState));

        // Buying ends with payment not completed and the made-up activation code is rejected, so
        // the user record stays without isMember and the member text is unchanged.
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
        // The phone 13811400002 is shown masked, keeping the first three and the last four digits.
        assertEquals("138****0002", text(reset.getWindow().getDecorView(), R.id.etPhone));
        assertEquals("验证码发送成功", clickForToast(reset, R.id.tvCode));
        type(reset, R.id.etCode, wrongCode("13811400002"));
        assertEquals("验证码错误", clickForToast(reset, R.id.btnNext));
        assertFalse(reset.isFinishing());
        // without a checked phone the box keeps its password
        assertEquals(1701, TestBackend.post("/user/lockBox", "uid=114002&pwd=246810&pwd2=246810").get("code").getAsInt());

        // With the right code the flow goes to password entry, then repeat entry, then back to the
        // box screen.
        type(reset, R.id.etCode, backend.smsCode("13811400002"));
        reset.findViewById(R.id.btnNext).performClick();
        WealthBoxPasswordActivity one = SettingTest.open(reset, WealthBoxPasswordActivity.class);
        type(one, R.id.etPwd, "246810");
        one.findViewById(R.id.btnNext).performClick();
        WealthBoxPasswordAgainActivity again = SettingTest.open(one, WealthBoxPasswordAgainActivity.class);
        type(again, R.id.etAgainPwd, "246810");
        again.findViewById(R.id.btnNext).performClick();
        SettingTest.open(again, WealthBoxMainActivity.class);
        // Code 1705 for the old-style wrong password and 200 for the new one show that the
        // password was replaced.
        assertEquals(1705, TestBackend.post("/user/takeoutCoin", "uid=114002&coin=10&pwd=111111").get("code").getAsInt());
        assertEquals(200, TestBackend.post("/user/takeoutCoin", "uid=114002&coin=10&pwd=246810").get("code").getAsInt());
    }

    @Test
    public void forgottenYouthPasswordClosesYouthModeWithAnSmsCode() throws Exception {
        // The youth mode screen is built directly after sign-in rather than reached from a tab.
        RankTest.login(114003);
        YouthModeActivity mode = Robolectric.buildActivity(YouthModeActivity.class).setup().get();
        mode.findViewById(R.id.btn_close_youth).performClick();
        CloseYouthActivity close = SettingTest.open(mode, CloseYouthActivity.class);
        close.findViewById(R.id.tv_forget_psd).performClick();
        YouthForgetPsdActivity forget = SettingTest.open(close, YouthForgetPsdActivity.class);
        assertEquals("验证码发送成功", clickForToast(forget, R.id.tvCode));
        type(forget, R.id.etCode, wrongCode("13811400003"));
        assertEquals("验证码错误", clickForToast(forget, R.id.btnNext));
        // A wrong code starts no activity, and the server keeps openAdolescent true.
        assertNull(shadowOf(forget).getNextStartedActivity());
        assertTrue(backend.user("114003").get("openAdolescent").getAsBoolean());

        type(forget, R.id.etCode, backend.smsCode("13811400003"));
        assertEquals("关闭青少年模式成功", clickForToast(forget, R.id.btnNext));
        // A right code closes youth mode and returns to MainActivity.
        assertEquals(MainActivity.class.getName(), LoginTest.next(forget).getComponent().getClassName());
        assertFalse(backend.user("114003").get("openAdolescent").getAsBoolean());
    }

    /** The guild page as the messages tab's guild row opens it, for a user of this role in this guild. */
    static Fragment guildTab(MainActivity main, int role, String organizeId) throws InterruptedException {
        // Writes the role and guild id into GuildInfoManager as a server answer would; in these
        // tests, role 0 with an empty id leads to the guild list and role 3 with an id leads to
        // that guild's details.
        OrganizeUserTypeBean bean = new OrganizeUserTypeBean();
        bean.setOrganize_user_type(role);
        bean.setOrganize_id(organizeId);
        GuildInfoManager.INSTANCE.updateOrganizeUserType(bean);
        main.findViewById(R.id.tabMessage).performClick();
        LoginTest.idle();
        main.findViewById(R.id.llGuildMsg).performClick();
        GuildActivity guild = SettingTest.open(main, GuildActivity.class);
        // The shown page is whatever fragment is in flRoot, read without further waiting.
        return guild.getSupportFragmentManager().findFragmentById(R.id.flRoot);
    }

    /** The list's first row, once laid out. */
    private static View firstRow(RecyclerView list) {
        // Lays the list out at 1080 by 1920 so a holder for position 0 exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The guild list's header: search bar and create button. */
    private static View header(Fragment list) throws InterruptedException {
        RecyclerView rv = list.requireView().findViewById(R.id.recycler_view);
        // Waits for more than one item, so the header row and at least one guild are bound.
        YouthTest.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        return firstRow(rv);
    }

    @Test
    public void guildIsCreatedFromTheGuildListWithAFreeName() throws Exception {
        Fragment list = guildTab(RankTest.login(114004), 0, "");
        header(list).findViewById(R.id.ivCreate).performClick();
        FragmentActivity page = list.requireActivity();
        CreateOrEditGuildActivity create = SettingTest.open(page, CreateOrEditGuildActivity.class);
        assertEquals("创建", text(create.getWindow().getDecorView(), R.id.btnSaveGuild));
        // An empty name gets a prompt toast and an existing name is refused; only a new name
        // together with a notice succeeds and finishes the screen.
        assertEquals("请输入公会名称", clickForToast(create, R.id.btnSaveGuild));
        type(create, R.id.etGuildName, "月光公会");
        assertEquals("公会名称已存在", clickForToast(create, R.id.btnSaveGuild));
        type(create, R.id.etGuildName, "星光公会");
        type(create, R.id.etGuildNotice, "每晚八点开播");
        assertEquals("创建成功", clickForToast(create, R.id.btnSaveGuild));
        assertTrue(create.isFinishing());
        // its creator is its president at once: the guild page shows its details
        YouthTest.idleUntil(() -> GuildInfoManager.INSTANCE.getUserType() == 3);
        LoginTest.idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.flRoot) instanceof GuildDetailsFragment);
        // Looks up the new guild by the organize id that GuildInfoManager now holds and checks the
        // first result's name.
        JsonObject found = TestBackend.post("/guild/searchOrganize", "uid=114004&keyword=" + GuildInfoManager.INSTANCE.getOrganizeId())
            .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("星光公会", found.get("name").getAsString());
    }

    @Test
    public void presidentEditsTheGuildsNameAndNoticeFromItsManagement() throws Exception {
        // User 114006 is given role 3 in guild 11401, so the details page shows the manage entry.
        Fragment details = guildTab(RankTest.login(114006), 3, "11401");
        details.requireView().findViewById(R.id.tvGuildManage).performClick();
        GuildManageActivity manage = SettingTest.open(details.requireActivity(), GuildManageActivity.class);
        manage.findViewById(R.id.ll_edit_guild).performClick();
        CreateOrEditGuildActivity edit = SettingTest.open(manage, CreateOrEditGuildActivity.class);
        assertEquals("保存", text(edit.getWindow().getDecorView(), R.id.btnSaveGuild));
        type(edit, R.id.etGuildName, "新名公会");
        type(edit, R.id.etGuildNotice, "周末团战");
        assertEquals("保存成功", clickForToast(edit, R.id.btnSaveGuild));
        // The saved name is checked on the server by searching for guild id 11401.
        JsonObject found = TestBackend.post("/guild/searchOrganize", "uid=114006&keyword=11401").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("新名公会", found.get("name").getAsString());
        // only its managers edit a guild
        assertEquals(1811, TestBackend.post("/guild/editOrganize", "uid=114005&organize_id=11401&name=x&notice=").get("code").getAsInt());
    }

    @Test
    public void guildIsFoundByIdOrNameAndAppliedTo() throws Exception {
        Fragment guilds = guildTab(RankTest.login(114005), 0, "");
        header(guilds).findViewById(R.id.llGuildSearch).performClick();
        // Kept as a controller so the same screen can be recreated later in the test.
        ActivityController<OrganizeSearchActivity> screen = Robolectric.buildActivity(OrganizeSearchActivity.class, LoginTest.next(guilds.requireActivity())).setup();
        OrganizeSearchActivity search = screen.get();
        // A search with nothing typed is refused with a prompt toast.
        assertEquals("请输入公会ID或名称", clickForToast(search, R.id.tvSearch));
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // Searches first by id 11402, then by an unknown name that shows the empty view, then by
        // part of a name; each step waits on the list.
        type(search, R.id.et_search_edit, "11402");
        search.findViewById(R.id.tvSearch).performClick();
        YouthTest.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        type(search, R.id.et_search_edit, "没有这个");
        search.findViewById(R.id.tvSearch).performClick();
        YouthTest.idleUntil(() -> search.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        type(search, R.id.et_search_edit, "晨星");
        search.findViewById(R.id.tvSearch).performClick();
        YouthTest.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = firstRow(list);
        assertEquals("晨星公会", text(row, R.id.tvGuildName));
        // Applying disables the row's button only once the request returns, so the state is
        // polled.
        row.findViewById(R.id.tv_apply).performClick();
        LoginTest.until(() -> !firstRow(list).findViewById(R.id.tv_apply).isEnabled());
        assertEquals("已申请", text(firstRow(list), R.id.tv_apply));
        View turned = firstRow(screen.recreate().get().findViewById(R.id.recycler_view)); // a rotation keeps it applied
        assertEquals("已申请", text(turned, R.id.tv_apply));
        assertFalse(turned.findViewById(R.id.tv_apply).isEnabled());
        // A second apply request sent straight to the server reports that the user already
        // applied, which shows the first application was stored.
        assertTrue(TestBackend.post("/guild/organizeApply", "userId=114005&organizeId=11402").get("message").getAsString().contains("已申请"));
    }
}
