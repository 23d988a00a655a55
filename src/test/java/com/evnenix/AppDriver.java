package com.evnenix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a device would: lets time pass, waits for server calls and follows each started activity. */
public final class AppDriver {
    public Activity current;

    public AppDriver(Class<? extends Activity> start) {
        current = Robolectric.buildActivity(start).setup().get();
    }

    /**
     * Lets up to maxMillis of app time pass, following started activities, until the screen has
     * settled: no server call running and nothing new for 3 s of app time. App time stands still
     * while a server call runs.
     */
    public Activity follow(long maxMillis) {
        long quiet = 0;
        long deadline = System.currentTimeMillis() + 60000;
        for (long t = 0; t < maxMillis && quiet < 3000 && System.currentTimeMillis() < deadline; ) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep(5);
                continue;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            t += 100;
            sleep(1);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                open(next);
                quiet = 0;
            } else {
                quiet += 100;
            }
        }
        return current;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Creates, starts and resumes the activity the intent names, as the one now on screen. */
    public Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(cls, intent).setup().get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts of the visible views on screen: the showing dialog's, else the activity's. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
        collect(root, out);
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
}
