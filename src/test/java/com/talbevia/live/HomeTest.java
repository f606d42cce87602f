/*
 * Checks the home tab's live lists, entering a room from a row, and the category page, with seed
 * user 100001 signed in. Each test starts from openHome, which records a hand-built login, builds
 * MainActivity and keeps the home tab's child fragment manager, whose fragments are the list
 * pages. Tests find a page by its class, read its adapter data or the texts it shows, tap a row or
 * header entry, and then check the Intent the main activity launched, fetched with LoginTest.next.
 * tapRoom is package-visible so other test classes can enter rooms the same way.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.FirstChargeDialog;
import com.galmeto.base.env.EnvironmentConfig;
import com.talbevia.live.activity.liveroom.ViewerLiveRoomActivity;
import com.talbevia.live.activity.main.MainActivity;
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment;
import com.talbevia.live.activity.main.homepage.pages.NewestFragment;
import com.talbevia.live.activity.main.homepage.pages.RootHomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab's live lists (seed part "live"), entering a room from them, and the category page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The main screen built for the current test.
     */
    private MainActivity main;
    /**
     * Child fragment manager of the home tab fragment; it holds the pages of the live pager.
     */
    private FragmentManager pages;

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    /** Seed user 100001 signed in, as after a login; the main screen opens on the home tab. */
    @Before
    public void openHome() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication()); // the app starts it on its way in (SplashActivity)
        // A model with only the uid set goes straight to onLogin, without a call to the login
        // service.
        LoginModel login = new LoginModel();
        login.uid = 100001;
        EnvironmentConfig.onLogin(login);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginTest.idle();
        // The home tab's fragment is tagged "tab" followed by the tab's view id; its pages are its
        // children, not the activity's.
        pages = main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tabHome).getChildFragmentManager();
    }

    private <T extends Fragment> T page(Class<T> cls) {
        // Returns the first page of the class, or null when none was added, in which case the
        // caller's next call fails with a NullPointerException.
        for (Fragment f : pages.getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    /**
     * Walks the views depth-first in child order and collects the text of every TextView that
     * isShown, which also requires its ancestors to be visible, so hidden rows and panels do not
     * count.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Taps the row of the anchor in the page's list. */
    static void tapRoom(Fragment page, String anchor) throws Exception {
        Thread.sleep(1100); // the page ignores a room tap within a second of its view model's creation
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Searches the adapter's data rather than the laid-out views, since the data holds every
        // room and identifies a row by its anchor's name.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((LiveModel) adapter.getData().get(i)).getHost().getUsername().equals(anchor)) {
                // Adapter positions count header rows before the data, so data index i sits at
                // headers + i; with one header, index 0 is position 1. A row that is not laid out
                // gives a null holder here.
                list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + i).itemView.performClick();
                LoginTest.idle();
                return;
            }
        }
        // Reached only when no room of the list has that anchor.
        throw new AssertionError(anchor + " not in the list");
    }

    @Test
    public void hotListIsFilledFromTheServer() {
        HotHomePageFragment hot = page(HotHomePageFragment.class);
        // The live pager opens on index 1, the hot page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vpLivePages)).getCurrentItem());
        RecyclerView list = hot.requireView().findViewById(R.id.recycler_view);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("晚星") && shown.contains("南风") && shown.contains("才艺"));
        List<String> anchors = new ArrayList<>();
        for (Object m : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) anchors.add(((LiveModel) m).getHost().getUsername());
        // The adapter holds these three rooms in this order; the ROOM_LIST of five in the room
        // test shows the hot list has more rooms than this adapter.
        assertEquals("the first two hot rooms head the page, the rest follow", List.of("晚星", "南风", "糖糖"), anchors);
    }

    @Test
    public void choosingATabShowsThatList() throws Exception {
        View newest = null;
        // Scans the tabs' touchables for the one labelled "最新"; the cast assumes each touchable is
        // a TextView, and if none matches, newest stays null and the click throws.
        for (View v : main.findViewById(R.id.miLiveTabs).getTouchables()) if ("最新".equals(((TextView) v).getText().toString())) newest = v;
        newest.performClick();
        LoginTest.idle();
        // Choosing that tab moves the pager to index 2, the newest page.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vpLivePages)).getCurrentItem());
        List<String> shown = texts(page(NewestFragment.class).requireView());
        assertTrue(shown.toString(), shown.containsAll(List.of("晚星", "糖糖", "七七")));
        // This anchor is in the hot rooms but must not appear on the newest page.
        assertTrue(!shown.contains("阿月"));
    }

    @Test
    public void tappingARoomOpensTheRoomRouteWithTheRoom() throws Exception {
        tapRoom(page(HotHomePageFragment.class), "晚星");
        // LoginTest.next returns the Intent the main activity started, which the test inspects
        // without building the room.
        Intent room = LoginTest.next(main);
        assertEquals(ViewerLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        LiveModel model = (LiveModel) room.getParcelableExtra("liveModel");
        assertEquals("500003", model.getAvRoomId());
        assertEquals("rtmp://localhost/live/500003", ((EntenModel) room.getSerializableExtra("entenModel")).getSteamurl());
        assertEquals("rm", room.getSerializableExtra("fromType"));
        // The room receives the whole hot list of five rooms so it can move from one to the next.
        assertEquals("the hot rooms in order, to move between", 5, ((List<?>) room.getSerializableExtra("ROOM_LIST")).size());
    }

    @Test
    public void aBlacklistedViewerIsToldInsteadOfEntering() throws Exception {
        HotHomePageFragment hot = page(HotHomePageFragment.class);
        // For user 100001 this anchor's room is closed, so tapping it raises a tip instead of
        // starting the room.
        tapRoom(hot, "南风");
        CommonTipDialog tip = null;
        // The tip lives in the hot page's own child fragment manager; the last CommonTipDialog
        // found there is kept.
        for (Fragment f : hot.getChildFragmentManager().getFragments()) if (f instanceof CommonTipDialog) tip = (CommonTipDialog) f;
        assertNotNull("prohibit dialog", tip);
        assertEquals("禁止进入", ((TextView) tip.requireView().findViewById(R.id.tvTipTitle)).getText().toString());
    }

    @Test
    public void theFirstTwoRoomsOfferTheFirstChargeToAUserWhoHasNotRecharged() throws Exception {
        RecyclerView top = page(HotHomePageFragment.class).requireView().findViewById(R.id.recyclertop);
        // Position 0 of the top list is the first hot room; this user has not recharged, so the
        // tap offers the first charge.
        top.findViewHolderForAdapterPosition(0).itemView.performClick();
        LoginTest.idle();
        // page() searches the home tab's children, so the first-charge dialog is added there.
        assertNotNull(page(FirstChargeDialog.class));
    }

    @Test
    public void aHeaderEntryOpensTheCategoryPage() throws Exception {
        // rlSkill is a header entry of the hot page; its tap starts the category page.
        page(HotHomePageFragment.class).requireView().findViewById(R.id.rlSkill).performClick();
        LoginTest.idle();
        Intent category = LoginTest.next(main);
        assertEquals(RootHomeActivity.class.getName(), category.getComponent().getClassName());
        // The category page is built from the launched Intent so the title it took from the extras
        // can be read from its titles field.
        RootHomeActivity activity = Robolectric.buildActivity(RootHomeActivity.class, category).setup().get();
        assertEquals("才艺", activity.titles);
    }
}
