package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.bean.OutGiftWrap;
import com.galmeto.base.bridge.IOutGifProvider;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment;
import com.quararen.prouter.PRouter;
import com.talbevia.live.activity.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** The gift panel outside a room (through its provider route), against the backend stand-in's seed gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    /** Opens the out-of-room gift dialog for user 101002 as the moment video feed does, and picks the gift at pos. */
    private static View openAndPick(MainActivity main, List<OutGiftWrap> sent, int pos) throws InterruptedException {
        BasePNdialogFragment<OutGiftWrap, Object> dialog = ((IOutGifProvider) PRouter.requestServer("/giftview/outRoomGiftDialog"))
            .newOutGiftDialog("101002", "5", "7");
        dialog.setDefaultListener(new BasePNdialogFragment.BasePNdialogListener<OutGiftWrap, Object>() {
            @Override
            public void onDialogPositiveClick(DialogFragment d, OutGiftWrap any) {
                sent.add(any);
            }
        }).show(main.getSupportFragmentManager());
        LoginTest.idle();
        View root = dialog.requireView();
        RecyclerView rv = root.findViewById(R.id.rvOutGift);
        YouthTest.idleUntil(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        return root;
    }

    @Test
    public void sendingAGiftSpendsItsPriceAndReportsIt() throws Exception {
        MainActivity main = RankTest.login(101001);
        List<OutGiftWrap> sent = new ArrayList<>();
        View root = openAndPick(main, sent, 0);
        YouthTest.idleUntil(() -> "100".equals(((TextView) root.findViewById(R.id.tvOutGiftCoin)).getText().toString()));
        root.findViewById(R.id.btnOutGiftSend).performClick();
        YouthTest.idleUntil(() -> !sent.isEmpty());
        assertEquals("棒棒糖", sent.get(0).getBean().getGrab_name());
        assertEquals("1", sent.get(0).getResult().getAddHeat());
        assertEquals("90", backend.user("101001").get("coin").getAsString());
    }

    @Test
    public void tooFewCoinsLeadsToARechargeThatStaysUnpaid() throws Exception {
        MainActivity main = RankTest.login(101001);
        String before = backend.user("101001").get("coin").getAsString();
        List<OutGiftWrap> sent = new ArrayList<>();
        View root = openAndPick(main, sent, 1);
        root.findViewById(R.id.btnOutGiftSend).performClick();
        LoginTest.idle();
        CommonTipDialog tip = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().findFragmentByTag("OutRoomGiftDialog")
            .getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof CommonTipDialog) tip = (CommonTipDialog) f;
        }
        assertTrue("recharge prompt shown", tip != null);
        tip.requireView().findViewById(R.id.tvTipConfirm).performClick();
        YouthTest.idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
        assertEquals(before, backend.user("101001").get("coin").getAsString());
    }
}
