package com.telrenix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.telrenix.Control.Start.WelcomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the backend replacement, then the launcher activity or the
 * one named by -Dstart=, follows each activity the app starts, prints each screen's class and writes
 * its picture under target/screens/. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {
    @Test
    public void run() throws Exception {
        AppRun.server();
        String start = System.getProperty("start", WelcomePageActivity.class.getName());
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), start));
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Activity activity = AppRun.start(intent);
            System.out.println("screen " + screen + ": " + activity.getClass().getName());
            AppRun.screenshot(activity, new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png"));
            intent = AppRun.nextStarted(activity, 3000);
        }
    }
}
