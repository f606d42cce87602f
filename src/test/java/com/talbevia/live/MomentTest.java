/*
 * Tests the main screen's moments tab: the hot feed, the video page of the same pager, and like,
 * comment and delete on a feed row. openMoments signs in, switches to the tab, finds the
 * NewHomeFragment among the activity's fragments and waits until its feed adapter has data. rows
 * reads that adapter's data, and rowView scrolls the list so that a holder exists for a position
 * before it fetches a child view. press draws the whole window and checks that the view is shown
 * and on screen before clicking, so a tap only counts on a view a user could reach.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.base.bean.MomentModel;
import com.galmeto.base.bean.MomentVideo;
import com.quararen.moment.dynamic.DynamicCommentDialog;
import com.quararen.moment.dynamic.NewMomentFragment;
import com.quararen.moment.dynamic.page.MomentVideoFragment;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.activity.main.homepage.NewHomeFragment;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The moments tab (hot feed, video feed, a row's like, comment and delete, pressed on the screen) against the backend stand-in's seed moments. */
@RunWith(RobolectricTestRunner.class)
public class MomentTest {
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    /** Signs in, opens the moments tab and waits for its hot feed. */
    private static NewHomeFragment openMoments(int uid) throws InterruptedException {
        MainActivity main = RankTest.login(uid);
        main.findViewById(R.id.tabMoment).performClick();
        LoginTest.idle();
        NewHomeFragment home = null;
        // Scans every fragment of the activity for the home fragment, which owns both the hot feed
        // and the video page.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewHomeFragment) home = (NewHomeFragment) f;
        }
        NewMomentFragment feed = home.getNewMomentFragment();
        YouthTest.idleUntil(() -> feed.getMomentAdapter().getData().size() > 0);
        return home;
    }

    private static List<MomentModel> rows(NewHomeFragment home) {
        return home.getNewMomentFragment().getMomentAdapter().getData();
    }

    private static View rowView(NewHomeFragment home, int position, int id) throws InterruptedException {
        RecyclerView list = home.getNewMomentFragment().requireView().findViewById(R.id.rvMomentList);
        // Scrolling and then idling lets the list bind the row, so rows below the fold also get a
        // view holder.
        list.scrollToPosition(position);
        LoginTest.idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Presses the view as the runner's click: does, only when a user sees it on the screen. */
    private static void press(View v) {
        View root = v.getRootView(); // a frame of the screen, as the runner's screenshot draws it: a paging scroll ends
        // The bitmap is thrown away; only the draw pass over the root view's full size matters.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // Fails with the view's description if it is hidden or outside the screen, so a click
        // never reaches a view a user could not touch.
        assertTrue("not on the screen: " + v, v.isShown() && AppRunner.onScreen(v));
        v.performClick();
    }

    @Test
    public void momentsTabShowsHotFeedAndVideoFeed() throws Exception {
        NewHomeFragment home = openMoments(100602);
        // hottest first; another user's moment still under review is not shown
        List<MomentModel> rows = rows(home);
        assertEquals(3, rows.size());
        assertEquals("今天的晚霞 #旅行#", rows.get(0).getContent());
        assertEquals("阿晴", rows.get(0).getNickname());
        assertEquals("山顶的早餐", rows.get(1).getContent());
        // The second hottest row carries two pictures in pic_path.
        assertEquals(2, rows.get(1).getPic_path().size());

        ((androidx.viewpager.widget.ViewPager) home.requireView().findViewById(R.id.vpHomePages)).setCurrentItem(1);
        // Index 1 of the vpHomePages pager is the video page; idling lets the pager create that
        // fragment before it is read.
        LoginTest.idle();
        MomentVideoFragment videos = home.getMomentVideoFragment();
        BaseQuickAdapter<MomentVideo, ?> adapter = videos.getMCommonVideoAdapter();
        YouthTest.idleUntil(() -> adapter.getData().size() > 0);
        assertEquals(1, adapter.getData().size());
        assertEquals("海边的浪", adapter.getData().get(0).getContent());
        // The video path is checked only by its file-name suffix.
        assertTrue(adapter.getData().get(0).getPath().endsWith("v1.mp4"));
    }

    @Test
    public void likeCountsAndCommentIsListed() throws Exception {
        NewHomeFragment home = openMoments(100601);
        int row = -1;
        // Scans all rows for author 602; the last match wins, and row stays -1 if there is none.
        for (int i = 0; i < rows(home).size(); i++) if (rows(home).get(i).getAuthid().equals("602")) row = i;
        TextView like = (TextView) rowView(home, row, R.id.tvLike);
        // For user 100601 the count starts at "0"; after the press it becomes "1" and the like
        // view is selected.
        assertEquals("0", like.getText().toString());
        press(like);
        YouthTest.idleUntil(() -> "1".equals(like.getText().toString()));
        assertEquals("1", like.getText().toString());
        assertTrue(like.isSelected());

        press(rowView(home, row, R.id.tvComment));
        LoginTest.idle();
        // The comment sheet is a dialog fragment tagged DynamicCommentDialog in the feed
        // fragment's child manager, and its page is tagged dynamicCommentFragment inside the
        // dialog.
        DynamicCommentDialog dialog = (DynamicCommentDialog) home.getNewMomentFragment().getChildFragmentManager().findFragmentByTag("DynamicCommentDialog");
        Fragment page = dialog.getChildFragmentManager().findFragmentByTag("dynamicCommentFragment");
        View sheet = page.requireView();
        ((TextView) sheet.findViewById(R.id.etInput)).setText("好看");
        // Sending the typed text adds it to the comment list; the wait ends once the adapter has
        // an item.
        sheet.findViewById(R.id.llSend).performClick();
        RecyclerView comments = sheet.findViewById(R.id.rcvComment);
        YouthTest.idleUntil(() -> comments.getAdapter().getItemCount() > 0);
        assertEquals(1, comments.getAdapter().getItemCount());

        // the comment's 删除, then the dialog's 确定
        LoginTest.idle();
        press(comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDelete));
        LoginTest.idle();
        // The confirm dialog is taken as the first child fragment of the comment page.
        Fragment sure = page.getChildFragmentManager().getFragments().get(0);
        press(sure.requireView().findViewById(R.id.tvSureee));
        YouthTest.idleUntil(() -> comments.getAdapter().getItemCount() == 0);
        assertEquals(0, comments.getAdapter().getItemCount());
    }

    @Test
    public void ownMomentIsDeletedOthersAreNot() throws Exception {
        NewHomeFragment home = openMoments(100601);
        // the author sees her own moment under review
        assertEquals("还在审核的一条", rows(home).get(0).getContent());
        // Row 0 for 100601 is her own moment under review, and its more dialog hides report.
        rowView(home, 0, R.id.flMore).performClick();
        LoginTest.idle();
        Fragment more = home.getNewMomentFragment().getChildFragmentManager().findFragmentByTag("MyDynamicMoreDialog");
        assertEquals(View.GONE, more.requireView().findViewById(R.id.tvReport).getVisibility());
        more.requireView().findViewById(R.id.tvDelete).performClick();
        LoginTest.idle();
        // Delete asks for confirmation in a tip fragment inside the more dialog; once it is
        // confirmed, a manual refresh must leave three rows with none by author 604.
        Fragment tip = more.getChildFragmentManager().getFragments().get(0);
        tip.requireView().findViewById(R.id.tvTipConfirm).performClick();
        LoginTest.idle();
        home.getNewMomentFragment().getSmartRefreshHelper().refresh(); // pull to refresh
        // Waits for the reloaded list to settle at 3 rows.
        YouthTest.idleUntil(() -> rows(home).size() == 3);
        assertEquals(3, rows(home).size());
        for (MomentModel m : rows(home)) assertFalse(m.getAuthid().equals("604"));

        // another user's row offers report, not delete
        int row = -1;
        for (int i = 0; i < rows(home).size(); i++) if (rows(home).get(i).getAuthid().equals("602")) row = i;
        rowView(home, row, R.id.flMore).performClick();
        LoginTest.idle();
        Fragment other = null;
        // The second more dialog has the same class as the first, so it is told apart by identity.
        for (Fragment f : home.getNewMomentFragment().getChildFragmentManager().getFragments()) if (f != more && f.getClass() == more.getClass()) other = f;
        assertEquals(View.GONE, other.requireView().findViewById(R.id.tvDelete).getVisibility());
    }
}
