/*
 * Drives the fan-group screens under Robolectric against the shared test backend, checking what
 * seeded users see and what their taps change. Most tests reach the true-love panel through
 * panel(). It logs a user in, opens the anchor's home page, follows the live badge into the viewer
 * room and opens the panel. page() then waits for one of the panel's child list fragments to hold
 * data. The other tests walk from the Me tab to the fan-group list and on into its chat and chat
 * manager. Rooms opened along the way are left after each test.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.module_fangroup.FanGroupActivity;
import com.example.module_fangroup.activity.ChatManagerActivity;
import com.example.module_fangroup.dialog.FanRankingDialog;
import com.example.module_fangroup.dialog.RealLoveDialog;
import com.example.module_fangroup.fragment.FansRankFragment;
import com.example.module_fangroup.fragment.GroupGoalFragment;
import com.example.module_fangroup.fragment.GroupMemberFragment;
import com.example.module_fangroup.fragment.GroupPrivilege;
import com.example.smart.smartpack.base.fragme.BaseRecycleViewFragment;
import com.galmeto.base.bean.AllListBean;
import com.galmeto.base.bean.GroupGoalBean;
import com.galmeto.base.bean.PrivilegeBean;
import com.galmeto.module.chat.GroupFanChatActivity;
import com.galmeto.moudule.user.userhome.UserHomeActivity;
import com.talbevia.live.activity.liveroom.ViewerLiveRoomActivity;
import com.talbevia.live.activity.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Fan chat management, the true-love panel (privileges, members, goals, leaving) and the fan-group ranking, on the seed's "fan" part (users 1012xx). */
@RunWith(RobolectricTestRunner.class)
public class FanTest {
    /**
     * Runs once before the first test so the shared backend is up; its returned server is not
     * needed in this class.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    /**
     * The id must name a TextView that exists under root, or the cast or the getText call fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out yet, so callers
     * wait for the rows before calling this.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each test opens at least one viewer room, directly or through panel(), and this closes them
     * before the next test starts.
     */
    @After
    public void leaveRooms() {
        LiveRoomTest.leaveRooms();
    }

    /** The signed-in user's true-love panel of the anchor, from the anchor's live room entered from the anchor's home page. */
    private static RealLoveDialog panel(int uid, String anchor) throws Exception {
        RankTest.login(uid);
        // The anchor's uid arrives as a string and is passed to the home page as an int extra.
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, new Intent().putExtra("uid", Integer.parseInt(anchor))).setup().get();
        // The live badge only becomes visible once the home page has loaded the anchor's state, so
        // clicking earlier would miss it.
        YouthTest.idleUntil(() -> home.findViewById(R.id.llLiving).isShown());
        home.findViewById(R.id.llLiving).performClick();
        // The intent the badge click started is handed to LiveRoomTest, which builds the room and
        // records its controller for leaveRooms.
        ViewerLiveRoomActivity room = LiveRoomTest.open(LoginTest.next(home));
        room.findViewById(R.id.tvRealLove).performClick();
        LoginTest.idle();
        RealLoveDialog d = (RealLoveDialog) room.getSupportFragmentManager().findFragmentByTag("realLove");
        // The grade text is filled only when the panel's data has arrived, so an empty grade means
        // the header is not ready to be read.
        YouthTest.idleUntil(() -> d.getView() != null && !text(d.requireView(), R.id.tv_grade).isEmpty());
        return d;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F page(RealLoveDialog d, Class<F> type) throws Exception {
        // Waits until the page is attached and its adapter holds at least one item. The cast means
        // type must be one of the BaseRecycleViewFragment list pages. A page that never fills
        // keeps this waiting.
        YouthTest.idleUntil(() -> pageOrNull(d, type) != null && ((BaseRecycleViewFragment<?>) pageOrNull(d, type)).getBaseAdapter().getData().size() > 0);
        return pageOrNull(d, type);
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F pageOrNull(RealLoveDialog d, Class<F> type) {
        // Returns the first child fragment of the requested class, or null while the panel has not
        // attached it.
        for (Fragment f : d.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return (F) f;
        return null;
    }

    /**
     * Lists each goal row's status in adapter order, so tests can compare the whole sequence at
     * once.
     */
    private static List<Integer> statuses(GroupGoalFragment goals) {
        List<Integer> list = new ArrayList<>();
        for (GroupGoalBean b : goals.getBaseAdapter().getData()) list.add(b.getStatus());
        return list;
    }

    /**
     * Taps the row's single action button; the row must already be bound, and the idle lets the
     * click's request and UI changes run before the caller checks them.
     */
    private static void clickTask(GroupGoalFragment goals, int position) throws Exception {
        row(goals.getRecycleview(), position).findViewById(R.id.tv_single).performClick();
        LoginTest.idle();
    }

    /**
     * Anchor 101201 owns one group, so the list waits for exactly one row before tapping its chat
     * entry.
     */
    @Test
    public void anchorOpensChatManagementFromItsFanGroupChat() throws Exception {
        MainActivity main = RankTest.login(101201);
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        main.findViewById(R.id.llFansRank).performClick();
        FanGroupActivity groups = Robolectric.buildActivity(FanGroupActivity.class, LoginTest.next(main)).setup().get();
        RecyclerView list = groups.findViewById(R.id.recycleview_fansmodel);
        YouthTest.idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        Thread.sleep(1100); // the list ignores a chat tap within a second of the last one
        row(list, 0).findViewById(R.id.con_chatRoom).performClick();
        Intent intent = LoginTest.next(groups);
        assertEquals(GroupFanChatActivity.class.getName(), intent.getComponent().getClassName());
        GroupFanChatActivity chat = Robolectric.buildActivity(GroupFanChatActivity.class, intent).setup().get();
        // The manager icon appears only after the chat learns the user is the anchor, so the click
        // waits for it.
        YouthTest.idleUntil(() -> chat.findViewById(R.id.img_manager).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.img_manager).performClick();
        intent = LoginTest.next(chat);
        assertEquals(ChatManagerActivity.class.getName(), intent.getComponent().getClassName());
        ChatManagerActivity manager = Robolectric.buildActivity(ChatManagerActivity.class, intent).setup().get();
        RecyclerView members = manager.findViewById(R.id.recycleview_fans);
        YouthTest.idleUntil(() -> ((BaseQuickAdapter<?, ?>) members.getAdapter()).getData().size() == 3);
        // The extra idle lets the three rows bind before their views are read.
        LoginTest.idle();
        // Row 0 is the anchor and has no mute toggle. Row 1 is an online member offered the mute
        // label. Row 2 is offered the unmute label, and its light icon is hidden.
        assertEquals("昵称：银河", text(row(members, 0), R.id.tv_name));
        assertEquals(View.GONE, row(members, 0).findViewById(R.id.tv_jinyan).getVisibility());
        assertEquals("禁言", text(row(members, 1), R.id.tv_jinyan));
        assertEquals("在线", text(row(members, 1), R.id.tv_live));
        assertEquals("解禁", text(row(members, 2), R.id.tv_jinyan));
        assertEquals(View.GONE, row(members, 2).findViewById(R.id.img_light).getVisibility());
    }

    @Test
    public void aMemberOfAChatSeededFanGroupGetsTheListAndItsChat() throws Exception {
        MainActivity main = LoginTest.passwordLogin("13800700710");
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        main.findViewById(R.id.llFansRank).performClick();
        FanGroupActivity groups = Robolectric.buildActivity(FanGroupActivity.class, LoginTest.next(main)).setup().get();
        RecyclerView list = groups.findViewById(R.id.recycleview_fansmodel);
        YouthTest.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        Thread.sleep(1100); // the list ignores a chat tap within a second of the last one
        row(list, 0).findViewById(R.id.con_chatRoom).performClick();
        // Only the peer id carried to the chat is checked; the chat activity itself is not built
        // here.
        assertEquals("@fan100710", LoginTest.next(groups).getStringExtra("conv_peer"));
    }

    @Test
    public void onlyTheAnchorGetsTheChatMembers() throws Exception {
        RankTest.login(101202);
        // 101202 is signed in but opens the manager of 101201's group, so the backend refuses the
        // list.
        Intent intent = new Intent().putExtra("auidd", "101201");
        ChatManagerActivity manager = Robolectric.buildActivity(ChatManagerActivity.class, intent).setup().get();
        YouthTest.idleUntil(() -> "只有主播可以管理聊天室".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("只有主播可以管理聊天室", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the adapter empty, and the list view is hidden in favour of the empty
        // state.
        assertEquals(0, ((BaseQuickAdapter<?, ?>) ((RecyclerView) manager.findViewById(R.id.recycleview_fans)).getAdapter()).getData().size());
        assertEquals("the empty state shows", View.GONE, manager.findViewById(R.id.recycleview_fans).getVisibility());
    }

    @Test
    public void trueLovePanelShowsTheGroupAndClaimsAFinishedTaskOnce() throws Exception {
        // 101202 is a member of anchor 101201's group.
        RealLoveDialog d = panel(101202, "101201");
        View v = d.requireView();
        assertEquals("银河", text(v, R.id.tv_who));
        // The rank text carries two trailing spaces as the panel formats it.
        assertEquals("2  ", text(v, R.id.tv_ranknum));
        assertEquals("Lv.3", text(v, R.id.tv_grade));
        assertEquals("340/600", text(v, R.id.tv_process));
        View mine = v.findViewById(R.id.include_have_join);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals("升级还需10经验", text(mine, R.id.tv_havexperience));
        List<Integer> open = new ArrayList<>();
        for (PrivilegeBean p : page(d, GroupPrivilege.class).getBaseAdapter().getData()) open.add(p.getStatus());
        // Only the first of the three privileges is open at this member's level.
        assertEquals(java.util.Arrays.asList(1, 0, 0), open);
        GroupMemberFragment members = page(d, GroupMemberFragment.class);
        assertEquals("成员列表（3）", text(members.requireView(), R.id.tv_memberNum));
        assertEquals("在线2人", text(members.requireView(), R.id.tv_allNum));
        assertEquals("小林", text(row(members.getRecycleview(), 0), R.id.tv_name));

        GroupGoalFragment goals = page(d, GroupGoalFragment.class);
        // In this seed, status 2 marks a finished task not yet claimed, 3 a claimed one and 1 an
        // unfinished one, as the claim below and the next test show.
        assertEquals(java.util.Arrays.asList(2, 2, 1), statuses(goals));
        // Claiming row 0 grants 10 intimacy. The remaining experience shown for the next level
        // then changes from 10 to 300.
        clickTask(goals, 0);
        YouthTest.idleUntil(() -> "Lv.3".equals(text(mine, R.id.tv_me_grade)));
        assertEquals("亲密度+10", ShadowToast.getTextOfLatestToast());
        assertEquals("升级还需300经验", text(mine, R.id.tv_havexperience));
        assertEquals(View.GONE, v.findViewById(R.id.img_noclockk).getVisibility());
        // The goal list does not update itself after a claim; refreshData reloads it so row 0 can
        // be seen at status 3.
        goals.refreshData();
        YouthTest.idleUntil(() -> statuses(goals).get(0) == 3);
        // Claims task 1 again straight through the view model, bypassing the row, so the backend's
        // answer to a repeat claim is what gets shown.
        d.getFanGroupViewModel().finishFansGroupTask(101202, 101201, 1);
        YouthTest.idleUntil(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("奖励已领取", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnfinishedTaskClosesThePanelAndSendsTheUserToIt() throws Exception {
        RealLoveDialog d = panel(101202, "101201");
        // The callback's type and id are captured here so the test can check which task the panel
        // asked to go to.
        int[] asked = new int[2];
        d.setGoToFinishTaskRealLove((type, id) -> {
            asked[0] = type;
            asked[1] = id;
            // The callback is a Kotlin function type, so the lambda must return Unit.
            return kotlin.Unit.INSTANCE;
        });
        GroupGoalFragment goals = page(d, GroupGoalFragment.class);
        // The activity is taken before the click because the panel dismisses itself, after which
        // requireActivity would throw.
        androidx.fragment.app.FragmentActivity main = d.requireActivity();
        // Row 2 has status 1, an unfinished task, so the tap closes the panel and reports type 1
        // and task id 3 instead of claiming.
        clickTask(goals, 2);
        assertFalse(d.isAdded());
        assertEquals(1, asked[0]);
        assertEquals(3, asked[1]);
        assertTrue(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("toastDialog")).isAdded());
        // The last recorded room is the one panel() opened.
        ActivityController<ViewerLiveRoomActivity> room = LiveRoomTest.rooms.get(LiveRoomTest.rooms.size() - 1);
        // With the room stopped, the toast dialog's timer still ends it, and its removal is
        // checked against the activity's fragment manager.
        room.pause().saveInstanceState(new android.os.Bundle()).stop(); // to the background
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the toast's time ends there
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("toastDialog") == null);
        room.destroy();
    }

    @Test
    public void rankDialogRanksFanGroupsByThisWeekAndInTotal() throws Exception {
        // 101206 in 101205's group ranks first.
        RealLoveDialog d = panel(101206, "101205");
        assertEquals("1  ", text(d.requireView(), R.id.tv_ranknum));
        d.requireView().findViewById(R.id.tv_ranknum).performClick();
        LoginTest.idle();
        FanRankingDialog rank = (FanRankingDialog) d.getChildFragmentManager().findFragmentByTag("rankingDialog");
        List<String> week = new ArrayList<>();
        List<String> total = new ArrayList<>();
        // Every child of the ranking dialog is cast to FansRankFragment, one page per period;
        // isTotal 1 marks the all-time page and 0 the weekly one.
        for (Fragment f : rank.getChildFragmentManager().getFragments()) {
            FansRankFragment r = (FansRankFragment) f;
            YouthTest.idleUntil(() -> r.getBaseAdapter().getData().size() > 0);
            for (AllListBean b : r.getBaseAdapter().getData()) (r.isTotal() == 1 ? total : week).add(b.getName());
            if (r.isTotal() == 0) {
                // Only the weekly page is checked for the signed-in member's own row.
                View me = r.requireView().findViewById(R.id.con_me);
                assertEquals(View.VISIBLE, me.getVisibility());
                assertEquals("晨曦", text(me, R.id.tv_name));
            }
        }
        // The two pages rank the same groups in opposite orders, so swapping the pages' data would
        // fail one of these two checks.
        assertEquals(java.util.Arrays.asList("银河", "晨曦"), week);
        assertEquals(java.util.Arrays.asList("晨曦", "银河"), total);
    }

    @Test
    public void leavingFromThePanelEndsTheMembership() throws Exception {
        // 101207's group under 101208 has no rank, shown as the unranked label.
        RealLoveDialog d = panel(101207, "101208");
        assertEquals("未上榜  ", text(d.requireView(), R.id.tv_ranknum));
        d.requireView().findViewById(R.id.include_have_join).findViewById(R.id.img_me_more).performClick();
        LoginTest.idle();
        ((DialogFragment) d.getChildFragmentManager().findFragmentByTag("goout")).requireView().findViewById(R.id.tv_sure).performClick();
        LoginTest.idle();
        ((DialogFragment) d.requireActivity().getSupportFragmentManager().findFragmentByTag("outDialogFragment")).requireView()
            .findViewById(R.id.tv_sure).performClick();
        // The join offer replaces the member block once the backend has dropped the membership.
        YouthTest.idleUntil(() -> d.requireView().findViewById(R.id.include_joingroup).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.requireView().findViewById(R.id.include_have_join).getVisibility());
        // A fresh panel, in a second room, shows whether the leave reached the server; all goals
        // then read status 0 as for a non-member.
        RealLoveDialog again = panel(101207, "101208");
        YouthTest.idleUntil(() -> again.requireView().findViewById(R.id.include_joingroup).getVisibility() == View.VISIBLE);
        assertEquals(java.util.Arrays.asList(0, 0, 0), statuses(page(again, GroupGoalFragment.class)));
    }

    @Test
    public void aNonMemberIsOfferedToJoin() throws Exception {
        // 101204 is not in 101201's group, so the join offer shows and no privilege or goal is
        // open.
        RealLoveDialog d = panel(101204, "101201");
        YouthTest.idleUntil(() -> d.requireView().findViewById(R.id.include_joingroup).getVisibility() == View.VISIBLE);
        List<Integer> open = new ArrayList<>();
        for (PrivilegeBean p : page(d, GroupPrivilege.class).getBaseAdapter().getData()) open.add(p.getStatus());
        assertEquals(java.util.Arrays.asList(0, 0, 0), open);
        GroupGoalFragment goals = page(d, GroupGoalFragment.class);
        assertEquals(java.util.Arrays.asList(0, 0, 0), statuses(goals));
        // A non-member's task tap opens the recharge dialog under the goal page rather than any
        // task.
        clickTask(goals, 0);
        assertTrue(((DialogFragment) goals.getChildFragmentManager().findFragmentByTag("sureOutt")).isAdded());
        clickTask(goals, 0); // a second tap while the recharge dialog shows must not show it again
        assertTrue(((DialogFragment) goals.getChildFragmentManager().findFragmentByTag("sureOutt")).isAdded());
    }

    @Test
    public void anExpiredMemberMustRenewBeforeClaiming() throws Exception {
        // 101203's membership in 101201's group has expired, shown by the expiry mark.
        RealLoveDialog d = panel(101203, "101201");
        View mine = d.requireView().findViewById(R.id.include_have_join);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_expir).getVisibility());
        assertEquals(java.util.Arrays.asList(0, 0, 0), statuses(page(d, GroupGoalFragment.class)));
        // The claim is sent straight to the view model because every row is at status 0; the
        // backend answers with the renewal toast.
        d.getFanGroupViewModel().finishFansGroupTask(101203, 101201, 1);
        YouthTest.idleUntil(() -> "真爱团已过期，请续费".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("真爱团已过期，请续费", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChatOfAFanGroupTheMeTabListsKnowsTheGroup() throws Exception {
        // 100903 belongs to two fan groups, and the first listed one's chat is opened.
        MainActivity main = RankTest.login(100903);
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        main.findViewById(R.id.llFansRank).performClick();
        FanGroupActivity groups = Robolectric.buildActivity(FanGroupActivity.class, LoginTest.next(main)).setup().get();
        RecyclerView list = groups.findViewById(R.id.recycleview_fansmodel);
        YouthTest.idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        Thread.sleep(1100); // the list ignores a chat tap within a second of the last one
        row(list, 0).findViewById(R.id.con_chatRoom).performClick();
        GroupFanChatActivity chat = Robolectric.buildActivity(GroupFanChatActivity.class, LoginTest.next(groups)).setup().get();
        TextView online = chat.findViewById(R.id.tv_online);
        YouthTest.idleUntil(() -> !online.getText().toString().isEmpty());
        // The online label is in full-width parentheses, and either 1 or 2 online members is
        // accepted.
        assertTrue(online.getText().toString(), online.getText().toString().matches("（在线[12]人）"));
        // The chat must find the group, so the not-found toast must not be the latest one.
        assertNotEquals("粉丝团不存在", ShadowToast.getTextOfLatestToast());
    }
}
