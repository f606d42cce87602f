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
import android.view.inputmethod.EditorInfo;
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
    /** The started activities that are not destroyed yet, top first. */
    private final java.util.Deque<ActivityController<? extends Activity>> stack = new java.util.ArrayDeque<>();
    /** An activity started for a result -> {the activity that asked, the request code}: its result goes back when it finishes. */
    private final java.util.Map<Activity, Object[]> asked = new java.util.HashMap<>();
    private Object[] asking;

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
        // the host's media framework: every sound the app plays has a (silent) length, as on a device
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
            ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
            : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        start(intent);
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.startsWith("click:")) usable(seen(step.substring(6))).performClick();
            else if (step.startsWith("tap:")) touch(usable(byText(step.substring(4), false)));
            else if (step.startsWith("hold:")) usable(byText(step.substring(5), true)).performLongClick();
            else if (step.startsWith("key:")) {
                TextView field = (TextView) usable(find(step.substring(4)));
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
            }
            else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) find(kv[0])).setText(kv[1].startsWith("sms:") ? backend.smsCode(kv[1].substring(4)) : kv[1]);
            } else if (step.equals("back")) current.onBackPressed();
            else if (step.equals("restart")) {
                for (ActivityController<? extends Activity> c : stack) c.get().finish();
                drop();
                start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            }
            else if (!step.startsWith("wait:")) throw new IllegalArgumentException("unknown step " + step);
            idle(step.startsWith("wait:") ? Long.parseLong(step.substring(5)) : 1000);
            show(step);
        }
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null && !below.get().isFinishing()) below.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (below != null && !below.get().isFinishing()) below.stop();
        stack.push(c);
        current = c.get();
        if (asking != null) asked.put(current, asking);
        asking = null;
        idle(Long.getLong("idleMs", 1000L));
    }

    /** Destroys the finished activities; the one below a finished top comes back to the front, as on a device. */
    private void drop() {
        boolean topGone = false;
        for (java.util.Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (!c.get().isFinishing()) continue;
            topGone |= c.get() == current;
            Object[] request = asked.remove(c.get());
            if (request != null) {
                try {
                    java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(request[0], request[1], shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            c.pause().stop().destroy();
            it.remove();
        }
        if (topGone && !stack.isEmpty()) {
            current = stack.peek().restart().start().resume().get();
            System.out.println("== back to " + current.getClass().getName());
        }
    }

    private void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // let background requests answer
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) next = shadowOf(current).getNextStartedActivity();
        // the starts are kept newest last: the newest one for a result, if any, is the one just made
        org.robolectric.shadows.ShadowActivity.IntentForResult last = shadowOf(current).getNextStartedActivityForResult();
        while (shadowOf(current).getNextStartedActivityForResult() != null) { }
        if (next != null && last != null && last.requestCode >= 0) asking = new Object[] {current, last.requestCode};
        if (next != null && next.getComponent() == null) {
            // an action's intent goes to the activity whose filter takes it, as the system resolves it
            android.content.pm.ResolveInfo to = current.getPackageManager().resolveActivity(next, 0);
            if (to != null) next.setClassName(to.activityInfo.packageName, to.activityInfo.name);
        }
        if (next != null && next.getComponent() != null) start(next);
        drop();
    }

    /** The windows a user sees, top first: the showing dialogs, newest first, then the activity. */
    private List<View> windows() {
        List<View> roots = new java.util.ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(current.getWindow().getDecorView());
        return roots;
    }

    private View find(String id) {
        return withId(id).get(0);
    }

    /** The views with this id: in every showing dialog, newest first, then in the activity. */
    private List<View> withId(String id) {
        int resId = current.getResources().getIdentifier(id, "id", current.getPackageName());
        List<View> all = new java.util.ArrayList<>();
        for (View root : windows()) withId(root, resId, all);
        if (all.isEmpty()) throw new IllegalStateException("no view #" + id + " on " + current.getClass().getSimpleName());
        return all;
    }

    /** The view with this id that is on the screen (scrolled to, if need be), else the first one with it. */
    private View seen(String id) {
        List<View> all = withId(id);
        for (View v : all) {
            if (v.isShown() && onScreen(v)) return v;
        }
        if (all.get(0).isShown()) throw new IllegalStateException("view " + all.get(0) + " is off the screen");
        return all.get(0);
    }

    private static void withId(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withId(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** A view a user can press: shown and enabled. */
    private View usable(View v) {
        if (!v.isShown() || !v.isEnabled()) {
            throw new IllegalStateException("view " + v + (v.isShown() ? " is disabled" : " is not shown"));
        }
        return v;
    }

    /**
     * A finger's tap on the middle of the view's part on screen, given to its window (rows of a list take it through
     * their list); a view not wholly on screen is scrolled to first, as a user would.
     */
    private static void touch(View v) {
        if (!onScreen(v)) throw new IllegalStateException("view " + v + " is off the screen");
        android.graphics.Rect seen = new android.graphics.Rect();
        v.getGlobalVisibleRect(seen);
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Whether the view is on the screen, once one not wholly on it is scrolled to. */
    static boolean onScreen(View v) {
        android.graphics.Rect seen = new android.graphics.Rect();
        if (!v.getGlobalVisibleRect(seen) || seen.height() < v.getHeight()) {
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return v.getGlobalVisibleRect(seen);
    }

    /** The shown text view with this text; for a long press, the first of its parents that takes it. */
    private View byText(String text, boolean longPress) {
        for (View root : windows()) {
            View v = withText(root, text);
            for (View p = v; longPress && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnLongClickListeners()) return p;
            }
            if (v != null) return v;
        }
        throw new IllegalStateException("no text \"" + text + "\" shown on " + current.getClass().getSimpleName());
    }

    private static View withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show(String step) throws Exception {
        System.out.println("== after " + step + ": " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("  [toast] " + toast);
        lastToast = toast;
        View root = current.getWindow().getDecorView();
        dump(root, 1);
        List<View> windows = windows();
        for (View dialog : windows.subList(0, windows.size() - 1)) {
            System.out.println("  [dialog]");
            dump(dialog, 2);
        }
        File png = new File(String.format("target/screenshots/%02d-%s.png", shot++, current.getClass().getSimpleName()));
        write(root, windows.size() > 1 ? windows.get(0) : null, png);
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
