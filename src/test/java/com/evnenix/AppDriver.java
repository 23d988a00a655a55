package com.evnenix;

import android.app.Activity;
import com.evnenix.main.TotalMetalsMain;
import com.evnenix.main.TotalMateria;
import com.evnenix.main.Splash;
import org.robolectric.RuntimeEnvironment;
import android.app.AlertDialog;
import android.widget.Spinner;
import android.widget.EditText;
import android.preference.PreferenceManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in server as a device would: lets time pass, waits for server
 * calls, opens each started activity on top of its starter, and hands results back when an
 * activity finishes.
 */
public final class AppDriver {
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen parent;
        final ShadowActivity.IntentForResult start;

        Screen(ActivityController<? extends Activity> controller, Screen parent, ShadowActivity.IntentForResult start) {
            this.controller = controller;
            this.parent = parent;
            this.start = start;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    /** The activity on top, or null when the app has exited. */
    public Activity current;
    /** Any activity of the app, to reach Robolectric's record of started activities. */
    private Activity anchor;

    /**
     * Android's URLConnection.getContent has no handler for pictures and hands back the stream,
     * which the app decodes; the JDK's would hand back an AWT image source instead. Once per JVM.
     */
    static {
        if (System.getProperty("appdriver.contentHandlers") == null) {
            System.setProperty("appdriver.contentHandlers", "stream");
            java.net.URLConnection.setContentHandlerFactory(type -> new java.net.ContentHandler() {
                @Override
                public Object getContent(java.net.URLConnection connection) throws java.io.IOException {
                    return connection.getInputStream();
                }
            });
        }
    }

    /**
     * The app's background tasks started since the newest driver began and not yet finished,
     * counted on their way into AsyncTask's executor: a task being handed to a pool thread shows
     * in neither the pool's active count nor its queue.
     */
    private static java.util.concurrent.atomic.AtomicInteger running = new java.util.concurrent.atomic.AtomicInteger();

    public AppDriver(Class<? extends Activity> start) {
        StandInServer.start();
        java.util.concurrent.atomic.AtomicInteger tasks = new java.util.concurrent.atomic.AtomicInteger();
        running = tasks;
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
        stack.add(new Screen(Robolectric.buildActivity(start).setup(), null, null));
        current = stack.get(0).controller.get();
        anchor = current;
    }

    /**
     * Lets up to maxMillis of app time pass until the screen has settled: no server call running
     * and nothing new for 3 s of app time. App time stands still while a server call runs.
     */
    public Activity follow(long maxMillis) {
        long quiet = 0;
        long deadline = System.currentTimeMillis() + 60000;
        for (long t = 0; t < maxMillis && quiet < 3000 && System.currentTimeMillis() < deadline; ) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            if (running.get() > 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep(5);
                continue;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            t += 100;
            sleep(1);
            quiet = settle() ? 0 : quiet + 100;
            draw();
        }
        return current;
    }

    /** Draws the top window as a device does each frame; views that scroll (DrawerLayout) move on only then. */
    private void draw() {
        View root = current == null ? null : current.getWindow().getDecorView();
        if (root != null && root.getWidth() > 0) {
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(frame));
        }
    }

    /** The picture follow draws into, made again only when the window's size changes. */
    private Bitmap frame;

    /** Lets the looper run what is due now, then takes in started and finished activities. */
    public Activity idle() {
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        return current;
    }

    /** Opens started activities and drops finished ones; true when the screen changed. */
    private boolean settle() {
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        boolean changed = openStarted();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.controller.get().isFinishing()) {
                stack.remove(i);
                Activity finished = screen.controller.get();
                if (screen.parent != null && stack.contains(screen.parent) && screen.start.requestCode >= 0) {
                    shadowOf(screen.parent.controller.get()).receiveResult(screen.start.intent,
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                screen.controller.pause().stop().destroy();
                changed = true;
            }
        }
        changed |= openStarted();
        Screen newTop = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (newTop != null && newTop != top && newTop.controller.get() != current) {
            newTop.controller.restart().start().resume();
        }
        current = newTop == null ? null : newTop.controller.get();
        return changed;
    }

    /** Robolectric records every start in one queue; the activity on top is the one that started it. */
    private boolean openStarted() {
        boolean opened = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(anchor).getNextStartedActivityForResult()) != null) {
            open(next);
            opened = true;
        }
        return opened;
    }

    private void open(ShadowActivity.IntentForResult start) {
        try {
            Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && !top.controller.get().isFinishing()) {
                top.controller.pause().stop();
            }
            String name = start.intent.getComponent().getClassName();
            if ((start.intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                for (Screen screen : stack) {
                    if (screen.controller.get().getClass().getName().equals(name) && !screen.controller.get().isFinishing()) {
                        stack.remove(screen);
                        stack.add(screen);
                        screen.controller.newIntent(start.intent).restart().start().resume();
                        current = screen.controller.get();
                        return;
                    }
                }
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            stack.add(new Screen(Robolectric.buildActivity(cls, start.intent).setup(), top, start));
            current = stack.get(stack.size() - 1).controller.get();
            anchor = current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The showing dialog opened last, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the visible views on screen: the showing dialog's, else the activity's. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Dialog dialog = dialog();
        collect(dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static final String USER = "jane.doe@example.com";
    public static final String PASSWORD = "steel2030";

    /** A device that has run the app before; with credentials, they are stored as after a login. */
    public static void returningUser(String user, String password) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(TotalMateria.class.getName(), 0).edit().putBoolean("firstrun", false).commit();
        if (user != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", user).putString("password", password).commit();
        }
    }

    /** The app started and logged in with the stored account, on TotalMetalsMain. */
    public static AppDriver loggedIn() {
        returningUser(USER, PASSWORD);
        AppDriver app = new AppDriver(Splash.class);
        app.follow(15000);
        assertEquals(TotalMetalsMain.class, app.current.getClass());
        return app;
    }

    public boolean shows(String text) {
        for (String shown : texts()) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static void clickDialogButton(int which) {
        ((AlertDialog) AppDriver.dialog()).getButton(which).performClick();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String adapterText(Spinner spinner, int position) {
        View row = spinner.getAdapter().getView(position, null, spinner);
        List<String> texts = new java.util.ArrayList<>();
        collectTexts(row, texts);
        return String.join(" ", texts);
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

}
