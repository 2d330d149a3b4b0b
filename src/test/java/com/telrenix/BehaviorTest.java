/*
 * Drives the app's record features end to end through AppRun, so each test begins as a fresh
 * process, reaches the screen it needs by tapping views, and waits with idle, until or elapse
 * while pool threads talk to the backend. setUp clears the static state that outlives a test and
 * installs the silent microphone and a media player that prepares at once. Shared helpers build
 * the common paths: signIn and open follow the intents an activity starts, playASong must run
 * before recording so a song is playing, and decodable registers the platform's extractor and
 * decoder for a song's file before the app decodes it. Assertions read adapters through freshly
 * built rows, view visibility and the latest toast.
 */
package com.telrenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Control.Behavior.Detail.BehaviorDetailActivity;
import com.telrenix.Control.Behavior.Detail.PraiseUser.PraiseUserActivity;
import com.telrenix.Control.GenerateBehavior.GenerateBehaviorActivity;
import com.telrenix.Control.GenerateBehavior.RecordBehaviorVoiceActivity;
import com.telrenix.Control.GenerateBehavior.ShareBehaviorActivity;
import com.telrenix.Control.Nearby.NearbyBehaviorActivity;
import com.telrenix.Control.User.Behavior.BehaviorActivity;
import com.telrenix.Control.User.DraftBehavior.DraftBehaviorActivity;
import com.telrenix.Control.User.Start.Login.LoginActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Behavior.DraftBehavior;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Data.ActionData;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Service.CommandService;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The behaviour (voice record) jobs: feeds, the nearby screen, detail, praise, recording and saving, changing its song, deleting, drafts. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorTest {

    @Before
    public void setUp() throws Exception {
        // The first call starts the backend and sets the proxy properties; later calls return the
        // same server, so each test's HTTP goes to it before any activity starts.
        AppRun.server();
        // Every source the shadow player is given reports a 60000 ms duration and no preparation
        // delay, so play toggles settle within the short idles below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A fresh start of the app process: no one signed in, no song playing (static state outlives a test).
        MusicFunction.DestroyMusicPlayer();
        // A take left running by an earlier test would leave this true; the headset test waits for
        // it to turn false.
        Variable.generatingBehavior = false;
        // Cleared so the app asks before streaming a song, which the dialog click in playASong
        // depends on.
        Variable.playRecommendMusicInAnyNetwork = false;
        // The record screen's subjects scroll without end once fetched: a fresh process has none yet.
        Variable.RecordSubjectArray = null;
        // Signing out here lets the signed-out test see the login screen and makes every signIn go
        // through the login activity.
        if (TelreNixUser.IsLogin()) {
            TelreNixUser.getUser().destroy();
        }
        // Reads sleep sizeInShorts / 44100 seconds, so 4410 shorts take 100 ms and a 3 s take
        // costs about 3 s of wall clock.
        AppRun.silentMicrophone();
    }

    @Test
    public void recommendAndDiscoveryFeedsFillWithTheSeedRecordsAndPage() throws Exception {
        Activity main = AppRun.mainScreen();
        main.findViewById(R.id.recommendBehaviorMenuLayout).performClick();
        // One second of idling lets the feed request finish on its pool thread and its result
        // reach the adapter on the main looper.
        AppRun.idle(1000);
        PullToRefreshListView feed = (PullToRefreshListView) main.findViewById(R.id.recommendBehaviorListView);
        ListView list = feed.getRefreshableView();
        assertEquals(5, list.getAdapter().getCount());
        // A null convertView makes the adapter build a new row, so the check reads the adapter's
        // binding rather than a row on screen.
        View row = list.getAdapter().getView(0, null, list);
        String nickname = ((Behavior) list.getAdapter().getItem(0)).getUser().getNickname();
        assertFalse(nickname.isEmpty());
        assertEquals(nickname, ((TextView) row.findViewById(R.id.nicknameView)).getText().toString());

        // Selecting the last of the five rows puts the list at its end, so the upward drag that
        // follows (negative dy moves the finger up) is a pull-up that loads the next page.
        list.setSelection(4);
        AppRun.idle(200);
        AppRun.drag(feed, -300);
        AppRun.idle(1000);
        assertTrue(list.getAdapter().getCount() > 5);

        main.findViewById(R.id.discoveryMenuLayout).performClick();
        AppRun.idle(1000);
        ListView nearby = ((PullToRefreshListView) main.findViewById(R.id.discoveryBehaviorListView)).getRefreshableView();
        assertEquals(5, nearby.getAdapter().getCount());
    }

    @Test
    public void detailShowsPraiseUsersAndRelatedRecordsPlaysTheVoiceAndTakesAPraise() throws Exception {
        Activity main = AppRun.mainScreen();
        signIn(main, "13900000001");
        main.findViewById(R.id.recommendBehaviorMenuLayout).performClick();
        AppRun.idle(1000);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.recommendBehaviorListView)).getRefreshableView();
        // Skips records already praised or posted by the signed-in user, since neither could show
        // a praise increase; the loaded page must hold at least one other record or getItem goes
        // past its end.
        int position = 0;
        while (((Behavior) list.getAdapter().getItem(position)).isPraised()
                || ((Behavior) list.getAdapter().getItem(position)).getUserId() == TelreNixUser.getUser().getUserId()) {
            position++;
        }
        Behavior behavior = (Behavior) list.getAdapter().getItem(position);
        // Read before the detail opens, so it is the count the praise-user grid must match and the
        // base for the count after praising.
        int praises = behavior.getPraiseCount();
        list.getAdapter().getView(position, null, list).findViewById(R.id.behaviorContentLayout).performClick();
        // open takes the detail intent that the row's click started from main.
        Activity detail = open(main, BehaviorDetailActivity.class);
        AppRun.idle(1000);
        assertEquals(behavior.getUser().getNickname(), text(detail, R.id.nicknameView));
        assertEquals(praises, ((GridView) detail.findViewById(R.id.praiseUserGridView)).getAdapter().getCount());
        assertTrue(((GridView) detail.findViewById(R.id.relevantBehaviorGridView)).getAdapter().getCount() > 0);

        // The first click starts playback and shows the pause image; the second stops it and shows
        // the play image again.
        detail.findViewById(R.id.behaviorVoicePlayToggleLayout).performClick();
        AppRun.idle(500);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.behaviorVoicePauseImage).getVisibility());
        detail.findViewById(R.id.behaviorVoicePlayToggleLayout).performClick();
        AppRun.idle(300);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.behaviorVoicePlayImage).getVisibility());

        // Praising raises the shown count by one, from praises to praises + 1, and selects the
        // praise image.
        detail.findViewById(R.id.praiseLayout).performClick();
        AppRun.idle(1000);
        assertEquals(String.valueOf(praises + 1), text(detail, R.id.praiseCountView));
        assertTrue(detail.findViewById(R.id.praiseImage).isSelected());

        detail.findViewById(R.id.morePraiseUserLayout).performClick();
        Activity praisers = open(detail, PraiseUserActivity.class);
        AppRun.idle(1000);
        ListView users = ((PullToRefreshListView) praisers.findViewById(R.id.praiseUserListView)).getRefreshableView();
        // The new praiser is expected at position 0 of the praise-user list.
        assertEquals(TelreNixUser.getUser().getNickname(), ((BaseUser) users.getAdapter().getItem(0)).getNickname());
    }

    @Test
    public void recordedBehaviourOverThePlayingSongIsSavedShownAmongTheUsersOwnAndDeleted() throws Exception {
        Activity main = AppRun.mainScreen();
        signIn(main, "13900000001");
        Activity generate = recordOverAPlayingSong(main);
        // Read before release, since the saved record's song is compared with it after the
        // generate screen closes.
        String song = Variable.playingMusic.getSongName();
        generate.findViewById(R.id.releaseButton).performClick();
        AppRun.until(() -> generate.isFinishing(), 3000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(generate.isFinishing());

        ListView own = ownRecords(main);
        int count = own.getAdapter().getCount();
        Behavior saved = (Behavior) own.getAdapter().getItem(0);
        assertEquals(song, saved.getMusic().getSongName());
        // A 3 s take plus the 6 s of song the draft test also counts, so the saved length is 9.
        assertEquals(3 + 6, saved.getTimeLen());
        assertTrue(saved.getFileUrl().endsWith(".mp3"));

        // The row's delete action removes the record from the adapter the list shows, so the count
        // drops by one.
        own.getAdapter().getView(0, null, own).findViewById(R.id.deleteLayout).performClick();
        AppRun.idle(1000);
        assertEquals("动态已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(count - 1, own.getAdapter().getCount());
    }

    @Test
    public void signedOutUsersAreSentToLoginAndOwnRecordsTakeNoPraise() throws Exception {
        Activity main = AppRun.mainScreen();
        // Creating a record while signed out starts the login screen from main.
        main.findViewById(R.id.createBehaviorMenuLayout).performClick();
        open(main, LoginActivity.class);

        main.findViewById(R.id.recommendBehaviorMenuLayout).performClick();
        AppRun.idle(1000);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.recommendBehaviorListView)).getRefreshableView();
        // Praising while signed out does the same; open consumes that login intent, so signIn
        // below waits for a new one.
        list.getAdapter().getView(0, null, list).findViewById(R.id.praiseLayout).performClick();
        open(main, LoginActivity.class);

        signIn(main, "13900000001");
        int position = 0;
        // Searches the list loaded while signed out for a record of the user just signed in; the
        // seed feed must hold one.
        while (((Behavior) list.getAdapter().getItem(position)).getUserId() != TelreNixUser.getUser().getUserId()) {
            position++;
        }
        list.getAdapter().getView(position, null, list).findViewById(R.id.praiseLayout).performClick();
        AppRun.idle(500);
        assertEquals("无法对自己动态点赞", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyScreenStartedByTheHostListsTheNearbyRecordsAndPages() throws Exception {
        // Started from an explicit intent, as the host would, without going through the launcher
        // or the main screen.
        Activity nearby = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), NearbyBehaviorActivity.class));
        PullToRefreshListView feed = (PullToRefreshListView) nearby.findViewById(R.id.nearbyListView);
        ListView list = feed.getRefreshableView();
        AppRun.until(() -> list.getAdapter().getCount() > 0, 3000);
        assertEquals(5, list.getAdapter().getCount());
        // The progress view is hidden once the first page is in.
        assertEquals(View.GONE, nearby.findViewById(R.id.circularProgressView).getVisibility());
        String nickname = ((Behavior) list.getAdapter().getItem(0)).getUser().getNickname();
        assertEquals(nickname, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nicknameView)).getText().toString());

        list.setSelection(4);
        AppRun.idle(200);
        // A row is taller than the list: the first swipe scrolls to the end, the second pulls up.
        AppRun.drag(feed, -300);
        AppRun.idle(200);
        AppRun.drag(feed, -300);
        // The second page arrives through the backend, so the wait is bounded at 3 s rather than a
        // fixed idle.
        AppRun.until(() -> list.getAdapter().getCount() > 5, 3000);
        assertTrue(list.getAdapter().getCount() > 5);
    }

    @Test
    public void aSongChosenAfterDeletingTheFirstIsTheOnePublished() throws Exception {
        Activity main = AppRun.mainScreen();
        signIn(main, "13900000001");
        Activity generate = recordOverAPlayingSong(main);
        // The playing song must differ from the one picked later, or the last assertion could pass
        // without the pick.
        assertNotEquals("Lemon Radio", Variable.playingMusic.getSongName());
        generate.findViewById(R.id.deleteMusicLayout).performClick();
        assertTrue(generate.findViewById(R.id.behaviorMusicLayout).isEnabled());
        generate.findViewById(R.id.behaviorMusicLayout).performClick();
        // The song picker is started for a result; its intent is taken from the shadow and started
        // by hand.
        ShadowActivity.IntentForResult pick = shadowOf(generate).getNextStartedActivityForResult();
        Activity search = AppRun.start(pick.intent);
        ((EditText) search.findViewById(R.id.searchContentEditText)).setText("Lemon");
        search.findViewById(R.id.beginSearchButton).performClick();
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.searchResultListView)).getRefreshableView();
        AppRun.until(() -> results.getAdapter().getCount() > 0, 3000);
        // Clicking the first result at position 0 with id 0 picks it and finishes the search
        // screen.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        assertTrue(search.isFinishing());
        // Registered before the generate screen decodes the picked song, since the extractor only
        // knows sources added to it.
        decodable(Variable.behaviorMusic.getPlayFile());
        // The result is delivered by hand with the search screen's result code and intent, then
        // the generate screen is paused and resumed as when the search closes.
        shadowOf(generate).receiveResult(pick.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppRun.resume(generate);
        // The play button turns visible once the take is composed with the new song; only then is
        // release pressed.
        AppRun.until(() -> generate.findViewById(R.id.playVoiceButton).getVisibility() == View.VISIBLE, 5000);
        generate.findViewById(R.id.releaseButton).performClick();
        AppRun.until(generate::isFinishing, 3000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        assertEquals("Lemon Radio", ((Behavior) ownRecords(main).getAdapter().getItem(0)).getMusic().getSongName());
    }

    @Test
    public void aHeadsetTakeKeptAsADraftOfflineUploadsAgainFromTheDraftScreen() throws Exception {
        Activity main = AppRun.mainScreen();
        // A different seed account; the draft list below is expected to hold exactly one draft,
        // the one this test makes.
        signIn(main, "13900000004");
        // A headset take is recorded over the song playing.
        playASong(main);
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = network.getActiveNetworkInfo();
        // With no active network the upload after the take cannot go out, so the take is kept as a
        // draft.
        shadowOf(network).setActiveNetworkInfo(null);
        // The headset reports covering and uncovering to the command service, as the host delivers it.
        ServiceController<CommandService> headset = Robolectric.buildService(CommandService.class, new Intent(ActionData.CoverHeadset)).create().startCommand(0, 1);
        // 3.2 s on both clocks lets the real-time microphone deliver the take and the looper run
        // its posted delays.
        elapse(3200);
        headset.withIntent(new Intent(ActionData.UncoverHeadset)).startCommand(0, 2);
        AppRun.idle(500);
        // The flag drops once the take is composed and stored, after which the network is restored
        // for the re-upload.
        AppRun.until(() -> !Variable.generatingBehavior, 5000);
        shadowOf(network).setActiveNetworkInfo(mobile);

        main.findViewById(R.id.userMenuLayout).performClick();
        AppRun.idle(300);
        main.findViewById(R.id.draftBehaviorLayout).performClick();
        Activity drafts = open(main, DraftBehaviorActivity.class);
        ListView list = (ListView) drafts.findViewById(R.id.draftBehaviorListView);
        assertEquals(1, list.getAdapter().getCount());
        // The song under the take was decoded for the take's 3 s and 6 more and composed with it:
        // the draft keeps the composition, and the raw take stays where it was recorded.
        assertTrue("the song is decoded under the take", new File(Behavior.GetTempVoiceBackgroundPcmUrl()).length() >= (3 + 6) * 44100 * 2);
        assertTrue("the draft is not the raw take", new File(Behavior.GetTempVoiceUrl()).exists());
        // The take's encoder has finished before the compose takes LameUtil's one encoder, so the
        // composed voice holds at least 8 of its 9 s at 64 kbit/s.
        DraftBehavior draft = (DraftBehavior) list.getAdapter().getItem(0);
        // 8 s at 64000 bit/s is 512000 bits, so at least 64000 bytes.
        assertTrue("the whole composition", new File(draft.getLocalComposeVoiceUrl()).length() >= 8 * 64000 / 8);
        // The row's play toggle plays the draft's voice, and the row shows it playing.
        list.getAdapter().getView(0, null, list).findViewById(R.id.behaviorVoicePlayToggleLayout).performClick();
        AppRun.idle(500);
        // The row is rebuilt after idling because the earlier row was built before playback
        // changed its state.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.behaviorVoicePlayImage).getVisibility());
        assertTrue(row.findViewById(R.id.behaviorVoicePauseImage).getVisibility() == View.VISIBLE
                || row.findViewById(R.id.behaviorVoiceLoadingImage).getVisibility() == View.VISIBLE);
        row.findViewById(R.id.behaviorVoicePlayToggleLayout).performClick();
        AppRun.idle(300);
        // Read before the re-upload, since the draft leaves the list when it succeeds.
        int timeLen = draft.getTimeLen();
        list.getAdapter().getView(0, null, list).findViewById(R.id.behaviorContentLayout).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.optionDialogLayout)).getChildAt(0).performClick();
        AppRun.until(() -> list.getAdapter().getCount() == 0, 5000);
        assertEquals("重传成功", ShadowToast.getTextOfLatestToast());
        assertFalse("a new take may be recorded", Variable.generatingBehavior);

        Behavior saved = (Behavior) ownRecords(main).getAdapter().getItem(0);
        // The uploaded record keeps the draft's length.
        assertEquals(timeLen, saved.getTimeLen());
        assertTrue(saved.getFileUrl().endsWith(".mp3"));
    }

    @Test
    public void theTagPanelOpenedAgainOnTheShareScreenHoldsOneSizedBackground() throws Exception {
        Activity main = AppRun.mainScreen();
        signIn(main, "13900000001");
        main.findViewById(R.id.radioMenuLayout).performClick();
        AppRun.idle(200);
        main.findViewById(R.id.radioOperateButton).performClick();
        // The radio tab's operate button starts the share screen from main.
        Activity share = open(main, ShareBehaviorActivity.class);
        share.findViewById(R.id.beginOperateVoiceImage).performClick();
        // recognition answers no tags
        recordThreeSeconds(share.findViewById(R.id.recordVoiceButton));
        // With no tags recognized the edit-tag layout still shows, leading into the panel below.
        assertEquals(View.VISIBLE, share.findViewById(R.id.editVoiceTagLayout).getVisibility());

        // The panel holds the custom-tag button and its back button (top-left, added last); no tags were recognized.
        ViewGroup panel = (ViewGroup) share.findViewById(R.id.voiceTagOperateView);
        // Counted before the panel is first opened, so the last child is the back button and the
        // next index is where the background goes.
        int children = panel.getChildCount();
        View back = panel.getChildAt(children - 1);
        share.findViewById(R.id.editVoiceTagLayout).performClick();
        AppRun.idle(300);
        // Back hides the panel; opening it again must not add a second background.
        back.performClick();
        AppRun.idle(300);
        assertEquals(View.GONE, panel.getVisibility());
        share.findViewById(R.id.editVoiceTagLayout).performClick();
        AppRun.idle(300);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Exactly one more child than before the first opening, at index children.
        assertEquals("one centred background, appended once", children + 1, panel.getChildCount());
        // A width above zero shows the background was sized and laid out, not only added.
        assertTrue(panel.getChildAt(children).getWidth() > 0);
        assertEquals(R.drawable.voice_tag_operate_background, shadowOf(panel.getChildAt(children).getBackground()).getCreatedFromResId());
    }

    /** The signed-in user's own records, from the user tab. */
    private static ListView ownRecords(Activity main) throws Exception {
        main.findViewById(R.id.userMenuLayout).performClick();
        AppRun.idle(300);
        main.findViewById(R.id.userBehaviorLayout).performClick();
        // The user tab's records entry starts the list screen from main; one second of idling lets
        // its first page load.
        Activity mine = open(main, BehaviorActivity.class);
        AppRun.idle(1000);
        return ((PullToRefreshListView) mine.findViewById(R.id.behaviorListView)).getRefreshableView();
    }

    /** Plays the song of a recommended record, records three seconds over it and confirms: the generate screen. */
    private static Activity recordOverAPlayingSong(Activity main) throws Exception {
        playASong(main);
        main.findViewById(R.id.createBehaviorMenuLayout).performClick();
        // The create button, with a song playing, starts the record screen.
        Activity record = open(main, RecordBehaviorVoiceActivity.class);
        recordThreeSeconds(record.findViewById(R.id.recordVoiceButton));
        // This hint and the confirm layout appear only after the take ends; confirming starts the
        // generate screen.
        assertEquals("完成录音，确认开始合成", text(record, R.id.recordHintTextView));
        assertEquals(View.VISIBLE, record.findViewById(R.id.confirmLayout).getVisibility());
        record.findViewById(R.id.confirmLayout).performClick();
        return open(record, GenerateBehaviorActivity.class);
    }

    /** Holds the record button for three seconds and lets the take finish. */
    private static void recordThreeSeconds(View button) throws Exception {
        // The pulse animation loops while recording: no frames while the recorder runs its 3 s (wall clock).
        ShadowChoreographer.setPaused(true);
        // The touch events share this down time; the up event is stamped 3300 ms after it, past
        // the 3.2 s that elapse lets pass.
        long t = SystemClock.uptimeMillis();
        // (5, 5) falls inside the button's bounds.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        elapse(3200);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 3300, MotionEvent.ACTION_UP, 5, 5, 0));
        AppRun.idle(300);
        // Frames resume only after the take has stopped, then 1.1 s lets the take finish writing.
        ShadowChoreographer.setPaused(false);
        elapse(1100);
    }

    /** Plays the song of a recommended record from the feed; the platform can decode it. */
    private static void playASong(Activity main) throws Exception {
        main.findViewById(R.id.recommendBehaviorMenuLayout).performClick();
        AppRun.idle(1000);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.recommendBehaviorListView)).getRefreshableView();
        int position = 0;
        // Skips records whose song reports it does not exist; the loaded page must hold one whose
        // song does.
        while (!((Behavior) list.getAdapter().getItem(position)).getMusic().IsExist()) {
            position++;
        }
        // Tapping the song name on a freshly built row starts playing it.
        list.getAdapter().getView(position, null, list).findViewById(R.id.musicNameView).performClick();
        AppRun.idle(500);
        // On a mobile network the app asks before it streams the song; the user agrees.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        AppRun.idle(1000);
        assertTrue(MusicFunction.isPlaying());
        // Registers the playing song's file with the media stack so later decoding of it finds a
        // track.
        decodable(Variable.playingMusic.getPlayFile());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs a seed user in through the user tab and the login screen. */
    private static void signIn(Activity main, String mobile) throws Exception {
        // Every seed account signs in with the same password.
        AppRun.signIn(main, R.id.userInformationLayout, mobile, "123456");
        assertTrue(TelreNixUser.IsLogin());
    }

    /** Starts the activity of the given type that the given one started, skipping others it started before. */
    private static Activity open(Activity from, Class<? extends Activity> type) throws Exception {
        Intent next;
        do {
            // Each getNextStartedActivity call removes the intent it returns, so skipped intents
            // are gone; nextStarted gives null after 3 s with none started.
            next = AppRun.nextStarted(from, 3000);
        } while (next != null && !next.getComponent().getClassName().equals(type.getName()));
        // Fails with the type's name when no matching intent came.
        assertNotNull(type.getSimpleName() + " not started", next);
        return AppRun.start(next);
    }

    /** Lets the given time pass on the wall clock and on the looper's clock. */
    private static void elapse(long millis) throws InterruptedException {
        // Steps of 100 ms, so 3200 runs 32 steps and 1100 runs 11, moving the wall clock and the
        // looper's clock together.
        for (long passed = 0; passed < millis; passed += 100) {
            Thread.sleep(100);
            // idleFor advances the looper's clock and runs tasks due within it, which plain idle
            // would leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The platform's media stack for a song: a 10 s mono track and an MP3 decoder handing its samples on. */
    private static void decodable(String song) {
        // One mono MPEG audio track at 44100 Hz; its duration is 10 s in microseconds.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 1);
        format.setLong(MediaFormat.KEY_DURATION, 10_000_000L);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        // 44100 * 2 * 10 = 882000 bytes, 10 s of 16-bit mono samples, matching the track's
        // duration.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song), format, new byte[44100 * 2 * 10]);
        // The decoder copies each input buffer to its output unchanged, so the decoded samples are
        // the track's zero bytes; a decoder is added for audio/mpeg on each call.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }
}
