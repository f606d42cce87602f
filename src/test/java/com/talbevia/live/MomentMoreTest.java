/*
 * Exercises moment screens that are reached by routing: one moment opened by id, a chat's moment
 * card leading to that author's moment list, and the moment-notice list reached from the messages
 * tab. A screen is opened by passing an ARouter path to PRouter.openUrl from an activity. The
 * started intent is taken with LoginTest.next, and the target activity is built from it under
 * Robolectric. The assertions name the shared backend's seed content, and because results arrive
 * after network callbacks, waits go through YouthTest.idleUntil with a condition.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.base.bean.MomentModel;
import com.galmeto.module.chat.PrivateChatActivity;
import com.quararen.moment.dynamic.DynamicActivity;
import com.quararen.moment.dynamic.MomentDetailsActivity;
import com.quararen.moment.dynamic.MomentMsgActivity;
import com.quararen.moment.dynamic.MomentSingleActivity;
import com.quararen.prouter.PRouter;
import com.talbevia.live.activity.main.MainActivity;
import com.tencent.imsdk.TIMConversationType;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A moment by id, a user's moments from a chat's moment card, and the moment notices from the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class MomentMoreTest {
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    private static DynamicActivity openMomentById(MainActivity main, int id) throws Exception {
        // moment_id goes as an int extra, and the intent the router produces is built into the
        // activity here rather than launched.
        PRouter.openUrl(main, ARouter.getInstance().build("/Moment/DynamicActivity").withInt("moment_id", id));
        Intent intent = LoginTest.next(main);
        DynamicActivity a = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        LoginTest.idle();
        return a;
    }

    @Test
    public void momentByIdShowsAuthorAndText() throws Exception {
        // User 101301 opens moment 602; the name field is polled because it fills only after the
        // moment loads.
        DynamicActivity a = openMomentById(RankTest.login(101301), 602);
        YouthTest.idleUntil(() -> ((TextView) a.findViewById(R.id.tvName)).length() > 0);
        assertEquals("大山", ((TextView) a.findViewById(R.id.tvName)).getText().toString());
        assertEquals("id:602", ((TextView) a.findViewById(R.id.tvId)).getText().toString());
        assertEquals("山顶的早餐", ((TextView) a.findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void momentByIdUnderReviewIsNotShownToOthers() throws Exception {
        // Moment 1301 is still under review, so another user, 101302, gets the not-found toast and
        // an empty text field.
        DynamicActivity a = openMomentById(RankTest.login(101302), 1301);
        YouthTest.idleUntil(() -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("动态不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) a.findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void momentCardInChatOpensTheUsersMoments() throws Exception {
        MainActivity main = RankTest.login(101301);
        // Opens a C2C chat with peer 100602; conv_type is passed as a serializable enum and
        // conv_peer as a string.
        PRouter.openUrl(main, ARouter.getInstance().build("/message/private_chat")
            .withSerializable("conv_type", TIMConversationType.C2C).withString("conv_peer", "100602"));
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, LoginTest.next(main)).setup().get();
        YouthTest.idleUntil(() -> LoginTest.find(chat.findViewById(R.id.messageRv), "大山发布了新动态") != null);
        // The match is the text inside the card, so the loop below climbs parents until it reaches
        // the view with id message_item_content, and that container is what gets clicked.
        View card = LoginTest.find(chat.findViewById(R.id.messageRv), "大山发布了新动态");
        while (card.getId() != R.id.message_item_content) card = (View) card.getParent();
        card.performClick();
        Intent intent = LoginTest.next(chat);
        // The card must route to MomentDetailsActivity, not to the single-moment screen.
        assertEquals(MomentDetailsActivity.class.getName(), intent.getComponent().getClassName());
        MomentDetailsActivity details = Robolectric.buildActivity(MomentDetailsActivity.class, intent).setup().get();
        LoginTest.idle();
        assertTrue(LoginTest.find(details.getWindow().getDecorView(), "大山的动态") != null); // the centred title
        // The list lives in the fragment hosted in container fl, so it is reached through that
        // fragment's view.
        RecyclerView rv = details.getSupportFragmentManager().findFragmentById(R.id.fl).requireView().findViewById(R.id.recycler_view);
        BaseQuickAdapter<MomentModel, ?> adapter = (BaseQuickAdapter<MomentModel, ?>) rv.getAdapter();
        YouthTest.idleUntil(() -> adapter.getData().size() > 0);
        List<MomentModel> rows = adapter.getData();
        // only 大山's moments, newest first
        assertEquals(2, rows.size());
        assertEquals("海边的浪", rows.get(0).getContent());
        assertEquals("山顶的早餐", rows.get(1).getContent());
    }

    @Test
    public void momentNoticesFromMessagesTabAreListedAndRead() throws Exception {
        // Seeds two notices for author 101301, both from user 101302: a comment on moment 1301,
        // with its text URL-encoded as UTF-8, and a like on moment 1302.
        TestBackend.post("/moment/comment", "authid=1301&uid=101302&type=1&content=" + java.net.URLEncoder.encode("等到了", "UTF-8"));
        TestBackend.post("/moment/momentLike", "authid=1302&uid=101302&type=1");
        MainActivity main = RankTest.login(101301);
        main.findViewById(R.id.tabMessage).performClick();
        YouthTest.idleUntil(() -> main.findViewById(R.id.llMoment) != null && main.findViewById(R.id.llMoment).getVisibility() == View.VISIBLE);
        // Two unread notices give the badge "2".
        assertEquals("2", ((TextView) main.findViewById(R.id.tvMomentUnread)).getText().toString());
        main.findViewById(R.id.llMoment).performClick();
        Intent intent = LoginTest.next(main);
        MomentMsgActivity notices = Robolectric.buildActivity(MomentMsgActivity.class, intent).setup().get();
        RecyclerView rv = notices.findViewById(R.id.recycler_view);
        YouthTest.idleUntil(() -> rv.getAdapter().getItemCount() >= 2);
        // Measuring and laying the list out at a fixed 1080 by 2000 makes holders exist for
        // positions 0 and 1; without a layout pass, findViewHolderForAdapterPosition has nothing
        // to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        // newest first: the like on the video, then the comment on the text moment
        View like = rv.findViewHolderForAdapterPosition(0).itemView;
        View comment = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("阿禾", ((TextView) comment.findViewById(R.id.tvName)).getText().toString());
        assertEquals("等到了", ((TextView) comment.findViewById(R.id.tvComment)).getText().toString());
        assertEquals("刚刚 评论了你的作品", ((TextView) comment.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("等一场雪", ((TextView) comment.findViewById(R.id.tvContent)).getText().toString());
        // The play icon shows on the liked item, which is a video moment.
        assertEquals(View.VISIBLE, like.findViewById(R.id.ivPlay).getVisibility());

        // loading the notices marks them read on the server
        YouthTest.idleUntil(() -> {
            try {
                // Polls the notice list of uid 101301 until no entry has is_read "0"; because the
                // lambda cannot throw checked exceptions, a request failure is rethrown as an
                // assertion error.
                return !TestBackend.post("/moment/momentActivity", "uid=101301&cpi=1").toString().contains("\"is_read\":\"0\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(TestBackend.post("/moment/momentActivity", "uid=101301&cpi=1").toString().contains("\"is_read\":\"1\""));

        // Clicking the comment notice must open the single-moment screen with the id as a string
        // extra ("1301") and must hide that row's unread marker.
        comment.performClick();
        Intent single = LoginTest.next(notices);
        assertEquals(MomentSingleActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("1301", single.getStringExtra("momentId"));
        assertEquals(View.GONE, comment.findViewById(R.id.readIcon).getVisibility());
    }
}
