/*
 * Checks gift sending outside a room and the wheel's strengthening furnace. Charges are confirmed
 * by reading coin balances straight from the backend server's user records. openAndPick gets the
 * out-of-room gift dialog through the router, records every positive click in a list and taps one
 * gift. furnace() opens the wheel through LuckyTest and then its furnace, and strengthenFirstProp
 * picks the first prop and starts. Both low-coin paths end in rechargeStaysUnpaid, after which
 * each test checks the balance has not moved.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.bean.OutGiftWrap;
import com.galmeto.base.bridge.IOutGifProvider;
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment;
import com.quararen.game.fortified.FortifiedFurnaceDialogFragment;
import com.quararen.game.fortified.FortifiedResultDialog;
import com.quararen.game.luckypan.LuckyPanGameDialog;
import com.quararen.prouter.PRouter;
import com.talbevia.live.activity.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** The gift panel outside a room (through its provider route) and the furnace of the room's wheel, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    /**
     * Kept so tests can read a user's coin balance before and after an action.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    /** The games' background music plays through a MediaPlayer; under Robolectric it needs a media description. */
    @After
    public void leaveRooms() {
        LiveRoomTest.leaveRooms();
    }

    @Before
    public void media() {
        // The provider ignores the source, so every media path gets the same default description.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Opens the out-of-room gift dialog for user 101002 as the moment video feed does, and picks the gift at pos. */
    private static View openAndPick(MainActivity main, List<OutGiftWrap> sent, int pos) throws InterruptedException {
        // The dialog is requested by route and used through the provider interface. Gifts go to
        // 101002, and the two further arguments are passed as given.
        BasePNdialogFragment<OutGiftWrap, Object> dialog = ((IOutGifProvider) PRouter.requestServer("/giftview/outRoomGiftDialog"))
            .newOutGiftDialog("101002", "5", "7");
        // Each positive click adds its wrap to sent, so an empty list afterwards means nothing was
        // sent.
        dialog.setDefaultListener(new BasePNdialogFragment.BasePNdialogListener<OutGiftWrap, Object>() {
            @Override
            public void onDialogPositiveClick(DialogFragment d, OutGiftWrap any) {
                sent.add(any);
            }
        }).show(main.getSupportFragmentManager());
        LoginTest.idle();
        View root = dialog.requireView();
        RecyclerView rv = root.findViewById(R.id.rvOutGift);
        // The seed offers exactly two gifts. The row at pos must also be bound before it can be
        // clicked.
        YouthTest.idleUntil(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        return root;
    }

    @Test
    public void sendingAGiftSpendsItsPriceAndReportsIt() throws Exception {
        MainActivity main = RankTest.login(101001);
        List<OutGiftWrap> sent = new ArrayList<>();
        // Gift 0 is affordable for 101001; gift 1 is not, as the next test relies on.
        View root = openAndPick(main, sent, 0);
        // The coin label must read 100 before sending. The backend balance then reads 90, so the
        // send took 10 coins.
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
        // The recharge prompt lives in the child fragment manager of the gift dialog's first child
        // page, not in the dialog's own.
        Fragment panel = main.getSupportFragmentManager().findFragmentByTag("OutRoomGiftDialog").getChildFragmentManager().getFragments().get(0);
        rechargeStaysUnpaid(panel.getChildFragmentManager());
        assertTrue(sent.isEmpty());
        assertEquals(before, backend.user("101001").get("coin").getAsString());
    }

    /** The recharge prompt shown in fm leads to a payment the backend leaves unpaid. */
    private static void rechargeStaysUnpaid(FragmentManager fm) throws InterruptedException {
        // Confirming the tip starts a payment the backend never completes, so the unpaid toast is
        // expected, not a balance change.
        YouthTest.idleUntil(() -> fm.findFragmentByTag("CommonTipDialog") != null);
        fm.findFragmentByTag("CommonTipDialog").requireView().findViewById(R.id.tvTipConfirm).performClick();
        YouthTest.idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    /** The furnace's first prop, picked; then its start button pressed. */
    private static void strengthenFirstProp(FortifiedFurnaceDialogFragment furnace) throws InterruptedException {
        // Waits until the first prop page exists, has a view and has bound its first row, since
        // each can still be missing while the furnace loads.
        YouthTest.idleUntil(() -> !furnace.getPropPages().isEmpty() && furnace.getPropPages().get(0).getView() != null
            && ((RecyclerView) furnace.getPropPages().get(0).requireView().findViewById(R.id.propRecy)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) furnace.getPropPages().get(0).requireView().findViewById(R.id.propRecy))
            .findViewHolderForAdapterPosition(0).itemView.performClick();
        furnace.requireView().findViewById(R.id.ivStartFortified).performClick();
    }

    /** The furnace, from the wheel that the room's game entry opens for uid. */
    private static FortifiedFurnaceDialogFragment furnace(int uid) throws Exception {
        // The wheel is opened in a room for uid, with 0 passed to LuckyTest as given.
        LuckyPanGameDialog wheel = LuckyTest.open(uid, 0);
        wheel.requireView().findViewById(R.id.ivMeltingFurnace).performClick();
        LoginTest.idle();
        // The furnace is a child dialog of the wheel, found by its class-name tag.
        return (FortifiedFurnaceDialogFragment) wheel.getChildFragmentManager().findFragmentByTag("FortifiedFurnaceDialogFragment");
    }

    @Test
    public void theWheelsFurnaceStrengthensAPropForItsPrice() throws Exception {
        FortifiedFurnaceDialogFragment furnace = furnace(101003);
        String before = backend.user("101003").get("coin").getAsString();
        strengthenFirstProp(furnace);
        YouthTest.idleUntil(() -> furnace.getChildFragmentManager().findFragmentByTag("FortifiedResultDialog") != null);
        FortifiedResultDialog result = (FortifiedResultDialog) furnace.getChildFragmentManager().findFragmentByTag("FortifiedResultDialog");
        assertEquals("大星星", ((TextView) result.requireView().findViewById(R.id.tvPropName)).getText().toString());
        // The strengthening costs 500: a balance of 1000 before would read 500 after.
        assertEquals(String.valueOf(Integer.parseInt(before) - 500), backend.user("101003").get("coin").getAsString());
    }

    @Test
    public void tooFewCoinsLeadTheFurnaceToAnUnpaidRecharge() throws Exception {
        // 101001 cannot afford the furnace, so the start ends at the recharge prompt held in the
        // furnace's child fragments.
        FortifiedFurnaceDialogFragment furnace = furnace(101001);
        String before = backend.user("101001").get("coin").getAsString();
        strengthenFirstProp(furnace);
        rechargeStaysUnpaid(furnace.getChildFragmentManager());
        assertEquals(before, backend.user("101001").get("coin").getAsString());
    }
}
