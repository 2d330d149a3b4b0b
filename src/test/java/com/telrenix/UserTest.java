/*
 * Robolectric tests that drive the app's user screens by clicking views, then check the shown
 * text, toasts, dialogs and started intents, and often cross-check the backend by calling its HTTP
 * API directly. Each test starts from AppRun's main screen and signs in through signIn, either as
 * a seeded user (ids 1, 2, 3) or as a fresh account made by register, and tearDown logs out
 * afterwards. A screen opened by a click is taken with AppRun.nextStarted and launched with
 * AppRun.start, results are handed back with receiveResult, and the fixed AppRun.idle pauses let
 * requests and main-looper work finish before the asserts. Several tests flip stored settings,
 * reset the in-memory Variable fields, reload from SharedPreferences and then press some switches
 * again.
 */
package com.telrenix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Control.InitPreference.BallView;
import com.telrenix.Control.InitPreference.InitPreferenceActivity;
import com.telrenix.Control.PreviewImage.PreviewImageActivity;
import com.telrenix.Control.Setting.Headset.HeadsetSettingActivity;
import com.telrenix.Control.Setting.VoiceSkin.VoiceSkinActivity;
import com.telrenix.Control.User.Edit.ChangeInformationActivity;
import com.telrenix.Control.User.Edit.EditInformationActivity;
import com.telrenix.Control.User.HomepageActivity;
import com.telrenix.Control.WebSearch.Person.SearchPersonActivity;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.Tool.Activity.Crop.CropperActivity;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user page and settings jobs: user tab and homepage, editing information, photo and voice introduction,
 * report and blacklist, feedback, preferences, settings, search for a person.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Before
    public void setUp() throws Exception {
        // Called first in every test, ahead of any screen or backend request; register asks the
        // same AppRun.server() object for sign-up codes.
        AppRun.server();
        // Every data source the app's MediaPlayer opens is reported as 60000 ms long with no
        // preparation delay, so playback under ShadowMediaPlayer has media info for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Leaves nobody signed in, as the next test class expects of a fresh start. */
    @After
    public void tearDown() {
        // Guarded by IsLogin so logout runs only when a session exists.
        if (TelreNixUser.IsLogin()) {
            TelreNixApplication.getInstance().logout();
        }
    }

    /** Main screen on the user tab, signed in as the given user through the login screen. */
    private static Activity signIn(String mobile, int userId) throws Exception {
        Activity main = AppRun.mainScreen();
        // Opens the user tab; the 200 ms idle lets the tab settle before the session is checked.
        main.findViewById(R.id.userMenuLayout).performClick();
        AppRun.idle(200);
        // A session for another user is dropped so the login screen can be reached, while a
        // session for the same user is kept and the login step skipped, letting tests share one
        // sign-in. E.g. signed in as 1 and asking for 2: logout, then sign in with the second
        // mobile.
        if (TelreNixUser.IsLogin() && TelreNixUser.getUser().getUserId() != userId) {
            TelreNixApplication.getInstance().logout();
        }
        if (!TelreNixUser.IsLogin()) {
            // Every account uses the password 123456, the one register sets; the assert catches a
            // mobile that belongs to another id.
            AppRun.signIn(main, R.id.userInformationLayout, mobile, "123456");
            assertEquals(userId, TelreNixUser.getUser().getUserId());
        }
        return main;
    }

    /** Registers a user of this helper's own mobiles on the backend (test setup), with the nickname if given; returns its id. */
    private static int register(String mobile, String nickname) throws Exception {
        // The mobile is checked with type=1 first, then registered with the code the test server
        // holds for that mobile.
        call("c=user&m=checkMobile&type=1&mobile=" + mobile);
        String answer = call("c=user&m=register&password=123456&mobile=" + mobile + "&code=" + AppRun.server().codeFor(mobile));
        // The regex needs userId to come before token in the reply; group 1 is the id and group 2
        // the token. The reply is the assertion message, so a refused sign-up shows the server's
        // answer.
        Matcher m = Pattern.compile("\"userId\":(\\d+).*\"token\":\"([^\"]+)\"").matcher(answer);
        assertTrue(answer, m.find());
        // With a null nickname the account stays without one, which the edit test relies on for
        // its empty-nickname toast.
        if (nickname != null) {
            call("c=user&m=update&nickname=" + nickname + "&token=" + m.group(2));
        }
        return Integer.parseInt(m.group(1));
    }

    /**
     * Every backend request here is a plain GET to the API's index.php with the query appended as
     * given, without encoding.
     */
    private static String call(String query) throws Exception {
        return get("http://api.example/index.php?" + query);
    }

    private static String get(String url) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token; an empty body makes next() throw NoSuchElementException. Try-with-resources
        // closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // activity has no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scrolls the list of the shown list dialog to the position and lets it snap there, as a finger would. */
    private static void pick(Dialog dialog, int listId, int position) {
        ListView list = (ListView) dialog.findViewById(listId);
        list.setSelection(position);
        int height = list.getLayoutParams().height;
        // Measured at a fixed 1080 px width and the list's layout-param height, then laid out, so
        // the list holds children at the selected position before the listener runs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        // The shadow keeps the scroll listener the app set; calling it with SCROLL_STATE_IDLE is
        // the moment a fling comes to rest.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void userTabShowsTheSignedInUserAndOpensTheHomepage() throws Exception {
        // Seed user 1, whose fixed nickname, introduction and hometown the asserts below expect.
        Activity main = signIn("13900000001", 1);
        assertEquals("晚风小调", text(main, R.id.nicknameView));

        main.findViewById(R.id.userInformationLayout).performClick();
        // The started intent is checked for its target class before AppRun.start launches it; the
        // 800 ms idle lets the homepage load the user's details.
        Intent next = AppRun.nextStarted(main, 2000);
        assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());
        Activity homepage = AppRun.start(next);
        AppRun.idle(800);
        assertEquals("晚风小调", text(homepage, R.id.nicknameView));
        assertEquals("白天写歌，晚上唱给风听", text(homepage, R.id.textIntroductionView));
        assertEquals("浙江 杭州", text(homepage, R.id.userHometownView));
        // The counts the server has now (other tests may collect songs or record for this user).
        Matcher counts = Pattern.compile("\"fav\":\\{\"count\":(\\d+).*\"records\":\\{\"count\":(\\d+)").matcher(call("c=user&m=detail&userId=1"));
        assertTrue(counts.find());
        assertEquals(counts.group(1), text(homepage, R.id.collectMusicNumberView));
        assertEquals(counts.group(2), text(homepage, R.id.behaviorNumberView));

        // The photo opens the preview screen; its pager's first child must hold a decoded bitmap,
        // so the picture was actually loaded.
        homepage.findViewById(R.id.photoView).performClick();
        next = AppRun.nextStarted(homepage, 2000);
        assertEquals(PreviewImageActivity.class.getName(), next.getComponent().getClassName());
        Activity preview = AppRun.start(next);
        ViewGroup pager = (ViewGroup) preview.findViewById(R.id.previewImageViewPager);
        assertNotNull(((android.graphics.drawable.BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap());
    }

    @Test
    public void editedInformationIsSavedAndShownAgain() throws Exception {
        // A fresh account without a nickname, so saving at once fails the nickname check.
        int userId = register("13810040001", null);
        Activity main = signIn("13810040001", userId);
        main.findViewById(R.id.userInformationLayout).performClick();
        HomepageActivity homepage = (HomepageActivity) AppRun.start(AppRun.nextStarted(main, 2000));
        homepage.findViewById(R.id.operateLayout).performClick();
        EditInformationActivity edit = (EditInformationActivity) AppRun.start(AppRun.nextStarted(homepage, 2000));

        // Saving before any edit only shows a toast; the 100 ms idle lets it post.
        edit.findViewById(R.id.saveButton).performClick();
        AppRun.idle(100);
        assertEquals("用户昵称不得为空", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.nicknameLayout).performClick();
        // The change screen's intent comes straight from the shadow, then is reused to deliver the
        // result.
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(ChangeInformationActivity.class.getName(), next.getComponent().getClassName());
        Activity change = AppRun.start(next);
        ((EditText) change.findViewById(R.id.inputEditText)).setText("四号助手");
        // The change screen is finished by hand and its result code and intent are delivered to
        // the edit screen as onActivityResult would get them; the resume lets the edit screen show
        // the new value.
        change.finish();
        shadowOf(edit).receiveResult(next, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        AppRun.resume(edit);
        assertEquals("四号助手", text(edit, R.id.nicknameView));

        edit.findViewById(R.id.genderLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Position 1 of the single list is the second gender option.
        pick(dialog, R.id.firstInformationListView, 1);
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals("女", text(edit, R.id.genderView));

        edit.findViewById(R.id.hometownLayout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Hometown uses two lists, first then second, both picked at position 1; the server must
        // then hold the city code the assert names.
        pick(dialog, R.id.firstInformationListView, 1);
        pick(dialog, R.id.secondInformationListView, 1);
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals("福建 厦门", text(edit, R.id.hometownView));

        edit.findViewById(R.id.saveButton).performClick();
        AppRun.idle(800);
        assertEquals("保存信息成功", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the edit screen, and the resumed homepage shows the new
        // values.
        assertTrue(edit.isFinishing());
        AppRun.resume(homepage);
        assertEquals("四号助手", text(homepage, R.id.nicknameView));
        assertEquals("福建 厦门", text(homepage, R.id.userHometownView));
        String saved = call("c=user&m=detail&userId=" + userId);
        // The backend is read directly, so the check does not rest on what the app holds in
        // memory.
        assertTrue(saved, saved.contains("\"nickname\":\"四号助手\"") && saved.contains("\"hometownCity\":\"3502\""));

        // A nickname with the characters that split a query is saved as typed.
        homepage.findViewById(R.id.operateLayout).performClick();
        edit = (EditInformationActivity) AppRun.start(AppRun.nextStarted(homepage, 2000));
        edit.findViewById(R.id.nicknameLayout).performClick();
        next = shadowOf(edit).getNextStartedActivity();
        change = AppRun.start(next);
        ((EditText) change.findViewById(R.id.inputEditText)).setText("四号&助手+1");
        change.finish();
        shadowOf(edit).receiveResult(next, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        AppRun.resume(edit);
        edit.findViewById(R.id.saveButton).performClick();
        AppRun.idle(800);
        saved = call("c=user&m=detail&userId=" + userId);
        assertTrue(saved, saved.contains("\"nickname\":\"四号&助手+1\""));
    }

    /** The latest dialog's message, its OK button pressed. */
    private static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read before the click, as OK may dismiss the dialog; the 600 ms idle lets
        // any request started by OK finish.
        String message = ((TextView) dialog.findViewById(R.id.messageContentView)).getText().toString();
        dialog.findViewById(R.id.okButton).performClick();
        AppRun.idle(600);
        return message;
    }

    @Test
    public void anotherUserIsReportedBlacklistedListedAndRemovedAgain() throws Exception {
        Activity main = signIn("13900000001", 1);
        BaseUser.GoHomepage(main, 3);  // as a feed's photo does
        Activity homepage = AppRun.start(AppRun.nextStarted(main, 2000));
        AppRun.idle(500);
        // Seed user 3's homepage, as seen by user 1.
        assertEquals("阿樱", text(homepage, R.id.nicknameView));

        // Her behaviours: a row of another user's list offers no delete.
        homepage.findViewById(R.id.userBehaviorLayout).performClick();
        Activity behaviors = AppRun.start(AppRun.nextStarted(homepage, 2000));
        ListView records = ((PullToRefreshListView) behaviors.findViewById(R.id.behaviorListView)).getRefreshableView();
        // Waits up to 3000 ms for the first rows; the first data row sits after the header views,
        // so its index is the header count.
        AppRun.until(() -> rows(records) > 0, 3000);
        View record = records.getAdapter().getView(records.getHeaderViewsCount(), null, records);
        assertEquals(View.GONE, record.findViewById(R.id.deleteLayout).getVisibility());
        behaviors.finish();

        // Nothing in the app offers the report screen; its own starter opens it for this user.
        TelreNixUserHelper.GoReport(homepage, 3);
        Activity report = AppRun.start(AppRun.nextStarted(homepage, 2000));
        // Two reasons are ticked and a text entered before submitting.
        report.findViewById(R.id.fakeLayout).performClick();
        report.findViewById(R.id.advertisementLayout).performClick();
        ((EditText) report.findViewById(R.id.reportContentEditText)).setText("发广告");
        report.findViewById(R.id.submitButton).performClick();
        AppRun.idle(800);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // After a successful report the app asks whether to blacklist the user; confirm returns
        // that question and presses OK, which adds the entry.
        assertEquals("被拉黑的用户将无法和你聊天，是否继续？", confirm());
        assertEquals("已拉黑此用户", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.systemSettingLayout).performClick();
        Activity setting = AppRun.start(AppRun.nextStarted(main, 2000));
        setting.findViewById(R.id.goBlacklistLayout).performClick();
        Activity blacklist = AppRun.start(AppRun.nextStarted(setting, 2000));
        AppRun.idle(500);
        ListView list = ((PullToRefreshListView) blacklist.findViewById(R.id.blacklistListView)).getRefreshableView();
        // Exactly one row, so user 1's blacklist must be empty when this test starts; the entry is
        // removed again below.
        assertEquals(1, rows(list));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("阿樱", ((TextView) row.findViewById(R.id.nicknameView)).getText().toString());

        // Removal is also confirmed through a dialog; after it the list and the server both show
        // no entry, the server giving the count as the string "0".
        row.findViewById(R.id.blacklistLayout).performClick();
        confirm();
        assertEquals(0, rows(list));
        assertTrue(call("c=user&m=BlackList&token=" + TelreNixUser.getUser().getToken()).contains("\"count\":\"0\""));
    }

    @Test
    public void feedbackIsCheckedThenSentAndConfirmed() throws Exception {
        Activity main = signIn("13900000001", 1);
        main.findViewById(R.id.feedbackLayout).performClick();
        Activity feedback = AppRun.start(AppRun.nextStarted(main, 2000));
        // An empty theme raises a dialog rather than a request; each confirm reads it and presses
        // OK.
        feedback.findViewById(R.id.submitButton).performClick();
        assertEquals("请填写反馈的主题", confirm());
        ((EditText) feedback.findViewById(R.id.themeEditText)).setText("播放");
        feedback.findViewById(R.id.submitButton).performClick();
        assertEquals("请填写反馈的内容", confirm());

        ((EditText) feedback.findViewById(R.id.contentEditText)).setText("切歌时会停顿一下");
        feedback.findViewById(R.id.submitButton).performClick();
        AppRun.idle(800);
        // The success message also comes as a dialog, after the 800 ms idle for the send.
        assertEquals("您提出的意见已成功发送，感谢您的意见，我们团队将迅速解决您指出的问题", confirm());
        assertTrue(feedback.findViewById(R.id.themeEditText).isEnabled());
    }

    @Test
    public void settingsSwitchesKeepTheirStateAndVersionsAboutAndTermsOpen() throws Exception {
        Activity main = signIn("13900000001", 1);
        main.findViewById(R.id.systemSettingLayout).performClick();
        Intent settingIntent = AppRun.nextStarted(main, 2000);
        Activity setting = AppRun.start(settingIntent);
        // The starting state is read, not assumed, so the test works whichever way the remind
        // switch was left.
        boolean remind = setting.findViewById(R.id.updateRemindSwitch).isSelected();
        setting.findViewById(R.id.updateRemindLayout).performClick();
        // The download switch is pressed once here and must read back as selected after the
        // reload, so it is expected off at the start.
        setting.findViewById(R.id.downloadMusicWhenCollectLayout).performClick();
        assertEquals(!remind, setting.findViewById(R.id.updateRemindSwitch).isSelected());
        setting.finish();
        main.findViewById(R.id.knockPhoneSettingLayout).performClick();
        Activity knock = AppRun.start(AppRun.nextStarted(main, 2000));
        knock.findViewById(R.id.knockRecognitionLayout).performClick();
        AppRun.idle(100);
        // The toast says recognition was turned on, so knock recognition is expected off before
        // the click.
        assertEquals("已开启锁屏敲击识别", ShadowToast.getTextOfLatestToast());

        // A later start of the app reads the switches back from storage.
        Variable.updateRemind = remind;
        // The in-memory flags get their pre-click values back, so only what was stored can yield
        // the flipped values after GetDataFromSharedPreferences; e.g. remind true before the click
        // is set true again and must come back false.
        Variable.downloadMusicWhenCollect = false;
        Variable.knockPhone = false;
        StorageDataFunction.GetDataFromSharedPreferences();
        assertTrue(Variable.knockPhone);
        Variable.knockPhone = false;
        // The same intent restarts the settings screen, which shows the reloaded flags.
        setting = AppRun.start(settingIntent);
        assertEquals(!remind, setting.findViewById(R.id.updateRemindSwitch).isSelected());
        assertTrue(setting.findViewById(R.id.downloadMusicWhenCollectSwitch).isSelected());
        // Both switches are pressed again, returning remind and download to their starting states.
        setting.findViewById(R.id.updateRemindLayout).performClick();
        setting.findViewById(R.id.downloadMusicWhenCollectLayout).performClick();

        setting.findViewById(R.id.watchUpdateHistoryLayout).performClick();
        Activity versions = AppRun.start(AppRun.nextStarted(setting, 2000));
        ListView list = (ListView) versions.findViewById(R.id.updateHistoryListView);
        // The update history lists four versions.
        assertEquals(4, list.getAdapter().getCount());

        setting.findViewById(R.id.aboutTelreNixLayout).performClick();
        Activity about = AppRun.start(AppRun.nextStarted(setting, 2000));
        about.findViewById(R.id.serviceTermsLayout).performClick();
        Activity terms = AppRun.start(AppRun.nextStarted(about, 2000));
        // The terms WebView loaded this URL, and fetching it directly must return an HTML page.
        String url = shadowOf((WebView) terms.findViewById(R.id.serviceTermsWebView)).getLastLoadedUrl();
        assertEquals("http://api2.app.example/html/licence_android.html", url);
        assertTrue(get(url).contains("<html"));
    }

    @Test
    public void authorizingAPlatformShowsTheFailure() throws Exception {
        Activity main = signIn("13900000001", 1);
        main.findViewById(R.id.systemSettingLayout).performClick();
        Activity setting = AppRun.start(AppRun.nextStarted(main, 2000));
        setting.findViewById(R.id.goThirdPlatformAuthorizeLayout).performClick();
        Activity authorize = AppRun.start(AppRun.nextStarted(setting, 2000));
        authorize.findViewById(R.id.authorizeQQLayout).performClick();
        // The failure dialog appears only after the authorize attempt returns, so the test polls
        // up to 3000 ms for a dialog with a message view; the message is trimmed before comparing.
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.messageContentView) != null, 3000);
        assertEquals("授权失败", confirm().trim());
    }

    @Test
    public void headsetSwitchAndVoiceSkinAreReadBackAtTheNextStart() throws Exception {
        Activity main = signIn("13900000001", 1);
        // Nothing in the app opens these screens; the host starts them.
        Activity headset = AppRun.start(new Intent(main, HeadsetSettingActivity.class));
        // The starting value is kept so the in-memory flag can be reset before the reload.
        boolean lineControl = Variable.lineControl;
        headset.findViewById(R.id.lineControlLayout).performClick();
        headset.finish();
        Activity skins = AppRun.start(new Intent(main, VoiceSkinActivity.class));
        android.widget.GridView grid = (android.widget.GridView) skins.findViewById(R.id.voiceSkinGridView);
        // performItemClick takes position and id; both are 1 here, the second skin.
        grid.performItemClick(null, 1, 1);
        skins.finish();

        // A later start of the app reads them back from storage.
        Variable.lineControl = lineControl;
        // lineControl gets its old value and the user's skin is set to the first entry, so the
        // flipped switch and the second skin can only come from storage.
        TelreNixUser.getUser().setVoiceSkin(Variable.voiceSkinList.get(0));
        StorageDataFunction.GetDataFromSharedPreferences();
        headset = AppRun.start(new Intent(main, HeadsetSettingActivity.class));
        assertEquals(!lineControl, headset.findViewById(R.id.lineControlCheckbox).isSelected());
        // The switch is pressed again and the first skin picked afterwards.
        headset.findViewById(R.id.lineControlLayout).performClick();
        skins = AppRun.start(new Intent(main, VoiceSkinActivity.class));
        grid = (android.widget.GridView) skins.findViewById(R.id.voiceSkinGridView);
        // getView with no recycled view builds the cell from the adapter's state, so the check
        // mark shows which skin is current.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.checkboxImage).getVisibility());
        grid.performItemClick(null, 0, 0);
        skins.finish();
    }

    @Test
    public void searchPersonFindsASeedUserByNicknameAndReportsNoMatch() throws Exception {
        Activity main = signIn("13900000001", 1);
        // Nothing in the app starts this screen; the host opens it from its manifest entry.
        Activity search = AppRun.start(new Intent(main, SearchPersonActivity.class));
        // The box's EditText is found inside the searchBox group by first.
        EditText box = first((ViewGroup) search.findViewById(R.id.searchBox));
        box.setText("鲸");
        // IME_ACTION_SEARCH submits the term as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(800);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.searchResultListView)).getRefreshableView();
        // Exactly one seed user matches this term.
        assertEquals(1, rows(list));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("南岸的鲸", ((TextView) row.findViewById(R.id.personNameView)).getText().toString());

        box.setText("没有这个人");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(800);
        // No match empties the list and shows a toast.
        assertEquals(0, rows(list));
        assertEquals("未找到您指定关键字相关的歌友，请检查您输入的搜索关键字", ShadowToast.getTextOfLatestToast());

        // A term with more users than a page: text typed but not submitted, then a pull-up, loads the term's next page.
        for (int i = 1; i <= 21; i++) {
            // i below 10 gets a zero pad, so i=7 gives 13810041107 and i=21 gives 13810041121; the
            // nicknames run Leaf1 to Leaf21.
            register("138100411" + (i < 10 ? "0" : "") + i, "Leaf" + i);
        }
        box.setText("Leaf");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(800);
        // The first page holds 20 of the 21 matches.
        assertEquals(20, rows(list));
        // Kite is typed but not submitted; the load below must still return Leaf users, checking
        // that paging keeps the submitted term.
        box.setText("Kite");
        // Scrolled to the last row so the pull-up happens at the list's end.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppRun.idle(200);
        PullToRefreshListView results = (PullToRefreshListView) search.findViewById(R.id.searchResultListView);
        // Two upward drags (negative distance) with a short idle between, then up to 3000 ms for
        // new rows.
        AppRun.drag(results, -300);
        AppRun.idle(200);
        AppRun.drag(results, -300);
        AppRun.until(() -> rows(list) > 20, 3000);
        // Exactly one more row, the 21st match, at index 20 after the headers.
        assertEquals(21, rows(list));
        row = list.getAdapter().getView(list.getHeaderViewsCount() + 20, null, list);
        assertTrue(((TextView) row.findViewById(R.id.personNameView)).getText().toString().startsWith("Leaf"));
    }

    /** The list's rows, headers and footers left out. */
    private static int rows(ListView list) {
        // E.g. an adapter count of 22 with one header and one footer gives 20.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static EditText first(ViewGroup group) {
        // Depth-first in child order: a direct EditText child wins, otherwise the first nested
        // group holding one; null when none exists, which the caller would hit as a
        // NullPointerException on setText.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup && first((ViewGroup) child) != null) {
                return first((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void chosenPreferenceCategoriesAreSavedAndReadBack() throws Exception {
        // Seed user 2 opens the preference screen from the radio tab.
        Activity main = signIn("13900000002", 2);
        main.findViewById(R.id.radioMenuLayout).performClick();
        AppRun.idle(200);
        main.findViewById(R.id.goPreferenceSettingLayout).performClick();
        Intent next = AppRun.nextStarted(main, 2000);
        assertEquals(InitPreferenceActivity.class.getName(), next.getComponent().getClassName());
        InitPreferenceActivity preference = (InitPreferenceActivity) AppRun.start(next);
        // The window-focus callback is invoked by hand after start, before the 600 ms idle and the
        // taps.
        preference.onWindowFocusChanged(true);
        AppRun.idle(600);
        BallView balls = (BallView) preference.findViewById(R.id.ballView);
        tapBall(balls, 3);
        tapBall(balls, 21);
        // For these two taps the chosen ids read as 3:21.
        assertEquals("3:21", balls.getChooseIdString());

        preference.findViewById(R.id.goPreferenceSettingLayout).performClick();
        AppRun.idle(800);
        assertEquals("更新偏好成功", ShadowToast.getTextOfLatestToast());
        assertTrue(preference.isFinishing());
        // The server stores the same string under cateLv2Id.
        assertTrue(call("c=cate&m=user&token=" + TelreNixUser.getUser().getToken()).contains("\"cateLv2Id\":\"3:21\""));

        // Signing in again, in a fresh start, reads the saved choice back from the server; the screen shows it chosen.
        TelreNixApplication.getInstance().logout();
        // Logging out and clearing the in-memory choices make a fresh start, so after signing in
        // again the screen can only show 3:21 if it was read back from the server.
        Variable.userChooseCategorySparseArray.clear();
        signIn("13900000002", 2);
        // The earlier intent restarts the preference screen.
        preference = (InitPreferenceActivity) AppRun.start(next);
        preference.onWindowFocusChanged(true);
        AppRun.idle(600);
        assertEquals("3:21", ((BallView) preference.findViewById(R.id.ballView)).getChooseIdString());
    }

    @Test
    public void geneTagsChosenInThePreferenceSettingAreSaved() throws Exception {
        // Seed user 3 opens the tag grid from the user tab.
        Activity main = signIn("13900000003", 3);
        main.findViewById(R.id.preferenceSettingLayout).performClick();
        Activity preference = AppRun.start(AppRun.nextStarted(main, 2000));
        AppRun.idle(300);
        android.widget.GridView grid = (android.widget.GridView) preference.findViewById(R.id.musicPreferenceGridView);
        android.widget.Button pop = (android.widget.Button) grid.getAdapter().getView(0, null, grid).findViewById(R.id.firstTagButton);
        assertEquals("流行", pop.getText().toString());
        View save = preference.findViewById(R.id.saveMusicGeneButton);
        // Save stays disabled until a tag is chosen.
        assertTrue(!save.isEnabled());

        pop.performClick();
        // A fresh view of cell 2 is built and its first tag pressed; since getView without a
        // recycled view reflects the adapter's state, a second fresh view shows it selected.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.firstTagButton).performClick();
        assertTrue(save.isEnabled());
        assertTrue(grid.getAdapter().getView(2, null, grid).findViewById(R.id.firstTagButton).isSelected());
        save.performClick();
        // Waits up to 3000 ms for the success toast.
        AppRun.until(() -> "更新偏好成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("更新偏好成功", ShadowToast.getTextOfLatestToast());
        assertTrue(preference.isFinishing());
        // The two chosen tags are stored joined by a semicolon, unlike the colon of the ball
        // screen.
        assertTrue(call("c=cate&m=user&token=" + TelreNixUser.getUser().getToken()).contains("\"cateLv2Id\":\"1;3\""));
    }

    /** Taps the ball of the category, where the physics world has it now; again if it moved away before the tap. */
    private static void tapBall(BallView balls, int categoryId) throws Exception {
        // The chosen string is padded with colons so only a whole id matches: for 3:21 the padded
        // text :3:21: contains :21: but not :2:. At most five taps are made; an id already chosen
        // gets none, and one still missing is left to the caller's assert.
        for (int attempt = 0; attempt < 5 && !(":" + balls.getChooseIdString() + ":").contains(":" + categoryId + ":"); attempt++) {
            tapBallOnce(balls, categoryId);
        }
    }

    private static void tapBallOnce(BallView balls, int categoryId) throws Exception {
        // The physics world is read by reflection from the private world field declared in
        // BallView's superclass.
        java.lang.reflect.Field worldField = balls.getClass().getSuperclass().getDeclaredField("world");
        worldField.setAccessible(true);
        // The jbox2d world links its bodies in a list walked with getNext.
        org.jbox2d.dynamics.Body body = ((org.jbox2d.dynamics.World) worldField.get(balls)).getBodyList();
        for (; body != null; body = body.getNext()) {
            Object data = body.getUserData();
            // getField finds public fields only, so user data without a public id throws
            // NoSuchFieldException; bodies without user data are skipped.
            java.lang.reflect.Field id = data == null ? null : data.getClass().getField("id");
            if (id != null) {
                id.setAccessible(true);
            }
            if (id != null && id.getInt(data) == categoryId) {
                // The body's current position is used as the touch point, read just before the tap
                // since the balls keep moving.
                float x = body.getPosition().x, y = body.getPosition().y;
                long now = android.os.SystemClock.uptimeMillis();
                // A down and an up 50 ms later at the same point make a tap; the 100 ms idle lets
                // the view handle it.
                balls.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                balls.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                AppRun.idle(100);
                return;
            }
        }
        // No body carries that id, so the category has no ball.
        throw new AssertionError("no ball for category " + categoryId);
    }

    @Test
    public void newPhotoIsTakenCroppedUploadedAndSaved() throws Exception {
        // A fresh account with a nickname, so saving passes the nickname check.
        int userId = register("13810040002", "J4Photo");
        Activity main = signIn("13810040002", userId);
        main.findViewById(R.id.userInformationLayout).performClick();
        HomepageActivity homepage = (HomepageActivity) AppRun.start(AppRun.nextStarted(main, 2000));
        homepage.findViewById(R.id.operateLayout).performClick();
        EditInformationActivity edit = (EditInformationActivity) AppRun.start(AppRun.nextStarted(homepage, 2000));

        // The MediaScanner provider is registered under MediaStore.AUTHORITY before the photo
        // option is chosen.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        edit.findViewById(R.id.photoLayout).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.optionDialogLayout)).getChildAt(0).performClick();
        // The dialog's first option starts an image-capture intent for a result; its action is
        // checked.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its picture where the intent asked.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        // The test writes the picture itself: a 640x480 bitmap of one colour saved as a JPEG at
        // quality 90 to the user's photo path, its folder created first.
        File file = new File(TelreNixUser.getUser().takePhotoUrl());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent; the edit screen then starts the cropper.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent next = AppRun.nextStarted(edit, 2000);
        assertEquals(CropperActivity.class.getName(), next.getComponent().getClassName());
        Activity cropper = AppRun.start(next);
        cropper.findViewById(R.id.cropButton).performClick();
        // The 1500 ms idle covers cropping and the upload, which ends in the upload toast.
        AppRun.idle(1500);
        assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.saveButton).performClick();
        AppRun.idle(800);
        assertEquals("保存信息成功", ShadowToast.getTextOfLatestToast());
        String avatar = TelreNixUser.getUser().getAvatar();
        // After saving, the avatar is a .jpg path that the server's detail also contains.
        assertTrue(avatar, avatar != null && avatar.endsWith(".jpg"));
        assertTrue(call("c=user&m=detail&userId=" + userId).contains(avatar));
    }

    @Test
    public void voiceIntroductionIsRecordedUploadedAndShownOnTheHomepage() throws Exception {
        // The microphone is silenced through AppRun and RECORD_AUDIO granted, so recording can
        // start under Robolectric.
        AppRun.silentMicrophone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        int userId = register("13810040003", "J4Voice");
        Activity main = signIn("13810040003", userId);
        main.findViewById(R.id.userInformationLayout).performClick();
        HomepageActivity homepage = (HomepageActivity) AppRun.start(AppRun.nextStarted(main, 2000));
        homepage.findViewById(R.id.playVoiceIntroductionImage).performClick();
        Activity record = AppRun.start(AppRun.nextStarted(homepage, 2000));
        // Confirming before recording only shows a toast.
        record.findViewById(R.id.confirmLayout).performClick();
        AppRun.idle(100);
        assertEquals("尚未录制语音签名", ShadowToast.getTextOfLatestToast());

        record.findViewById(R.id.recordVoiceButton).performClick();
        // Real time for the microphone, the main looper's clock kept in step for the recorder's polling.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        record.findViewById(R.id.recordVoiceButton).performClick();
        AppRun.idle(800);
        // A finished recording shows the confirm control; confirming closes the screen after the
        // upload.
        assertEquals(View.VISIBLE, record.findViewById(R.id.confirmLayout).getVisibility());
        record.findViewById(R.id.confirmLayout).performClick();
        AppRun.idle(1500);
        assertTrue(record.isFinishing());
        // The record length must be at least 1 and the record file URL must appear in the server's
        // detail.
        assertTrue(TelreNixUser.getUser().getRecordFileLen() >= 1);
        AppRun.resume(homepage);
        assertEquals(View.VISIBLE, homepage.findViewById(R.id.recordFileLengthView).getVisibility());
        assertTrue(call("c=user&m=detail&userId=" + userId).contains(TelreNixUser.getUser().getRecordFileUrl()));
    }

    /** The device's media provider, as far as the camera intent needs it: a scanned file gets a content Uri. */
    public static class MediaScanner extends AppRun.HostProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }
    }
}
