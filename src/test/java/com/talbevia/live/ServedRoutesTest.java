/*
 * Robolectric tests that walk the app's screens against one shared local backend and check both
 * what the screens show and what the server then holds. Each step starts the next screen from the
 * intent the previous one launched (open), lays lists out by hand so their rows exist (row), and
 * polls the main looper until a server change shows (until). Server state is read back through
 * TestBackend.post, or, for guild applicants, through the UserCenterApi module pulled out of
 * BackendServer by reflection. The backend and the GuildInfoManager singleton are shared by every
 * test in the class, so any state a test sets up, it sets up itself.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.base.bean.AlbumType;
import com.galmeto.base.bean.ComPlayAble;
import com.galmeto.base.bean.GuildListModel;
import com.galmeto.base.bean.OrganizeUserTypeBean;
import com.galmeto.base.bean.UploadStatus;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.videolsit.AbsVideoListFragment;
import com.galmeto.imglist.PhotoListActivity;
import com.galmeto.imglist.album.UploadQueenHelper;
import com.galmeto.imglist.album.UserAlbumVm;
import com.galmeto.imglist.video.SmallVideoListActivity;
import com.galmeto.imglist.video.VideoShareDialog;
import com.galmeto.im.msg.TextMessage;
import com.galmeto.module.detail.GuildDetailsFragment;
import com.galmeto.module.entrance.GuildActivity;
import com.galmeto.module.entrance.OrganizeFragment;
import com.galmeto.module.info.OrganizeDetailsActivity;
import com.galmeto.module.localvideo.PhotoOrVideoBeen;
import com.galmeto.module.localvideo.activity.PrivacyActivity;
import com.galmeto.module.manage.GuildManageActivity;
import com.galmeto.module.manage.GuildManagersListActivity;
import com.galmeto.module.member.GuildMembersMoreActivity;
import com.galmeto.moudule.user.achievement.MyAchievementActivity;
import com.galmeto.moudule.user.dialog.BlackReporDialog;
import com.galmeto.moudule.user.setting.PermissonSettingActivity;
import com.galmeto.moudule.user.userhome.UserHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hapi.player.video.LifecycleVideoView;
import com.quararen.moment.dynamic.NewMomentFragment;
import com.quararen.moment.dynamic.page.MomentVideoFragment;
import com.quararen.moment.dynamic.publish.MyMomentActivity;
import com.quararen.moment.dynamic.publish.PublishUpdataActivity;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.activity.main.homepage.NewHomeFragment;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;
import server.UserCenterApi;

/**
 * The screens behind routes no class served (achievements, a guild's details, the managers list, the video list, the
 * moment picture viewer, the permission settings), the guild page from the messages tab, the user home's video and
 * action sheet, and the album's upload queue.
 */
@RunWith(RobolectricTestRunner.class)
public class ServedRoutesTest {
    /**
     * The same server object that TestBackend.get() returns; it is assigned once before any test
     * and read only by center().
     */
    private static BackendServer backend;

    /**
     * Starts the backend before the first test, so every test in the class works on the same data
     * and sees what earlier tests changed on the server.
     */
    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    /**
     * Finds the UserCenterApi among the server's private "modules" list by reflection and returns
     * the first one found. If there is none, the AssertionError fails the test with "no guilds"
     * rather than with a null pointer later.
     */
    private static UserCenterApi center() throws ReflectiveOperationException {
        Field modules = BackendServer.class.getDeclaredField("modules");
        modules.setAccessible(true);
        for (Object m : (List<?>) modules.get(backend)) if (m instanceof UserCenterApi) return (UserCenterApi) m;
        throw new AssertionError("no guilds");
    }

    /**
     * The started intent must target cls, so a tap that routes to the wrong screen fails on this
     * assertion instead of as a class cast. setup() takes the new activity through create, start
     * and resume, and the looper is then run once before it is returned.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) throws InterruptedException {
        Intent next = LoginTest.next(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(cls, next).setup().get();
        LoginTest.idle();
        return started;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at position, laid out. */
    private static View row(RecyclerView rv, int position) throws InterruptedException {
        // Waits until the adapter holds more than position items, so position 1 needs at least
        // two. The list is then measured and laid out at a fixed 1080 by 4000 px, because a
        // RecyclerView that has never been laid out has no view holders; only rows that fit in
        // that height get one.
        YouthTest.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // Each call lays the list out again, so the view returned shows the row as bound after the
        // latest data change.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void role(int type, String organizeId) {
        OrganizeUserTypeBean bean = new OrganizeUserTypeBean();
        bean.setOrganize_user_type(type);
        bean.setOrganize_id(organizeId);
        bean.setGroup_id(organizeId.isEmpty() ? "" : "@TGS#guild" + organizeId);
        GuildInfoManager.INSTANCE.updateOrganizeUserType(bean);
    }

    /**
     * Returns only the "data" object of the backend's JSON reply, which is where every server read
     * in this class looks.
     */
    private static JsonObject post(String path, String form) throws Exception {
        return TestBackend.post(path, form).getAsJsonObject("data");
    }

    /**
     * Like a boolean supplier, but allowed to throw checked exceptions, so a condition can call
     * post() and row() directly.
     */
    interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the check holds (up to 20 s). */
    private static void until(Check check) throws InterruptedException {
        // Checked exceptions from the check are rethrown as AssertionError, since the condition
        // LoginTest.until takes cannot throw them.
        LoginTest.until(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The list inside a video list fragment. */
    private static RecyclerView videoRows(AbsVideoListFragment<?> videos) {
        // The list is taken to be the first child of the fragment's content view group; the cast
        // fails if another view comes first.
        return (RecyclerView) ((ViewGroup) videos.getRecyContent()).getChildAt(0);
    }

    @Test
    public void meTabAchievementsWearAMedalAnEffectAndTheFansSwitch() throws Exception {
        MainActivity main = RankTest.login(103101);
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        // Index 3 of the main pager is the me tab; the selected states check that only the tapped
        // tab is highlighted.
        assertEquals("the bottom bar's pager shows the me tab", 3, ((ViewPager) main.findViewById(R.id.vpMain)).getCurrentItem());
        assertTrue(main.findViewById(R.id.tabMe).isSelected());
        assertFalse(main.findViewById(R.id.tabHome).isSelected());
        // Each bottom-bar tab's fragment is found by the tag "tab" followed by the tab view's id.
        main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tabMe).requireView().findViewById(R.id.llAchievement).performClick();
        MyAchievementActivity a = open(main, MyAchievementActivity.class);

        RecyclerView medals = a.findViewById(R.id.rvMedals);
        // Row 0 is a medal the user owns, offered for wearing; row 1 is one at 50% progress that
        // the user has not earned.
        assertEquals("富豪勋章", text(row(medals, 0), R.id.tvAchieveName));
        assertEquals("佩戴", text(row(medals, 0), R.id.tvStatusTip));
        assertEquals("50%", text(row(medals, 1), R.id.tvProgressNum));
        assertEquals("未获得", text(row(medals, 1), R.id.tvStatusTip));
        // Each wear or take-off tap is checked twice: the row's label must flip, and the server's
        // isOnWeared flag must agree. The second tap puts the medal back as it was.
        row(medals, 0).findViewById(R.id.tvStatusTip).performClick();
        until(() -> firstRow(medals, R.id.tvStatusTip).equals("取下"));
        assertTrue(medal().get("isOnWeared").getAsBoolean());
        row(medals, 0).findViewById(R.id.tvStatusTip).performClick(); // taken off again
        until(() -> firstRow(medals, R.id.tvStatusTip).equals("佩戴"));
        assertFalse(medal().get("isOnWeared").getAsBoolean());

        RecyclerView effects = a.findViewById(R.id.rvEffects);
        // The entry effect is worn the same way, and the server's first entry_effect item must
        // then report isWear.
        row(effects, 0).findViewById(R.id.tv_achienter_status).performClick();
        until(() -> firstRow(effects, R.id.tv_achienter_status).equals("取下"));
        assertTrue(post("/user/getAchievement", "uid=103101").getAsJsonArray("entry_effect").get(0).getAsJsonObject().get("isWear").getAsBoolean());

        // After the switch the server's fans_switch must read 1. A fresh activity built from the
        // same intent must then show the box checked, which it can only have learned from the
        // server.
        a.findViewById(R.id.cbFansSwitch).performClick();
        until(() -> post("/user/getAchievement", "uid=103101").get("fans_switch").getAsInt() == 1);
        MyAchievementActivity again = Robolectric.buildActivity(MyAchievementActivity.class, a.getIntent()).setup().get();
        LoginTest.until(() -> ((CheckBox) again.findViewById(R.id.cbFansSwitch)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cbFansSwitch)).isChecked());
    }

    /**
     * The first item of the first medal group in the server's achievement data for 103101, which
     * is the medal shown in row 0.
     */
    private static JsonObject medal() throws Exception {
        return post("/user/getAchievement", "uid=103101").getAsJsonArray("medals_items").get(0).getAsJsonObject()
            .getAsJsonArray("items").get(0).getAsJsonObject();
    }

    /**
     * Reads the view with this id in row 0, laying the list out again first.
     */
    private static String firstRow(RecyclerView rv, int id) throws InterruptedException {
        return text(row(rv, 0), id);
    }

    /**
     * The uids in the "admin" array of the guild member list as the president sees it with an
     * empty search, in the server's order.
     */
    private static List<String> admins() throws Exception {
        List<String> uids = new ArrayList<>();
        for (JsonElement e : post("/guild/organizeMemberList", "uid=103111&searchId=&isNew=1").getAsJsonArray("admin")) {
            uids.add(e.getAsJsonObject().get("uid").getAsString());
        }
        return uids;
    }

    /**
     * One "nickname:action" string per row, such as "松涛阿木:设为管理员"; each row is laid out again
     * before it is read.
     */
    private static List<String> rowNames(RecyclerView rv) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) names.add(text(row(rv, i), R.id.nickname) + ":" + text(row(rv, i), R.id.tvManagerAction));
        return names;
    }

    @Test
    public void messagesTabGuildRowOpensTheGuildWhereThePresidentSetsManagers() throws Exception {
        // the president logs in by password: the login carries the guild role
        MainActivity main = LoginTest.passwordLogin("13800103111");
        // The login done by password is what carries the president's guild role, and the looper is
        // run so that role is stored.
        LoginTest.idle();
        // Posts a text into the guild's IM group so the messages tab's guild row has a latest
        // message to show; a send error fails the test at once.
        MessageSender.Companion.sendMessage(TIMConversationType.Group, "@TGS#guild1311", new TextMessage("今晚八点开会"), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(TIMMessage message) {
            }
        });
        main.findViewById(R.id.tabMessage).performClick();
        // Waits until the guild row exists and shows exactly the message just sent.
        YouthTest.idleUntil(() -> main.findViewById(R.id.tvGuildMsg) != null && text(main.getWindow().getDecorView(), R.id.tvGuildMsg).equals("今晚八点开会"));
        main.findViewById(R.id.llGuildMsg).performClick();
        GuildActivity guild = open(main, GuildActivity.class);
        // For a guild member, the guild page is a GuildDetailsFragment hosted in flRoot.
        Fragment page = guild.getSupportFragmentManager().findFragmentById(R.id.flRoot);
        assertTrue(page instanceof GuildDetailsFragment);

        page.requireView().findViewById(R.id.tvGuildManage).performClick();
        GuildManageActivity manage = open(guild, GuildManageActivity.class);
        manage.findViewById(R.id.iv_add_manage).performClick();
        GuildManagersListActivity list = open(manage, GuildManagersListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvManagers);
        // Three candidates: the current manager first, offered removal, then two members offered
        // the manager role.
        YouthTest.idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(List.of("松涛管家:取消管理员", "松涛阿石:设为管理员", "松涛阿木:设为管理员"), rowNames(rows));

        // Tapping row 1 makes 103113 a manager. The wait covers both the server list and both
        // first rows showing the removal action, after which the admins are 103112 and 103113 in
        // that order.
        row(rows, 1).findViewById(R.id.tvManagerAction).performClick();
        until(() -> admins().contains("103113") && rowNames(rows).get(0).endsWith("取消管理员") && rowNames(rows).get(1).endsWith("取消管理员"));
        assertEquals(List.of("103112", "103113"), admins());
        // Removing row 0 (103112) reloads the list, and the removed manager moves from the top to
        // the end, behind the remaining manager and the member.
        row(rows, 0).findViewById(R.id.tvManagerAction).performClick();
        until(() -> !admins().contains("103112"));
        until(() -> rows.getAdapter().getItemCount() == 3 && rowNames(rows).get(0).startsWith("松涛阿石"));
        assertEquals("a manager taken off leaves the managers", List.of("松涛阿石:取消管理员", "松涛阿木:设为管理员", "松涛管家:设为管理员"), rowNames(rows));

        ((TextView) list.findViewById(R.id.etSearch)).setText("阿木");
        // The search for "阿木" must cut the list down to that one member.
        list.findViewById(R.id.tvSearch).performClick();
        YouthTest.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(List.of("松涛阿木:设为管理员"), rowNames(rows));

        // the members page; a member's home offers the president the guild's mute and dismissal
        page.requireView().findViewById(R.id.tvGuildMembers).performClick();
        // The members page is opened from the same guild details fragment, while the managers list
        // stays open.
        GuildMembersMoreActivity members = open(guild, GuildMembersMoreActivity.class);
        RecyclerView memberRows = members.findViewById(R.id.recycler_members);
        YouthTest.idleUntil(() -> memberRows.getAdapter().getItemCount() > 1);
        // The second member row opens that member's home page.
        row(memberRows, 1).findViewById(R.id.rl_root).performClick();
        UserHomeActivity home = open(members, UserHomeActivity.class);
        home.findViewById(R.id.tvMore).performClick();
        LoginTest.idle();
        // The action sheet is found by type among the home's fragments; get() throws if the sheet
        // was never shown.
        BlackReporDialog sheet = (BlackReporDialog) home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BlackReporDialog).findFirst().get();
        // For the president the sheet shows the guild's dismissal action.
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.tvOutLabour).getVisibility());
    }

    @Test
    public void guildListOpensAGuildsDetailsWhereAnOutsiderAppliesOnce() throws Exception {
        // The guild list fragment is reached through OpenedScreensTest's helper, logged in as
        // 103115, who is outside the guild.
        OrganizeFragment list = (OrganizeFragment) OpenedScreensTest.guildTab(RankTest.login(103115), 0, "");
        RecyclerView rows = list.requireView().findViewById(R.id.recycler_view);
        YouthTest.idleUntil(() -> rows.getAdapter().getItemCount() > 1);
        List<GuildListModel> guilds = list.getViewModel().getGuildListLiveData().getValue();
        int at = 0;
        // Takes the index of the guild with this name; if several match, the last one wins, and if
        // none does, the index stays 0.
        for (int i = 0; i < guilds.size(); i++) if ("松涛公会".equals(guilds.get(i).getName())) at = i;
        // Adapter positions are one ahead of the guild list because of the header row, so guild
        // index 2 is row 3.
        row(rows, at + 1).findViewById(R.id.rl_content).performClick(); // after the header
        OrganizeDetailsActivity details = open(list.requireActivity(), OrganizeDetailsActivity.class);
        LoginTest.until(() -> text(details.getWindow().getDecorView(), R.id.tvGuildName).equals("松涛公会"));
        // The summary line holds the guild's level and its member count, and the people list below
        // must hold the same four members.
        assertEquals("等级 3 · 4人", text(details.getWindow().getDecorView(), R.id.tvGuildInfo));
        RecyclerView people = details.findViewById(R.id.rvGuildPeople);
        YouthTest.idleUntil(() -> people.getAdapter().getItemCount() == 4);
        // The first person listed is the president, with the president's role label.
        assertEquals("松涛会长", text(row(people, 0), R.id.nickname));
        assertEquals("会长", text(row(people, 0), R.id.tv_member_type));

        // Applying disables the button and changes its label, and the server must record 103115
        // among the applicants of guild 1311.
        details.findViewById(R.id.tvApply).performClick();
        LoginTest.until(() -> !details.findViewById(R.id.tvApply).isEnabled());
        assertEquals("已申请", text(details.getWindow().getDecorView(), R.id.tvApply));
        assertTrue(center().applicants("1311").contains("103115"));
        // The button is disabled by now, so the second apply goes straight through the view model;
        // the server refuses it and the refusal shows as a toast.
        details.getViewModel().organizeApply("1311");
        LoginTest.until(() -> "已申请，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a second apply is refused", "已申请，请等待审核", ShadowToast.getTextOfLatestToast());
        // A fresh details screen from the same intent must show the applied state, which it can
        // only learn from the server.
        OrganizeDetailsActivity again = Robolectric.buildActivity(OrganizeDetailsActivity.class, details.getIntent()).setup().get();
        LoginTest.until(() -> !again.findViewById(R.id.tvApply).isEnabled());
        assertEquals("已申请", text(again.getWindow().getDecorView(), R.id.tvApply));
    }

    /**
     * Switches to the moments tab and returns the first NewHomeFragment in the main fragment
     * manager, failing the test if there is none.
     */
    private static NewHomeFragment moments(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.tabMoment).performClick();
        LoginTest.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof NewHomeFragment) return (NewHomeFragment) f;
        throw new AssertionError("no moments tab");
    }

    @Test
    public void momentPictureOpensTheViewerOnThatPicture() throws Exception {
        MainActivity main = RankTest.login(103115);
        NewMomentFragment feed = moments(main).getNewMomentFragment();
        YouthTest.idleUntil(() -> feed.getMomentAdapter().getData().size() > 0);
        int at = 0;
        // Finds the moment by author id "602", the last match if several; its row holds a nested
        // list of pictures.
        for (int i = 0; i < feed.getMomentAdapter().getData().size(); i++) if ("602".equals(feed.getMomentAdapter().getData().get(i).getAuthid())) at = i;
        RecyclerView pictures = row(feed.requireView().findViewById(R.id.rvMomentList), at).findViewById(R.id.recyclerView);
        // Tapping the second picture must open a viewer on a two-page pager showing page 1, the
        // picture tapped.
        row(pictures, 1).performClick();
        PhotoListActivity viewer = open(main, PhotoListActivity.class);
        ViewPager pages = viewer.findViewById(R.id.vp_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void userHomeShowsTheUsersVideoAndAnActionSheetWithoutGuildActions() throws Exception {
        MainActivity main = RankTest.login(103115);
        // Clears any guild role left from earlier tests, so the sheet checked below must hide both
        // guild actions.
        role(0, "");
        NewHomeFragment home = moments(main);
        ((ViewPager) home.requireView().findViewById(R.id.vpHomePages)).setCurrentItem(1);
        LoginTest.idle();
        MomentVideoFragment videos = home.getMomentVideoFragment();
        YouthTest.idleUntil(() -> videos.getMCommonVideoAdapter().getData().size() > 0);
        // The first video's avatar opens its owner's home, whose video fragment must hold exactly
        // that one video.
        row(videoRows(videos), 0).findViewById(R.id.ivOwerAvatar).performClick();
        UserHomeActivity user = open(main, UserHomeActivity.class);
        AbsVideoListFragment<?> video = (AbsVideoListFragment<?>) user.getSupportFragmentManager().findFragmentById(R.id.flUserVideo);
        YouthTest.idleUntil(() -> video.getMCommonVideoAdapter().getData().size() == 1);
        assertEquals("海边的浪", ((com.galmeto.base.bean.MomentVideo) video.getMCommonVideoAdapter().getData().get(0)).getContent());
        YouthTest.idleUntil(() -> video.getMVideoPlayer().getUri() != null);
        // The player's uri is the video's URL as the server gives it.
        assertEquals("http://localhost/none/v1.mp4", video.getMVideoPlayer().getUri().toString());

        user.findViewById(R.id.tvMore).performClick();
        LoginTest.idle();
        BlackReporDialog sheet = (BlackReporDialog) user.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BlackReporDialog).findFirst().get();
        assertEquals(View.GONE, sheet.requireView().findViewById(R.id.tvOutLabour).getVisibility());
        assertEquals(View.GONE, sheet.requireView().findViewById(R.id.tvNoSay).getVisibility());

        // a user without a video: the server refuses the single video, and the page says so
        Robolectric.buildActivity(UserHomeActivity.class, new Intent().putExtra("uid", 103114)).setup();
        // A home opened for 103114, who has no video, gets a refusal from the server and shows it
        // as a toast.
        YouthTest.idleUntil(() -> "暂无视频".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedVideoOnThePublishScreenPlaysInTheVideoList() throws Exception {
        MainActivity main = RankTest.login(103115);
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tabMe).requireView().findViewById(R.id.llMyPublish).performClick();
        MyMomentActivity own = open(main, MyMomentActivity.class);
        own.findViewById(R.id.ivPub).performClick();
        PublishUpdataActivity pub = open(own, PublishUpdataActivity.class);
        pub.findViewById(R.id.ivVideo).performClick();
        // An empty temporary file stands for the picked clip; only its path is used.
        File clip = File.createTempFile("walk", ".mp4");
        // The picker was started for a result; delivering RESULT_OK with the file's uri acts as
        // the user choosing that clip.
        Intent picker = shadowOf(pub).getNextStartedActivityForResult().intent;
        shadowOf(pub).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        LoginTest.idle();
        // The picked clip is the first row of the publish screen's media list, and tapping it
        // opens the video list.
        row(pub.findViewById(R.id.rcvPicture), 0).performClick();
        SmallVideoListActivity list = open(pub, SmallVideoListActivity.class);
        AbsVideoListFragment<?> videos = (AbsVideoListFragment<?>) list.getSupportFragmentManager().findFragmentById(R.id.flVideos);
        // The list holds only the picked clip, whose path must point to an existing file and be
        // the uri the player plays.
        assertEquals(1, videos.getMCommonVideoAdapter().getData().size());
        ComPlayAble picked = (ComPlayAble) videos.getMCommonVideoAdapter().getData().get(0);
        assertTrue(new File(picked.getPath()).exists());
        YouthTest.idleUntil(() -> videos.getMVideoPlayer().getUri() != null);
        assertEquals(picked.getPath(), videos.getMVideoPlayer().getUri().toString());
        // A local clip has no server id, so its row hides the like and share actions.
        assertEquals("a local video has no server actions", View.GONE, row(videoRows(videos), 0).findViewById(R.id.llVideoActions).getVisibility());
    }

    @Test
    public void aVideoTheServerKnowsShowsItsLikesAndTakesALike() throws Exception {
        RankTest.login(103115);
        // A video with a server id, passed in the way SmallVideoListActivity reads it: the
        // "video_lists" extra plus a "position".
        PhotoOrVideoBeen known = new PhotoOrVideoBeen();
        known.setId("603");
        known.setUid("100602");
        known.setPath("http://localhost/none/v1.mp4");
        known.setCover_path("http://localhost/none/c1.jpg");
        ArrayList<PhotoOrVideoBeen> list = new ArrayList<>(List.of(known));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallVideoListActivity.class).putParcelableArrayListExtra("video_lists", list).putExtra("position", 0);
        SmallVideoListActivity a = Robolectric.buildActivity(SmallVideoListActivity.class, intent).setup().get();
        AbsVideoListFragment<?> videos = (AbsVideoListFragment<?>) a.getSupportFragmentManager().findFragmentById(R.id.flVideos);
        RecyclerView rv = videoRows(videos);
        // The row's actions only become visible once the server has answered for this video.
        until(() -> row(rv, 0).findViewById(R.id.llVideoActions).getVisibility() == View.VISIBLE);
        String likes = text(row(rv, 0), R.id.tvVideoLike);
        // The label reads like "赞 12"; substring(2) drops the two-character prefix, leaving 12,
        // and after the like the label must read "赞 13".
        int before = Integer.parseInt(likes.substring(2));
        row(rv, 0).findViewById(R.id.tvVideoLike).performClick();
        until(() -> row(rv, 0).findViewById(R.id.tvVideoLike).isSelected());
        assertEquals("赞 " + (before + 1), text(row(rv, 0), R.id.tvVideoLike));
        TestBackend.post("/user/likeVideo", "id=603&uid=103115&type=2"); // as it was
        row(rv, 0).findViewById(R.id.tvVideoShare).performClick();
        LoginTest.idle();
        // The share dialog is added as a child fragment of the video list fragment, not of the
        // activity.
        assertTrue(videos.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VideoShareDialog));
    }

    @Test
    public void localVideoHomeOpensTheVideoListAndThePrivacyScreenThePermissions() throws Exception {
        // Review mode changes what the moments tab shows; the finally block restores normal mode
        // even when an assertion fails, so later tests are not affected.
        LocalModeTest.reviewMode();
        try {
            MainActivity main = RankTest.login(103115);
            main.findViewById(R.id.tabMoment).performClick();
            LoginTest.idle();
            View feed = main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tabMoment).requireView();
            RecyclerView rv = feed.findViewById(R.id.recycler_view);
            YouthTest.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
            // The first item's video URL is read from the adapter's data so it can be compared
            // with what the player is given.
            String url = ((com.galmeto.base.MomentVideo) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().get(0)).getVideoUrl();
            row(rv, 0).performClick();
            SmallVideoListActivity list = open(main, SmallVideoListActivity.class);
            AbsVideoListFragment<?> videos = (AbsVideoListFragment<?>) list.getSupportFragmentManager().findFragmentById(R.id.flVideos);
            YouthTest.idleUntil(() -> videos.getMVideoPlayer().getUri() != null);
            assertEquals(url, videos.getMVideoPlayer().getUri().toString());

            main.findViewById(R.id.tabMe).performClick();
            LoginTest.idle();
            // From the me tab, the statement entry leads to the privacy screen, and its private
            // item leads to the permission settings.
            main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tabMe).requireView().findViewById(R.id.mine_icon_statement).performClick();
            Activity privacy = open(main, PrivacyActivity.class);
            privacy.findViewById(R.id.clPrivate).performClick();
            PermissonSettingActivity permissions = open(privacy, PermissonSettingActivity.class);
            // The settings page must list the file storage permission text somewhere in its view
            // tree.
            assertTrue(LoginTest.find(permissions.getWindow().getDecorView(), "允许使用文件存储和访问功能") != null);
        } finally {
            LocalModeTest.normalMode();
        }
    }

    @Test
    public void albumUploadsGoOneByOneAndAFailedOneStaysListed() throws Exception {
        RankTest.login(103115);
        // The view model is built directly on the application, with no screen behind it.
        UserAlbumVm album = new UserAlbumVm(RuntimeEnvironment.getApplication(), null);
        File photo = File.createTempFile("album", ".jpg");
        // Three bytes make the file exist and be non-empty, so its upload can succeed.
        java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
        PhotoOrVideoBeen sent = new PhotoOrVideoBeen();
        sent.setPath(photo.getPath());
        PhotoOrVideoBeen missing = new PhotoOrVideoBeen();
        // A path in the same folder to a file that is never created, so its upload fails.
        missing.setPath(new File(photo.getParent(), "gone.jpg").getPath());
        album.addUserPhoto(sent);
        album.addUserPhoto(missing);
        // The wait ends once the uploaded photo has left the queue and only the missing one is
        // left there, marked Failed.
        LoginTest.until(() -> UploadQueenHelper.INSTANCE.getAllPhotoOrVideoBeen().equals(List.of(missing)) && missing.getUploadStatus() == UploadStatus.Failed);
        assertEquals(List.of(missing), UploadQueenHelper.INSTANCE.getAllPhotoOrVideoBeen());
        assertEquals(UploadStatus.Failed, missing.getUploadStatus());

        // Loads page 0 of 103115's images through the same view model.
        album.listUserPhotoVideo(103115, AlbumType.TypeImg, 0);
        LoginTest.until(() -> album.getListUserPhotoVideoLiveData().getValue() != null);
        List<PhotoOrVideoBeen> shown = album.getListUserPhotoVideoLiveData().getValue();
        // The list is the server's photo first, with status "1" and a path under /files/, then the
        // same failed entry still waiting in the queue.
        assertEquals("the server's photo, then the one still waiting", 2, shown.size());
        assertEquals("1", shown.get(0).getStatus());
        assertTrue(shown.get(0).getPath().contains("/files/"));
        assertEquals(missing, shown.get(1));
    }
}
