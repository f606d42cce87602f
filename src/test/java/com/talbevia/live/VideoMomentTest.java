/*
 * Robolectric tests of video moments against the shared test backend. In the first test, user
 * 102102 likes video 2101. Its owner, 102101, then follows the moment notice into the single-video
 * screen and checks its content, playback, like count, share dialog and the toast for gifting to
 * oneself. In the second, 102102 opens the same video by route and gets a toast with an empty
 * screen. In the third, the topic-tab fragment switches pages from a tab and goes back to the
 * first page from the top icon. Helpers in LoginTest, RankTest and YouthTest log in, build the
 * next started activity and idle the looper.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.MomentVideo;
import com.galmeto.base.dialog.CommonShareDialog;
import com.galmeto.base.videolsit.CommonVideoAdapter;
import com.hapi.player.video.LifecycleVideoView;
import com.quararen.moment.dynamic.MomentMsgActivity;
import com.quararen.moment.dynamic.MomentVideoSingleActivity;
import com.quararen.moment.dynamic.page.MomentWithTabFragment;
import com.quararen.prouter.PRouter;
import com.talbevia.live.activity.main.MainActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The single video moment opened from a moment notice, and the topic-tab feed. */
@RunWith(RobolectricTestRunner.class)
public class VideoMomentTest {
    @BeforeClass
    public static void backend() throws Exception {
        // The returned server is not kept, because these tests reach the backend only through
        // TestBackend.post and the app.
        TestBackend.get();
    }

    /**
     * setup() creates, starts and resumes the activity; the idle afterwards lets its first
     * requests be answered before any assertion.
     */
    private static MomentVideoSingleActivity open(Intent intent) throws Exception {
        MomentVideoSingleActivity a = Robolectric.buildActivity(MomentVideoSingleActivity.class, intent).setup().get();
        LoginTest.idle();
        return a;
    }

    @Test
    public void videoNoticeOpensTheVideoWithItsActions() throws Exception {
        // Posted before the owner logs in, so a notice for 102101 already exists and the like
        // count starts at 1.
        TestBackend.post("/user/likeVideo", "id=2101&uid=102102&type=1");
        MainActivity main = RankTest.login(102101);
        main.findViewById(R.id.tabMessage).performClick();
        YouthTest.idleUntil(() -> main.findViewById(R.id.llMoment) != null && main.findViewById(R.id.llMoment).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.llMoment).performClick();
        // Robolectric only records the intent the click started; LoginTest.next hands it over so
        // the notice screen can be built here.
        MomentMsgActivity notices = Robolectric.buildActivity(MomentMsgActivity.class, LoginTest.next(main)).setup().get();
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        YouthTest.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out at 1080x2000 makes the list bind its rows; without it
        // findViewHolderForAdapterPosition(0) can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        MomentVideoSingleActivity a = open(LoginTest.next(notices));
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        YouthTest.idleUntil(() -> rv.getAdapter() != null);
        CommonVideoAdapter<MomentVideo> adapter = a.getMCommonVideoAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals("雪原上的日出", adapter.getData().get(0).getContent());
        LifecycleVideoView player = a.findViewById(R.id.mVideoPlayer);
        // Waits for playback before reading the URI, which comes from the backend's record of
        // video 2101.
        YouthTest.idleUntil(player::isPlaying);
        assertEquals("http://localhost/none/v2101.mp4", player.getUri().toString());

        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // 102101 wrote video 2101, which is why the follow button is hidden.
        assertEquals("own video: no follow button", View.GONE, row.findViewById(R.id.ivFollow).getVisibility());
        assertEquals("1", ((TextView) row.findViewById(R.id.tvLike)).getText().toString());
        // The author's own like takes the count from 1 to 2; the wait ends when the button turns
        // selected.
        row.findViewById(R.id.ivLike).performClick();
        YouthTest.idleUntil(() -> row.findViewById(R.id.ivLike).isSelected());
        assertEquals("2", ((TextView) row.findViewById(R.id.tvLike)).getText().toString());

        row.findViewById(R.id.ivShare).performClick();
        YouthTest.idleUntil(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommonShareDialog));
        // Asserted again because idleUntil returns without failing once its rounds run out.
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommonShareDialog));

        row.findViewById(R.id.ivGift).performClick();
        // The toast is read with no wait, so the refusal happens within the click.
        assertEquals("不能给自己送礼", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownVideoShowsNothing() throws Exception {
        MainActivity main = RankTest.login(102102);
        // Opens the screen by its route path with momentId 2101, as user 102102 and not the
        // author.
        PRouter.openUrl(main, ARouter.getInstance().build("/Moment/MomentVideoSingleActivity").withString("momentId", "2101"));
        MomentVideoSingleActivity a = open(LoginTest.next(main));
        // under review: only its author sees it
        YouthTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Neither an adapter nor a video URI is set after the refusal.
        assertNull(((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter());
        assertNull(((LifecycleVideoView) a.findViewById(R.id.mVideoPlayer)).getUri());
    }

    @Test
    public void topicTabsSwitchPagesAndTopIconGoesBack() throws Exception {
        MainActivity main = RankTest.login(102101);
        MomentWithTabFragment f = new MomentWithTabFragment();
        // commitNow attaches the fragment at once, so requireView() works on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        YouthTest.idleUntil(() -> LoginTest.find(f.requireView(), "美食") != null);
        ViewPager pager = f.requireView().findViewById(R.id.momentWithTabViewPager);
        // the chosen tab "精选" first, hidden, then the topics
        assertEquals(View.GONE, ((View) LoginTest.find(f.requireView().findViewById(R.id.monWithTabMagicTab), "精选").getParent()).getVisibility());
        View food = LoginTest.find(f.requireView(), "美食");
        ((View) food.getParent()).performClick();
        LoginTest.idle();
        // Index 2 follows from the hidden chosen tab at 0, one topic at 1, then "美食".
        assertEquals(2, pager.getCurrentItem());
        // Each page fragment receives its TopicBean under the "topicBean" argument.
        assertEquals("美食", f.getCurrentFragment().requireArguments().<com.galmeto.base.bean.TopicBean>getParcelable("topicBean").getContent());
        f.requireView().findViewById(R.id.ivTopIcon).performClick();
        LoginTest.idle();
        // The top icon returns to page 0, the hidden tab, which still has a fragment.
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(f.getCurrentFragment());
    }
}
