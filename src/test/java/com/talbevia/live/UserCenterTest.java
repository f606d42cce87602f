/*
 * Exercises the level, identity-check, room-manager, action-sheet, online-state, bind and share
 * screens and the guild pages under Robolectric. Each test logs in through RankTest.login and then
 * checks both the views and what the BackendServer's modules stored, which module reaches by
 * reflection. Dialogs are shown directly on the MainActivity through show. List rows are reached
 * through row, which waits for the adapter and lays the list out at 1080×1920 so that view holders
 * exist. Results come back from the backend asynchronously, so checks wait on a condition through
 * LoginTest.until or YouthTest.idleUntil.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.dialog.CommonDialog3;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.service.user.UserReposity;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.tencent.imsdk.TIMConversationType;
import com.galmeto.base.dialog.ItemListDialog;
import com.galmeto.base.bridge.IUserProvider;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.module.detail.GuildDetailsFragment;
import com.galmeto.module.entrance.OrganizeFragment;
import com.galmeto.module.manage.GuildManageActivity;
import com.galmeto.module.member.GuildMembersMoreActivity;
import com.galmeto.moudule.user.dialog.BlackReporDialog;
import com.galmeto.moudule.user.dialog.OnlineChooseDialog;
import com.galmeto.moudule.user.dialog.PhoneBindDialog;
import com.galmeto.moudule.user.dialog.ShareMaoTaiDialog;
import com.galmeto.moudule.user.dialog.WeChatBindDialog;
import com.galmeto.moudule.user.identity.IdentityAuthActivity;
import com.galmeto.moudule.user.level.MyLevelActivity;
import com.galmeto.moudule.user.manage.ManageBlacklistActivity;
import com.galmeto.moudule.user.manage.ManageManagersActivity;
import com.galmeto.moudule.user.manage.RoomManageActivity;
import com.quararen.prouter.PRouter;
import com.talbevia.live.activity.main.MainActivity;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;
import server.SettingApi;
import server.UserCenterApi;

/** User-centre leftovers (level, identity check, room managers, action sheet, online state, bind and share prompts) and the guild screens. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Set once for the class by the BeforeClass hook and shared by all its tests.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    private static <T> T module(Class<T> cls) {
        try {
            Field modules = BackendServer.class.getDeclaredField("modules");
            modules.setAccessible(true);
            // Returns the first element of BackendServer's private modules list that is an
            // instance of cls, cast to it. A missing field, or no match in the list, fails the
            // test with an AssertionError.
            for (Object m : (List<?>) modules.get(backend)) if (cls.isInstance(m)) return cls.cast(m);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no " + cls);
    }

    /** The row's view once laid out, or null. */
    private static View shown(RecyclerView rv, int position) {
        // Null when the position has no bound holder, such as before layout; callers poll this
        // instead of forcing layout.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes any root view rather than an activity, so it also works inside dialogs and list rows.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) throws InterruptedException {
        Intent next = LoginTest.next(from);
        // Checks the started class by name, then builds that activity from the app's own intent so
        // its extras reach it.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(cls, next).setup().get();
        LoginTest.idle();
        return started;
    }

    /** Shows the dialog on the main screen and waits until its view is there. */
    private static <T extends DialogFragment> T show(FragmentActivity host, T dialog) throws InterruptedException {
        // Every dialog is shown under the same tag, so the tests find dialogs by type or
        // reference, not by tag.
        dialog.show(host.getSupportFragmentManager(), "tested");
        LoginTest.idle();
        // A null view means the dialog was not created within the idle period.
        assertNotNull(dialog.getView());
        return dialog;
    }

    private static View row(RecyclerView rv, int position) throws InterruptedException {
        // Waits until an adapter exists and holds at least position + 1 items; for example,
        // position 2 needs 3 items.
        YouthTest.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        // Forces layout only when the holder is missing. With exact 1080×1920 specs, only rows
        // that fit on that screen get bound, so the precondition is that the position is within
        // them.
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void levelShowsTheExperienceTowardsTheNextLevel() throws Exception {
        RankTest.login(101601);
        MyLevelActivity a = Robolectric.buildActivity(MyLevelActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // The values come from the backend, so the test waits on the current experience first.
        LoginTest.until(() -> text(root, R.id.tvNowExp).equals("1300"));
        assertEquals("1500", text(root, R.id.tvNextExp));
        assertEquals("距离下一等级还需200经验", text(root, R.id.tvNeedExp));
        assertEquals("2", text(root, R.id.tvUserLevel));
        // 1300 of 1500 is 86.67 %, which the bar shows as 86; the remaining need is 1500 − 1300 =
        // 200.
        assertEquals(86, ((ProgressBar) a.findViewById(R.id.levelProgressBar)).getProgress());
    }

    @Test
    public void identityCheckIsSubmittedAndThenUnderReview() throws Exception {
        RankTest.login(101605);
        IdentityAuthActivity a = Robolectric.buildActivity(IdentityAuthActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals(View.VISIBLE, a.findViewById(R.id.clSubmitView).getVisibility());
        type(root, R.id.etName, "张三");
        type(root, R.id.etIdCard, "11010519491231002X");
        type(root, R.id.etPhone, "13912345678");
        // The submit button stays disabled until the terms checkbox is ticked.
        assertFalse("terms not accepted", a.findViewById(R.id.btnOk).isEnabled());
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        a.findViewById(R.id.btnOk).performClick();
        LoginTest.until(() -> a.findViewById(R.id.tvAuthStatus).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.identity_tzhoype_auditing), text(root, R.id.tvAuthStatus));
        assertEquals(View.GONE, a.findViewById(R.id.clSubmitView).getVisibility());
        // On the backend, the submitted user's authStatus becomes "2", while the screen shows the
        // auditing string and hides the form.
        assertEquals("2", backend.user("101605").get("authStatus").getAsString());
    }

    @Test
    public void identityCheckWithAMalformedIdCardIsRefused() throws Exception {
        RankTest.login(101607);
        IdentityAuthActivity a = Robolectric.buildActivity(IdentityAuthActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        type(root, R.id.etName, "李四");
        type(root, R.id.etIdCard, "1101051949123100AB");
        type(root, R.id.etPhone, "13912345679");
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        a.findViewById(R.id.btnOk).performClick();
        // The refusal comes as a toast; the form stays shown and the backend gets no authStatus
        // field for 101607.
        LoginTest.until(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.clSubmitView).getVisibility());
        assertFalse(backend.user("101607").has("authStatus"));
    }

    @Test
    public void roomAdminRemovesAUserFromTheRoomsBlacklist() throws Exception {
        RankTest.login(101602);
        RoomManageActivity a = Robolectric.buildActivity(RoomManageActivity.class).setup().get();
        RecyclerView rooms = a.findViewById(R.id.recycler_view);
        // the user's own room first, then the rooms the user manages
        assertEquals("阿月", text(row(rooms, 1), R.id.tvName));
        // The blacklist button of row 1, a room the user manages, opens ManageBlacklistActivity.
        row(rooms, 1).findViewById(R.id.tvBlacklistManage).performClick();
        ManageBlacklistActivity black = open(a, ManageBlacklistActivity.class);
        RecyclerView list = black.findViewById(R.id.recycler_view);
        assertEquals("阿福", text(row(list, 0), R.id.tvName));
        // The room has two blacklisted users; removing the first leaves only 101606 on room
        // 101601's list.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.tvRemove).performClick();
        LoginTest.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("101606"), module(UserCenterApi.class).roomList("101601", "blacklist"));
    }

    @Test
    public void roomOwnerAddsAManager() throws Exception {
        RankTest.login(101601);
        RoomManageActivity a = Robolectric.buildActivity(RoomManageActivity.class).setup().get();
        // Row 0 is the user's own room, whose button opens the managers screen.
        row(a.findViewById(R.id.recycler_view), 0).findViewById(R.id.tvSetManager).performClick();
        ManageManagersActivity m = open(a, ManageManagersActivity.class);
        RecyclerView list = m.findViewById(R.id.recycler_view);
        assertEquals("小满", text(row(list, 0), R.id.tvName));
        type(m.getWindow().getDecorView(), R.id.etSearchUid, "101607");
        m.findViewById(R.id.tvAddManager).performClick();
        LoginTest.until(() -> list.getAdapter().getItemCount() == 2);
        // The added manager is appended after the existing one.
        assertEquals(List.of("101602", "101607"), module(UserCenterApi.class).roomList("101601", "admins"));

        // the same user again is refused
        m.findViewById(R.id.tvAddManager).performClick();
        // The search field still holds 101607, so the second tap tries the same user and the list
        // keeps 2 entries.
        LoginTest.until(() -> "该用户已是管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void someoneOutsideTheRoomCannotReadItsMuteList() throws Exception {
        RankTest.login(101605);
        Intent intent = new Intent().putExtra("roomUid", "101601");
        // Started directly with only a roomUid extra, by user 101605, who gets the refusal toast
        // and an empty list.
        Activity a = Robolectric.buildActivity(com.galmeto.moudule.user.manage.ManageDumbActivity.class, intent).setup().get();
        LoginTest.until(() -> "你不是该直播间的管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void actionSheetReportsBlacklistsUnmutesAndDismissesFromTheGuild() throws Exception {
        MainActivity main = RankTest.login(101601);
        // report
        BlackReporDialog sheet = show(main, BlackReporDialog.Companion.newInstance(101604, "阿福", true));
        sheet.requireView().findViewById(R.id.rePort).performClick();
        LoginTest.idle();
        // The reasons list is a child dialog of the sheet, and its first item is tapped.
        ItemListDialog reasons = (ItemListDialog) sheet.getChildFragmentManager().getFragments().get(0);
        ((ViewGroup) reasons.requireView().findViewById(R.id.llItems)).getChildAt(0).performClick();
        // Waits until the report has reached the backend, then checks the stored reason.
        LoginTest.until(() -> !module(UserCenterApi.class).reportsAbout("101604").isEmpty());
        assertEquals("色情低俗", module(UserCenterApi.class).reportsAbout("101604").get(0).get("reason").getAsString());
        // blacklist
        sheet = show(main, BlackReporDialog.Companion.newInstance(101604, "阿福", true));
        sheet.requireView().findViewById(R.id.tvBlack).performClick();
        LoginTest.until(() -> module(SettingApi.class).blacklist("101601").contains("101604"));
        // unmute: the muted member's sheet offers it
        BlackReporDialog muted = show(main, BlackReporDialog.Companion.newInstance(101603, "七七", true));
        // The label is read only once the member's mute state has loaded.
        LoginTest.until(() -> "解除禁言".equals(text(muted.requireView(), R.id.tvNoSay)));
        muted.requireView().findViewById(R.id.tvNoSay).performClick();
        LoginTest.until(() -> "解禁成功".equals(ShadowToast.getTextOfLatestToast()));
        BlackReporDialog again = show(main, BlackReporDialog.Companion.newInstance(101603, "七七", true));
        LoginTest.idle();
        // After unmuting, a fresh sheet for the same member offers muting again.
        assertEquals("群内禁言", text(again.requireView(), R.id.tvNoSay));
        // dismiss from the guild: the group hears of it once
        ReposityManager.get().getRepo(UserReposity.class).getOrganizeUserType(101601).subscribe(GuildInfoManager.INSTANCE::updateOrganizeUserType);
        LoginTest.idle(); // the guild's role, as a private chat loads it
        // Counted before the tap, so the check is for exactly one new group message.
        int before = groupMessages();
        again.requireView().findViewById(R.id.tvOutLabour).performClick();
        LoginTest.until(() -> "已请离工会".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(module(UserCenterApi.class).guildMembers("1601").contains("101603"));
        assertEquals(before + 1, groupMessages());
    }

    private static int groupMessages() throws Exception {
        // Reads at most 100 messages of 101601's guild group, so the before + 1 check holds only
        // while the history stays under that cap.
        return ChatTest.history("101601", TIMConversationType.Group, GuildInfoManager.INSTANCE.getGroupId(), 100).size();
    }

    @Test
    public void aMemberCannotDismissAnother() throws Exception {
        // Logged in as 101604, who is refused the dismiss; 101602 stays in guild 1601.
        MainActivity main = RankTest.login(101604);
        BlackReporDialog sheet = show(main, BlackReporDialog.Companion.newInstance(101602, "小满", true));
        sheet.requireView().findViewById(R.id.tvOutLabour).performClick();
        LoginTest.until(() -> "只有公会管理员可以请离成员".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(module(UserCenterApi.class).guildMembers("1601").contains("101602"));
    }

    @Test
    public void hidingIsForNoblesOnly() throws Exception {
        MainActivity main = RankTest.login(101605);
        OnlineChooseDialog plain = show(main, new OnlineChooseDialog());
        // For user 101605 the hiding choice comes preselected, and confirming opens the
        // CommonDialog3 child tagged "c3".
        assertTrue(plain.requireView().findViewById(R.id.tvChooseHiding).isSelected());
        plain.requireView().findViewById(R.id.btnSure).performClick();
        LoginTest.idle();
        assertTrue(plain.getChildFragmentManager().findFragmentByTag("c3") instanceof CommonDialog3);

        main = RankTest.login(101601);
        // Holds whatever the dialog hands its listener on confirm.
        AtomicReference<Object> chosen = new AtomicReference<>();
        OnlineChooseDialog noble = new OnlineChooseDialog();
        noble.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
            @Override
            public void onDialogPositiveClick(DialogFragment dialog, Object any) {
                chosen.set(any);
            }
        });
        show(main, noble).requireView().findViewById(R.id.btnSure).performClick();
        // Checked right after the click with no idle time, so the listener has to be called
        // synchronously; for user 101601 it receives 0.
        assertEquals(0, chosen.get());
    }

    @Test
    public void bindPromptFromItsRouteSwitchesToThePhoneAndBindsIt() throws Exception {
        MainActivity main = RankTest.login(101606);
        // The WeChat bind dialog is obtained from the provider registered under this route, not
        // from a constructor.
        IUserProvider provider = (IUserProvider) PRouter.requestServer("/userCenter/WxChatBindDialog");
        BaseDialogFragment weChat = show(main, (WeChatBindDialog) provider.newWxBindDialog());
        weChat.requireView().findViewById(R.id.ll_phone_bind).performClick();
        LoginTest.idle();
        // Choosing phone binding removes the WeChat dialog and adds PhoneBindDialog to the main
        // screen's fragment manager.
        assertFalse(weChat.isAdded());
        PhoneBindDialog bind = (PhoneBindDialog) main.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof PhoneBindDialog).findFirst().get();
        View v = bind.requireView();
        type(v, R.id.etUserId, "13700101606");
        v.findViewById(R.id.btn_code).performClick();
        // The code field appears only after the code request succeeds.
        LoginTest.until(() -> v.findViewById(R.id.rl_code_edit).getVisibility() == View.VISIBLE);
        type(v, R.id.etCode, "000000");
        v.findViewById(R.id.btn_login).performClick();
        LoginTest.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the dialog open; the issued code then binds the number, closes the
        // dialog and updates the backend.
        assertTrue(bind.isAdded());
        type(v, R.id.etCode, backend.smsCode("13700101606"));
        v.findViewById(R.id.btn_login).performClick();
        LoginTest.until(() -> !bind.isAdded());
        assertEquals("13700101606", backend.user("101606").get("cellphone").getAsString());
    }

    @Test
    public void shareSheetLoadsTheCampaignText() throws Exception {
        MainActivity main = RankTest.login(101605);
        ShareMaoTaiDialog share = show(main, new ShareMaoTaiDialog());
        // The title arrives from the backend, so the test waits on it before checking the text.
        LoginTest.until(() -> share.getWebTitle().equals("茅台分享"));
        assertEquals("邀请好友领茅台", share.getMText());
    }

    /** The guild page from the messages tab, for a user of the given role in 月光公会. */
    private static Fragment guildTab(MainActivity main, int role) throws InterruptedException {
        // Role 0 means a user outside any guild and is passed with an empty guild id; every other
        // role belongs to guild 1601.
        return OpenedScreensTest.guildTab(main, role, role == 0 ? "" : "1601");
    }

    @Test
    public void userOutsideAGuildAppliesToOne() throws Exception {
        MainActivity main = RankTest.login(101605);
        Fragment page = guildTab(main, 0);
        assertTrue(page instanceof OrganizeFragment);
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        // header, then the guilds
        assertEquals("橙子公会", text(row(list, 2), R.id.tvGuildName));
        row(list, 2).findViewById(R.id.tv_apply).performClick();
        LoginTest.until(() -> module(UserCenterApi.class).applicants("1606").contains("101605"));
        // Once the application is stored, the rebound row shows its apply button disabled.
        LoginTest.until(() -> shown(list, 2) != null && !shown(list, 2).findViewById(R.id.tv_apply).isEnabled());
        assertNull("the view model keeps no button", ((OrganizeFragment) page).getViewModel().getApplyButtonLiveData().getValue());

        // a second time is refused
        ((OrganizeFragment) page).getViewModel().organizeApply(((OrganizeFragment) page).getViewModel().getGuildListLiveData().getValue().get(1), new View(main));
        LoginTest.until(() -> "已申请，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void presidentSeesManagersAndMembers() throws Exception {
        MainActivity main = RankTest.login(101601);
        Fragment page = guildTab(main, 3);
        assertTrue(page instanceof GuildDetailsFragment);
        page.requireView().findViewById(R.id.tvGuildManage).performClick();
        GuildManageActivity manage = open(page.requireActivity(), GuildManageActivity.class);
        // Once loaded, the manage screen's manager count reads one.
        LoginTest.until(() -> text(manage.getWindow().getDecorView(), R.id.tv_managers_num).equals("管理员（1人)"));

        page.requireView().findViewById(R.id.tvGuildMembers).performClick();
        GuildMembersMoreActivity members = open(page.requireActivity(), GuildMembersMoreActivity.class);
        RecyclerView list = members.findViewById(R.id.recycler_members);
        LoginTest.until(() -> shown(list, 0) != null && text(shown(list, 0), R.id.nickname).equals("阿月"));
        // The managers list sits inside the members list, so it is looked up under list.
        RecyclerView managers = list.findViewById(R.id.recycler_managers);
        assertEquals("小满", text(row(managers, 0), R.id.nickname));
    }
}
