package com.telrenix;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShots {
    @Test
    public void run() throws Exception {
        AppRun.server();
        Activity main = AppRun.mainScreen();
        AppRun.idle(2000);
        AppRun.screenshot(main, new File("target/screens/main-music.png"));
        int[] ids = {R.id.recommendBehaviorMenuLayout, R.id.discoveryMenuLayout, R.id.userMenuLayout};
        String[] n = {"recommend", "discovery", "user"};
        for (int i = 0; i < 3; i++) {
            main.findViewById(ids[i]).performClick();
            AppRun.idle(2000);
            AppRun.screenshot(main, new File("target/screens/main-" + n[i] + ".png"));
        }
    }
}
