/*
 * Checks the app's launch path under Robolectric. The launcher intent resolves to SplashActivity,
 * which first shows a consent dialog. Agreeing stores the flag in the "protocolConfig" preferences
 * and opens LoginActivity, while rejecting brings up a second prompt and stores nothing. The
 * BeforeClass hook only starts the shared backend, so app.host is set before the splash's first
 * request.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.galmeto.biz.login.LoginActivity;
import com.galmeto.biz.login.ProtocolAgainTipDialog;
import com.galmeto.biz.login.ProtocolTipDialog;
import com.quararen.ut.SpUtil;
import com.talbevia.live.activity.splash.SplashActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: launcher, consent, and on to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @org.junit.BeforeClass
    public static void backend() throws Exception {
        // The result is unused; the call matters for starting the server and setting app.host.
        TestBackend.get();
    }

    /**
     * Runs 20 rounds, each advancing the paused main looper by 100 ms and sleeping 20 ms of real
     * time: about 2 s of looper time and 0.4 s of wall time, so work on other threads can post
     * back between rounds.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first fragment in the activity's manager that is an instance of cls, or null if
     * there is none.
     */
    private static Fragment dialog(FragmentActivity a, Class<?> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        return null;
    }

    @Test
    public void firstStartAsksConsentThenOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle();
        ProtocolTipDialog consent = (ProtocolTipDialog) dialog(splash, ProtocolTipDialog.class);
        assertNotNull("consent dialog shown", consent);
        // Until consent is given, the splash starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        consent.requireView().findViewById(R.id.tvAgree).performClick();
        Intent next = LoginTest.next(splash);
        // Reads with a default of false, so this passes only if agreeing stored true.
        assertTrue(SpUtil.get("protocolConfig").readBoolean("isReadProtocol", false));
        assertNotNull("no saved account: the login screen opens", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rejectingConsentAsksAgain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        ProtocolTipDialog consent = (ProtocolTipDialog) dialog(splash, ProtocolTipDialog.class);
        consent.requireView().findViewById(R.id.tvReject).performClick();
        idle();
        assertNotNull("second prompt", dialog(splash, ProtocolAgainTipDialog.class));
        // After rejecting, the flag is still absent or false.
        assertFalse(SpUtil.get("protocolConfig").readBoolean("isReadProtocol", false));
    }

    /**
     * Wraps JUnit's assertNull, which this class does not import statically.
     */
    private static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }
}
