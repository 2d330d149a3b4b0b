package com.telrenix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telrenix.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs the app as the host would: the backend replacement reached through the JVM proxy setting,
 * activities started from the intents the app sends, the main looper run while pool threads work.
 */
public class AppRun {
    private static BackendServer server;

    /** Starts the backend replacement once per JVM and points the JVM proxy setting at it. */
    public static synchronized BackendServer server() throws IOException {
        if (server == null) {
            server = BackendServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Runs the main looper for about the given time, so work posted from other threads is done. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes a finger over the view by dy pixels. */
    public static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Creates, starts and resumes the activity of the intent. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        idle(300);
        return controller.get();
    }

    /** The next activity that the given one started, or null: waits up to the given time for it. */
    public static Intent nextStarted(Activity activity, long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        return next;
    }

    /** Starts the app from its launcher and follows it to the main screen, through the guide if shown. */
    public static Activity mainScreen() throws ClassNotFoundException {
        CONTROLLERS.clear();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.telrenix.Control.Start.WelcomePageActivity.class);
        Activity activity = start(intent);
        while (!(activity instanceof com.telrenix.Control.Main.MainActivity)) {
            if (activity instanceof com.telrenix.Control.Start.GuideActivity) {
                // The user swipes to the last page and taps its button.
                ViewPager pager = (ViewPager) activity.findViewById(R.id.guideViewPager);
                pager.setCurrentItem(2);
                idle(100);
                ViewGroup lastPage = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
                lastPage.getChildAt(lastPage.getChildCount() - 1).performClick();
            }
            activity = start(nextStarted(activity, 5000));
        }
        return activity;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Draws one frame of the activity's window, as a display would (Robolectric draws none itself). */
    public static void frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Controllers of the activities start() made, for resume(); a new start from the launcher forgets the old ones. */
    private static final java.util.Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new java.util.HashMap<>();

    /** Brings an activity started by start() to the front again, as the host does when the screen above it closes. */
    public static void resume(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        idle(100);
    }

    /** Runs the main looper until the condition holds, at most for the given time. */
    public static void until(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            idle(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** A microphone that delivers silence in real time, as AudioRecord.read blocks until its buffer is full. */
    public static void silentMicrophone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInShorts * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
    }

    /**
     * On the main screen's user tab, taps the entry that asks for a login and signs in on the login screen
     * it opens; then the main screen is in front again.
     */
    public static void signIn(Activity main, int entryId, String mobile, String password) throws ClassNotFoundException {
        main.findViewById(R.id.userMenuLayout).performClick();
        idle(200);
        main.findViewById(entryId).performClick();
        Intent next;
        do {
            next = nextStarted(main, 3000);
        } while (next != null && !next.getComponent().getClassName().equals(com.telrenix.Control.User.Start.Login.LoginActivity.class.getName()));
        Activity login = start(next);
        ((android.widget.EditText) login.findViewById(R.id.accountEditText)).setText(mobile);
        ((android.widget.EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        until(login::isFinishing, 5000);
        resume(main);
    }

    /** A content provider of the host's (media store, gallery): a test writes what it answers. */
    public abstract static class HostProvider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
