package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Does the host's part for the start command: starts an activity, plays the steps file (one
 * step a line: {@code click <id-name|"text">}, {@code type <id-name> <text>},
 * {@code menu <id-name>}, {@code back}, {@code wait [ms]}, {@code mail <address>} (opens the
 * verification link last mailed there), {@code link <uri>} (opens an app link),
 * {@code picture <file>} (the camera stand-in's frame); {@code #} starts a comment), starts
 * each activity the app asks for, and after every step prints the screen and writes a PNG of
 * the window into target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;
    private Object server;

    @Test
    public void run() throws Exception {
        server = Host.startServer();
        Host.seedNews(server);
        Host.seedFirmware(server, RuntimeEnvironment.getApplication());
        Host.installRoaster(RuntimeEnvironment.getApplication());
        Host.serveBoundServices(RuntimeEnvironment.getApplication());
        try {
            String name = System.getProperty("start.activity");
            Intent intent;
            if (name == null || name.isEmpty()) {
                android.content.Context ctx = RuntimeEnvironment.getApplication();
                intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
                if (intent == null) throw new IllegalStateException("the manifest names no launcher activity");
            } else if (name.contains("://")) {
                intent = link(name);
            } else {
                intent = new Intent();
                intent.setClassName(RuntimeEnvironment.getApplication(), name);
            }
            launch(intent);
            print("start");
            String steps = System.getProperty("start.steps");
            if (steps != null) {
                for (String line : Files.readAllLines(Paths.get(steps))) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    step(line);
                    print(line);
                }
            }
        } finally {
            Host.stopServer(server);
        }
    }

    /** A link, opened as the system would open it. */
    private static Intent link(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return intent;
    }

    private void launch(Intent intent) throws Exception {
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (cls == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null) {
                System.out.println("(no activity here answers " + intent + ")");
                return;
            }
            cls = ri.activityInfo.name;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((intent.getFlags() & clear) == clear) {
            // the task is cleared first, as Android does
            for (ActivityController<? extends Activity> old : stack) old.get().finish();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
        stack.push(controller);
        controller.setup();
        settle();
    }

    /** Lets the main looper run, starts what the app asked for and drops finished activities. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            ActivityController<? extends Activity> top = stack.peek();
            if (top == null) return;
            // a service the app starts is created as Android would (once; Robolectric by itself runs none)
            for (Intent svc; (svc = shadowOf(top.get().getApplication()).getNextStartedService()) != null; ) {
                if (svc.getComponent() != null) Host.serveBinding(top.get().getApplication(), svc.getComponent().getClassName());
            }
            Intent next = shadowOf(top.get()).getNextStartedActivity();
            if (next == null) next = shadowOf(top.get().getApplication()).getNextStartedActivity();
            if (next != null) {
                launch(next);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing() && stack.size() > 0) {
                    boolean wasTop = c == stack.peek();
                    stack.remove(c);
                    c.pause().stop().destroy();
                    if (wasTop && !stack.isEmpty()) stack.peek().resume();
                    changed = true;
                }
            }
            if (!changed) return;
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        Activity a = top();
        switch (w[0]) {
            case "click": {
                String target = line.substring(5).trim();
                View v = find(a, target);
                if (v == null) throw new IllegalStateException("no view " + target);
                if (!v.performClick() && !v.callOnClick()) tap(v);
                break;
            }
            case "type": {
                View v = find(a, w[1]);
                if (!(v instanceof EditText)) throw new IllegalStateException("no text field " + w[1]);
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "menu": {
                int id = a.getResources().getIdentifier(w[1], "id", a.getPackageName());
                MenuItem item = new RoboMenuItem(id);
                // as a tap on the options menu: the activity first, then its fragments' menus
                a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
                break;
            }
            case "mail": {
                // a click on the link of the verification mail the stand-in server last sent there:
                // the browser opens it
                String link = server == null ? null : (String) server.getClass()
                        .getMethod("verificationLink", String.class).invoke(server, w[1].toLowerCase(java.util.Locale.ROOT));
                if (link == null) {
                    System.out.println("(no unused mail to " + w[1] + ")");
                    break;
                }
                try (java.io.InputStream in = new java.net.URL(link).openStream()) {
                    System.out.println("(opened " + link + ": " + new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8) + ")");
                }
                break;
            }
            case "link":
                // an app link tapped elsewhere (a chat, a mail) while the app runs
                launch(link(w[1]));
                break;
            case "picture":
                // names the picture the camera stand-in hands the app in place of a frame
                com.sydatix.camerax_mlkit_pack.HostPicture.set(new File(w[1]).getAbsolutePath());
                break;
            case "back":
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait": {
                long ms = w.length > 1 ? Long.parseLong(w[1]) : 0;
                // the main looper runs while real time passes too, as on a device, so work the
                // app hands between its own threads and the main thread goes on during the wait
                long real = Math.min(ms, 2000), slice = 50;
                for (long done = 0; done < ms; done += slice) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(slice, ms - done)));
                    if (done < real) Thread.sleep(Math.min(slice, real - done));
                }
                shadowOf(Looper.getMainLooper()).idle();
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        settle();
    }

    /** A finger's tap at the middle of a view that takes no click (rows of lists that watch touches). */
    private static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        v.getRootView().dispatchTouchEvent(down);
        v.getRootView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private Activity top() {
        if (stack.isEmpty()) throw new IllegalStateException("no activity is running");
        return stack.peek().get();
    }

    private static View find(Activity a, String target) {
        // a dialog on top takes the step first
        List<android.app.Dialog> dialogs = dialogs(a);
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = find(a, dialogs.get(i).getWindow().getDecorView(), target);
            if (v != null) return v;
        }
        return find(a, a.getWindow().getDecorView(), target);
    }

    /** The dialogs the activity shows now, oldest first. */
    private static List<android.app.Dialog> dialogs(Activity a) {
        List<android.app.Dialog> out = new ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && d.getWindow() != null && c == a) out.add(d);
        }
        return out;
    }

    private static View find(Activity a, View root, String target) {
        if (target.startsWith("\"") && target.endsWith("\"") && target.length() > 1) {
            return byText(root, target.substring(1, target.length() - 1));
        }
        int id = a.getResources().getIdentifier(target, "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(target, "id", "android");
        return id == 0 ? null : root.findViewById(id);
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void print(String step) throws Exception {
        System.out.println("== after: " + step);
        if (stack.isEmpty()) {
            System.out.println("activity: (none: the app finished)");
            return;
        }
        Activity a = top();
        System.out.println("activity: " + a.getClass().getName());
        if (a instanceof FragmentActivity) {
            List<String> names = new ArrayList<>();
            fragments(((FragmentActivity) a).getSupportFragmentManager().getFragments(), names);
            System.out.println("fragments: " + names);
        }
        View root = a.getWindow().getDecorView();
        views(a, root, "  ");
        for (android.app.Dialog d : dialogs(a)) {
            System.out.println("dialog:");
            views(a, d.getWindow().getDecorView(), "    ");
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        File png = new File(dir, String.format("step-%02d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getPath());
    }

    private static void fragments(List<Fragment> list, List<String> out) {
        for (Fragment f : list) {
            if (!f.isVisible()) continue;
            out.add(f.getClass().getSimpleName() + (f.getTag() != null ? "(" + f.getTag() + ")" : ""));
            fragments(f.getChildFragmentManager().getFragments(), out);
        }
    }

    private static void views(Activity a, View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = a.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                // an id made in code
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName()
                    + (id.isEmpty() ? "" : " #" + id) + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) views(a, g.getChildAt(i), indent);
        }
    }
}
