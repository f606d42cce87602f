/*
 * Robolectric tests for publishing moments, each logging in its own user through RankTest.login. A
 * test opens the own-moments screen from the me tab and goes on to the publish screen. There it
 * fills in text, a picture or a topic and sends, then reads the own-moments list or backend files
 * to confirm. The helpers are meant to run in this order: ownMoments, publish, pick to answer the
 * system picker, then pullOwnMoments once the publish screen has finished. The static backend
 * serves uploaded bytes back by URL.
 */
package com.talbevia.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.base.bean.MomentModel;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.widget.FlowLayout;
import com.quararen.moment.dynamic.MyDynamicFragment;
import com.quararen.moment.dynamic.publish.MyMomentActivity;
import com.quararen.moment.dynamic.publish.PublishUpdataActivity;
import com.quararen.moment.dynamic.publish.TopicActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talbevia.live.activity.main.MainActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** Own moments and publishing (text, a picture, topics) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    /** The own-moments screen, opened from the "me" tab. */
    private static MyMomentActivity ownMoments(MainActivity main) throws InterruptedException {
        // The me tab is clicked and idled first so its fragment view exists for the lookup of the
        // publish entry below.
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        // The own-moments screen is built from the intent this click started, as read by
        // LoginTest.next.
        main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tabMe).requireView().findViewById(R.id.llMyPublish).performClick();
        MyMomentActivity own = Robolectric.buildActivity(MyMomentActivity.class, LoginTest.next(main)).setup().get();
        LoginTest.idle();
        return own;
    }

    /**
     * Returns the adapter's data for the moments fragment's list; an empty list means no moments
     * are loaded.
     */
    private static List<MomentModel> rows(MyMomentActivity own) {
        MyDynamicFragment f = (MyDynamicFragment) own.getSupportFragmentManager().findFragmentById(R.id.myMoment);
        return ((BaseQuickAdapter<MomentModel, ?>) ((RecyclerView) f.requireView().findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    /** The publish screen, from the own-moments screen's publish button. */
    private static PublishUpdataActivity publish(MyMomentActivity own) throws InterruptedException {
        // Same click-then-build pattern: the publish screen is built from the intent the publish
        // button started.
        own.findViewById(R.id.ivPub).performClick();
        PublishUpdataActivity pub = Robolectric.buildActivity(PublishUpdataActivity.class, LoginTest.next(own)).setup().get();
        LoginTest.idle();
        return pub;
    }

    /** Answers the system picker the screen opened with the given file. */
    private static void pick(Activity a, File file) throws InterruptedException {
        // Takes the next activity the screen started for a result and checks that it is a
        // GET_CONTENT picker. The reply carries the file URI with RESULT_OK, and idling lets the
        // screen handle it.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        LoginTest.idle();
    }

    /** The own-moments screen the publish screen opens when it sends; pulled to refresh after the upload. */
    private static List<MomentModel> pullOwnMoments(PublishUpdataActivity pub) throws InterruptedException {
        // Sending finishes the publish screen and starts the own-moments screen, so this assert
        // fails if the send did not go through.
        assertTrue(pub.isFinishing());
        MyMomentActivity own = Robolectric.buildActivity(MyMomentActivity.class, LoginTest.next(pub)).setup().get();
        LoginTest.idle();
        ((SmartRefreshLayout) own.findViewById(R.id.refresh_layout)).autoRefresh();
        LoginTest.until(() -> !rows(own).isEmpty());
        return rows(own);
    }

    @Test
    public void publishTextAndPictureShowsInOwnMoments() throws Exception {
        MyMomentActivity own = ownMoments(RankTest.login(101401));
        // User 101401 starts with no moments, and the publish screen fills in the address itself.
        assertEquals(0, rows(own).size());
        PublishUpdataActivity pub = publish(own);
        assertEquals("杭州市", ((TextView) pub.findViewById(R.id.tvAddress)).getText().toString());
        ((EditText) pub.findViewById(R.id.etContent)).setText("湖边散步");
        pub.findViewById(R.id.ivPicture).performClick();
        // A picture with three known bytes is picked so the stored picture can be compared with it
        // after the send.
        File picture = File.createTempFile("lake", ".jpg");
        Files.write(picture.toPath(), new byte[] {7, 8, 9});
        pick(pub, picture);

        pub.findViewById(R.id.llPublish).performClick();
        // the own moments again; once the upload is done, a pull shows the new moment (under review, seen by its author only)
        List<MomentModel> rows = pullOwnMoments(pub);
        assertEquals(1, rows.size());
        assertEquals("湖边散步", rows.get(0).getContent());
        assertEquals("杭州市", rows.get(0).getAddress());
        // The moment's first picture path is a backend URL whose stored bytes must equal the
        // picked file's.
        assertArrayEquals(new byte[] {7, 8, 9}, backend.file(rows.get(0).getPic_path().get(0)));
    }

    @Test
    public void topicPickedOnTopicScreenGoesWithTheMoment() throws Exception {
        MyMomentActivity own = ownMoments(RankTest.login(101402));
        PublishUpdataActivity pub = publish(own);
        pub.findViewById(R.id.tvAddTopic).performClick();
        // The topic screen is built from the intent the publish screen started for a result, so
        // its answer can be routed back with that same intent.
        Intent open = shadowOf(pub).getNextStartedActivityForResult().intent;
        TopicActivity topics = Robolectric.buildActivity(TopicActivity.class, open).setup().get();
        LoginTest.idle();
        RecyclerView list = topics.findViewById(R.id.rcvTopic);
        // The list is measured and laid out at 1080 by 2000 pixels so view holders exist; without
        // layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        topics.findViewById(R.id.tvComplete).performClick();
        // The topic screen's result code and intent are handed back to the publish screen as the
        // system would deliver them.
        shadowOf(pub).receiveResult(open, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());

        FlowLayout tags = pub.findViewById(R.id.flTag);
        assertEquals(1, tags.getChildCount());
        assertEquals("#美食#", ((TextView) tags.getChildAt(0).findViewById(R.id.tvMsg)).getText().toString());
        ((EditText) pub.findViewById(R.id.etContent)).setText("早餐");
        // The counter reads 4 for two typed characters plus the two-character topic name, so the
        // hash signs are not counted.
        assertEquals("topic names count toward the limit", "4/140", ((TextView) pub.findViewById(R.id.tvContentSize)).getText().toString());
        pub.findViewById(R.id.llPublish).performClick();
        List<MomentModel> rows = pullOwnMoments(pub);
        // The sent content is the typed text followed by the tag with its hash signs, and the
        // topic name and id are sent with it separately.
        assertEquals("早餐#美食#", rows.get(0).getContent());
        assertEquals("美食", rows.get(0).getTopic_name());
        assertEquals("2", rows.get(0).getTopic_id());
    }

    @Test
    public void publishRulesAndDraft() throws Exception {
        PublishUpdataActivity pub = publish(ownMoments(RankTest.login(101403)));
        View send = pub.findViewById(R.id.llPublish);
        EditText text = pub.findViewById(R.id.etContent);
        // Send is disabled while the text is empty and enabled after one character.
        assertFalse("nothing to send", send.isEnabled());
        text.setText("湖");
        assertTrue(send.isEnabled());
        // A char array of 141 entries turned into 'a's goes over the 140 limit, so the field
        // reverts to its previous one-character text.
        text.setText(new String(new char[141]).replace('\0', 'a'));
        assertEquals("over 140: the text is put back", "湖", text.getText().toString());

        pub.findViewById(R.id.ivPicture).performClick();
        File picture = File.createTempFile("draft", ".jpg");
        // The picked file is empty; only the fact that a picture is chosen matters here. A video
        // chosen after it is refused with a toast.
        pick(pub, picture);
        pub.findViewById(R.id.ivVideo).performClick();
        assertEquals("视频不可与图片同时选择", ShadowToast.getTextOfLatestToast());

        // leaving keeps a draft, which the next publish screen restores
        pub.onBackPressed();
        LoginTest.idle();
        CommonTipDialog keep = (CommonTipDialog) pub.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CommonTipDialog).findFirst().get();
        assertEquals("将此次编辑保留", ((TextView) keep.requireView().findViewById(R.id.tvTipContent)).getText().toString());
        keep.requireView().findViewById(R.id.tvTipConfirm).performClick();
        assertTrue(pub.isFinishing());
        // Logging the same user in again and reopening the publish screen restores the draft text
        // and its one picture.
        PublishUpdataActivity again = publish(ownMoments(RankTest.login(101403)));
        assertEquals("湖", ((EditText) again.findViewById(R.id.etContent)).getText().toString());
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.rcvPicture)).getAdapter().getItemCount());
    }
}
