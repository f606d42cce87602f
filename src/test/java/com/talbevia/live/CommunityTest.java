/*
 * Adds the moment feed fragment over a signed-in MainActivity's content view and waits until its
 * adapter holds data. It then checks the feed's order, the moments it leaves out, opening a
 * moment, reporting, a rejected page, posting with a picture and the video share sheet's report.
 * Results are read from the adapter, toasts, started intents and the backend table rows from
 * TestBackend.get().rows. LoginTest.until polls for answers that arrive asynchronously.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.bean.RecommendBean;
import com.google.gson.JsonObject;
import com.galmeto.base.bean.EnterVideo;
import com.galmeto.imglist.video.VideoShareDialog;
import com.galmeto.module.localvideo.PhotoOrVideoBeen;
import com.quararen.moment.dynamic.community.CommunityFragment;
import com.quararen.moment.dynamic.community.PushDynamicDialog;
import com.talbevia.live.activity.main.MainActivity;
import java.io.File;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The community feed (added over the main screen, as nothing in the app hosts it), its report and its post dialog. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Starts the backend once before any test signs in.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    private static CommunityFragment feed(MainActivity main) throws InterruptedException {
        CommunityFragment f = new CommunityFragment();
        // commitNow adds the fragment at once, so its view exists when this returns.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Waits for the first page to load; the tests rely on the feed holding at least one
        // moment.
        LoginTest.until(() -> !f.getMomentAdapter().getData().isEmpty());
        return f;
    }

    /**
     * Under Robolectric a list has no size until it is measured, so it is measured and laid out at
     * 1080x1920 to create rows. findViewByPosition gives null for a position that was not laid
     * out.
     */
    private static View row(Fragment f, int id, int position) {
        RecyclerView list = f.requireView().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void feedShowsApprovedMomentsNewestFirstAndOpensOne() throws Exception {
        MainActivity main = RankTest.login(102001);
        CommunityFragment f = feed(main);
        List<RecommendBean> data = f.getMomentAdapter().getData();
        // The newest approved moment, 603, comes first.
        assertEquals(603, data.get(0).getId());
        // Moments 604 and 1301 are under review and must never be listed.
        for (RecommendBean b : data) assertTrue(b.getId() != 604 && b.getId() != 1301); // under review
        row(f, R.id.recycler_view, 0).performClick();
        Intent intent = LoginTest.next(main);
        // Opening a row passes that moment's id in the intent.
        assertEquals(603, intent.getIntExtra("moment_id", 0));
    }

    @Test
    public void reportingAMomentConfirms() throws Exception {
        CommunityFragment f = feed(RankTest.login(102001));
        row(f, R.id.recycler_view, 0).findViewById(R.id.tvReport).performClick();
        LoginTest.idle();
        // The report opens a child dialog fragment, expected to be the first one; its first item
        // is pressed.
        ViewGroup items = f.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.llItems);
        items.getChildAt(0).performClick();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badPageShowsTheServerReasonAndAnEmptyList() throws Exception {
        CommunityFragment f = feed(RankTest.login(102001));
        // A page argument the server rejects: the list must be emptied and the server's reason
        // shown.
        f.getViewModel().getRecommendList("x");
        LoginTest.until(() -> f.getMomentAdapter().getData().isEmpty());
        assertEquals("页码不对", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postNeedsTextAndAPictureThenGoesToTheSuggestTable() throws Exception {
        MainActivity main = RankTest.login(102001);
        CommunityFragment f = feed(main);
        f.requireView().findViewById(R.id.ivPushMoment).performClick();
        LoginTest.idle();
        PushDynamicDialog dialog = (PushDynamicDialog) f.getChildFragmentManager().findFragmentByTag("PushDynamicDialog");
        View v = dialog.requireView();
        ((EditText) v.findViewById(R.id.etContent)).setText("春天来了");
        v.findViewById(R.id.tvPulishDynamic).performClick();
        // Text alone is refused until a picture is added.
        assertEquals("请输入您要发送的动态", ShadowToast.getTextOfLatestToast()); // no picture yet

        // Granting storage access lets the add tile open the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(dialog, R.id.rcvPicture, 0).findViewById(R.id.ivAdd).performClick();
        LoginTest.idle();
        File pic = new File(main.getCacheDir(), "spring.jpg");
        // The picked file only has to exist under the cache dir; three bytes are enough.
        java.nio.file.Files.write(pic.toPath(), new byte[] {1, 2, 3});
        // The picker's request is taken back and answered as if the user had picked this file.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        // The picture tile plus the add tile make two items.
        assertEquals(2, dialog.requireView().<RecyclerView>findViewById(R.id.rcvPicture).getAdapter().getItemCount()); // picture + add

        // Counted first, so the check does not depend on rows written earlier.
        int before = TestBackend.get().rows("suggest_data").size();
        v.findViewById(R.id.tvPulishDynamic).performClick();
        LoginTest.until(() -> "上传成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> rows = TestBackend.get().rows("suggest_data");
        assertEquals(before + 1, rows.size());
        assertEquals("春天来了", rows.get(rows.size() - 1).get("content").getAsString());
        // The picture is stored as a path that ends in .jpg.
        assertTrue(rows.get(rows.size() - 1).get("pictures").getAsString().endsWith(".jpg"));
    }

    @Test
    public void videoShareSheetLoadsTheShareAndReportsOnce() throws Exception {
        MainActivity main = RankTest.login(102001);
        // The video's id and owner uid are what the sheet loads the share for.
        PhotoOrVideoBeen video = new PhotoOrVideoBeen();
        video.setId("603");
        video.setUid("100602");
        EnterVideo state = new EnterVideo();
        VideoShareDialog sheet = VideoShareDialog.Companion.newInstance(video, state);
        sheet.show(main.getSupportFragmentManager());
        // The sheet writes the loaded share into state, so a non-null share means it has loaded.
        LoginTest.until(() -> state.getShare() != null);
        // The first report succeeds and the second is refused as already reported, so the backend
        // must remember the first one.
        for (int i = 0; i < 2; i++) {
            sheet.requireView().findViewById(R.id.flReport).performClick();
            LoginTest.idle();
            ViewGroup items = sheet.getChildFragmentManager().findFragmentByTag("ItemListDialog").requireView().findViewById(R.id.llItems);
            items.getChildAt(0).performClick();
            String expected = i == 0 ? "举报成功" : "已经举报过了";
            LoginTest.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
