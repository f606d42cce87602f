package com.talbevia.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test (no *Test name, so `mvn test` skips it): starts the app as a user would and shows what it shows.
 *   mvn -q test -Dtest=AppRunner [-Dactivity=.X] [-Dsteps="click:tvAgree;type:etUserId=138;back;wait:500"] [-Dseed=file]
 * The backend stand-in (stubs/server) is started on a free localhost port with the seed file (default
 * src/test/resources/seed.json) and the app is pointed at it. After the start and after each step it follows the
 * activity the app started, prints the current activity, its dialog and their visible texts, and writes a
 * screenshot to target/screenshots/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    private static server.BackendServer backend;
    private Activity current;

    @org.junit.BeforeClass
    public static void startBackend() throws Exception {
        backend = server.BackendServer.start(new File(System.getProperty("seed", "src/test/resources/seed.json")));
        System.setProperty("app.host", backend.url());
        System.out.println("== backend stand-in at " + backend.url());
    }

    @org.junit.AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private int shot;
    private String lastToast;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
            ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
            : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        start(intent);
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.startsWith("click:")) find(step.substring(6)).performClick();
            else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) find(kv[0])).setText(kv[1].startsWith("sms:") ? backend.smsCode(kv[1].substring(4)) : kv[1]);
            } else if (step.equals("back")) current.onBackPressed();
            else if (step.equals("restart")) {
                current.finish();
                start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            }
            else if (!step.startsWith("wait:")) throw new IllegalArgumentException("unknown step " + step);
            idle(step.startsWith("wait:") ? Long.parseLong(step.substring(5)) : 1000);
            show(step);
        }
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        current = c.get();
        idle(Long.getLong("idleMs", 1000L));
    }

    private void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // let background requests answer
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) next = shadowOf(current).getNextStartedActivity();
        if (next != null && next.getComponent() != null) start(next);
    }

    private View find(String id) {
        int resId = current.getResources().getIdentifier(id, "id", current.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? d.getWindow().getDecorView().findViewById(resId) : null;
        if (v == null) v = current.getWindow().getDecorView().findViewById(resId);
        if (v == null) throw new IllegalStateException("no view #" + id + " on " + current.getClass().getSimpleName());
        return v;
    }

    private void show(String step) throws Exception {
        System.out.println("== after " + step + ": " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("  [toast] " + toast);
        lastToast = toast;
        View root = current.getWindow().getDecorView();
        dump(root, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("  [dialog]");
            dump(d.getWindow().getDecorView(), 2);
        }
        File png = new File(String.format("target/screenshots/%02d-%s.png", shot++, current.getClass().getSimpleName()));
        write(root, d != null && d.isShowing() ? d.getWindow().getDecorView() : null, png);
        System.out.println("== screenshot " + png.getAbsolutePath());
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    /** The page, with the dialog drawn centred over a dimmed page. */
    private static void write(View root, View dialog, File out) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (dialog != null && dialog.getWidth() > 0) {
            canvas.drawColor(0x80000000);
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        out.getParentFile().mkdirs();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        Files.write(out.toPath(), bytes.toByteArray());
    }
}
