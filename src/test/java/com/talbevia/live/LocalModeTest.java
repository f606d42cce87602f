/*
 * Drives the app's local-video mode end to end under Robolectric, against the shared test backend
 * and a fake MediaStore provider. Before each test, setUp sets the server config's auditMode to 1,
 * loads that config into UserInfoManager, registers the provider and resets preferences; tearDown
 * sets auditMode back to 0 and empties the in-memory config. Tests seed video rows, sign a user
 * in, open MainActivity, then click through tabs, rows, sheets and started activities, checking
 * adapters, toasts and backend rows. The helpers chain: open builds the main screen, tab switches
 * fragments, row forces a layout so view holders exist, and start/follow build whatever activity
 * was launched last.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.base.MomentVideo;
import com.galmeto.base.bean.ConfigBean;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.biz.login.RegisterViewModel;
import com.galmeto.module.localvideo.activity.FeedbackActivity;
import com.galmeto.module.localvideo.activity.LocalSettingActivity;
import com.galmeto.module.localvideo.activity.PlayRecordActivity;
import com.galmeto.module.localvideo.activity.PrivacyActivity;
import com.galmeto.module.localvideo.activity.PublishSubActivity;
import com.galmeto.module.localvideo.activity.play.LocalVideoPlayActivity;
import com.galmeto.module.localvideo.activity.playlist.LocalPlayListActivity;
import com.galmeto.module.localvideo.activity.search.LocalSearchActivity;
import com.galmeto.module.localvideo.bean.LocalVideoInfo;
import com.hapi.player.video.LifecycleVideoView;
import com.quararen.ut.SpUtil;
import com.talbevia.live.activity.main.MainActivity;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The local-video mode: the main screen's tabs when the config's review mode (auditMode 1) is on. */
@RunWith(RobolectricTestRunner.class)
public class LocalModeTest {
    /** The device's videos (MediaStore.Video), as the scan reads them. */
    public static class Media extends ContentProvider {
        /**
         * Static, so it is shared by the test thread and the provider instance Robolectric
         * creates. Rows come back in insertion order, and setUp clears the list so earlier tests
         * leave nothing behind.
         */
        static final List<ContentValues> videos = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Answers only the external video URI; any other URI gets an empty cursor with the same
         * columns. The caller must pass a projection, since its length sizes every row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                for (ContentValues v : videos) {
                    Object[] row = new Object[projection.length];
                    // Copies each requested column from the stored values; a column the row never
                    // stored comes back null.
                    for (int i = 0; i < row.length; i++) row[i] = v.get(projection[i]);
                    c.addRow(row);
                }
            }
            return c;
        }

        /**
         * Appends the values and returns the URI it was given, not a per-row URI.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { videos.add(values); return uri; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @BeforeClass
    public static void backend() throws Exception {
        // Obtains the shared backend once for the class, so its URL is ready before setUp posts
        // the config.
        TestBackend.get();
    }

    /** Sets the config row's auditMode with the data-table API, as the operator does. */
    private static void auditMode(int mode) throws Exception {
        // The where clause is a one-condition JSON array on app_id and data is a JSON object. For
        // mode 1, data is {"auditMode":1} before encoding. Both are URL-encoded so the brackets
        // and quotes survive the form body.
        String form = "s=App.Table.FreeUpdate&app_key=YOUR_DATA_APP_KEY&model_name=app_config&logic=and&where="
            + URLEncoder.encode("[[\"app_id\",\"=\",\"194\"]]", "UTF-8") + "&data=" + URLEncoder.encode("{\"auditMode\":" + mode + "}", "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.get().url() + "/").openConnection();
        // Writing a body makes HttpURLConnection send a POST to the backend root.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes(StandardCharsets.UTF_8)); }
        // Reading the code sends the request; any status other than 200 fails whichever setUp or
        // tearDown called this.
        assertEquals(200, c.getResponseCode());
    }

    /** Review mode on in the server's config, read as the splash reads it. */
    static void reviewMode() throws Exception {
        auditMode(1);
        // The order matters: the server row is updated first, so this fetch reads the new flag
        // rather than a stale one.
        RegisterViewModel config = new RegisterViewModel(RuntimeEnvironment.getApplication(), null);
        config.getConfig();
        // getConfig completes asynchronously, so this polls until the LiveData holds a value
        // before reading it.
        LoginTest.until(() -> config.getHostConfigLiveData().getValue() != null);
        UserInfoManager.INSTANCE.updateConfig(config.getHostConfigLiveData().getValue());
        // Confirms the server's auditMode 1 actually reached the flag the main screen branches on.
        assertTrue(UserInfoManager.INSTANCE.isAudio());
    }

    static void normalMode() throws Exception {
        auditMode(0);
        // Replaces the in-memory config with a blank ConfigBean instead of fetching it again from
        // the server.
        UserInfoManager.INSTANCE.updateConfig(new ConfigBean());
    }

    /**
     * Set by open, so a test can drive the main screen's lifecycle, for example pause it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Must come before open, because MainActivity chooses its tabs from the config loaded
        // here.
        reviewMode();
        Media.videos.clear();
        // Registers Media under the "media" authority, MediaStore's own, so resolver calls on
        // MediaStore URIs reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        // Grants storage permissions up front, so the app's permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpUtil.get("protocolConfig").saveData("isReadProtocol", true);
        // Wipes stored local-video and message preferences, so values such as auto_load written by
        // an earlier test start fresh.
        SpUtil.get("LOCALVIDEO").clear();
        SpUtil.get("msg").clear();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this even when a test fails, so the server is always returned to auditMode 0
        // for later classes.
        normalMode();
    }

    private static void video(String title, String path, long size, long duration) {
        ContentValues v = new ContentValues();
        // Ids follow the list size and start at 1 (first video 1, second 2), because setUp empties
        // the list.
        v.put(MediaStore.Video.VideoColumns._ID, Media.videos.size() + 1);
        v.put(MediaStore.Video.VideoColumns.TITLE, title);
        v.put(MediaStore.Video.VideoColumns.DATA, path);
        v.put(MediaStore.Video.VideoColumns.SIZE, size);
        v.put(MediaStore.Video.VideoColumns.DURATION, duration);
        // Inserts through the resolver, so the row lands in Media.videos via the registered
        // provider.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Signs the user in and opens the main screen (review mode: the local tabs). */
    private MainActivity open(int uid) throws InterruptedException {
        // Fresco must be initialized before any drawee view in the main screen is inflated.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        LoginModel login = new LoginModel();
        login.uid = uid;
        // The token is derived from the uid; uid 101501 gives "t101501".
        login.setToken("t" + uid);
        EnvironmentConfig.onLogin(login);
        // setup runs create, start and resume; the idle call then lets posted work finish.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        LoginTest.idle();
        return controller.get();
    }

    private static Fragment tab(MainActivity main, int id) throws InterruptedException {
        main.findViewById(id).performClick();
        LoginTest.idle();
        // Tab fragments are tagged "tab" plus the clicked view's id. If none is found this returns
        // null, and the callers' requireView throws.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + id);
    }

    private static BaseQuickAdapter<?, ?> adapter(View root, int id) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(id)).getAdapter();
    }

    /** The row view at position (the list is laid out first). */
    private static View row(View root, int id, int position) {
        RecyclerView list = root.findViewById(id);
        // Measures and lays out at an exact 1080x1920. Without this, the RecyclerView has no view
        // holders, findViewHolderForAdapterPosition returns null and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The started activity, built; its class is checked. */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) throws InterruptedException {
        // Takes the intent the source activity started last; the class check makes a wrong
        // navigation fail here, before anything is built.
        Intent intent = LoginTest.next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built with the captured intent, so its extras reach the new activity.
        ActivityController<T> a = Robolectric.buildActivity(cls, intent).setup();
        LoginTest.idle();
        return a;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) throws InterruptedException {
        return start(from, cls).get();
    }

    /** The video tab of the main screen, after its scan. */
    private View videoTab(MainActivity main) throws InterruptedException {
        View root = tab(main, R.id.tabHome).requireView();
        // Waits until the adapter holds as many entries as the provider was seeded with.
        LoginTest.until(() -> adapter(root, R.id.rv_video_list).getData().size() == Media.videos.size());
        return root;
    }

    private static List<String> titles(BaseQuickAdapter<?, ?> adapter) {
        List<String> titles = new ArrayList<>();
        // Every adapter item is assumed to be a LocalVideoInfo; any other type throws
        // ClassCastException.
        for (Object v : adapter.getData()) titles.add(((LocalVideoInfo) v).getTitle());
        return titles;
    }

    @Test
    public void theVideoTabScansTheDevicesVideos() throws Exception {
        video("海边", "/sdcard/Movies/sea.mp4", 1500000, 125000);
        video("山顶", "/sdcard/Movies/hill.mp4", 2000000, 3725000);
        View tab = videoTab(open(101501));
        assertEquals(List.of("海边", "山顶"), titles(adapter(tab, R.id.rv_video_list)));
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        // 1500000 bytes displays as "1.5M", which is 1500000 / 1000000 shown to one decimal.
        assertEquals("1.5M", text(row(tab, R.id.rv_video_list, 0), R.id.tv_size));
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s and displays as "01:02:05".
        assertEquals("01:02:05", text(row(tab, R.id.rv_video_list, 1), R.id.tv_time));
    }

    @Test
    public void aScanThatFindsNothingSaysSo() throws Exception {
        View tab = videoTab(open(101501));
        // With no seeded rows, the scan reports its nothing-found toast and the list stays empty.
        assertEquals("扫描成功未发现视频文件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter(tab, R.id.rv_video_list).getData().size());
    }

    @Test
    public void aVideoPlaysStepsOnAndIsRecorded() throws Exception {
        video("海边", "/sdcard/Movies/sea.mp4", 1500000, 125000);
        video("山顶", "/sdcard/Movies/hill.mp4", 2000000, 3725000);
        MainActivity main = open(101501);
        row(videoTab(main), R.id.rv_video_list, 0).performClick();
        ActivityController<LocalVideoPlayActivity> playing = start(main, LocalVideoPlayActivity.class);
        LocalVideoPlayActivity play = playing.get();
        LifecycleVideoView player = play.findViewById(R.id.mVideoPlayer);
        assertEquals("海边", text(play.findViewById(R.id.local_video_controller), R.id.tv_video_name));
        // 125000 ms is 125 s, which is 2 min 5 s; under an hour the format drops the hours field.
        assertEquals("02:05", text(play.findViewById(R.id.local_video_controller), R.id.tv_total_time));
        assertEquals("/sdcard/Movies/sea.mp4", player.getUri().getPath());
        assertTrue(player.isPlaying());

        play.findViewById(R.id.play_icon_next).performClick();
        assertEquals("山顶", text(play.findViewById(R.id.local_video_controller), R.id.tv_video_name));
        assertTrue(player.isPlaying());
        play.findViewById(R.id.play_icon_arrow_left).performClick(); // back: pauses and leaves
        assertTrue(play.isFinishing());
        // Robolectric does not advance the finished activity on its own; pausing it runs its pause
        // handling before the records are read.
        playing.pause();

        tab(main, R.id.tabMe).requireView().findViewById(R.id.rl_record).performClick();
        PlayRecordActivity record = follow(main, PlayRecordActivity.class);
        // Both videos played, the first and the one reached with next, so the record list holds
        // two entries.
        assertEquals(2, adapter(record.getWindow().getDecorView(), R.id.rv_record).getData().size());
    }

    /** The actions sheet of a row's "more" button, and the action with that id tapped. */
    private static void more(FragmentActivity host, View row, int action) throws InterruptedException {
        row.findViewById(R.id.iv_more).performClick();
        LoginTest.idle();
        // The actions sheet is looked up among the child fragments of every hosted fragment. Every
        // visible match for the action id is clicked.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            for (Fragment d : f.getChildFragmentManager().getFragments()) if (d.getView() != null && d.getView().findViewById(action) != null) d.getView().findViewById(action).performClick();
        }
        LoginTest.idle();
    }

    @Test
    public void aVideoAddedToThePlaylistIsListedThereAndSearchFindsByTitle() throws Exception {
        video("海边日落", "/sdcard/Movies/sea.mp4", 1500000, 125000);
        video("山顶", "/sdcard/Movies/hill.mp4", 2000000, 3725000);
        MainActivity main = open(101501);
        View tab = videoTab(main);
        // Adds the second row only, so the playlist later holds just that title.
        more(main, row(tab, R.id.rv_video_list, 1), R.id.tv_add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        controller.pause(); // the list is kept when the screen is left

        tab.findViewById(R.id.iv_playlist).performClick();
        LocalPlayListActivity playlist = follow(main, LocalPlayListActivity.class);
        assertEquals(List.of("山顶"), titles(adapter(playlist.getWindow().getDecorView(), R.id.rv_play_list)));

        tab.findViewById(R.id.iv_video_search).performClick();
        LocalSearchActivity search = follow(main, LocalSearchActivity.class);
        // The cancel button doubles as the search trigger; with an empty query it only toasts.
        search.findViewById(R.id.tv_search_cancel).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.et_search_edit)).setText("日落");
        search.findViewById(R.id.tv_search_cancel).performClick();
        assertEquals(List.of("海边日落"), titles(adapter(search.getWindow().getDecorView(), R.id.rv_search)));
        // Once results exist, the default list is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.rv_normal).getVisibility());
        ((TextView) search.findViewById(R.id.et_search_edit)).setText("  "); // blank: the results stay
        search.findViewById(R.id.tv_search_cancel).performClick();
        assertEquals(List.of("海边日落"), titles(adapter(search.getWindow().getDecorView(), R.id.rv_search)));
    }

    @Test
    public void theShareSheetOpensFromARow() throws Exception {
        video("海边", "/sdcard/Movies/sea.mp4", 1500000, 125000);
        MainActivity main = open(101501);
        more(main, row(videoTab(main), R.id.rv_video_list, 0), R.id.tv_share);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The share target closes the dialog when tapped.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.shareWeiChat).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theProfileTabOpensSettingsFeedbackAndTheStatement() throws Exception {
        MainActivity main = open(101501);
        View me = tab(main, R.id.tabMe).requireView();
        me.findViewById(R.id.mine_icon_set).performClick();
        LocalSettingActivity settings = follow(main, LocalSettingActivity.class);
        settings.findViewById(R.id.cb_auto_load).performClick();
        // The default of true means a missing key would also fail, so the click must actually
        // store false.
        assertFalse(SpUtil.get("LOCALVIDEO").readBoolean("auto_load", true));

        me.findViewById(R.id.mine_icon_feedback).performClick();
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);
        // Submit stays disabled until text is entered.
        assertFalse(feedback.findViewById(R.id.tv_submit).isEnabled());
        ((TextView) feedback.findViewById(R.id.et_input)).setText("能加个倍速吗");
        // The counter shows the text's length in characters; the six-character message gives "6".
        assertEquals("6", text(feedback.getWindow().getDecorView(), R.id.tv_input_num));
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submit toasts and closes the page.
        assertTrue(feedback.isFinishing());

        me.findViewById(R.id.mine_icon_statement).performClick();
        PrivacyActivity privacy = follow(main, PrivacyActivity.class);
        privacy.findViewById(R.id.cancellation).performClick();
        LoginTest.idle();
        // The cancellation sheet is taken as the first fragment in the privacy page's manager.
        View sheet = privacy.getSupportFragmentManager().getFragments().get(0).requireView();
        sheet.findViewById(R.id.llCancellation).performClick();
        // Confirming without ticking the checkbox is refused with a toast; after ticking, the same
        // tap is accepted.
        assertEquals("请勾选确认注销", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.cbCancellation).performClick();
        sheet.findViewById(R.id.llCancellation).performClick();
        assertEquals("将会在7个工作日之内给您完成注销", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> names(BaseQuickAdapter<?, ?> feed) {
        List<String> names = new ArrayList<>();
        for (Object v : feed.getData()) names.add(((MomentVideo) v).getNickName());
        return names;
    }

    @Test
    public void theFeedListsPublishedVideosNewestFirst() throws Exception {
        View feed = tab(open(101501), R.id.tabMoment).requireView();
        // The feed loads from the backend asynchronously, so this waits for at least two entries.
        LoginTest.until(() -> adapter(feed, R.id.recycler_view).getData().size() >= 2);
        List<String> names = names(adapter(feed, R.id.recycler_view));
        // Newest first is checked by order alone: the first nickname must be present and come
        // before the second.
        assertTrue(names.indexOf("小满") >= 0 && names.indexOf("小满") < names.indexOf("晨跑"));
    }

    private static void publish(PublishSubActivity a, String title, String content) {
        ((TextView) a.findViewById(R.id.etTitle)).setText(title);
        ((TextView) a.findViewById(R.id.edContent)).setText(content);
        // Each call overwrites both fields before tapping, so the validation calls in the test are
        // independent.
        a.findViewById(R.id.tvPublish).performClick();
    }

    /** The tip dialog shown on the activity: its text, after tapping its confirm button if confirm. */
    private static String tip(FragmentActivity a, boolean confirm) throws InterruptedException {
        LoginTest.idle();
        List<Fragment> shown = a.getSupportFragmentManager().getFragments();
        // The tip dialog is taken as the most recently added fragment on the activity.
        View tip = shown.get(shown.size() - 1).requireView();
        String text = text(tip, R.id.tvTipContent);
        if (confirm) tip.findViewById(R.id.tvTipConfirm).performClick();
        return text;
    }

    @Test
    public void aVideoIsPublishedOnceADay() throws Exception {
        MainActivity main = open(101501);
        tab(main, R.id.tabMoment).requireView().findViewById(R.id.llPub).performClick();
        ActivityController<PublishSubActivity> page = start(main, PublishSubActivity.class);
        PublishSubActivity pub = page.get();
        // Validation runs in a fixed order: missing title first, then missing content, then no
        // video selected.
        publish(pub, "", "内容");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        publish(pub, "周末", "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        publish(pub, "周末", "去公园");
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());

        File clip = new File(pub.getCacheDir(), "park.mp4");
        // Writes a small placeholder file so a real file URI can be returned from the picker.
        java.nio.file.Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        RecyclerView list = pub.findViewById(R.id.rcvList);
        // Lays out the list so its footer, which holds the add-video label, exists and can be
        // clicked.
        row(pub.getWindow().getDecorView(), R.id.rcvList, 0); // laid out
        ((View) pub.findViewById(R.id.tv_add_video).getParent()).performClick(); // the "add video" footer
        Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
        // Answers the pick request with RESULT_OK and the file URI, which adds one entry to the
        // list.
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        publish(pub, "周末", "去公园");
        // The first publish of the day asks for confirmation; confirming sends it.
        assertEquals("当天只能发送一条视频，是否发送？", tip(pub, true));
        LoginTest.until(pub::isFinishing);
        // Under review mode, the success toast says the moment awaits approval.
        assertEquals("动态已提交，审核通过后自动发布", ShadowToast.getTextOfLatestToast()); // review mode
        List<com.google.gson.JsonObject> rows = TestBackend.get().rows("video_moment");
        // The newest video_moment row on the backend carries the published title.
        assertEquals("周末", rows.get(rows.size() - 1).get("title").getAsString());

        PublishSubActivity again = Robolectric.buildActivity(PublishSubActivity.class).setup().get();
        ((BaseQuickAdapter<String, ?>) ((RecyclerView) again.findViewById(R.id.rcvList)).getAdapter()).addData(clip.getPath());
        publish(again, "又一条", "还是公园");
        // A second publish on the same day gets the limit tip instead; it is read without
        // confirming.
        assertEquals("当天发送视频次数已用完，请明天再发送", tip(again, false));
    }
}
