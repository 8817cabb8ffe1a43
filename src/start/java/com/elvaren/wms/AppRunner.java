package com.elvaren.wms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvaren.wms.core.wms.db.WMSDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric the way Android does: starts the manifest's launcher activity and
 * then each activity the app itself starts, while the main looper, Room's threads and the
 * AsyncTask threads run. Used by the README's start and by the tests.
 */
public class AppRunner {
    public Activity current;
    /** Activities started and not yet destroyed. */
    private final List<ActivityController<? extends Activity>> alive = new ArrayList<>();

    public AppRunner() {
        // The host's part: MediaPlayer under Robolectric plays only media it was told about.
        String base = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + R.raw.errorbeep), new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + R.raw.successbeep), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Starts the launcher activity as on a fresh install and lets it settle. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app.getPackageName(), found.get(0).activityInfo.name);
        start(main);
        settle();
        return current;
    }

    /** Runs the app for about a second of its time and of real time, following started activities. */
    public void settle() {
        settle(1000);
    }

    public void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step();
        }
    }

    /** Runs the app until the condition holds (at most 30 s), failing otherwise. */
    public void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; showing " + current.getClass().getSimpleName() + " " + visibleTexts());
            }
            step();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> screen) {
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(current));
        return (T) current;
    }

    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null && current != null) {
            next = shadowOf(current).getNextStartedActivity();
        }
        if (next != null) {
            start(next);
        }
        destroyFinished();
    }

    /** As Android does once another activity has come up: a finished activity is stopped and destroyed (its observers end). */
    private void destroyFinished() {
        for (int i = alive.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = alive.get(i);
            if (c.get() != current && c.get().isFinishing()) {
                alive.remove(i);
                c.pause().stop().destroy();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            alive.add(c);
            current = c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends View> T view(int id) {
        return current.findViewById(id);
    }

    /** The dialog showing on top, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The content of the popup window showing on top (latest shown), or null. */
    public static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    /** The texts a user sees on the screen and in the dialog on top. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        Dialog d = dialog();
        if (d != null) {
            collect(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (s != null && s.length() > 0) {
                texts.add(s.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** Closes the app's database and forgets it, so that the next run starts as a fresh install. */
    public static void resetDatabase() throws Exception {
        Field f = WMSDatabase.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        WMSDatabase db = (WMSDatabase) f.get(null);
        if (db != null) {
            db.close();
        }
        f.set(null, null);
        // The view models' factory is a process-wide singleton holding the first test's
        // Application: without this, the next test's repositories open the earlier test's database.
        Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }
}
