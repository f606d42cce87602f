/*
 * Tests the lucky-wheel game opened from a live room, the gold-anchor unlock and recharge, the
 * safety-prop dialog and the permission dialog. open enters a named anchor's room through
 * LiveRoomTest, taps the game entry and waits until the wheel dialog has its three pages, and page
 * then picks one of them by class. GameManager is a singleton, so stopped waits for a wheel to
 * finish before the next test can spin it. Coin balances are read straight from the server, and
 * reflection presets static fields of GoldAnchorHelper and ChannelUtil; the channel field is reset
 * in a finally block. LiveRoomTest.leaveRooms runs after every test.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.bean.RoomUserInfoBean;
import com.galmeto.base.dialog.ImagePemissionDialog;
import com.galmeto.base.dialog.UseItAgainDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.utils.ChannelUtil;
import com.galmeto.base.service.config.ConfigReposity;
import com.galmeto.base.utils.GoldAnchorHelper;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.game.GameBrodacstAdapter;
import com.quararen.game.GameManager;
import com.quararen.game.luckypan.LuckyPanGameDialog;
import com.quararen.game.luckypan.page.AbsLuckyPageFragment;
import com.quararen.game.luckypan.page.GoldPageFragment;
import com.quararen.game.luckypan.page.LuckyPageFragment;
import com.quararen.game.luckypan.page.subpage.GameRecordDialog;
import com.quararen.ut.SpUtil;
import com.talbevia.live.activity.liveroom.ViewerLiveRoomActivity;
import com.talbevia.live.activity.main.MainActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/**
 * The lucky wheel from the live room's game entry, a gold anchor's room unlocked, and the safety-prop and permission
 * dialogs, shown over the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyTest {
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.get();
    }

    @Before
    public void media() {
        // Every media source gets an empty MediaInfo, so ShadowMediaPlayer accepts the room's
        // stream instead of failing on a data source it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private static String coin(String uid) {
        // The balance is kept as the server's string, so the comparisons below are string
        // comparisons.
        return backend.user(uid).get("coin").getAsString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @After
    public void leaveRooms() {
        LiveRoomTest.leaveRooms();
    }

    /** The wheel the game entry of 晚星's room opens for uid, on page item; once its pages are up. */
    static LuckyPanGameDialog open(int uid, int item) throws Exception {
        ViewerLiveRoomActivity room = LiveRoomTest.enter(uid, false, "晚星");
        room.findViewById(R.id.tvGame).performClick();
        LoginTest.idle();
        LuckyPanGameDialog dialog = (LuckyPanGameDialog) room.getSupportFragmentManager().findFragmentByTag("LuckyPanGameDialog");
        // Three child fragments means all of the wheel's pages are attached; the dialog's view is
        // checked first because it is created asynchronously.
        YouthTest.idleUntil(() -> dialog.getView() != null && dialog.getChildFragmentManager().getFragments().size() == 3);
        // Item 2 selects the gold page; any other value leaves the page that shows first.
        if (item == 2) dialog.requireView().findViewById(R.id.rbGold).performClick();
        return dialog;
    }

    private static <T extends Fragment> T page(LuckyPanGameDialog dialog, Class<T> type) {
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        // Fails the test with the page's name when no page of that class is attached.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Waits until the wheel of key has stopped, so the next spin is not refused as still running. */
    private static void stopped(String key) throws InterruptedException {
        // The tests pass key "1" after spinning on the lucky page and key "3" after the gold page.
        YouthTest.idleUntil(() -> !GameManager.INSTANCE.getGameController(key).isRunning());
    }

    @Test
    public void aSpinFromTheRoomCostsItsPriceShowsThePrizeInTheRoomAndLogsItAndABroadcastArrives() throws Exception {
        String before = coin("101801");
        LuckyPanGameDialog dialog = open(101801, 0);
        // Before spinning, the dialog shows the same balance the server holds.
        assertEquals(before, text(dialog.requireView(), R.id.tvMyCoins));

        page(dialog, LuckyPageFragment.class).requireView().findViewById(R.id.ivStart).performClick();
        YouthTest.idleUntil(() -> "小星星".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小星星", ShadowToast.getTextOfLatestToast());
        // A spin costs 1000 coins, so a balance of "5000" would become "4000".
        String after = String.valueOf(Integer.parseInt(before) - 1000);
        assertEquals(after, coin("101801"));
        assertEquals(after, text(dialog.requireView(), R.id.tvMyCoins));
        // The spin is also sent as a gift to the room's anchor, and the latest message in the
        // room's lane shows it.
        assertEquals("the spin goes to the room's anchor", "送出 幸运之星 x1", LiveRoomTest.lane((ViewerLiveRoomActivity) dialog.requireActivity()).msg);
        stopped("1");

        dialog.requireView().findViewById(R.id.tvRecord).performClick();
        LoginTest.idle();
        // The record list is a child fragment of the wheel dialog, found by its type.
        RecyclerView records = dialog.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof GameRecordDialog)
            .findFirst().get().requireView().findViewById(R.id.recycler_view);
        // Rows exist only once the records have loaded and been bound, so the first holder is
        // polled for.
        YouthTest.idleUntil(() -> records.findViewHolderForAdapterPosition(0) != null);
        assertEquals("好运来 获得 小星星 x1", text(records.findViewHolderForAdapterPosition(0).itemView, R.id.tvRecord));

        // the win is told on the platform's all-site group (a group notice from the IM server)
        List<String> strip = ((GameBrodacstAdapter) ((RecyclerView) dialog.requireView().findViewById(R.id.recyBroadcast)).getAdapter()).getData();
        // The newest broadcast is appended last, so the win is read from the end of the strip.
        assertEquals("好运来 获得 小星星 x1", strip.get(strip.size() - 1));
    }

    @Test
    public void aFreeDrawOnTheGoldWheelSpendsThePointNotCoinsAndFillsTheEnergyBar() throws Exception {
        String before = coin("101801");
        GoldPageFragment gold = page(open(101801, 2), GoldPageFragment.class);
        // The free count arrives from the server asynchronously; the test waits for it to reach 1
        // before checking the free flag.
        YouthTest.idleUntil(() -> gold.getFreeTime() == 1);
        assertEquals(1, gold.getIsFree());
        assertEquals("0.00%", text(gold.requireView(), R.id.tvProgress));

        gold.requireView().findViewById(R.id.ivStart).performClick();
        // One free draw should raise the energy bar from 0.00% to 1.00% and use up the free count,
        // so the test waits for both.
        YouthTest.idleUntil(() -> "1.00%".equals(text(gold.requireView(), R.id.tvProgress)) && gold.getFreeTime() == 0);
        assertEquals("1.00%", text(gold.requireView(), R.id.tvProgress));
        assertEquals(0, gold.getFreeTime());
        // An unchanged balance shows the draw used the free point and not coins.
        assertEquals(before, coin("101801"));
        stopped("3");
    }

    @Test
    public void tooFewCoinsForASpinLeadToARechargeThatStaysUnpaid() throws Exception {
        // User 101802 has only 100 coins, below the price of a spin.
        AbsLuckyPageFragment<?> lucky = page(open(101802, 0), LuckyPageFragment.class);
        lucky.requireView().findViewById(R.id.ivStart).performClick();
        FragmentManager fm = lucky.getChildFragmentManager();
        // The low-balance tip is a child of the page fragment, not of the activity.
        YouthTest.idleUntil(() -> fm.findFragmentByTag("CommonTipDialog") != null);
        assertEquals("金币余额不足，是否前往充值", text(fm.findFragmentByTag("CommonTipDialog").requireView(), R.id.tvTipContent));
        fm.findFragmentByTag("CommonTipDialog").requireView().findViewById(R.id.tvTipConfirm).performClick();
        // Confirming starts a recharge that does not complete, so the test waits for the unpaid
        // toast.
        YouthTest.idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals("100", coin("101802"));
        // The balance is still 100 and the wheel never started.
        assertFalse(GameManager.INSTANCE.getGameController("1").isRunning());
    }

    @Test
    public void aSafetyPropIsUsedOnceAndASecondUseFindsNoneLeft() throws Exception {
        MainActivity main = RankTest.login(101801);
        List<Object> answers = new ArrayList<>();
        UseItAgainDialog again = new UseItAgainDialog("100001", 5, 2);
        // The listener records the object passed on a positive click; the test expects the string
        // "sure".
        again.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
            @Override
            public void onDialogPositiveClick(DialogFragment d, Object any) {
                answers.add(any);
            }
        });
        again.show(main.getSupportFragmentManager());
        LoginTest.idle();
        again.requireView().findViewById(R.id.tvBtn2).performClick();
        YouthTest.idleUntil(() -> !answers.isEmpty());
        assertEquals("sure", answers.get(0));
        // The newly used prop is taken to be the last entry of SAFETY_LIST; its expire time is
        // compared with the current time divided by 1000, so it is a value in seconds.
        RoomUserInfoBean.SafetyListBean bean = EnvironmentConfig.SAFETY_LIST.get(EnvironmentConfig.SAFETY_LIST.size() - 1);
        assertEquals("2", bean.getChoose());
        assertTrue(Long.parseLong(bean.getExpireTime()) > System.currentTimeMillis() / 1000);

        // The list size is noted so the test can show that the failed second use adds nothing.
        int held = EnvironmentConfig.SAFETY_LIST.size();
        UseItAgainDialog second = new UseItAgainDialog("100001", 5, 2);
        second.show(main.getSupportFragmentManager());
        LoginTest.idle();
        second.requireView().findViewById(R.id.tvBtn2).performClick();
        YouthTest.idleUntil(() -> "道具不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("道具不足", ShadowToast.getTextOfLatestToast());
        assertEquals(held, EnvironmentConfig.SAFETY_LIST.size());
    }

    @Test
    public void thePermissionDialogShowsWhatIsMissingAndSendsARefusedOneToSettings() throws Exception {
        MainActivity main = RankTest.login(101801);
        // Only the camera is granted, so the dialog shows the camera as enabled and the image
        // permission as still needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ImagePemissionDialog dialog = new ImagePemissionDialog(main);
        dialog.show(main.getSupportFragmentManager());
        LoginTest.idle();
        assertEquals("已开启", text(dialog.requireView(), R.id.tvCameraState));
        assertEquals("点击开启", text(dialog.requireView(), R.id.tvImageState));
        assertEquals("您需要开启以下权限", text(dialog.requireView(), R.id.tvMsg));

        // With this preference flag set, tapping the image row only shows a toast pointing to
        // settings.
        SpUtil.get("ImagePemissionDialog").saveData("Image", true); // refused once before
        dialog.requireView().findViewById(R.id.rlImage).performClick();
        assertEquals("没有存储权限，请到设置中授权", ShadowToast.getTextOfLatestToast());
    }

    /** GoldAnchorHelper asks once, for the user signed in when it is first used: in this test run, that is uid. */
    private static void goldHelperAsksFor(String uid) throws Exception {
        // Each pair names a private static field of GoldAnchorHelper and what to fill it with:
        // "list" gets the unlocked-anchor list for uid, and the other entry gets the unlock times.
        ConfigReposity repo = ReposityManager.get().getRepo(ConfigReposity.class);
        for (String[] f : new String[][] {{"getHasUnLockSize", "list"}, {"getUnlockGoldTimes", "times"}}) {
            Field field = GoldAnchorHelper.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(null, f[1].equals("list") ? repo.getUnlockGoldAnchor(uid) : repo.getUnlockGoldTimes(uid));
        }
    }

    @Test
    public void aGoldAnchorsRoomTakesTheFreeUnlockThenTheNextAsksForARechargeThatStaysUnpaid() throws Exception {
        // The channel field is set by reflection and cleared again in finally, so later tests see
        // it unset.
        Field channel = ChannelUtil.class.getDeclaredField("channel");
        channel.setAccessible(true);
        channel.set(null, "baidu"); // gold anchors are locked on that channel only
        try {
            RankTest.login(101801);
            goldHelperAsksFor("101801");
            ViewerLiveRoomActivity room = LiveRoomTest.enter(101801, false, "晚星"); // gold, position 1
            // Entering the gold anchor's room uses the free unlock, which the server records as
            // position 1.
            YouthTest.idleUntil(() -> unlocked("101801").size() == 1);
            assertEquals("[1]", unlocked("101801").toString());
            room.findViewById(R.id.tvNextRoom).performClick(); // 南风
            YouthTest.idleUntil(() -> "南风".equals(LiveRoomTest.name(room)));
            room.findViewById(R.id.tvNextRoom).performClick(); // 糖糖, gold at position 2, and no unlock left
            FragmentManager fm = room.getSupportFragmentManager();
            // With no unlock left, entering the next gold room shows the charge dialog.
            YouthTest.idleUntil(() -> fm.findFragmentByTag("GoldChargeDialog") != null);
            fm.findFragmentByTag("GoldChargeDialog").requireView().findViewById(R.id.tvGoldCharge).performClick();
            YouthTest.idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
            // The unpaid charge leaves the server's unlocked list unchanged.
            assertEquals("[1]", unlocked("101801").toString());
        } finally {
            channel.set(null, null);
        }
    }

    /** The gold-anchor positions the server has unlocked for the user. */
    private static com.google.gson.JsonArray unlocked(String uid) {
        try {
            // The server endpoint is called directly; checked exceptions are wrapped so this can
            // be used inside idleUntil conditions.
            return TestBackend.post("/config/getUnlockGoldAnchor", "uid=" + uid).getAsJsonObject("data").getAsJsonArray("list");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
