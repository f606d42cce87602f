package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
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
import com.quararen.game.luckypan.LuckyPanViewModel;
import com.quararen.game.luckypan.page.subpage.GameRecordDialog;
import com.quararen.prouter.PRouter;
import com.talbevia.live.activity.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** The gift panel outside a room (through its provider route) and the games' dialogs, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    /** The games' background music plays through a MediaPlayer; under Robolectric it needs a media description. */
    @Before
    public void media() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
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
        Fragment panel = main.getSupportFragmentManager().findFragmentByTag("OutRoomGiftDialog").getChildFragmentManager().getFragments().get(0);
        rechargeStaysUnpaid(panel.getChildFragmentManager());
        assertTrue(sent.isEmpty());
        assertEquals(before, backend.user("101001").get("coin").getAsString());
    }

    /** The recharge prompt shown in fm leads to a payment the backend leaves unpaid. */
    private static void rechargeStaysUnpaid(FragmentManager fm) throws InterruptedException {
        YouthTest.idleUntil(() -> fm.findFragmentByTag("CommonTipDialog") != null);
        fm.findFragmentByTag("CommonTipDialog").requireView().findViewById(R.id.tvTipConfirm).performClick();
        YouthTest.idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    private static <T extends Fragment> T show(MainActivity main, T dialog) throws InterruptedException {
        ((androidx.fragment.app.DialogFragment) dialog).show(main.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        LoginTest.idle();
        return dialog;
    }

    /** The furnace's first prop, picked; then its start button pressed. */
    private static void strengthenFirstProp(FortifiedFurnaceDialogFragment furnace) throws InterruptedException {
        YouthTest.idleUntil(() -> !furnace.getPropPages().isEmpty() && furnace.getPropPages().get(0).getView() != null
            && ((RecyclerView) furnace.getPropPages().get(0).requireView().findViewById(R.id.propRecy)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) furnace.getPropPages().get(0).requireView().findViewById(R.id.propRecy))
            .findViewHolderForAdapterPosition(0).itemView.performClick();
        furnace.requireView().findViewById(R.id.ivStartFortified).performClick();
    }

    @Test
    public void aSpinCostsCoinsAndItsPrizeIsRecordedAndCanBeStrengthened() throws Exception {
        MainActivity main = RankTest.login(101003);
        Bundle args = new Bundle();
        args.putInt("auid", 100001);
        new LuckyPanViewModel(RuntimeEnvironment.getApplication(), args).buyTurnplate(1, 1, 0);
        YouthTest.idleUntil(() -> "1500".equals(backend.user("101003").get("coin").getAsString()));
        assertEquals("1500", backend.user("101003").get("coin").getAsString());

        RecyclerView records = show(main, new GameRecordDialog()).requireView().findViewById(R.id.recycler_view);
        YouthTest.idleUntil(() -> records.findViewHolderForAdapterPosition(0) != null);
        assertEquals("转盘客 获得 小星星 x1",
            ((TextView) records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRecord)).getText().toString());

        FortifiedFurnaceDialogFragment furnace = show(main, FortifiedFurnaceDialogFragment.Companion.newInstance("100001", 0));
        strengthenFirstProp(furnace);
        YouthTest.idleUntil(() -> furnace.getChildFragmentManager().findFragmentByTag("FortifiedResultDialog") != null);
        FortifiedResultDialog result = (FortifiedResultDialog) furnace.getChildFragmentManager().findFragmentByTag("FortifiedResultDialog");
        assertEquals("大星星", ((TextView) result.requireView().findViewById(R.id.tvPropName)).getText().toString());
        assertEquals("1000", backend.user("101003").get("coin").getAsString());
    }

    @Test
    public void tooFewCoinsRefuseTheSpinAndLeadTheFurnaceToAnUnpaidRecharge() throws Exception {
        MainActivity main = RankTest.login(101001);
        new LuckyPanViewModel(RuntimeEnvironment.getApplication(), null).buyTurnplate(1, 1, 0);
        YouthTest.idleUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        String before = backend.user("101001").get("coin").getAsString();
        FortifiedFurnaceDialogFragment furnace = show(main, FortifiedFurnaceDialogFragment.Companion.newInstance("100001", 0));
        strengthenFirstProp(furnace);
        rechargeStaysUnpaid(furnace.getChildFragmentManager());
        assertEquals(before, backend.user("101001").get("coin").getAsString());
    }
}
