/*
 * Logs seeded users in and drives screens reached from MainActivity. The Me tab's fan-group list
 * is checked, where a group is left through a two-step dialog that must survive the activity being
 * recreated. The home tab's search is checked for recommendations, results and the empty state.
 * openFanGroups returns an ActivityController rather than the activity so a test can recreate the
 * screen. click() taps a view inside a dialog found by tag and idles.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.module_fangroup.FanGroupActivity;
import com.galmeto.base.bean.SearchModel;
import com.galmeto.module.search.SearchActivity;
import com.talbevia.live.activity.main.MainActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Fan groups, search, guilds and banned chat against the backend stand-in's seed ("guild" part, users 1009xx). */
@RunWith(RobolectricTestRunner.class)
public class GuildTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Makes sure the shared backend is running before the first test; the server itself is not
        // used here.
        TestBackend.get();
    }

    private static BaseQuickAdapter<?, ?> adapter(android.app.Activity a, int id) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(id)).getAdapter();
    }

    /**
     * Goes from the Me tab to the fan-group screen and checks the started intent targets it before
     * building it.
     */
    private static ActivityController<FanGroupActivity> openFanGroups(MainActivity main) throws Exception {
        main.findViewById(R.id.tabMe).performClick();
        LoginTest.idle();
        main.findViewById(R.id.llFansRank).performClick();
        Intent intent = LoginTest.next(main);
        assertEquals(FanGroupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FanGroupActivity.class, intent).setup();
    }

    private static void click(FanGroupActivity a, String dialogTag, int id) throws Exception {
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(dialogTag)).requireView().findViewById(id).performClick();
        LoginTest.idle();
    }

    @Test
    public void meTabListsJoinedFanGroupsAndLeavingOneRemovesIt() throws Exception {
        ActivityController<FanGroupActivity> screen = openFanGroups(RankTest.login(100904));
        // Turn 0 asks to leave, recreates the activity and backs out of the restored question.
        // Turn 1 asks again and breaks with the question open, so the confirmation below acts on
        // it.
        for (int turn = 0; turn < 2; turn++) {
            // screen.get() returns the recreated activity on the second turn, so views are looked
            // up afresh each time.
            FanGroupActivity shown = screen.get();
            YouthTest.idleUntil(() -> adapter(shown, R.id.recycleview_fansmodel).getData().size() == 1);
            RecyclerView list = shown.findViewById(R.id.recycleview_fansmodel);
            android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("星光团", ((android.widget.TextView) row.findViewById(R.id.tv_fangroupname)).getText().toString());
            assertEquals("成员：2人", ((android.widget.TextView) row.findViewById(R.id.tv_allNum)).getText().toString());
            row.findViewById(R.id.img_more).performClick();
            LoginTest.idle();
            click(shown, "goOutOneDialog", R.id.btn_out_group);
            if (turn == 1) break;
            // The fragment manager restores the sureOut question into the recreated activity,
            // where it is found by tag.
            DialogFragment question = (DialogFragment) screen.recreate().get().getSupportFragmentManager().findFragmentByTag("sureOut");
            LoginTest.idle(); // a rotation keeps the question; the user backs out of it
            assertEquals("是否退出真爱团", ((android.widget.TextView) question.requireView().findViewById(R.id.tv_content)).getText().toString());
            question.dismiss();
            LoginTest.idle();
        }
        // After the loop this is the recreated activity holding the second, still open question.
        FanGroupActivity a = screen.get();
        click(a, "sureOut", R.id.tv_sure);
        YouthTest.idleUntil(() -> adapter(a, R.id.recycleview_fansmodel).getData().isEmpty());
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.llNoData).getVisibility());
        // A new activity from the same intent loads the list again from the backend, so an empty
        // list shows the leave was stored there.
        FanGroupActivity again = Robolectric.buildActivity(FanGroupActivity.class, a.getIntent()).setup().get();
        LoginTest.idle();
        assertEquals("left on the server", 0, adapter(again, R.id.recycleview_fansmodel).getData().size());
    }

    @Test
    public void homeTabSearchRecommendsAnchorsAndFindsUsersByNickname() throws Exception {
        MainActivity main = RankTest.login(100905);
        main.findViewById(R.id.tvSearch).performClick();
        Intent intent = LoginTest.next(main);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Before any search the list holds the two recommended anchors.
        YouthTest.idleUntil(() -> adapter(a, R.id.search_recycler_view).getData().size() == 2);
        android.widget.EditText edit = a.findViewById(R.id.et_search_edit);
        edit.setText("星");
        // Sending the search action as the keyboard key would starts the query for the typed text.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The tip is hidden once results replace the recommendations.
        YouthTest.idleUntil(() -> a.findViewById(R.id.search_tip).getVisibility() == android.view.View.GONE);
        java.util.List<String> found = new java.util.ArrayList<>();
        for (Object m : adapter(a, R.id.search_recycler_view).getData()) found.add(((SearchModel) m).getUid());
        assertEquals(java.util.Arrays.asList("100101", "100703", "100901"), found);
        edit.setText("nobody");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // A name no user has leaves the list hidden and the empty view shown.
        YouthTest.idleUntil(() -> a.findViewById(R.id.emptyView).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, a.findViewById(R.id.search_recycler_view).getVisibility());
    }
}
