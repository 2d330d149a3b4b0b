/*
 * Drives the chat features end to end under Robolectric. Each test signs the seed user in from the
 * main screen, reaches another user's chat through that user's homepage, and acts on the real
 * views with clicks, long presses and touch events. An activity started for a result is brought up
 * by hand with AppRun.start, and its result code and intent are passed back with receiveResult, so
 * every step runs in the order a user would cause it. The helpers keep no fields. State carried
 * between steps lives in the app's statics and the chat store, which several tests empty again
 * before they end.
 */
package com.telrenix;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.telrenix.Control.Call.Video.VideoCallActivity;
import com.telrenix.Control.Call.Voice.VoiceCallActivity;
import com.telrenix.Control.Location.LocationActivity;
import com.telrenix.Control.Message.Chat.ChatMessageActivity;
import com.telrenix.Control.Message.Forward.ForwardMessageActivity;
import com.telrenix.Control.Message.System.SystemMessageActivity;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Dialog.ChatMessageMenuDialog;
import com.telrenix.Tool.File.Image.ShowBigImageActivity;
import com.telrenix.Tool.Function.ThirdServiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages and calls jobs: chat with another user, message menu, history, system messages, calls. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Runs before each test. The media info provider makes every source the shadowed MediaPlayer
     * opens report a 60000 ms length and a 0 ms preparation delay, so voice playback and calls can
     * prepare at once.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.server();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Main screen, user tab: the message entry asks for a login; signs in the seed user there. */
    private static Activity signIn() throws Exception {
        Activity main = AppRun.mainScreen();
        // The user tab is shown first because the message entry that AppRun.signIn taps sits
        // there.
        main.findViewById(R.id.userMenuLayout).performClick();
        AppRun.idle(200);
        // A session left by an earlier test for another account is ended, so the account that
        // signs in is the seed user, id 1. A session that already belongs to id 1 is kept, and the
        // login is not repeated.
        if (TelreNixUser.IsLogin() && TelreNixUser.getUser().getUserId() != 1) {
            TelreNixUser.getUser().destroy();
        }
        if (!TelreNixUser.IsLogin()) {
            AppRun.signIn(main, R.id.messageLayout, "13900000001", "123456");
            assertTrue(TelreNixUser.IsLogin());
        }
        return main;
    }

    /** The other user's homepage, then its message button. */
    private static ChatMessageActivity openChat(Activity main, int userId) throws Exception {
        // GoHomepage starts the homepage from main. AppRun.nextStarted takes the intent that main
        // started (2000 is given as its bound), and AppRun.start brings that screen up.
        BaseUser.GoHomepage(main, userId);
        Activity homepage = AppRun.start(AppRun.nextStarted(main, 2000));
        homepage.findViewById(R.id.operateLayout).performClick();
        // The cast throws ClassCastException if the operate button starts anything but the chat,
        // so the route itself is checked in every test that uses it.
        return (ChatMessageActivity) AppRun.start(AppRun.nextStarted(homepage, 2000));
    }

    /**
     * Fills the input box and taps send. The 600 ms idle lets the send settle before callers read
     * the list; the first test also checks that the box is emptied afterwards.
     */
    private static void sendText(ChatMessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.textContentEditText)).setText(text);
        chat.findViewById(R.id.sendMessageButton).performClick();
        AppRun.idle(600);
    }

    /** The shown row of the list item at the given position. */
    private static View row(ListView list, int position) {
        // ListView keeps views only for its shown rows, so the adapter position is shifted by the
        // first visible position. For a row scrolled out of view, getChildAt gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * does not contain it.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Long-presses the row's bubble and picks the menu entry; hands the menu's result back to the chat. */
    private static void menu(ChatMessageActivity chat, int position, String entry) throws Exception {
        // The position is an adapter position; row() turns it into the shown row whose bubble gets
        // the long press.
        ListView list = (ListView) chat.findViewById(R.id.chatMessageListView);
        row(list, position).findViewById(R.id.messageLayout).performLongClick();
        // The long press opens the menu as an activity for a result, so the next
        // started-for-result intent must be the menu dialog's.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatMessageMenuDialog.class.getName(), started.intent.getComponent().getClassName());
        Activity menu = AppRun.start(started.intent);
        // The entry is looked up by its exact label anywhere in the menu's content view, and
        // choosing it must finish the menu.
        assertTrue(click(menu.findViewById(android.R.id.content), entry));
        assertTrue(menu.isFinishing());
        // Robolectric does not deliver results between activities by itself, so the menu's result
        // code and intent are handed to the chat here. Without this step the chosen action would
        // never reach the chat.
        shadowOf(chat).receiveResult(started.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        AppRun.idle(300);
    }

    @Test
    public void textVoiceAndPictureMessagesAreSentAndTheConversationIsListedOpenedAndDeletedInHistory() throws Exception {
        // The chat with user 2 starts with no messages, and the send button stays disabled while
        // the input is empty.
        Activity main = signIn();
        ChatMessageActivity chat = openChat(main, 2);
        assertEquals("南岸的鲸", text(chat.getWindow().getDecorView(), R.id.titleView));
        ListView list = (ListView) chat.findViewById(R.id.chatMessageListView);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(!chat.findViewById(R.id.sendMessageButton).isEnabled());

        // One text goes out and lands in row 0 with status SUCCESS. Its resend marker is hidden
        // and the input box is emptied.
        sendText(chat, "你好");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(EMMessage.Status.SUCCESS, ((EMMessage) list.getAdapter().getItem(0)).status);
        assertEquals("你好", text(list.getChildAt(0), R.id.chatContentView));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.resendMessageImage).getVisibility());
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.textContentEditText));

        // hold to talk for a second: the recorder (silence here) gives a voice message
        AppRun.silentMicrophone();
        // Switching the input mode swaps the text box for the hold-to-talk button, which must
        // become visible.
        chat.findViewById(R.id.changeMessageModeLayout).performClick();
        View record = chat.findViewById(R.id.recordVoiceButton);
        assertEquals(View.VISIBLE, record.getVisibility());
        // Both touch events share one down time, so they form a single gesture. The up event
        // follows 1200 ms of idle, and the row then shows the length as 1".
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppRun.idle(1200);
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        AppRun.idle(600);
        assertEquals(2, list.getAdapter().getCount());
        EMMessage voice = (EMMessage) list.getAdapter().getItem(1);
        assertEquals(EMMessage.Type.VOICE, voice.getType());
        assertEquals(EMMessage.Status.SUCCESS, voice.status);
        assertEquals("1\"", text(row(list, 1), R.id.voiceMessageLengthView));

        // a picture chosen from the gallery is sent, and its thumbnail opens the full image
        chat.findViewById(R.id.moreOperateButton).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.moreOperateLayout).getVisibility());
        // The picture entry asks for ACTION_PICK for a result, and the test answers as the gallery
        // would.
        chat.findViewById(R.id.sendPictureLayout).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A real 40×30 PNG is written into the app's files directory, and its file Uri comes back
        // as the result data with RESULT_OK.
        File picture = new File(chat.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRun.idle(600);
        assertEquals(3, list.getAdapter().getCount());
        EMMessage image = (EMMessage) list.getAdapter().getItem(2);
        assertEquals(EMMessage.Type.IMAGE, image.getType());
        assertEquals(EMMessage.Status.SUCCESS, image.status);
        // A tap on the thumbnail starts the full-image screen, whose ImageView must end up holding
        // a drawable.
        row(list, 2).findViewById(R.id.sendPictureImage).performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(((ImageView) AppRun.start(big).findViewById(R.id.image)).getDrawable() != null);

        // The chat is finished before the history is opened, so the history reads the conversation
        // with all three messages in it.
        chat.finish();

        // Now that the user is signed in, the message entry on the main screen opens the history.
        main.findViewById(R.id.messageLayout).performClick();
        Activity history = AppRun.start(AppRun.nextStarted(main, 2000));
        ListView historyList = (ListView) history.findViewById(R.id.messageHistoryListView);
        View row = historyList.getChildAt(0);
        assertEquals("南岸的鲸", text(row, R.id.messageSenderNameView));
        // The last message sent was the picture, so the conversation's summary starts with the
        // bracketed picture text.
        assertTrue(text(row, R.id.lastMessageContent).startsWith(history.getString(R.string.picture_with_brackets)));
        // A tap on the row starts the chat again, carrying ChatUserId 2; -1 is the default, so a
        // missing extra fails the check.
        row.findViewById(R.id.messageHistoryLayout).performClick();
        Intent again = AppRun.nextStarted(history, 2000);
        assertEquals(ChatMessageActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("ChatUserId", -1));

        // The row count is taken before the delete, so the check holds whatever other
        // conversations the history contains.
        int rows = historyList.getAdapter().getCount();
        row.findViewById(R.id.messageHistoryLayout).performLongClick();
        // The long press shows a dialog, and its delete entry is found by its label.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除聊天"));
        AppRun.idle(200);
        assertEquals(rows - 1, historyList.getAdapter().getCount());
        // The intent saved before the delete opens an empty chat, which shows the delete removed
        // the messages and not only the history row.
        ChatMessageActivity reopened = (ChatMessageActivity) AppRun.start(again);
        assertEquals(0, ((ListView) reopened.findViewById(R.id.chatMessageListView)).getAdapter().getCount());
    }

    @Test
    public void theForwardPickerListsAUserOnceLoadedAndNeverAnUnknownAccount() throws Exception {
        Activity main = signIn();
        // Messages from user 3, from a user the app may not have loaded yet, and from an account the backend doesn't know.
        String[] peers = {"tlx3", "tlx4", "tlx999"};
        // Each peer gets one received text message saved to the chat store, so its conversation
        // exists before the chat is opened.
        for (String peer : peers) {
            EMMessage received = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            received.setFrom(peer);
            received.addBody(new TextMessageBody("你好"));
            EMChatManager.getInstance().saveMessage(received, true);
        }
        // The finally block deletes the three conversations even after a failed assertion, so no
        // later test finds them in the history.
        try {
            ChatMessageActivity chat = openChat(main, 3);
            // The forward entry on row 0 of user 3's chat starts the picker as a plain activity,
            // not for a result.
            menu(chat, 0, "转发");
            Activity picker = AppRun.start(shadowOf(chat).getNextStartedActivity());
            // The list is wrapped in a PullToRefreshListView; the rows live in its inner ListView.
            ListView friends = ((PullToRefreshListView) picker.findViewById(R.id.chooseSongFriendListView)).getRefreshableView();
            // The picker may fill in later, so the test waits up to 3000 for exactly two rows.
            AppRun.until(() -> friends.getAdapter().getCount() == 2, 3000);
            java.util.Set<String> names = new java.util.HashSet<>();
            // getView with a null convert view builds every row afresh, so rows that are not laid
            // out are read as well. The names go into a set, so row order does not matter.
            for (int i = 0; i < friends.getAdapter().getCount(); i++) {
                names.add(text(friends.getAdapter().getView(i, null, friends), R.id.nicknameView));
            }
            // The row count is 2 and the set holds two different names, so each known user appears
            // exactly once and the unknown account not at all.
            assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("阿樱", "Kite")), names);
        } finally {
            for (String peer : peers) {
                EMChatManager.getInstance().deleteConversation(peer, false);
            }
        }
    }

    @Test
    public void messageMenuCopiesDeletesAndForwardsAndTheChatHistoryIsCleared() throws Exception {
        ChatMessageActivity chat = openChat(signIn(), 3);
        sendText(chat, "第一条");
        sendText(chat, "第二条");
        ListView list = (ListView) chat.findViewById(R.id.chatMessageListView);
        assertEquals(2, list.getAdapter().getCount());

        // Copy on row 1 must put that row's text on the clipboard as the first item of the primary
        // clip.
        menu(chat, 1, "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第二条", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Deleting row 0 leaves only the second message, which moves up to row 0.
        menu(chat, 0, "删除");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("第二条", text(list.getChildAt(0), R.id.chatContentView));

        // The remaining message is kept so its id can be matched against the forward intent's
        // ForwardMessageId.
        EMMessage kept = (EMMessage) list.getAdapter().getItem(0);
        menu(chat, 0, "转发");
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardMessageActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(kept.getMsgId(), forward.getStringExtra("ForwardMessageId"));
        // the picker lists the users of the message history; the chosen one, confirmed, gets the message
        Activity picker = AppRun.start(forward);
        ListView friends = ((PullToRefreshListView) picker.findViewById(R.id.chooseSongFriendListView)).getRefreshableView();
        // The picker lists the users in the message history, and at this point the test expects
        // exactly one: the user of this chat.
        assertEquals(1, friends.getAdapter().getCount());
        assertEquals("阿樱", text(friends.getChildAt(0), R.id.nicknameView));
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        // Tapping that user opens a confirm screen for a result. Its OK result is passed back by
        // hand, after which the picker starts the chat carrying ChatUserId 3.
        ShadowActivity.IntentForResult confirm = shadowOf(picker).getNextStartedActivityForResult();
        Activity dialog = AppRun.start(confirm.intent);
        dialog.findViewById(R.id.okButton).performClick();
        shadowOf(picker).receiveResult(confirm.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Intent forwarded = shadowOf(picker).getNextStartedActivity();
        assertEquals(3, forwarded.getIntExtra("ChatUserId", -1));
        // The old chat is finished and a new one is started from the picker's intent, so the list
        // is read again from the chat store.
        chat.finish();
        chat = (ChatMessageActivity) AppRun.start(forwarded);
        AppRun.idle(600);
        list = (ListView) chat.findViewById(R.id.chatMessageListView);
        // The forwarded copy joins the kept message, giving two rows; the copy is second, with
        // status SUCCESS.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("第二条", text(row(list, 1), R.id.chatContentView));
        assertEquals(EMMessage.Status.SUCCESS, ((EMMessage) list.getAdapter().getItem(1)).status);

        // a stranger gets three messages until the other side answers; the fourth is refused
        sendText(chat, "第四条");
        // The refusal appears only as a toast, and nothing is added: the count stays at 2.
        assertEquals("对方未回复您的消息，你无法发送消息至对方", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());

        // The clear entry in the chat's own window asks for confirmation, and OK empties the list.
        assertTrue(click(chat.getWindow().getDecorView(), "清空"));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        AppRun.idle(200);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aLocationIsSentFromTheChatAndItsRowOpensTheLocationScreenWithTheAddress() throws Exception {
        ChatMessageActivity chat = openChat(signIn(), 4);
        chat.findViewById(R.id.moreOperateButton).performClick();
        chat.findViewById(R.id.sendLocationLayout).performClick();
        // The send-location entry starts LocationActivity for a result.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity location = AppRun.start(started.intent);
        // Complete must finish the location screen; its result code and intent are then given to
        // the chat.
        location.findViewById(R.id.completeLayout).performClick();
        assertTrue(location.isFinishing());
        // the answer comes back to the chat, which is in front again
        shadowOf(chat).receiveResult(started.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        AppRun.resume(chat);
        AppRun.idle(600);

        // the position the location service gave, with its province and city
        ListView list = (ListView) chat.findViewById(R.id.chatMessageListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(EMMessage.Type.LOCATION, ((EMMessage) list.getAdapter().getItem(0)).getType());
        assertEquals(EMMessage.Status.SUCCESS, ((EMMessage) list.getAdapter().getItem(0)).status);
        // The row shows the province and city as one line of text.
        assertEquals("Example Province Example City", text(row(list, 0), R.id.locationText));
        row(list, 0).findViewById(R.id.locationText).performClick();
        Activity shown = AppRun.start(shadowOf(chat).getNextStartedActivity());
        // Opened from the row, the location screen adds the latitude and longitude on a second
        // line and hides its complete button.
        assertEquals("Example Province Example City\n29.8731, 119.5412", text(shown.getWindow().getDecorView(), R.id.locationText));
        assertEquals(View.GONE, shown.findViewById(R.id.completeLayout).getVisibility());

        // Clearing at the end leaves user 4's chat empty for the calls test, which also expects
        // its first record at count 1.
        assertTrue(click(chat.getWindow().getDecorView(), "清空"));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
    }

    @Test
    public void voiceAndVideoCallsRingThenEndWithNoAnswerAndTheirRecordsAreSavedInTheChat() throws Exception {
        Activity main = signIn();
        ChatMessageActivity chat = openChat(main, 4);
        chat.findViewById(R.id.moreOperateButton).performClick();
        chat.findViewById(R.id.voiceCallLayout).performClick();
        // The voice-call entry starts VoiceCallActivity directly, not for a result.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), intent.getComponent().getClassName());
        Activity call = AppRun.start(intent);
        // The call screen shows the callee's nickname and the connecting state, with the hang-up
        // button visible.
        assertEquals("Kite", text(call.getWindow().getDecorView(), R.id.nicknameView));
        assertEquals("正在连接", text(call.getWindow().getDecorView(), R.id.callStateTextView));
        assertEquals(View.VISIBLE, call.findViewById(R.id.hangupButton).getVisibility());

        // Waits in steps of 50 ms, at most 100 of them (so up to 5000 ms), and stops early once
        // the unanswered call finishes the screen.
        for (int i = 0; i < 100 && !call.isFinishing(); i++) {
            AppRun.idle(50);
        }
        assertEquals(call.getString(R.string.call_no_response), text(call.getWindow().getDecorView(), R.id.callStateTextView));
        assertTrue(call.isFinishing());
        // After the call ends, the chat gets a record message: a text flagged is_voice_call whose
        // body and shown row both read the no-response string.
        AppRun.idle(200);
        ListView list = (ListView) chat.findViewById(R.id.chatMessageListView);
        assertEquals(1, list.getAdapter().getCount());
        EMMessage record = (EMMessage) list.getAdapter().getItem(0);
        assertTrue(record.getBooleanAttribute("is_voice_call", false));
        assertEquals(call.getString(R.string.call_no_response), ((TextMessageBody) record.getBody()).getMessage());
        assertEquals(call.getString(R.string.call_no_response), text(list.getAdapter().getView(0, null, list), R.id.chatContentView));

        // a video call is placed once the remote view's surface has its size
        chat.findViewById(R.id.moreOperateButton).performClick();
        chat.findViewById(R.id.videoCallLayout).performClick();
        intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), intent.getComponent().getClassName());
        Activity video = AppRun.start(intent);
        // The video screen starts in its own state text, shown before the call is placed.
        assertEquals("建立连接", text(video.getWindow().getDecorView(), R.id.callStateTextView));
        // the chat with the callee, opened again during the call, gives way to the call screen for that user
        Intent back = shadowOf(openChat(main, 4)).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), back.getComponent().getClassName());
        // The call intent carries the callee's id as UserId; -1 is the default, so a missing extra
        // fails.
        assertEquals(4, back.getIntExtra("UserId", -1));
        // Robolectric creates no real surfaces, so every callback on both surfaces is told of a
        // 320×240 size. After that, the state text must turn to the connecting one.
        for (int id : new int[] {R.id.localSurface, R.id.oppositeSurface}) {
            SurfaceView surface = (SurfaceView) video.findViewById(id);
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceChanged(surface.getHolder(), 0, 320, 240);
            }
        }
        AppRun.idle(300);
        assertEquals("正在连接", text(video.getWindow().getDecorView(), R.id.callStateTextView));
        // The same wait as for the voice call: up to 100 × 50 ms for the no-answer end.
        for (int i = 0; i < 100 && !video.isFinishing(); i++) {
            AppRun.idle(50);
        }
        assertEquals(video.getString(R.string.call_no_response), text(video.getWindow().getDecorView(), R.id.callStateTextView));
        AppRun.idle(200);
        // The video record is the second row, after the voice record, and is flagged
        // is_video_call.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((EMMessage) list.getAdapter().getItem(1)).getBooleanAttribute("is_video_call", false));

        assertTrue(click(chat.getWindow().getDecorView(), "清空"));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
    }

    @Test
    public void historyIsEmptyUntilASystemMessageIsPushedWhichOpensInTheSystemMessageScreen() throws Exception {
        Activity main = signIn();
        main.findViewById(R.id.messageLayout).performClick();
        Activity history = AppRun.start(AppRun.nextStarted(main, 2000));
        ListView historyList = (ListView) history.findViewById(R.id.messageHistoryListView);
        // Before any push, the history has no rows and shows the empty-state layout with the
        // empty-message text.
        assertEquals(0, historyList.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyStateLayout).getVisibility());
        assertEquals(history.getString(R.string.empty_message), text(history.getWindow().getDecorView(), R.id.emptyStateText));

        // A push is built by hand with UserId, Title and Content extras and passed to
        // HandleUmengPushMessage as if it had arrived.
        UMessage push = new UMessage();
        push.extra.put("UserId", "1");
        push.extra.put("Title", "新歌上架");
        push.extra.put("Content", "本周新歌已经上架");
        ThirdServiceFunction.HandleUmengPushMessage(push);
        AppRun.idle(300);
        // The push becomes one history row named by its Title, with its unread count shown and the
        // empty state hidden.
        assertEquals(1, historyList.getAdapter().getCount());
        assertEquals(View.GONE, history.findViewById(R.id.emptyStateLayout).getVisibility());
        View row = historyList.getChildAt(0);
        assertEquals("新歌上架", text(row, R.id.messageSenderNameView));
        assertEquals(View.VISIBLE, row.findViewById(R.id.unreadMessageNumberView).getVisibility());

        // the long-press menu deletes it
        row.findViewById(R.id.messageHistoryLayout).performLongClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除聊天"));
        AppRun.idle(200);
        // After the delete, the list is empty and the empty state is shown again.
        assertEquals(0, historyList.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyStateLayout).getVisibility());

        // another one opens in the system message screen
        ThirdServiceFunction.HandleUmengPushMessage(push);
        AppRun.idle(300);
        // Row 0 is the new push, and a tap on it starts SystemMessageActivity.
        historyList.getChildAt(0).findViewById(R.id.messageHistoryLayout).performClick();
        Intent intent = AppRun.nextStarted(history, 2000);
        assertEquals(SystemMessageActivity.class.getName(), intent.getComponent().getClassName());
        // the notification shown for it leads to the same screen
        NotificationManager notifications = (NotificationManager) history.getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager's first notification is the one posted for the push. Its content intent must
        // carry the same SystemMessageId as the row's intent; the defaults -1 and -2 differ, so a
        // missing extra on either side fails.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        Intent fromNotification = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SystemMessageActivity.class.getName(), fromNotification.getComponent().getClassName());
        assertEquals(intent.getIntExtra("SystemMessageId", -1), fromNotification.getIntExtra("SystemMessageId", -2));
        // The system screen stays open, is titled with the push's Title, and lists a single entry
        // that reads its Content.
        Activity system = AppRun.start(intent);
        assertTrue(!system.isFinishing());
        assertEquals("新歌上架", text(system.getWindow().getDecorView(), R.id.titleView));
        ListView systemList = (ListView) system.findViewById(R.id.chatMessageListView);
        assertEquals(1, systemList.getAdapter().getCount());
        // click searches the list's children for the Content text and taps the first match.
        assertTrue(click(systemList, "本周新歌已经上架"));

        // two behaviour notifications (records 1 and 2); a tap on the first opens record 1
        java.util.List<Notification> behaviors = new java.util.ArrayList<>();
        // After each push, every posted notification not yet collected is added, so behaviors ends
        // up holding each new notification once, in posting order.
        for (String recordId : new String[] {"1", "2"}) {
            UMessage behavior = new UMessage();
            behavior.extra.put("EventType", "0");
            behavior.extra.put("EventObjectId", recordId);
            ThirdServiceFunction.HandleUmengPushMessage(behavior);
            for (Notification posted : shadowOf(notifications).getAllNotifications()) {
                if (!behaviors.contains(posted)) {
                    behaviors.add(posted);
                }
            }
        }
        // There are two distinct notifications and both are still posted, so the second push did
        // not replace the first.
        assertEquals(2, behaviors.size());
        assertTrue(shadowOf(notifications).getAllNotifications().containsAll(behaviors));
        // The first one's saved intent opens the detail screen, which within the 700 ms idle loads
        // record 1 into Variable.detailBehavior.
        Activity detail = AppRun.start(shadowOf(behaviors.get(0).contentIntent).getSavedIntent());
        AppRun.idle(700);
        assertEquals(1, Variable.detailBehavior.getRecordId());
        assertEquals("晚风小调", text(detail.getWindow().getDecorView(), R.id.nicknameView));
    }

    /**
     * Searches depth-first from view for a TextView whose text equals label exactly, and the first
     * match ends the search. A label that is not clickable passes the click to its parent. Returns
     * false when nothing matches, and the callers assert on that.
     */
    private static boolean click(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            View target = view.isClickable() ? view : (View) view.getParent();
            target.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
