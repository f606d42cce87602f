package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.GrabValueBean;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.base.bridge.IGifProvider;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.lib_giftview.GiftProviderImpl;
import com.galmeto.lib_giftview.fragment.BackpackFragment;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.talbevia.live.activity.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/**
 * The in-room gift panel through its provider, as a live room asks for it (the room itself is not in this tree): the
 * test stands in for the room, hosting the panel over the signed-in main screen and sending what the panel hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    /** The room's side: a chosen gift is sent to the anchor's room in coins, then the panel is refreshed. */
    private static class Room implements GiftModuleListener, BackpackListener {
        final IGifProvider provider = new GiftProviderImpl();
        final List<String> sent = new ArrayList<>();
        Fragment panel;

        @Override
        public boolean sendGiftSelected(String receiveId, GrabValueBean gift, int num, int giftCount, String nick, List<GiftMemberBean> members) {
            ReposityManager.get().getRepo(GiftReposity.class)
                .sendgrab(UserInfoManager.INSTANCE.getUserId(), "101702", receiveId, gift.getId(), num)
                .subscribe(r -> {
                    sent.add(gift.getGrab_name() + "x" + num + "->" + nick);
                    provider.refreshGift();
                }, e -> sent.add(e.getMessage()));
            return true;
        }

        @Override
        public void onShowDoubleClick(GrabValueBean gift, int num, String nick, String receiveId, int giftCount, List<GiftMemberBean> members) {
        }

        @Override
        public void onCloseGiftView() {
        }

        @Override
        public void onBackpackGiftSent(PackbackPropModel prop, int num, String receiveId, List<GiftMemberBean> members) {
            sent.add(prop.getRucksackGrab().getGrab_name() + "x" + num + "->" + receiveId);
        }
    }

    /** Signs uid in and opens the panel for anchor 101702 over the main screen; waits for the balance to show. */
    private static View open(int uid, Room room, String coins) throws InterruptedException {
        MainActivity main = RankTest.login(uid);
        Fragment panel = room.panel = room.provider.requestGiftFragment("101702", "面板主播", "", "101702", "", false, false,
            room, room, 0, false, "", 0, 0, 0, 0);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        View root = panel.requireView();
        YouthTest.idleUntil(() -> coins.equals(text(root, R.id.tvCoin)));
        assertEquals(coins, text(root, R.id.tvCoin));
        return root;
    }

    private static BackpackFragment backpackOf(Room room) {
        for (Fragment f : room.panel.getChildFragmentManager().getFragments()) {
            if (f instanceof BackpackFragment) return (BackpackFragment) f;
        }
        return null;
    }

    /** The first item of the list, once laid out. */
    private static View item(RecyclerView rv) throws InterruptedException {
        YouthTest.idleUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theFirstLuckyGiftIsChosenAndSendingItTakesItsPrice() throws Exception {
        Room room = new Room();
        View root = open(101701, room, backend.user("101701").get("coin").getAsString());
        String before = backend.user("101701").get("coin").getAsString();
        YouthTest.idleUntil(() -> "幸运草:送出有惊喜".equals(text(root, R.id.tvGiftTip)));
        root.findViewById(R.id.btnSendGift).performClick();
        YouthTest.idleUntil(() -> !room.sent.isEmpty());
        assertEquals("幸运草x1->面板主播", room.sent.get(0));
        String after = String.valueOf(Integer.parseInt(before) - 10);
        assertEquals(after, backend.user("101701").get("coin").getAsString());
        YouthTest.idleUntil(() -> after.equals(text(root, R.id.tvCoin)));
        assertEquals(after, text(root, R.id.tvCoin));
    }

    @Test
    public void aBackpackGiftIsTakenFromTheBackpack() throws Exception {
        Room room = new Room();
        View root = open(101701, room, backend.user("101701").get("coin").getAsString());
        YouthTest.idleUntil(() -> "幸运草:送出有惊喜".equals(text(root, R.id.tvGiftTip)));
        root.findViewById(R.id.tv_backpack).performClick();
        YouthTest.idleUntil(() -> backpackOf(room) != null && backpackOf(room).getView() != null);
        BackpackFragment backpack = backpackOf(room);
        RecyclerView rv = backpack.requireView().findViewById(R.id.rvBackpack);
        assertEquals("小心心*3", text(item(rv), R.id.tv_prop_name));
        item(rv).performClick();
        item(rv).performClick();
        assertEquals("x2", text(item(rv), R.id.tv_prop_count));
        assertEquals("小心心", text(root, R.id.tvGiftTip));
        backpack.requireView().findViewById(R.id.btnBackpackSend).performClick();
        YouthTest.idleUntil(() -> !room.sent.isEmpty() && rv.findViewHolderForAdapterPosition(0) != null
            && "小心心*1".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_prop_name)));
        assertEquals("小心心x2->101702", room.sent.get(0));
        assertEquals("小心心*1", text(item(rv), R.id.tv_prop_name));
    }

    @Test
    public void tooFewCoinsForTheGiftLeadToARechargeThatStaysUnpaid() throws Exception {
        Room room = new Room();
        View root = open(101703, room, "5");
        YouthTest.idleUntil(() -> "幸运草:送出有惊喜".equals(text(root, R.id.tvGiftTip)));
        root.findViewById(R.id.btnSendGift).performClick();
        FragmentManager fm = room.panel.getChildFragmentManager();
        YouthTest.idleUntil(() -> fm.findFragmentByTag("CommonTipDialog") != null);
        fm.findFragmentByTag("CommonTipDialog").requireView().findViewById(R.id.tvTipConfirm).performClick();
        YouthTest.idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(room.sent.isEmpty());
        assertEquals("5", backend.user("101703").get("coin").getAsString());
    }
}
