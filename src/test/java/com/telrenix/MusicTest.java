/*
 * Drives the music screens under Robolectric. Each test starts from the main screen with playback
 * state reset in setUp, reaches a screen through taps, and checks the song, the list rows and the
 * player state that the app keeps in Variable and MusicFunction. Streaming meets the
 * mobile-network prompt, because setUp clears wifiConnected; playRecommended and
 * agreeToPlayOnMobileNetwork accept that prompt. Local music comes from MediaLibrary, a content
 * provider registered under the media authority that writes the song files it lists. Statics a
 * test changes, such as MediaLibrary.songs and the network flags, are put back in tearDown so each
 * test starts alike.
 */
package com.telrenix;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.audiofx.Equalizer;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Control.AdjustAudioEffect.AdjustAudioEffectActivity;
import com.telrenix.Control.Folder.UserDefine.UserDefineFolderActivity;
import com.telrenix.Control.Music.Download.DownloadMusicActivity;
import com.telrenix.Control.Music.Local.LocalFolderMusicActivity;
import com.telrenix.Control.Music.Local.LocalMusicActivity;
import com.telrenix.Control.Music.Local.SearchLocalMusicActivity;
import com.telrenix.Control.Music.Online.OnlineMusicActivity;
import com.telrenix.Control.Music.WebSearch.SearchMusicActivity;
import com.telrenix.Control.MusicPlayer.MusicPlayerActivity;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.Tool.Data.ActionData;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Player.MusicPlayerEngine;
import com.telrenix.Tool.Service.CommandService;
import com.telrenix.Tool.Widget.Widget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music jobs: the music tab, the player screen, search, history, favourites, local and download screens. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        // Every source the shadowed MediaPlayer opens reports a 60000 ms length and a 0 ms
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A fresh start of the app process: the static playback state starts over.
        MusicFunction.DestroyMusicPlayer();
        // With these flags set before each test, tapping the music tab leads to the mobile-network
        // prompt that playRecommended expects.
        Variable.shouldNoRecommendMusic = true;
        Variable.playRecommendMusicInAnyNetwork = false;
        Variable.wifiConnected = false;
    }

    @After
    public void tearDown() {
        // Undoes what a test may have changed: the network flags, the local songs the app
        // collected, and any songs a test placed in MediaLibrary.
        Variable.playRecommendMusicInAnyNetwork = false;
        Variable.wifiConnected = false;
        // The songs the device's media store gave are forgotten with the process.
        Variable.localMusicSparseArray.clear();
        MediaLibrary.songs = MediaLibrary.SONGS;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the music tab's "find songs" button; on a mobile network the app asks first, and the user agrees. */
    private static void playRecommended(Activity main) {
        // The waits around AppRun.frame, 1600 ms then a frame then 300 ms, give the recommended
        // list time to load and be drawn before the prompt is looked for.
        main.findViewById(R.id.requestMusicTextView).performClick();
        AppRun.idle(1600);
        AppRun.frame(main);
        AppRun.idle(300);
        agreeToPlayOnMobileNetwork();
    }

    /** On a mobile network the app asks before it streams a song; the user agrees. */
    private static void agreeToPlayOnMobileNetwork() {
        // Fails unless the latest dialog is showing and its message, trimmed of surrounding space,
        // is exactly that prompt. OK then starts the song, and 500 ms are given for it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("正在使用2G/3G/4G网络，是否播放【推荐歌曲】", ((TextView) dialog.findViewById(R.id.messageContentView)).getText().toString().trim());
        dialog.findViewById(R.id.okButton).performClick();
        AppRun.idle(500);
    }

    @Test
    public void musicTabPlaysARecommendedSongAndTheBarTogglesIt() throws Exception {
        Activity main = AppRun.mainScreen();
        playRecommended(main);

        // Five recommended songs are loaded. Every test in this class expects state 2 while a song
        // plays and state 3 after a pause.
        assertEquals(5, Variable.recommendMusicList.size());
        assertEquals(2, MusicFunction.getMusicPlayerState());
        String name = Variable.playingMusic.getSongName();
        assertFalse(name.isEmpty());
        assertEquals(name, text(main, R.id.musicNameView));
        assertEquals(name, text(main, R.id.musicBarMusicNameView));
        // While the song plays, the bar shows its pause button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.musicBarPauseImage).getVisibility());

        main.findViewById(R.id.musicBarPauseImage).performClick();
        // Waits up to 3000 for state 3; after the pause, both the bar and the tab show their play
        // buttons.
        AppRun.until(() -> MusicFunction.getMusicPlayerState() == 3, 3000);
        assertEquals(3, MusicFunction.getMusicPlayerState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.musicBarPlayImage).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.playImage).getVisibility());

        main.findViewById(R.id.musicBarPlayImage).performClick();
        AppRun.until(() -> MusicFunction.getMusicPlayerState() == 2, 3000);
        assertEquals(2, MusicFunction.getMusicPlayerState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.musicBarPauseImage).getVisibility());
    }

    @Test
    public void homeScreenWidgetShowsThePlayingSongAndItsTogglePausesIt() throws Exception {
        // the host places the widget; once a song plays, it sends the update broadcast with the widget's id
        Activity main = AppRun.mainScreen();
        AppWidgetManager widgets = AppWidgetManager.getInstance(main);
        // The shadow places a Widget with the given layout and returns its id, which the update
        // broadcast then carries.
        int id = shadowOf(widgets).createWidget(Widget.class, R.layout.widget_music_player);
        playRecommended(main);
        String name = Variable.playingMusic.getSongName();
        // The broadcast is limited to the app's package and names only this widget's id.
        main.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(main.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        AppRun.idle(200);
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals(name, ((TextView) widget.findViewById(R.id.songName)).getText().toString());
        assertEquals(Variable.playingMusic.getArtistName(), ((TextView) widget.findViewById(R.id.singerName)).getText().toString());

        // a tap on the toggle starts the command service with the toggle action; it pauses the song
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        widget.findViewById(R.id.playToggleLayout).performClick();
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CommandService.class.getName(), command.getComponent().getClassName());
        assertEquals(ActionData.OneClick, command.getAction());
        // Robolectric does not run started services, so the service is built from the toggle's
        // intent, created, and given a single startCommand with start id 1.
        Robolectric.buildService(CommandService.class, command).create().startCommand(0, 1);
        AppRun.until(() -> MusicFunction.getMusicPlayerState() == 3, 3000);
        assertEquals(3, MusicFunction.getMusicPlayerState());
    }

    @Test
    public void playerScreenTogglesChangesSongsAndSwitchesPlayMode() throws Exception {
        Activity main = AppRun.mainScreen();
        playRecommended(main);
        main.findViewById(R.id.musicBarImageView).performClick();
        // The music bar image opens MusicPlayerActivity.
        Intent next = AppRun.nextStarted(main, 2000);
        assertEquals(MusicPlayerActivity.class.getName(), next.getComponent().getClassName());
        Activity player = AppRun.start(next);
        String first = Variable.playingMusic.getSongName();
        assertEquals(first, text(player, R.id.musicNameView));
        assertEquals(View.VISIBLE, player.findViewById(R.id.pauseImage).getVisibility());

        player.findViewById(R.id.pauseImage).performClick();
        AppRun.until(() -> MusicFunction.getMusicPlayerState() == 3, 3000);
        assertEquals(3, MusicFunction.getMusicPlayerState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.playImage).getVisibility());

        // Next plays recommendMusicList index 1, so the first song was index 0. The new song also
        // plays, giving state 2 even though the player was paused.
        player.findViewById(R.id.playNextButton).performClick();
        AppRun.idle(500);
        String second = text(player, R.id.musicNameView);
        assertNotEquals(first, second);
        assertEquals(Variable.recommendMusicList.get(1).getSongName(), second);
        assertEquals(2, MusicFunction.getMusicPlayerState());

        // Previous returns to the first song.
        player.findViewById(R.id.playPreviousButton).performClick();
        AppRun.idle(500);
        assertEquals(first, text(player, R.id.musicNameView));

        // The mode goes round: loop (0) -> single loop (2) -> random (1) -> loop, and is kept in the settings.
        String[] names = {"顺序播放", "随机播放", "单曲循环"};
        // following gives the mode after each mode: index 0 gives 2, index 1 gives 0, and index 2
        // gives 1. names is indexed by mode, so from mode 0 the tap must show names[2] as its
        // toast.
        int[] following = {2, 0, 1};
        for (int i = 0; i < 3; i++) {
            // The expected mode is read from the current one before each tap, so the check holds
            // from whichever mode the player starts in, and three taps go all the way round.
            int mode = following[Variable.playbackMode];
            player.findViewById(R.id.playbackModeImage).performClick();
            AppRun.idle(50);
            assertEquals(mode, Variable.playbackMode);
            assertEquals(names[mode], ShadowToast.getTextOfLatestToast());
            // The new mode must also be stored under PlaybackMode; the default -1 fails if the key
            // is missing.
            assertEquals(mode, StorageDataFunction.GetSettingSharedPreferences().getInt("PlaybackMode", -1));
        }
    }

    /** Signs the seed user in from the user tab through the login screen, then goes back to the music tab. */
    private static void signIn(Activity main) throws Exception {
        // Opens the user tab. When nobody is signed in, the seed account logs in through the user
        // information entry.
        main.findViewById(R.id.userMenuLayout).performClick();
        AppRun.idle(200);
        if (!TelreNixUser.IsLogin()) {
            AppRun.signIn(main, R.id.userInformationLayout, "13900000001", "123456");
            assertTrue(TelreNixUser.IsLogin());
        }
        // The radio menu entry takes the main screen back to the music tab.
        main.findViewById(R.id.radioMenuLayout).performClick();
        AppRun.idle(200);
    }

    /** The song names that the rows of a screen's list show. */
    private static java.util.List<String> rowNames(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Works for both plain ListView ids and PullToRefreshListView ids, reading the inner list
        // of the latter.
        ListView listView = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
        java.util.List<String> names = new java.util.ArrayList<>();
        android.widget.ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built afresh from the adapter, so off-screen rows count too. Rows with
            // no musicNameView, or no view at all, are skipped.
            View row = adapter.getView(i, null, listView);
            TextView name = row == null ? null : (TextView) row.findViewById(R.id.musicNameView);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The position of the row marked as playing in a screen's list, or -1. */
    private static int playingRow(Activity activity, int id) {
        // The id must name a PullToRefreshListView; a plain ListView fails the cast.
        ListView listView = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // The first row whose playing mark is visible wins.
            if (listView.getAdapter().getView(i, null, listView).findViewById(R.id.listPlayingView).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row at the position of a screen's list. */
    private static void clickRow(Activity activity, int id, int position) {
        View view = activity.findViewById(id);
        ListView listView = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
        // The row's view is built afresh for the click, and the position doubles as its id. 500 ms
        // are then given for the tap's work.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        AppRun.idle(500);
    }

    @Test
    public void collectingInThePlayerPutsTheSongInTheFavourites() throws Exception {
        Activity main = AppRun.mainScreen();
        signIn(main);
        playRecommended(main);
        main.findViewById(R.id.musicBarImageView).performClick();
        Activity player = AppRun.start(AppRun.nextStarted(main, 2000));
        // The seed user already has some songs: the player shows them as collected; go on to one that is not.
        for (int i = 0; i < 5 && player.findViewById(R.id.collectMusicImage).isSelected(); i++) {
            player.findViewById(R.id.playNextButton).performClick();
            AppRun.idle(300);
        }
        assertFalse(player.findViewById(R.id.collectMusicImage).isSelected());
        String name = text(player, R.id.musicNameView);
        // The add is confirmed by a toast within 3000, and the collect button turns selected.
        player.findViewById(R.id.collectMusicImage).performClick();
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("已添加至收藏列表", ShadowToast.getTextOfLatestToast());
        assertTrue(player.findViewById(R.id.collectMusicImage).isSelected());

        // Back finishes the player, and main is resumed so that its user tab can open the
        // favourites.
        player.findViewById(R.id.backLayout).performClick();
        assertTrue(player.isFinishing());
        AppRun.resume(main);
        main.findViewById(R.id.userMenuLayout).performClick();
        AppRun.idle(200);
        main.findViewById(R.id.collectLayout).performClick();
        Activity folder = AppRun.start(AppRun.nextStarted(main, 2000));
        java.util.List<String> favourites = rowNames(folder, R.id.folderMusicListView);
        // The newly collected song heads the favourites list.
        assertEquals(name, favourites.get(0));

        // Tapping the last row plays it from the favourites. The playing song, type 3 and the
        // playing mark on that same row must all follow.
        clickRow(folder, R.id.folderMusicListView, favourites.size() - 1);
        assertEquals(favourites.get(favourites.size() - 1), Variable.playingMusic.getSongName());
        assertEquals(3, Variable.playingMusicType);
        assertTrue(MusicFunction.isPlaying());
        assertEquals(favourites.size() - 1, playingRow(folder, R.id.folderMusicListView));

        // Played from the favourites, the song is taken out again with the music bar's collect button.
        clickRow(folder, R.id.folderMusicListView, 0);
        folder.findViewById(R.id.backLayout).performClick();
        assertTrue(folder.isFinishing());
        AppRun.resume(main);
        // The music bar marks the playing favourite as collected. Its tap removes it, and the test
        // waits up to 3000 for the removal toast.
        assertTrue(main.findViewById(R.id.musicBarCollectImage).isSelected());
        main.findViewById(R.id.musicBarCollectImage).performClick();
        AppRun.until(() -> "已从收藏列表删除".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("已从收藏列表删除", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.musicBarCollectImage).isSelected());
        assertFalse(Variable.playingMusic.isCollected());
    }

    @Test
    public void searchShowsHotWordsAndPlaysAChosenSong() throws Exception {
        Activity main = AppRun.mainScreen();
        main.findViewById(R.id.goMusicSearchLayout).performClick();
        Intent next = AppRun.nextStarted(main, 2000);
        assertEquals(SearchMusicActivity.class.getName(), next.getComponent().getClassName());
        Activity search = AppRun.start(next);
        AppRun.idle(500);
        // Hot words sit in rows of LinearLayouts. Each label maps to its view, and LinkedHashMap
        // keeps layout order, so the key list printed on failure reads in order.
        java.util.Map<String, View> words = new java.util.LinkedHashMap<>();
        LinearLayout hotWordRows = (LinearLayout) search.findViewById(R.id.hotWordContainerLayout);
        for (int r = 0; r < hotWordRows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) hotWordRows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                words.put(((TextView) row.getChildAt(c)).getText().toString(), row.getChildAt(c));
            }
        }
        assertTrue(words.keySet().toString(), words.containsKey("Summer"));
        // A hot word finds the catalogue's songs.
        words.get("Summer").performClick();
        // Waits up to 3000 for results and expects exactly these four, in this order.
        AppRun.until(() -> !rowNames(search, R.id.searchResultListView).isEmpty(), 3000);
        assertEquals(java.util.Arrays.asList("Summer Static", "Lemon Radio", "Run to the Pier", "Glow Stick Summer"), rowNames(search, R.id.searchResultListView));

        ((EditText) search.findViewById(R.id.searchContentEditText)).setText("Nothing Like This");
        assertEquals(View.GONE, search.findViewById(R.id.searchHotWordLayout).getVisibility());
        search.findViewById(R.id.beginSearchButton).performClick();
        AppRun.until(() -> search.findViewById(R.id.emptyStateLayout).getVisibility() == View.VISIBLE, 3000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyStateLayout).getVisibility());
        assertEquals(search.getString(R.string.empty_search_failed), text(search, R.id.emptyStateText));

        ((EditText) search.findViewById(R.id.searchContentEditText)).setText("Lemon");
        search.findViewById(R.id.beginSearchButton).performClick();
        AppRun.until(() -> !rowNames(search, R.id.searchResultListView).isEmpty(), 3000);
        assertEquals(View.GONE, search.findViewById(R.id.emptyStateLayout).getVisibility());
        assertEquals(java.util.Arrays.asList("Lemon Radio"), rowNames(search, R.id.searchResultListView));

        // Tapping the result asks for mobile-network consent before it plays. The song then plays
        // as type 8, and its row is marked.
        clickRow(search, R.id.searchResultListView, 0);
        agreeToPlayOnMobileNetwork();
        assertEquals("Lemon Radio", Variable.playingMusic.getSongName());
        assertEquals(0, playingRow(search, R.id.searchResultListView));
        assertEquals(8, Variable.playingMusicType);
        assertEquals(2, MusicFunction.getMusicPlayerState());
    }

    @Test
    public void playHistoryListsWhatWasPlayedAndPlaysIt() throws Exception {
        Activity main = AppRun.mainScreen();
        signIn(main);
        playRecommended(main);
        String played = Variable.playingMusic.getSongName();
        // Next moves on, so the song first played is no longer playing when the history is read.
        main.findViewById(R.id.nextMusicImage).performClick();
        AppRun.until(() -> !played.equals(text(main, R.id.musicNameView)), 3000);
        assertNotEquals(played, text(main, R.id.musicNameView));

        main.findViewById(R.id.userMenuLayout).performClick();
        AppRun.idle(200);
        main.findViewById(R.id.playHistoryLayout).performClick();
        Activity history = AppRun.start(AppRun.nextStarted(main, 2000));
        AppRun.idle(500);
        java.util.List<String> rows = rowNames(history, R.id.playHistoryListView);
        // The song first played must be row 0 of the history, and the empty state hidden.
        assertEquals(played, rows.get(0));
        assertEquals(View.GONE, history.findViewById(R.id.emptyStateLayout).getVisibility());

        // Tapping it plays it again, now as type 9.
        clickRow(history, R.id.playHistoryListView, 0);
        assertEquals(played, Variable.playingMusic.getSongName());
        assertEquals(9, Variable.playingMusicType);
        assertEquals(2, MusicFunction.getMusicPlayerState());
    }

    @Test
    public void localMusicAndDownloadScreensShowTheirEmptyStates() throws Exception {
        Activity main = AppRun.mainScreen();
        main.findViewById(R.id.userMenuLayout).performClick();
        AppRun.idle(200);
        // With no media provider registered in this test, both local music and the download screen
        // show their own empty texts.
        main.findViewById(R.id.localMusicLayout).performClick();
        Activity local = AppRun.start(AppRun.nextStarted(main, 2000));
        AppRun.idle(500);
        assertEquals(LocalMusicActivity.class, local.getClass());
        assertEquals(View.VISIBLE, local.findViewById(R.id.emptyStateLayout).getVisibility());
        assertEquals(local.getString(R.string.empty_local_music), text(local, R.id.emptyStateText));

        main.findViewById(R.id.musicDownloadLayout).performClick();
        Activity download = AppRun.start(AppRun.nextStarted(main, 2000));
        assertEquals(DownloadMusicActivity.class, download.getClass());
        assertEquals(View.VISIBLE, download.findViewById(R.id.emptyStateLayout).getVisibility());
        assertEquals(download.getString(R.string.empty_download), text(download, R.id.emptyStateText));
    }

    @Test
    public void audioEffectScreenSwitchesEffects() throws Exception {
        Activity main = AppRun.mainScreen();
        // Robolectric's effects answer unset 2-byte values with 4 bytes: the device's levels are set first.
        Equalizer equalizer = MusicPlayerEngine.getInstance().getEqualizer();
        // Every band gets level 0 and the bass boost gets strength 500 before the screen reads
        // them.
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            equalizer.setBandLevel(band, (short) 0);
        }
        MusicPlayerEngine.getInstance().getBassBoost().setStrength((short) 500);
        main.findViewById(R.id.musicBarImageView).performClick();
        Activity player = AppRun.start(AppRun.nextStarted(main, 2000));
        player.findViewById(R.id.adjustAudioEffectLayout).performClick();
        Intent next = AppRun.nextStarted(player, 2000);
        assertEquals(AdjustAudioEffectActivity.class.getName(), next.getComponent().getClassName());
        Activity effect = AppRun.start(next);
        assertFalse(effect.isFinishing());
        MusicPlayerEngine engine = MusicPlayerEngine.getInstance();

        // On the first page, setting the effect turns on the equalizer alone.
        effect.findViewById(R.id.setAudioEffectButton).performClick();
        AppRun.idle(100);
        assertEquals("设置音效模式为均衡器", ShadowToast.getTextOfLatestToast());
        assertTrue(engine.getEqualizer().getEnabled());
        assertFalse(engine.getBassBoost().getEnabled());

        ((ViewPager) effect.findViewById(R.id.adjustAudioEffectViewPager)).setCurrentItem(1);
        effect.findViewById(R.id.setAudioEffectButton).performClick();
        AppRun.idle(100);
        assertEquals("设置音效模式为重低音控制器", ShadowToast.getTextOfLatestToast());
        assertFalse(engine.getEqualizer().getEnabled());
        assertTrue(engine.getBassBoost().getEnabled());
    }

    /** Puts the device on the given network (null: none) and lets the app hear of it. */
    private static void network(Integer type) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With null the active network is cleared. Otherwise a connected NetworkInfo of that type
        // is made active and also registered under its type.
        NetworkInfo info = type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
        if (type != null) {
            shadowOf(manager).setNetworkInfo(type, info);
        }
        // The CONNECTIVITY_ACTION broadcast lets the app's receivers see the change, with 100 ms
        // for them to run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idle(100);
    }

    @Test
    public void theNetworkDecidesWhetherSongsPlay() throws Exception {
        Activity main = AppRun.mainScreen();
        // With no network, the tab refuses with a toast and the player stays in state 0.
        network(null);
        main.findViewById(R.id.requestMusicTextView).performClick();
        AppRun.idle(200);
        assertEquals("尚未连接网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MusicFunction.getMusicPlayerState());

        // Searching without a network shows the network empty state instead of results.
        main.findViewById(R.id.goMusicSearchLayout).performClick();
        Activity search = AppRun.start(AppRun.nextStarted(main, 2000));
        ((EditText) search.findViewById(R.id.searchContentEditText)).setText("Lemon");
        search.findViewById(R.id.beginSearchButton).performClick();
        AppRun.idle(300);
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyStateLayout).getVisibility());
        assertEquals(search.getString(R.string.empty_network), text(search, R.id.emptyStateText));
        // Cancel leaves the search, and main is resumed before the Wi-Fi case.
        search.findViewById(R.id.cancelButton).performClick();
        AppRun.resume(main);

        // On Wi-Fi the tab plays at once, without asking.
        network(ConnectivityManager.TYPE_WIFI);
        main.findViewById(R.id.requestMusicTextView).performClick();
        AppRun.idle(1600);
        AppRun.frame(main);
        AppRun.idle(300);
        // No prompt may be showing: either no dialog was made, or the latest one is closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, MusicFunction.getMusicPlayerState());
        assertEquals(Variable.playingMusic.getSongName(), text(main, R.id.musicBarMusicNameView));
    }

    /**
     * The device's media store as the host keeps it: three songs in the app's music folder (their files lie
     * there, each over the app's 100 KiB minimum), answered for the folder the app asks about.
     */
    public static class MediaLibrary extends AppRun.HostProvider {
        /**
         * Each entry is title, artist and album, and the title is also the file's base name.
         */
        private static final String[][] SONGS = {{"Moonlight River", "Ann Lee", "Night Songs"},
                {"Morning Tide", "Ann Lee", "Night Songs"}, {"Paper Boats", "Bo Chen", "Harbour"}};
        /** The songs it holds: SONGS, unless a test places others (tearDown puts SONGS back). */
        static String[][] songs = SONGS;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns the app reads from the media store. Rows get ids counting from 1, the
            // file's path and name, and a fixed duration of 180000 ms.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION});
            for (int i = 0; i < songs.length; i++) {
                // Files are written on every query, 120 × 1024 = 122880 bytes each, over the
                // 102400 bytes of 100 KiB. They are written even for songs the selection leaves
                // out.
                java.io.File file = new java.io.File(Variable.DownloadMusicDirectoryPath, songs[i][0] + ".mp3");
                try {
                    java.nio.file.Files.write(file.toPath(), new byte[120 * 1024]);
                } catch (java.io.IOException e) {
                    // An I/O failure ends the query with IllegalStateException.
                    throw new IllegalStateException(e);
                }
                // With no selection args, every song is listed. Otherwise every % is removed from
                // the first arg and the rest is used as a path prefix, so an arg made of a
                // directory followed by % keeps the songs inside it.
                if (selectionArgs == null || file.getPath().startsWith(selectionArgs[0].replace("%", ""))) {
                    cursor.addRow(new Object[]{i + 1L, songs[i][0], songs[i][1], songs[i][2], file.getPath(), file.getName(), 180000});
                }
            }
            return cursor;
        }
    }

    /** With the three songs on the device, starts the app and opens local music from the user tab. */
    private static Activity localMusic() throws Exception {
        Activity local = openLocalMusic();
        // The three default songs, listed in SONGS order.
        assertEquals(java.util.Arrays.asList("Moonlight River", "Morning Tide", "Paper Boats"), rowNames(local, R.id.localMusicListView));
        return local;
    }

    /** With MediaLibrary.songs on the device, starts the app and opens local music from the user tab. */
    private static Activity openLocalMusic() throws Exception {
        // The provider is registered under the media authority before the app starts, so the app's
        // media store queries reach it.
        Robolectric.buildContentProvider(MediaLibrary.class).create("media");
        Activity main = AppRun.mainScreen();
        main.findViewById(R.id.userMenuLayout).performClick();
        AppRun.idle(200);
        main.findViewById(R.id.localMusicLayout).performClick();
        return AppRun.start(AppRun.nextStarted(main, 2000));
    }

    /** Opens the local search from the local music screen. */
    private static Activity localSearch(Activity local) throws Exception {
        local.findViewById(R.id.searchLayout).performClick();
        Intent next = AppRun.nextStarted(local, 2000);
        // The search entry starts SearchLocalMusicActivity, which is then brought up.
        assertEquals(SearchLocalMusicActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.start(next);
    }

    @Test
    public void localSearchFindsAPlacedSongAndPlaysIt() throws Exception {
        Activity search = localSearch(localMusic());
        EditText box = (EditText) search.findViewById(R.id.searchContentEditText);
        // A text with no match lists nothing. "tide" then lists Morning Tide, so the match ignores
        // case.
        box.setText("Nothing Like This");
        assertTrue(rowNames(search, R.id.localMusicListView).isEmpty());
        box.setText("tide");
        assertEquals(java.util.Arrays.asList("Morning Tide"), rowNames(search, R.id.localMusicListView));

        // Playing from local search gives type 2 and state 2.
        clickRow(search, R.id.localMusicListView, 0);
        assertEquals("Morning Tide", Variable.playingMusic.getSongName());
        assertEquals(2, Variable.playingMusicType);
        assertEquals(2, MusicFunction.getMusicPlayerState());

        // with all chosen in multiple choice, a new search text lists its song, chosen too
        search.findViewById(R.id.multipleChooseLayout).performClick();
        // The checkbox picks every shown song, which is one, since only Morning Tide is listed.
        search.findViewById(R.id.checkboxLayout).performClick();
        assertEquals("已选1首", text(search, R.id.chosenMusicNumberText));
        box.setText("river");
        // After the text changes, only Moonlight River is listed, and the count still reads one
        // chosen.
        assertEquals(java.util.Arrays.asList("Moonlight River"), rowNames(search, R.id.localMusicListView));
        assertEquals("已选1首", text(search, R.id.chosenMusicNumberText));
    }

    @Test
    public void twoDownloadedSongsNamedAlikeBeforeADashKeepTheirOwnFiles() throws Exception {
        // the app renames a download folder file "7-a.mp3" to "7.mp3"; "7-b.mp3" beside it must not go there too
        MediaLibrary.songs = new String[][]{{"7-a", "Ann Lee", "Night Songs"}, {"7-b", "Bo Chen", "Harbour"}};
        Activity local = openLocalMusic();
        assertEquals(java.util.Arrays.asList("7-a", "7-b"), rowNames(local, R.id.localMusicListView));
        ListView list = (ListView) local.findViewById(R.id.localMusicListView);
        String[] files = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each row's listen file must exist on disk, and the two paths must differ.
            files[i] = ((com.telrenix.Model.Music.TelreNixMusic) list.getAdapter().getItem(i)).getListenFile();
            assertTrue(files[i], new java.io.File(files[i]).isFile());
        }
        assertNotEquals(files[0], files[1]);
    }

    @Test
    public void aSongTappedInALocalFolderPlays() throws Exception {
        Activity local = localMusic();
        // Sorting by singer lists folders. Row 0 opens LocalFolderMusicActivity, which here shows
        // two songs.
        local.findViewById(R.id.sortBySinger).performClick();
        AppRun.idle(100);
        clickRow(local, R.id.localSingerFolderListView, 0);
        Intent next = AppRun.nextStarted(local, 2000);
        assertEquals(LocalFolderMusicActivity.class.getName(), next.getComponent().getClassName());
        Activity folder = AppRun.start(next);
        java.util.List<String> rows = rowNames(folder, R.id.localFolderMusicListView);
        assertEquals(2, rows.size());

        // Row 1 of the folder plays as type 1.
        clickRow(folder, R.id.localFolderMusicListView, 1);
        assertEquals(rows.get(1), Variable.playingMusic.getSongName());
        assertEquals(1, Variable.playingMusicType);
        assertEquals(2, MusicFunction.getMusicPlayerState());
    }

    @Test
    public void aSongMovedIntoAFolderIsStillThereWhenTheFoldersAreReadAgain() throws Exception {
        moveIntoNewFolder("Evening");

        // The next start reads the folders from storage.
        UserDefineFolder.FetchUserDefineFolderList(TelreNixUser.getUser());
        // Read back from storage, the new folder is first and holds only the moved song.
        UserDefineFolder folder = TelreNixUser.getUser().getUserDefineFolderList().get(0);
        assertEquals("Evening", folder.getFolderName());
        assertEquals(1, folder.getFolderMusicList().size());
        assertEquals("Moonlight River", folder.getFolderMusicList().get(0).getSongName());
    }

    @Test
    public void aSongRemovedFromAFolderIsGoneWhenTheFoldersAreReadAgain() throws Exception {
        Activity search = moveIntoNewFolder("Evening");
        // Nothing in the app opens the folder list: the host starts it.
        Activity folders = AppRun.start(new Intent(search, UserDefineFolderActivity.class));
        // A folder's long-press menu lists its options once, also when it is opened again.
        ListView folderList = (ListView) folders.findViewById(R.id.userDefineFolderListView);
        int[] rows = new int[2];
        // Each round calls the long-press listener on child 0 directly, counts the children of the
        // options layout, and dismisses the menu, so the next round reads a fresh latest dialog.
        for (int k = 0; k < 2; k++) {
            folderList.getOnItemLongClickListener().onItemLongClick(folderList, folderList.getChildAt(0), 0, 0);
            Dialog menu = ShadowDialog.getLatestDialog();
            rows[k] = ((ViewGroup) menu.findViewById(R.id.optionDialogLayout)).getChildCount();
            menu.dismiss();
        }
        assertEquals(rows[0], rows[1]);
        // Tapping the folder row opens its song list, which holds only the moved song.
        clickRow(folders, R.id.userDefineFolderListView, 0);
        Activity folder = AppRun.start(AppRun.nextStarted(folders, 2000));
        assertEquals(java.util.Arrays.asList("Moonlight River"), rowNames(folder, R.id.folderMusicListView));
        // Multiple choice is turned on, row 0 is chosen, and then it is deleted.
        folder.findViewById(R.id.multipleChooseLayout).performClick();
        clickRow(folder, R.id.folderMusicListView, 0);
        folder.findViewById(R.id.multipleDeleteText).performClick();
        // Asked whether the song's file goes too: it stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        AppRun.idle(100);
        // The row disappears at once, and reading the folders again from storage shows the folder
        // empty.
        assertEquals(java.util.Collections.emptyList(), rowNames(folder, R.id.folderMusicListView));

        UserDefineFolder.FetchUserDefineFolderList(TelreNixUser.getUser());
        assertEquals(0, TelreNixUser.getUser().getUserDefineFolderList().get(0).getFolderMusicList().size());
    }

    /** From local search, moves "Moonlight River" into a folder created on the way; returns the search screen. */
    private static Activity moveIntoNewFolder(String folderName) throws Exception {
        Activity search = localSearch(localMusic());
        ((EditText) search.findViewById(R.id.searchContentEditText)).setText("river");
        ListView list = (ListView) search.findViewById(R.id.localMusicListView);
        // The row view is built again from the adapter for each tap: more opens the row's
        // operations, and move-to-folder opens the move dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.moreOperateLayout).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.moveToFolderLayout).performClick();
        Dialog move = ShadowDialog.getLatestDialog();
        // Create folder opens a name dialog over the move dialog. After OK, the move dialog is
        // used again, and its child at index 1 is tapped.
        move.findViewById(R.id.createFolderButton).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.messageEditText)).setText(folderName);
        name.findViewById(R.id.okButton).performClick();
        ((ViewGroup) move.findViewById(R.id.folderListLayout)).getChildAt(1).performClick();
        AppRun.idle(100);
        // The move ends with a success toast within 100 ms.
        assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
        return search;
    }

    @Test
    public void theOnlineListPlaysATappedSongAndCountsTheChosenRows() throws Exception {
        Activity main = AppRun.mainScreen();
        playRecommended(main);
        // Nothing in the app opens this screen: the host starts it.
        Activity online = AppRun.start(new Intent(main, OnlineMusicActivity.class));
        // Row 2 plays the very same object as recommendMusicList index 2, and playback runs in
        // state 2.
        clickRow(online, R.id.onlineMusicListView, 2);
        assertSame(Variable.recommendMusicList.get(2), Variable.playingMusic);
        assertEquals(2, MusicFunction.getMusicPlayerState());

        // In multiple choice, taps choose rows instead of playing them: 0 and 3 make two, and 0
        // again unchooses it, leaving one. The playing song stays the same throughout.
        online.findViewById(R.id.multipleChooseLayout).performClick();
        assertEquals("已选0首", text(online, R.id.chosenMusicNumberText));
        clickRow(online, R.id.onlineMusicListView, 0);
        clickRow(online, R.id.onlineMusicListView, 3);
        assertEquals("已选2首", text(online, R.id.chosenMusicNumberText));
        clickRow(online, R.id.onlineMusicListView, 0);
        assertEquals("已选1首", text(online, R.id.chosenMusicNumberText));
        assertSame(Variable.recommendMusicList.get(2), Variable.playingMusic);
    }
}
