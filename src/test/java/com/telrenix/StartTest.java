/*
 * Robolectric tests of the app's start flow: each test first starts the server via AppRun.server,
 * then starts activities with AppRun.start and follows the intent each one launches with
 * AppRun.nextStarted. One test walks welcome, guide and main on a first install and checks that a
 * later welcome launch skips the guide. The other clicks the main screen's four menu items and
 * checks which fragment is shown.
 */
package com.telrenix;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.telrenix.Control.Main.Discovery.DiscoveryBehaviorFragment;
import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Control.Main.Music.MusicFragment;
import com.telrenix.Control.Main.Recommend.RecommendBehaviorFragment;
import com.telrenix.Control.Main.User.UserFragment;
import com.telrenix.Control.Start.GuideActivity;
import com.telrenix.Control.Start.WelcomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start job: welcome page, guide on a first install, main screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so both tests start with the server running.
        AppRun.server();
    }

    private static Intent launch(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void firstInstallShowsGuideThenMainAndLaterStartGoesStraightToMain() throws Exception {
        Activity welcome = AppRun.start(launch(WelcomePageActivity.class));
        // Waits up to 5000 ms for the activity the welcome page starts; on a first install that
        // must be the guide.
        Intent next = AppRun.nextStarted(welcome, 5000);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        Activity guide = AppRun.start(next);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages; the idle lets the pager settle before its
        // children are read.
        pager.setCurrentItem(2);
        AppRun.idle(100);
        // Takes the pager's last child as the third page and clicks that page's last view, which
        // must start the main screen.
        ViewGroup lastPage = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
        lastPage.getChildAt(lastPage.getChildCount() - 1).performClick();
        next = AppRun.nextStarted(guide, 2000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Main is started before the second welcome launch, so that launch sees the state the
        // first run left.
        AppRun.start(next);

        Activity again = AppRun.start(launch(WelcomePageActivity.class));
        next = AppRun.nextStarted(again, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainOpensOnMusicAndTheMenuSwitchesBetweenTheFourTabs() throws Exception {
        Activity main = AppRun.mainScreen();
        assertEquals(MusicFragment.class, shown(main).getClass());

        main.findViewById(R.id.recommendBehaviorMenuLayout).performClick();
        // The idle lets the tab switch take effect before shown() reads the fragment manager.
        AppRun.idle(200);
        assertEquals(RecommendBehaviorFragment.class, shown(main).getClass());
        assertTrue(main.findViewById(R.id.recommendBehaviorMenuLayout).isSelected());

        main.findViewById(R.id.discoveryMenuLayout).performClick();
        AppRun.idle(200);
        assertEquals(DiscoveryBehaviorFragment.class, shown(main).getClass());

        main.findViewById(R.id.userMenuLayout).performClick();
        AppRun.idle(200);
        assertEquals(UserFragment.class, shown(main).getClass());
        // Selecting the user tab must clear the discovery item's selected state.
        assertTrue(!main.findViewById(R.id.discoveryMenuLayout).isSelected());

        main.findViewById(R.id.radioMenuLayout).performClick();
        AppRun.idle(200);
        assertEquals(MusicFragment.class, shown(main).getClass());
    }

    /** The one fragment of the container that is added and not hidden. */
    private static Fragment shown(Activity activity) {
        // If several fragments match, the last in the list wins; if none match, null is returned
        // and the caller's getClass() throws.
        Fragment visible = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                visible = fragment;
            }
        }
        return visible;
    }
}
