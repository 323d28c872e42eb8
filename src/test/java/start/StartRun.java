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
 * step a line: {@code click <id-name|"text">}, {@code long <id-name|"text">},
 * {@code type <id-name> <text>}, {@code done <id-name>}, {@code pick <id-name> <"entry"|position>},
 * {@code menu <id-name>}, {@code drawer}, {@code back}, {@code wait [ms]}, {@code mail <address>}
 * (opens the verification link last mailed there), {@code link <uri>} (opens an app link),
 * {@code notification} (taps the last one posted), {@code roaster off|on},
 * {@code picture <file>} (the camera stand-in's frame); {@code #} starts a comment; README's
 * Start section tells each), starts each activity and service the app asks for, and after every
 * step prints the screen, the toasts shown since the last step and a finished activity's result,
 * and writes a PNG of the window and its dialogs into target/start/. A crash in a step goes to
 * the app's default uncaught-exception handler and ends the run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** An activity started for a result: the one that asked, and its request code. */
    private final java.util.Map<ActivityController<?>, Object[]> resultTo = new java.util.HashMap<>();
    private Object[] asking;
    private int shot;
    private Object server;
    private int toastsSeen;
    private int startId;

    /** The harness's own complaint about a step (not the app's crash). */
    static final class StepError extends RuntimeException {
        StepError(String message) {
            super(message);
        }
    }

    @Test
    public void run() throws Exception {
        server = Host.startServer();
        Host.seedNews(server);
        Host.seedProfiles(server);
        Host.seedFirmware(server, RuntimeEnvironment.getApplication());
        Host.seedCoupon(server);
        Host.networkUp(RuntimeEnvironment.getApplication());
        Host.installRoaster(RuntimeEnvironment.getApplication());
        Host.serveBoundServices(RuntimeEnvironment.getApplication());
        System.out.println("(FCM's new token handed to the app: " + Host.newFcmToken(RuntimeEnvironment.getApplication()) + ")");
        String current = "start";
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
            // the extras a tapped push notification hands on (start.sh -e key=value)
            String extras = System.getProperty("start.extras");
            if (extras != null && !extras.isEmpty()) {
                for (String pair : Files.readAllLines(Paths.get(extras))) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            launch(intent);
            print("start");
            String steps = System.getProperty("start.steps");
            if (steps != null) {
                for (String line : Files.readAllLines(Paths.get(steps))) {
                    line = line.replaceAll("\\s+# .*$", "").trim(); // a comment after a step
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    current = line;
                    step(line);
                    print(line);
                }
            }
        } catch (StepError e) {
            throw e;
        } catch (Exception | Error e) {
            // as on a device: the app's default uncaught-exception handler gets the crash, then the process ends
            System.out.println("== crash in: " + current + ": " + e);
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler != null) {
                System.out.println("(handed to the uncaught-exception handler " + handler.getClass().getName() + "; the run ends)");
                handler.uncaughtException(Thread.currentThread(), e);
            }
            throw e;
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
        Object[] caller = asking;
        asking = null;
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
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            for (ActivityController<? extends Activity> old : stack) {
                if (old.get().getClass() == c && !old.get().isFinishing()) {
                    // the running one comes to the front with the intent, as Android does
                    stack.remove(old);
                    stack.push(old);
                    old.newIntent(intent);
                    settle();
                    return;
                }
            }
        }
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((intent.getFlags() & clear) == clear) {
            // the task is cleared first, as Android does
            for (ActivityController<? extends Activity> old : stack) old.get().finish();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
        stack.push(controller);
        if (caller != null) resultTo.put(controller, caller);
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
            // a service the app starts is created (once) and started as Android would (Robolectric by itself runs none)
            for (Intent svc; (svc = shadowOf(top.get().getApplication()).getNextStartedService()) != null; ) {
                android.app.Service service = svc.getComponent() == null ? null
                        : Host.serveBinding(top.get().getApplication(), svc.getComponent().getClassName());
                if (service != null) service.onStartCommand(svc, 0, ++startId);
            }
            // Robolectric hands the starts newest first; Android stacks several started at once
            // (startActivities) in their order, the last on top
            List<Intent> started = new ArrayList<>();
            List<org.robolectric.shadows.ShadowActivity.IntentForResult> asks = new ArrayList<>();
            for (Intent next; (next = shadowOf(top.get()).getNextStartedActivity()) != null
                    || (next = shadowOf(top.get().getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
                // each start is also listed with its request code: -1 unless started for a result
                asks.add(0, shadowOf(top.get()).getNextStartedActivityForResult());
            }
            for (int i = 0; i < started.size(); i++) {
                org.robolectric.shadows.ShadowActivity.IntentForResult asked = asks.get(i);
                if (asked != null && asked.requestCode >= 0) asking = new Object[]{top, asked.requestCode};
                launch(started.get(i));
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing() && stack.size() > 0) {
                    boolean wasTop = c == stack.peek();
                    org.robolectric.shadows.ShadowActivity finished = shadowOf(c.get());
                    if (finished.getResultCode() != Activity.RESULT_CANCELED || finished.getResultIntent() != null) {
                        Intent data = finished.getResultIntent();
                        System.out.println("(" + c.get().getClass().getSimpleName() + " finished with result " + finished.getResultCode()
                                + (data == null ? "" : ", extras " + extras(data.getExtras())) + ")");
                    }
                    stack.remove(c);
                    c.pause().stop().destroy();
                    // as Android does, the result goes to the activity that asked for it
                    Object[] caller = resultTo.remove(c);
                    if (caller != null && stack.contains(caller[0])) {
                        shadowOf(((ActivityController<?>) caller[0]).get()).callOnActivityResult((Integer) caller[1],
                                finished.getResultCode(), finished.getResultIntent());
                    }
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
                View v = reachable(a, line.substring(5).trim());
                // a check box toggles in performClick even with no listener; a tap would toggle it back
                if (v != null && !v.performClick() && !(v instanceof android.widget.Checkable)) tap(v, 0);
                break;
            }
            case "long": {
                View v = reachable(a, line.substring(4).trim());
                // a long-click listener, or else a finger held down (rows that watch gestures)
                if (v != null && !v.performLongClick()) tap(v, android.view.ViewConfiguration.getLongPressTimeout() + 100);
                break;
            }
            case "type": {
                View v = reachable(a, w[1]);
                if (v == null) break;
                if (!(v instanceof EditText)) throw new StepError("no text field " + w[1]);
                v.requestFocus(); // the tap on the field that typing starts with
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "done": {
                // the keyboard's Done key on a text field
                View v = reachable(a, w[1]);
                if (v == null) break;
                if (!(v instanceof TextView)) throw new StepError("no text field " + w[1]);
                ((TextView) v).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
                break;
            }
            case "pick": {
                // an entry picked from a spinner's list: by its position or its text
                View v = reachable(a, w[1]);
                if (v == null) break;
                if (!(v instanceof android.widget.AbsSpinner)) throw new StepError("no spinner " + w[1]);
                android.widget.AbsSpinner spinner = (android.widget.AbsSpinner) v;
                String entry = w.length > 2 ? w[2].replaceAll("^\"(.*)\"$", "$1") : "";
                int pos = entry.matches("\\d+") ? Integer.parseInt(entry) : -1;
                for (int i = 0; pos < 0 && i < spinner.getCount(); i++) {
                    if (entry.equals(entryText(spinner, i))) pos = i;
                }
                if (pos < 0 || pos >= spinner.getCount()) throw new StepError("no entry " + entry + " in " + w[1]);
                spinner.setSelection(pos);
                layout(a.getWindow().getDecorView()); // the list closes; the spinner reports the pick on its layout
                break;
            }
            case "drawer": {
                // the navigation drawer, opened as its toggle in the toolbar opens it
                androidx.drawerlayout.widget.DrawerLayout d = first(a.getWindow().getDecorView(), androidx.drawerlayout.widget.DrawerLayout.class);
                if (d == null) System.out.println("(no navigation drawer here)");
                else d.openDrawer(androidx.core.view.GravityCompat.START, false);
                break;
            }
            case "roaster": {
                // the user switches the roaster off (the link drops, connections fail) or on again
                stubs.roaster.RoasterStandIn roaster = stubs.roaster.RoasterStandIn.current();
                boolean off = "off".equals(w[1]);
                if (roaster == null || !off && !"on".equals(w[1])) throw new StepError("roaster on|off, with the stand-in roaster installed");
                roaster.setRefuseConnections(off);
                if (off) roaster.dropLink();
                break;
            }
            case "notification": {
                // a tap on the notification the app posted last: its content intent is sent
                android.app.NotificationManager nm = a.getSystemService(android.app.NotificationManager.class);
                android.service.notification.StatusBarNotification last = null;
                for (android.service.notification.StatusBarNotification n : nm.getActiveNotifications()) {
                    if (last == null || n.getPostTime() >= last.getPostTime()) last = n;
                }
                if (last == null || last.getNotification().contentIntent == null) {
                    System.out.println("(no notification to tap)");
                    break;
                }
                System.out.println("(tapped the notification \"" + last.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\")");
                last.getNotification().contentIntent.send();
                if ((last.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(last.getTag(), last.getId());
                break;
            }
            case "menu": {
                int id = a.getResources().getIdentifier(w[1], "id", a.getPackageName());
                MenuItem item = menuItem(a, id);
                if (item == null) {
                    System.out.println("(no item " + w[1] + " in the options menu: nothing happens)");
                } else if (!item.isVisible() || !item.isEnabled()) {
                    System.out.println("(menu item " + w[1] + " is " + (item.isVisible() ? "disabled" : "hidden") + ": nothing happens)");
                } else {
                    // as a tap on the options menu: the activity first, then its fragments' menus
                    a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
                }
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
            case "back": {
                // a shown dialog takes the key first
                List<android.app.Dialog> shown = dialogs(a);
                android.view.Window.Callback to = shown.isEmpty() ? a : shown.get(shown.size() - 1);
                to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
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
                throw new StepError("unknown step: " + line);
        }
        settle();
    }

    /**
     * A finger's tap at the middle of a view that takes no click (rows of lists that watch
     * touches), held down for the given time.
     */
    private static void tap(View v, long holdMs) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        v.getRootView().dispatchTouchEvent(down);
        if (holdMs > 0) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs));
        long end = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, Math.max(end, t + 50), android.view.MotionEvent.ACTION_UP, x, y, 0);
        v.getRootView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The view a finger's step is on, or null (saying so) when it is hidden or disabled: a tap there does nothing. */
    private static View reachable(Activity a, String target) {
        View v = find(a, target);
        if (v == null) throw new StepError("no view " + target);
        if (!v.isShown() || !v.isEnabled()) {
            System.out.println("(" + target + " is " + (v.isShown() ? "disabled" : "not shown") + ": nothing happens)");
            return null;
        }
        return v;
    }

    /** The text a spinner's list shows for an entry. */
    private static String entryText(android.widget.AbsSpinner spinner, int i) {
        TextView t = first(((android.widget.SpinnerAdapter) spinner.getAdapter()).getDropDownView(i, null, spinner), TextView.class);
        return t != null ? t.getText().toString() : String.valueOf(spinner.getAdapter().getItem(i));
    }

    /** The first view of a class in a tree, depth first. */
    private static <T> T first(View v, Class<T> c) {
        List<View> found = new ArrayList<>();
        all(v, c, found);
        return found.isEmpty() ? null : c.cast(found.get(0));
    }

    /** The item of the options menu the window shows (in its toolbars), or null. */
    private static MenuItem menuItem(Activity a, int id) {
        List<View> bars = new ArrayList<>();
        all(a.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class, bars);
        for (View bar : bars) {
            MenuItem item = ((androidx.appcompat.widget.Toolbar) bar).getMenu().findItem(id);
            if (item != null) return item;
        }
        return null;
    }

    private static void all(View v, Class<?> c, List<View> out) {
        if (c.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), c, out);
        }
    }

    private Activity top() {
        if (stack.isEmpty()) throw new StepError("no activity is running");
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
        List<android.widget.Toast> toasts = shadowOf(a.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            android.widget.Toast t = toasts.get(toastsSeen);
            Object text = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(t), "text");
            if (text == null && t.getView() != null && first(t.getView(), TextView.class) != null) text = first(t.getView(), TextView.class).getText();
            System.out.println("toast: \"" + text + "\"");
        }
        View root = a.getWindow().getDecorView();
        views(a, root, "  ");
        for (android.app.Dialog d : dialogs(a)) {
            System.out.println("dialog:");
            views(a, d.getWindow().getDecorView(), "    ");
        }
        layout(root);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        for (android.app.Dialog d : dialogs(a)) {
            // each shown dialog over the window, placed by its window's size and gravity
            android.view.WindowManager.LayoutParams lp = d.getWindow().getAttributes();
            if ((lp.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(android.graphics.Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
            }
            View dv = d.getWindow().getDecorView();
            dv.measure(spec(lp.width, 1080), spec(lp.height, 1920));
            android.graphics.Rect at = new android.graphics.Rect();
            android.view.Gravity.apply(lp.gravity == 0 ? android.view.Gravity.CENTER : lp.gravity,
                    dv.getMeasuredWidth(), dv.getMeasuredHeight(), new android.graphics.Rect(0, 0, 1080, 1920), at);
            dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            canvas.save();
            canvas.translate(at.left, at.top);
            dv.draw(canvas);
            canvas.restore();
        }
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        File png = new File(dir, String.format("step-%02d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getPath());
    }

    private static int spec(int size, int max) {
        if (size >= 0) return View.MeasureSpec.makeMeasureSpec(Math.min(size, max), View.MeasureSpec.EXACTLY);
        return View.MeasureSpec.makeMeasureSpec(max, size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    private static String extras(android.os.Bundle b) {
        if (b == null) return "{}";
        List<String> out = new ArrayList<>();
        for (String k : new java.util.TreeSet<>(b.keySet())) out.add(k + "=" + b.get(k));
        return "{" + String.join(", ", out) + "}";
    }

    /** Lays the window out at the PNG's size. */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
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
        if (!id.isEmpty() || !text.isEmpty() || v instanceof android.webkit.WebView) {
            System.out.println(indent + v.getClass().getSimpleName()
                    + (id.isEmpty() ? "" : " #" + id) + (text.isEmpty() ? "" : " \"" + text + "\"")
                    + (v instanceof android.widget.CompoundButton ? (((android.widget.CompoundButton) v).isChecked() ? " [x]" : " [ ]") : "")
                    + (v.isEnabled() ? "" : " (disabled)")
                    + (v instanceof TextView && ((TextView) v).getError() != null ? " error=\"" + ((TextView) v).getError() + "\"" : "")
                    + (v instanceof android.webkit.WebView ? " url=" + shadowOf((android.webkit.WebView) v).getLastLoadedUrl() : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) views(a, g.getChildAt(i), indent);
        }
    }
}
