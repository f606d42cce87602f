/*
 * Checks which pop-ups the main screen raises for different users by signing in through the app's
 * own login services against the shared test backend and then building MainActivity under
 * Robolectric. Each test chooses a user: the seed's regular user, a tourist made on the spot, or a
 * phone account new to the backend. Some tests change the returned login model or a cached static
 * value before the main screen is built. A fragment's presence under its tag in the activity's
 * fragment manager means the pop-up opened. LoginTest.idle drains pending work so that server
 * replies and the dialogs they trigger have landed before anything is asserted.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.SignList;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.login.LoginService;
import com.galmeto.base.service.user.UserService;
import com.quararen.renovace2.Renovace;
import com.talbevia.live.activity.main.MainActivity;
import java.util.UUID;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;

/** The pop-ups the main screen starts, against the backend stand-in's "dialogs" seed. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogTest {
    /**
     * Kept so a test can read values only the backend knows, such as the SMS code it issued for a
     * phone.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        // Obtained once before any test of the class runs, so every test talks to the same backend
        // data.
        backend = TestBackend.get();
    }

    /** The app's services reach the stand-in (as after the app's start). */
    @Before
    public void services() {
        // Robolectric gives each test a fresh application, so the app environment is set up again
        // before every test.
        EnvironmentConfig.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Hands the reply's model to EnvironmentConfig.onLogin as the signed-in user and returns that
     * same model, so a test can still change fields such as the invitation before the main screen
     * reads them.
     */
    private static LoginModel logIn(CommonParseModel<LoginModel> reply) {
        EnvironmentConfig.onLogin(reply.getData());
        return reply.getData();
    }

    /** The seed's regular user: not new, signed in today, level 5. */
    private static LoginModel regularUser() {
        // blockingFirst waits for the reply, so the login is complete before the caller builds any
        // screen.
        return logIn(Renovace.create(LoginService.class).login("13800138000", "abc12345", "").blockingFirst());
    }

    /** A tourist account made now (new, level 1). */
    private static LoginModel newTourist() {
        // A random UUID per call yields a tourist the backend has not seen before, so no earlier
        // run's sign-in or once-a-day record applies to it.
        return logIn(Renovace.create(LoginService.class).touristLogin("194", UUID.randomUUID().toString(), "test").blockingFirst());
    }

    /**
     * Each call builds a new MainActivity through setup() and then idles until the requests and
     * pop-ups started on its way in have settled; two calls in one test show what a second app
     * start sees.
     */
    private static MainActivity main() throws InterruptedException {
        com.facebook.drawee.backends.pipeline.Fresco.initialize(org.robolectric.RuntimeEnvironment.getApplication()); // as the splash does
        // setup() runs create, start, resume and visible, which is where the main screen decides
        // on its pop-ups.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginTest.idle();
        return main;
    }

    private static Fragment shown(MainActivity main, String tag) {
        // Null when no fragment was added under the tag, which the tests read as "not shown".
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Fragment dialog, int id) {
        // requireView throws when the dialog has no view yet, so a dialog added but never laid out
        // fails here rather than comparing text.
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void signInOpensWhileTodayIsNotSignedAndTheServerKeepsTheSign() throws Exception {
        // The fresh tourist has never signed in, which is what makes the sign-in dialog open.
        int uid = newTourist().uid;
        MainActivity main = main();
        Fragment sign = shown(main, "SignDialog");
        assertNotNull("today is not signed: the sign-in opens", sign);
        sign.requireView().findViewById(R.id.btnSign).performClick();
        LoginTest.idle();
        // Success is checked in three places: the dialog's success panel and tip, the cached user
        // info, and the server's own records.
        assertEquals(View.VISIBLE, sign.requireView().findViewById(R.id.rl_sign_success).getVisibility());
        assertEquals("签到成功，恭喜获得10金币", text(sign, R.id.tv_sign_tips));
        assertEquals("the cached balance takes the day's coins", "10", UserInfoManager.INSTANCE.getUserInfo().getCoin());

        // Read straight from UserService with the tourist's uid, independent of anything the
        // dialog shows.
        SignList log = Renovace.create(UserService.class).signinLog(uid).blockingFirst().getData();
        assertTrue(log.getStatus().isTodaySignIn());
        assertEquals("1", log.getStatus().getKeepOn());
        assertEquals("10", Renovace.create(UserService.class).getUserInfo(uid).blockingFirst().getData().getCoin());
        // A second sign on the same day is refused by the server with this message.
        assertEquals("once a day", "今天已经签到过了", Renovace.create(UserService.class).signin(uid).blockingFirst().getMessage());

        // A second start of the main screen asks the server again; today is now signed, so no
        // dialog opens and the entry shows the countdown instead.
        MainActivity again = main();
        assertNull(shown(again, "SignDialog"));
        assertEquals("the entry counts down to tomorrow's sign", View.VISIBLE,
            again.findViewById(com.galmeto.base.R.id.rlTime).getVisibility());
    }

    @Test
    public void regularUserGetsNoPopUps() throws Exception {
        // The regular user is not new, has signed in today and is level 5, so none of the seven
        // tags may be present.
        regularUser();
        MainActivity main = main();
        for (String tag : new String[] {"SignDialog", "ActiveDialog", "AnchorProposeDialog", "WXNewAccountGiftDialog",
                "InviteRoomDialog", "InviteFriendRoomDialog", "AnchorTimeOutDialog"}) {
            assertNull(tag, shown(main, tag));
        }
        // getLatestDialog covers plain Dialogs such as the update offer, which the fragment tags
        // do not.
        assertNull("installed version is the newest", ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateIsOfferedWhenTheServersVersionIsNewer() throws Exception {
        regularUser();
        Application app = RuntimeEnvironment.getApplication();
        // With the installed version code set to 0, the version the server reports counts as
        // newer, so the offer appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(0);
        main();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("1. 新增每日签到\n2. 修复已知问题",
            ((TextView) offer.findViewById(com.galmeto.bzupdate.R.id.tvContent)).getText().toString());
        // Confirming the offer replaces it with a dialog holding the download progress bar.
        offer.findViewById(com.galmeto.bzupdate.R.id.tvSure).performClick();
        assertNotNull("download progress", ShadowDialog.getLatestDialog().findViewById(com.galmeto.bzupdate.R.id.pbProgress));
    }

    @Test
    public void activityPopUpShowsOnceADay() throws Exception {
        newTourist();
        assertNotNull("the newcomers' activity", shown(main(), "ActiveDialog"));
        // The second main() runs on the same day for the same tourist, so the activity pop-up
        // stays closed.
        assertNull("already shown today", shown(main(), "ActiveDialog"));
    }

    @Test
    public void newTouristGetsAnchorSuggestions() throws Exception {
        newTourist();
        MainActivity main = main();
        Fragment propose = shown(main, "AnchorProposeDialog");
        assertNotNull(propose);
        assertEquals("阿星", text(propose, R.id.sqImag_tv_c));
        assertEquals("小满", text(propose, R.id.sqImag_tv_liao));
        assertNull(shown(main, "WXNewAccountGiftDialog"));
    }

    @Test
    public void newAccountGetsTheGift() throws Exception {
        // The suffix is 100 to 999, for example Math.random() of 0.5 gives 100 + 450 = 550 and the
        // phone 13700137550, so runs mostly use a number the backend has no account for yet.
        String phone = "13700137" + (100 + (int) (Math.random() * 900));
        String smsid = Renovace.create(UserService.class).sendSms(phone, "2").blockingFirst().getData().getSmsid();
        // backend.smsCode reads the code issued for this phone by sendSms, so the code login
        // succeeds without a real message.
        LoginModel login = logIn(Renovace.create(LoginService.class).loginByCode(phone, backend.smsCode(phone), smsid, "").blockingFirst());
        // A new account is offered the gift, while the anchor suggestions are kept back (checked
        // below).
        assertTrue(login.isNewX());
        MainActivity main = main();
        assertNotNull(shown(main, "WXNewAccountGiftDialog"));
        assertNull(shown(main, "AnchorProposeDialog"));
    }

    @Test
    public void roomInvitationOfTheLoginIsShown() throws Exception {
        LoginModel login = regularUser();
        // The invitation is written onto the login model after the login and before main() builds
        // the screen that reads it.
        login.getJyInviteInfo().setAuid("200002");
        login.getJyInviteInfo().setNickname("木子");
        login.getJyInviteInfo().set_jylive(1);
        assertEquals("木子", text(shown(main(), "InviteRoomDialog"), R.id.tvName));
    }

    @Test
    public void sharedAnchorIsOfferedOnlyWhileLive() throws Exception {
        LoginModel login = regularUser();
        // The seed lists 200001 as live, so its room is offered; 200009 is not live, so nothing
        // opens.
        login.setShareAnchorUid(200001);
        assertEquals("阿星", text(shown(main(), "InviteFriendRoomDialog"), R.id.tvName));
        login.setShareAnchorUid(200009);
        assertNull("not live", shown(main(), "InviteFriendRoomDialog"));
    }

    @Test
    public void watchTimeUpIsTold() throws Exception {
        regularUser();
        // A remaining watch time of 0 makes the main screen tell that watching is up; the static
        // value is set back in finally even when the assert fails, so later tests do not inherit
        // it.
        ConstantCacha.watchLiveCountTime = 0;
        try {
            assertNotNull(shown(main(), "AnchorTimeOutDialog"));
        } finally {
            ConstantCacha.watchLiveCountTime = -1;
        }
    }
}
