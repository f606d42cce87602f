/*
 * Drives the main screen's site-bookmark tab with Robolectric. Each test starts after
 * LocalModeTest.reviewMode() and ends with normalMode(). The helpers open the tab and wait for its
 * list to load, lay out the RecyclerView so its rows exist, open the add dialog from the last row,
 * and fill and submit that dialog. One test adds a site, opens it in the web screen, then deletes
 * the first site and checks the server's list after a fresh login. The other test checks that an
 * address without a host is refused and the dialog stays open.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galmeto.base.MovieWebSiteBean;
import com.galmeto.module.localvideo.MovieStationAdapter;
import com.galmeto.module.localvideo.dialog.AddWebSiteDialog;
import com.galmeto.module.localvideo.fragment.MovieStationFragment;
import com.talbevia.live.activity.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import web.NormalWebActivity;

/** The local-video mode's site bookmarks: the main screen's third tab in review mode (config auditMode 1). */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {
    @BeforeClass
    public static void backend() throws Exception {
        // The return value is not kept here; the call only makes sure the shared server is running
        // before any test in the class.
        TestBackend.get();
    }

    @Before
    public void reviewMode() throws Exception {
        LocalModeTest.reviewMode();
    }

    @After
    public void normalMode() throws Exception {
        // @After runs even when a test fails, so normalMode is restored for whatever runs next.
        LocalModeTest.normalMode();
    }

    private static MovieStationFragment stationTab(MainActivity main) throws InterruptedException {
        // The clicked tab's fragment is then found under the tag "tab" followed by the button id,
        // the same scheme MeTest uses.
        main.findViewById(R.id.tabMessage).performClick();
        MovieStationFragment tab = (MovieStationFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tabMessage);
        // More than one entry means at least one site has loaded besides the add tile, which is
        // always last.
        LoginTest.until(() -> adapter(tab).getData().size() > 1);
        return tab;
    }

    private static MovieStationAdapter adapter(MovieStationFragment tab) {
        return (MovieStationAdapter) ((RecyclerView) tab.requireView().findViewById(R.id.recycler_view)).getAdapter();
    }

    private static List<String> names(MovieStationFragment tab) {
        List<String> names = new ArrayList<>();
        for (MovieWebSiteBean site : adapter(tab).getData()) names.add(site.getName());
        return names;
    }

    /** The view of the row at position (the list is laid out first). */
    private static View row(MovieStationFragment tab, int position) {
        RecyclerView list = tab.requireView().findViewById(R.id.recycler_view);
        // A RecyclerView that has never been measured and laid out has no view holders, so
        // findViewHolderForAdapterPosition would find nothing; an exact 1080x1920 size gives room
        // for the rows these tests touch.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AddWebSiteDialog addDialog(MovieStationFragment tab) throws InterruptedException {
        // The add tile is the last entry, so with two entries its row is at position 2 - 1 = 1.
        row(tab, adapter(tab).getData().size() - 1).findViewById(R.id.ivAdd).performClick();
        LoginTest.idle();
        // The add dialog is taken to be the only child fragment of the tab.
        return (AddWebSiteDialog) tab.getChildFragmentManager().getFragments().get(0);
    }

    private static void type(AddWebSiteDialog d, String name, String url) {
        ((TextView) d.getDialog().findViewById(R.id.etWebSiteName)).setText(name);
        ((TextView) d.getDialog().findViewById(R.id.etWebSite)).setText(url);
        // The dialog checks the address on confirm; a valid one is saved, and a bad one only
        // raises a toast and leaves the dialog open.
        d.getDialog().findViewById(R.id.tvSure).performClick();
    }

    @Test
    public void sitesAreListedAddedOpenedAndDeleted() throws Exception {
        MainActivity main = RankTest.login(100800);
        MovieStationFragment tab = stationTab(main);
        assertEquals(List.of("影视站", ""), names(tab)); // the seed's site, then the "add" tile

        type(addDialog(tab), "片库", "http://films.localhost/list");
        // The add goes to the server first, so the list is polled until it grows from 2 to 3
        // entries.
        LoginTest.until(() -> names(tab).size() == 3);
        assertEquals(List.of("影视站", "片库", ""), names(tab));

        // The new site sits at position 1, before the add tile and after the first site.
        row(tab, 1).performClick();
        Intent intent = LoginTest.next(main);
        assertEquals("http://films.localhost/list", intent.getStringExtra("EXTRA_WEB_URL"));
        // Robolectric only records started intents, so the web screen is built by hand from the
        // captured one.
        NormalWebActivity web = Robolectric.buildActivity(NormalWebActivity.class, intent).setup().get();
        WebView page = (WebView) ((FrameLayout) web.findViewById(R.id.webViewContainer)).getChildAt(0);
        assertEquals("http://films.localhost/list", shadowOf(page).getLastLoadedUrl());

        row(tab, 0).performLongClick(); // delete mode
        // The close icon is clicked on the first row, which removes the first site.
        row(tab, 0).findViewById(R.id.ivClose).performClick();
        LoginTest.idle();
        // A new login builds a new main screen that reloads the list from the server, so this
        // shows the deletion was stored and not just removed from the adapter.
        assertEquals(List.of("片库", ""), names(stationTab(RankTest.login(100800)))); // the server no longer has it
    }

    @Test
    public void anAddressWithoutHostIsRefused() throws Exception {
        MovieStationFragment tab = stationTab(RankTest.login(100800));
        AddWebSiteDialog dialog = addDialog(tab);
        type(dialog, "坏网址", "http://nohost");
        assertEquals("请输入正确网址格式", ShadowToast.getTextOfLatestToast());
        // The dialog stays up after the refusal, so the user can correct the address.
        assertEquals(true, dialog.getDialog().isShowing());
    }
}
