/*
 * Runs the one-to-one chat screen for the user id passed in the launching intent. onCreate first
 * checks the login state and any active voice or video call, then hands off to init, and
 * getDataFromIntent builds a ChatConversation and ChatMessageAdapter from the Easemob conversation
 * of that user's Huanxin name. Each of the six send methods (text, voice, image, file, video and
 * location) wraps a new EMMessage in ChatMessage, adds it to the conversation, scrolls the list to
 * the end and sets RESULT_OK. Picker, camera, map, context-menu and resend results all come back
 * through onActivityResult, keyed by ChatData.ChatCode request codes. Two broadcast receivers at
 * priority 5 refresh the list on new messages and acks, and a static instance lets other classes
 * reach the screen while it is live.
 */
package com.telrenix.Control.Message.Chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.telrenix.Control.Call.Video.VideoCallActivity;
import com.telrenix.Control.Call.Voice.VoiceCallActivity;
import com.telrenix.Control.Location.LocationActivity;
import com.telrenix.Control.Message.Forward.ForwardMessageActivity;
import com.telrenix.Model.ChatConversation;
import com.telrenix.Model.ChatMessage;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.ChatData;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.File.Video.VideoImageGridActivity;
import com.telrenix.Tool.File.Voice.VoicePlayClickListener;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.IntentFilterFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.ThirdServiceFunction;
import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.View.Material.MaterialImageView;
import com.telrenix.Tool.View.PasteEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The ClickableViewAccessibility lint check is suppressed because the record button, the message
 * list and the keyboard measuring view get OnTouchListeners that do not call performClick. The
 * class is also its own OnClickListener for the option panel layouts.
 */
@SuppressLint("ClickableViewAccessibility")
public class ChatMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onResume and cleared in releaseMemory, so it is null before the first resume and
     * after release. getInstance, quit and notifySetResendPosition read it, and it is passed to
     * BaseUser.GoHomepage and VoiceFunction.StartRecordVoice.
     */
    private static ChatMessageActivity instance;

    // 注册消息接收器
    private NewMessageBroadcastReceiver newMessageBroadcastReceiver;

    // 注册送达接收器
    private AckMessageBroadcastReceiver ackMessageBroadcastReceiver;

    // 编辑文本框下方的下划线
    private View editTextUnderlineView;

    // 用于键盘调整，测量键盘高度
    private View keyboardMeasureView;

    // 发送消息按钮
    private Button sendMessageButton;

    // 顶部标题文本
    private TextView titleView;

    // 录音按钮
    private TextView recordVoiceButton;

    // 选项文本
    private TextView takePhotoText;
    private TextView sendPictureText;
    private TextView sendFileText;
    private TextView sendLocationText;
    private TextView sendVideoText;
    private TextView voiceCallText;
    private TextView videoCallText;

    // 聊天用户头像
    private ImageView chatHomepageImage;

    // 语音-键盘切换按钮
    private ImageView setModeVoiceButton;
    private ImageView setModeKeyboardButton;

    // 底部栏，选项按钮
    private ImageView moreOperateButton;

    // 底部栏，图片按钮
    private MaterialImageView takePhotoImage;
    private MaterialImageView sendPictureImage;
    private MaterialImageView sendFileImage;
    private MaterialImageView sendLocationImage;
    private MaterialImageView sendVideoImage;
    private MaterialImageView voiceCallImage;
    private MaterialImageView videoCallImage;

    // 聊天用户头像布局，底部栏布局参数
    private RelativeLayout chatHomepageLayout;
    /**
     * Created in initData and attached to the bottom bar aligned to the parent bottom. The global
     * layout listener changes only its bottomMargin to lift the bar above whatever covers the
     * bottom of the window.
     */
    private RelativeLayout.LayoutParams chatBottomBarLayoutParams;

    // 底部栏布局
    private RelativeLayout chatBottomBarLayout;

    // 底部栏，普通操作布局
    private RelativeLayout normalOperateLayout;

    // 底部栏，切换语音/键盘布局
    private RelativeLayout changeMessageModeLayout;

    // 底部栏，选择发送的消息的布局
    private RelativeLayout sendMessageLayout;

    // 底部栏，编辑文本布局
    private RelativeLayout editTextLayout;

    // 底部栏，选项布局
    private LinearLayout moreOperateLayout; // 选项布局的总布局，包含第一层和第二层布局
    private LinearLayout firstMoreOperateLayout; // 第一层布局
    private LinearLayout secondMoreOperateLayout; // 第二层布局

    // 文本输入框
    private PasteEditText textContentEditText;

    // 加载时动画
    private ProgressBar loadMoreMessageProgressBar;

    // 聊天记录数据
    private ChatConversation conversation;
    /**
     * Rebuilt, together with conversation, each time getDataFromIntent sees a different chat user
     * id. showChatMessage does nothing while it is still null.
     */
    private ChatMessageAdapter chatMessageAdapter;
    private ListView chatMessageListView;
    /**
     * Read from the intent's "chatType" extra, and decides whether the scroll listener pages
     * single-chat or group history.
     */
    private int chatType;

    // 聊天对象Id
    private int chatUserId;
    /**
     * Resolved from chatUserId. Its Huanxin name keys the Easemob conversation, is the recipient
     * given to every addBody call, and is compared with the "from" extra of new-message
     * broadcasts.
     */
    private BaseUser chatUser;

    // 剪切板管理器
    private ClipboardManager clipboardManager;

    /**
     * The bottom margin last applied to the bottom bar. The layout listener compares against it so
     * that setLayoutParams runs only when the covered height really changes.
     */
    private int chatBottomBarLayoutBottomMargin;

    // 是否还有更多聊天记录
    private boolean haveMoreData;
    /**
     * Checked together with haveMoreData before a history page is loaded, and reset to false after
     * each attempt. haveMoreData starts true in initData and turns false once a page comes back
     * with fewer than chatMessagePageSize messages.
     */
    private boolean isLoading;

    /**
     * Y of the ACTION_DOWN on the record button. MOVE and UP compare the vertical distance from it
     * with 5% of the screen height. For example, with a height of 1920 the threshold is 96 px.
     */
    private float recordVoiceDownY;

    /**
     * Declared final with a constant initializer, which makes it a constant variable; the scroll
     * listener relies on this to use it as a case label.
     */
    private final int chatMessagePageSize = 20;

    /**
     * Row index of the message to resend. It is stored by notifySetResendPosition and read by
     * resendMessage when a resend request code returns RESULT_OK.
     */
    private int resendPosition;

    /**
     * A user who is not logged in is sent to login and the screen closes. During a video call
     * (checked first) or a voice call, the matching call screen is opened with the "ChatUserId"
     * extra forwarded as "UserId", and this screen finishes instead of laying itself out. If that
     * extra is missing, -1 is forwarded unchanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!TelreNixUser.IsLogin()) {
            TelreNixUser.IdentifyLogin();
            finish();
        } else {
            Intent intent = null;
            if (Variable.isVideoCalling) {
                intent = new Intent(this, VideoCallActivity.class);
            } else if (Variable.isVoiceCalling) {
                intent = new Intent(this, VoiceCallActivity.class);
            }
            if (intent != null) {
                intent.putExtra("UserId", getIntent().getIntExtra("ChatUserId", -1));
                startActivity(intent);
                finish();
            } else
                init(R.layout.activity_chat_message);
        }
    }

    /**
     * Caches every view the screen touches. Each cast must match the widget type declared in
     * activity_chat_message, or a ClassCastException is thrown here.
     */
    @Override
    protected void bindView() {
        editTextUnderlineView = findViewById(R.id.editTextUnderlineView);
        keyboardMeasureView = findViewById(R.id.keyboardMeasureView);
        sendMessageButton = (Button) findViewById(R.id.sendMessageButton);
        titleView = (TextView) findViewById(R.id.titleView);
        recordVoiceButton = (TextView) findViewById(R.id.recordVoiceButton);
        takePhotoText = (TextView) findViewById(R.id.takePhotoText);
        sendPictureText = (TextView) findViewById(R.id.sendPictureText);
        sendFileText = (TextView) findViewById(R.id.sendFileText);
        sendLocationText = (TextView) findViewById(R.id.sendLocationText);
        sendVideoText = (TextView) findViewById(R.id.sendVideoText);
        voiceCallText = (TextView) findViewById(R.id.voiceCallText);
        videoCallText = (TextView) findViewById(R.id.videoCallText);
        chatHomepageImage = (ImageView) findViewById(R.id.chatHomepageImage);
        setModeVoiceButton = (ImageView) findViewById(R.id.setModeVoiceButton);
        setModeKeyboardButton = (ImageView) findViewById(R.id.setModeKeyboardButton);
        moreOperateButton = (ImageView) findViewById(R.id.moreOperateButton);
        takePhotoImage = (MaterialImageView) findViewById(R.id.takePhotoImage);
        sendPictureImage = (MaterialImageView) findViewById(R.id.sendPictureImage);
        sendFileImage = (MaterialImageView) findViewById(R.id.sendFileImage);
        sendLocationImage = (MaterialImageView) findViewById(R.id.sendLocationImage);
        sendVideoImage = (MaterialImageView) findViewById(R.id.sendVideoImage);
        voiceCallImage = (MaterialImageView) findViewById(R.id.voiceCallImage);
        videoCallImage = (MaterialImageView) findViewById(R.id.videoCallImage);
        chatHomepageLayout = (RelativeLayout) findViewById(R.id.chatHomepageLayout);
        chatBottomBarLayout = (RelativeLayout) findViewById(R.id.chatBottomBarLayout);
        normalOperateLayout = (RelativeLayout) findViewById(R.id.normalOperateLayout);
        changeMessageModeLayout = (RelativeLayout) findViewById(R.id.changeMessageModeLayout);
        sendMessageLayout = (RelativeLayout) findViewById(R.id.sendMessageLayout);
        editTextLayout = (RelativeLayout) findViewById(R.id.editTextLayout);
        moreOperateLayout = (LinearLayout) findViewById(R.id.moreOperateLayout);
        firstMoreOperateLayout = (LinearLayout) findViewById(R.id.firstMoreOperateLayout);
        secondMoreOperateLayout = (LinearLayout) findViewById(R.id.secondMoreOperateLayout);
        textContentEditText = (PasteEditText) findViewById(R.id.textContentEditText);
        loadMoreMessageProgressBar = (ProgressBar) findViewById(R.id.loadMoreMessageProgressBar);
        chatMessageListView = (ListView) findViewById(R.id.chatMessageListView);
    }

    /**
     * Sizes are fractions of the screen height and width fields inherited from BaseActivity. With
     * a height of 1920, the title row is 138 px, the bottom row 172 px, the operate buttons 107 px
     * square and the mode/send columns 207 px wide (each product truncated by the int cast).
     */
    @Override
    protected void initView() {
        int titleLayoutHeight = (int) (height * 0.072f);
        int normalOperateLayoutHeight = (int) (height * 0.09);
        int operateButtonSize = (int) (height * 0.056);
        int operateLayoutWidth = (int) (height * 0.108);

        // Title takes 60% of the width and the avatar area 18%. The avatar and progress bar are
        // made square by copying their computed width into their height.
        titleView.getLayoutParams().width = (int) (width * 0.6f);
        chatHomepageLayout.getLayoutParams().width = (int) (width * 0.18f);
        chatHomepageLayout.getLayoutParams().height = titleLayoutHeight;
        chatHomepageImage.getLayoutParams().width = (int) (width * 0.08f);
        chatHomepageImage.getLayoutParams().height = chatHomepageImage.getLayoutParams().width;
        loadMoreMessageProgressBar.getLayoutParams().width = (int) (width * 0.08);
        loadMoreMessageProgressBar.getLayoutParams().height = loadMoreMessageProgressBar.getLayoutParams().width;

        normalOperateLayout.getLayoutParams().height = normalOperateLayoutHeight;
        changeMessageModeLayout.getLayoutParams().width = operateLayoutWidth;
        sendMessageLayout.getLayoutParams().width = operateLayoutWidth;
        setModeVoiceButton.getLayoutParams().width = operateButtonSize;
        setModeVoiceButton.getLayoutParams().height = operateButtonSize;
        setModeKeyboardButton.getLayoutParams().width = operateButtonSize;
        setModeKeyboardButton.getLayoutParams().height = operateButtonSize;
        moreOperateButton.getLayoutParams().width = operateButtonSize;
        moreOperateButton.getLayoutParams().height = operateButtonSize;
        // Send button is 1.5 times the operate button size: 107 px gives 160 px after truncation.
        sendMessageButton.getLayoutParams().width = (int) (operateButtonSize * 1.5);
        sendMessageButton.getLayoutParams().height = operateButtonSize;

        // The record button copies the text-entry row height (6% of screen height), so voice mode
        // and keyboard mode fill the same vertical space.
        editTextLayout.getLayoutParams().height = (int) (height * 0.06);
        recordVoiceButton.getLayoutParams().height = editTextLayout.getLayoutParams().height;

        // Both option rows are 27% of the width, and every option icon is a square of 16% of the
        // width. With a width of 1080 that is 291 px rows, 172 px icons and 10 px label top
        // margins (1% of width). The labels' layout params are cast to
        // RelativeLayout.LayoutParams, so their parent must be a RelativeLayout.
        firstMoreOperateLayout.getLayoutParams().height = (int) (width * 0.27);
        secondMoreOperateLayout.getLayoutParams().height = firstMoreOperateLayout.getLayoutParams().height;
        takePhotoImage.getLayoutParams().width = (int) (width * 0.16);
        takePhotoImage.getLayoutParams().height = takePhotoImage.getLayoutParams().width;
        sendPictureImage.getLayoutParams().width = takePhotoImage.getLayoutParams().width;
        sendPictureImage.getLayoutParams().height = takePhotoImage.getLayoutParams().width;
        sendFileImage.getLayoutParams().width = takePhotoImage.getLayoutParams().width;
        sendFileImage.getLayoutParams().height = takePhotoImage.getLayoutParams().width;
        sendLocationImage.getLayoutParams().width = takePhotoImage.getLayoutParams().width;
        sendLocationImage.getLayoutParams().height = takePhotoImage.getLayoutParams().height;
        sendVideoImage.getLayoutParams().width = takePhotoImage.getLayoutParams().width;
        sendVideoImage.getLayoutParams().height = takePhotoImage.getLayoutParams().height;
        voiceCallImage.getLayoutParams().width = takePhotoImage.getLayoutParams().width;
        voiceCallImage.getLayoutParams().height = takePhotoImage.getLayoutParams().width;
        videoCallImage.getLayoutParams().width = takePhotoImage.getLayoutParams().width;
        videoCallImage.getLayoutParams().height = takePhotoImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) takePhotoText.getLayoutParams()).topMargin = (int) (width * 0.01);
        ((RelativeLayout.LayoutParams) sendPictureText.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) takePhotoText.getLayoutParams()).topMargin;
        ((RelativeLayout.LayoutParams) sendFileText.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) takePhotoText.getLayoutParams()).topMargin;
        ((RelativeLayout.LayoutParams) sendLocationText.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) takePhotoText.getLayoutParams()).topMargin;
        ((RelativeLayout.LayoutParams) sendVideoText.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) takePhotoText.getLayoutParams()).topMargin;
        ((RelativeLayout.LayoutParams) voiceCallText.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) takePhotoText.getLayoutParams()).topMargin;
        ((RelativeLayout.LayoutParams) videoCallText.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) takePhotoText.getLayoutParams()).topMargin;

        // setTextSize(float) takes scaled pixels, so these sizes follow the user's font scale.
        titleView.setTextSize(18f);
        recordVoiceButton.setTextSize(16f);
        textContentEditText.setTextSize(15f);
        sendMessageButton.setTextSize(16f);
        takePhotoText.setTextSize(12.5f);
        sendPictureText.setTextSize(12.5f);
        sendFileText.setTextSize(12.5f);
        sendLocationText.setTextSize(12.5f);
        voiceCallText.setTextSize(12.5f);
        videoCallText.setTextSize(12.5f);
    }

    /**
     * Registers the screen as ActivityId.ChatMessage, starts with no load in progress and more
     * history assumed, then wires the inputs. The title is selected because a marquee-ellipsized
     * TextView only scrolls while selected.
     */
    @Override
    protected void initData() {
        activityId = ActivityId.ChatMessage;

        titleView.setSelected(true);

        isLoading = false;
        haveMoreData = true;

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Option icons have touch disabled. onClick dispatches on the ids of the enclosing option
        // layouts (takePhotoLayout and the rest).
        takePhotoImage.disableTouch();
        sendPictureImage.disableTouch();
        sendFileImage.disableTouch();
        sendLocationImage.disableTouch();
        sendVideoImage.disableTouch();
        voiceCallImage.disableTouch();
        videoCallImage.disableTouch();

        // Runs before the receivers are registered, so chatUser and the adapter exist before the
        // first broadcast can reach them.
        getDataFromIntent(getIntent());

        initReceiver();

        // Replaces the bottom bar's XML params with a bottom-aligned object kept in a field, so
        // the keyboard listener can edit its margin in place.
        chatBottomBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        chatBottomBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        chatBottomBarLayout.setLayoutParams(chatBottomBarLayoutParams);

        // Send stays disabled until the text watcher below sees non-empty input, so sendText is
        // not reached from the button with an empty box.
        sendMessageButton.setEnabled(false);

        recordVoiceButton.setOnTouchListener(new RecordVoiceButtonOnTouchListener());

        textContentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The underline shows the theme red while the text box has focus and the pale
                // colour otherwise.
                if (hasFocus)
                    editTextUnderlineView.setBackgroundResource(R.color.theme_red_second);
                else
                    editTextUnderlineView.setBackgroundResource(R.color.little_pale);
            }
        });

        textContentEditText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Runs on every edit. Clearing the box, whether by the user, after sendText or in
                // setModeVoice, disables the button again.
                if (CommonFunction.notEmpty(text))
                    sendMessageButton.setEnabled(true);
                else
                    sendMessageButton.setEnabled(false);
            }
        });

        // Any touch on the message list hides the keyboard and the option panel. Returning false
        // lets the list still scroll and handle the event itself.
        chatMessageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                moreOperateLayout.setVisibility(View.GONE);
                return false;
            }
        });

        chatHomepageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the static instance as the context, which onResume has set by the time the
                // header can be tapped.
                BaseUser.GoHomepage(instance, chatUserId);
            }
        });

        // Returns false, so touches on the measuring view are left unhandled and pass on.
        keyboardMeasureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // From Lollipop onward, each layout pass measures how much of the root view lies below the
        // visible display frame and uses that, after CommonFunction.HandleInvisibleHeight, as the
        // bar's bottom margin. For example, a root of 1920 px with a visible bottom at 1100 px
        // gives 820 px before handling. Reapplying only on change matters because setLayoutParams
        // triggers another layout pass and would otherwise repeat the work on every pass.
        keyboardMeasureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (VersionFunction.hasLOLLIPOP()) {
                    Rect rect = new Rect();
                    keyboardMeasureView.getWindowVisibleDisplayFrame(rect);
                    int rootInvisibleHeight = keyboardMeasureView.getRootView().getHeight() - rect.bottom;
                    rootInvisibleHeight = CommonFunction.HandleInvisibleHeight(rootInvisibleHeight);
                    if (rootInvisibleHeight != chatBottomBarLayoutBottomMargin) {
                        chatBottomBarLayoutBottomMargin = rootInvisibleHeight;
                        chatBottomBarLayoutParams.bottomMargin = chatBottomBarLayoutBottomMargin;
                        chatBottomBarLayout.setLayoutParams(chatBottomBarLayoutParams);
                    }
                }
            }
        });

    }

    /**
     * Listens for the Easemob new-message and ack actions. These are ordered broadcasts at
     * priority 5, so the receivers run before lower-priority ones and may call abortBroadcast.
     * releaseMemory unregisters both.
     */
    private void initReceiver() {
        IntentFilter newMessagIntentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        newMessageBroadcastReceiver = new NewMessageBroadcastReceiver();
        newMessagIntentFilter.setPriority(5);
        registerReceiver(newMessageBroadcastReceiver, newMessagIntentFilter);

        IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
        ackMessageBroadcastReceiver = new AckMessageBroadcastReceiver();
        ackMessageIntentFilter.setPriority(5);
        registerReceiver(ackMessageBroadcastReceiver, ackMessageIntentFilter);
    }

    @Override
    protected void getDataFromIntent(Intent intent) {
        // chatType defaults to single, which selects single-chat history when paging; any other
        // value pages group history.
        chatType = intent.getIntExtra("chatType", ChatData.ChatType.single);

        // A missing "ChatUserId" extra reads as -1 and closes the screen before any state is
        // touched.
        int chatUserId = intent.getIntExtra("ChatUserId", -1);
        String forwardMessageId = intent.getStringExtra("ForwardMessageId");

        if (chatUserId == -1) {
            finish();
            return;
        }

        // The conversation and adapter are rebuilt only when the user id changes. A repeat intent
        // for the same user keeps the current list and scroll position but can still carry a
        // message to forward.
        if (this.chatUserId != chatUserId) {
            this.chatUserId = chatUserId;

            switch (chatUserId) {
                // Id -2 selects the custom user from TelreNixUserHelper and hides the homepage
                // avatar; every other id is looked up through BaseUser.
                case -2: // 客服
                    chatUser = TelreNixUserHelper.getCustom();
                    chatHomepageImage.setVisibility(View.GONE);
                    break;
                default:
                    chatUser = BaseUser.GetUser(chatUserId);
                    chatHomepageImage.setVisibility(View.VISIBLE);
                    break;
            }

            showChatUserInformation();

            // The Easemob conversation is looked up by the user's Huanxin name and wrapped with
            // the user. It is marked read before display, and the list jumps to its last row.
            conversation = new ChatConversation(EMChatManager.getInstance().getConversation(chatUser.getHuanxinUname()), chatUser);
            conversation.markAllMessagesAsRead();
            chatMessageAdapter = new ChatMessageAdapter(this, chatUser, conversation);
            chatMessageListView.setAdapter(chatMessageAdapter);
            chatMessageListView.setOnScrollListener(new ListScrollListener());
            chatMessageListView.setSelection(chatMessageListView.getCount() - 1);
        }

        // Set on every intent and cleared to null in releaseMemory.
        Variable.chatFriend = chatUser;

        // A "ForwardMessageId" extra copies that message into this conversation as a new outgoing
        // message.
        if (CommonFunction.notEmpty(forwardMessageId))
            forwardMessage(forwardMessageId);
    }

    /**
     * Reached when an existing instance receives a new intent. The new extras are processed the
     * same way as at creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        getDataFromIntent(intent);
    }

    /**
     * Refreshes the list without moving the scroll position, then publishes this as the live
     * instance.
     */
    @Override
    protected void onResume() {
        super.onResume();

        showChatMessage(false);

        instance = this;
    }

    /**
     * Stops any voice clip still playing, so playback does not continue after the screen leaves
     * the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null)
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
    }

    /**
     * Each receiver is unregistered in its own try block, so a failure on the first does not skip
     * the second. Unregistering a receiver that is not registered throws IllegalArgumentException,
     * which is caught and logged.
     */
    @Override
    protected void releaseMemory() {
        super.releaseMemory();

        instance = null;

        try {
            unregisterReceiver(newMessageBroadcastReceiver);
        } catch (Exception e) {
            LogFunction.error("ChatMessageActivity:注销接收器失败", e);
        }

        try {
            unregisterReceiver(ackMessageBroadcastReceiver);
        } catch (Exception e) {
            LogFunction.error("ChatMessageActivity:注销接收器失败", e);
        }

        Variable.chatFriend = null;
    }

    /**
     * Back first closes an open option panel, and only leaves the screen when the panel is already
     * gone.
     */
    @Override
    public void onBackPressed() {
        if (moreOperateLayout.getVisibility() == View.VISIBLE) {
            moreOperateLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void hideSoftInput() {
        CommonFunction.hideSoftInputFromWindow(textContentEditText);
    }

    /**
     * The context-menu request is handled on its own before the RESULT_OK block, because its
     * result codes choose copy, delete or forward rather than signalling success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // REQUEST_CODE_CONTEXT_MENU is handled apart from the RESULT_OK block below. Its resultCode
        // picks RESULT_CODE_COPY, RESULT_CODE_DELETE or RESULT_CODE_FORWARD, and a missing
        // "Position" extra skips it.
        if (requestCode == ChatData.ChatCode.REQUEST_CODE_CONTEXT_MENU && intent != null) {
            int position = intent.getIntExtra("Position", -1);
            if (position != -1) {
                // "Position" is an adapter row, so the message is read from the adapter and not
                // from the conversation directly.
                EMMessage message = chatMessageAdapter.getItem(position);
                switch (resultCode) {
                    case ChatData.ChatCode.RESULT_CODE_COPY: //复制
                        switch (message.getType()) {
                            case IMAGE:
                                ImageMessageBody imageMessageBody = (ImageMessageBody) message.getBody();
                                // An image is copied as the "EASEMOBIMG" marker followed by its
                                // local path. The paste branch (REQUEST_CODE_COPY_AND_PASTE)
                                // recognises that marker and sends the image again from the path.
                                // Every non-image type takes the text branch below.
                                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, "EASEMOBIMG" + imageMessageBody.getLocalUrl()));
                                break;
                            default:
                                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ((TextMessageBody) message.getBody()).getMessage()));
                                break;
                        }
                        break;
                    case ChatData.ChatCode.RESULT_CODE_DELETE: // 删除
                        // Removes the message by id and then refreshes with a scroll to the last
                        // row.
                        conversation.removeMessage(message.getMsgId());
                        showChatMessage(true);
                        break;
                    case ChatData.ChatCode.RESULT_CODE_FORWARD: // 转发
                        // Opens the forward picker with the message id under "ForwardMessageId",
                        // the same extra name getDataFromIntent reads.
                        Intent forwardMessageIntent = new Intent(this, ForwardMessageActivity.class);
                        forwardMessageIntent.putExtra("ForwardMessageId", message.getMsgId());
                        startActivity(forwardMessageIntent);
                        break;
                }
            }
        }

        // Every successful result first refreshes a non-empty conversation before the request code
        // is examined.
        if (resultCode == RESULT_OK) {
            if (conversation.getMsgCount() > 0)
                showChatMessage(false);

            switch (requestCode) {
                case ChatData.ChatCode.REQUEST_CODE_SELECT_VIDEO: // 选择视频
                    // "Duration" is read in milliseconds and later divided by 1000 with integer
                    // division, so 15500 becomes 15. "Path" is the chosen video file.
                    int duration = intent.getIntExtra("Duration", 0);
                    String videoPath = intent.getStringExtra("Path");

                    // Each thumbnail gets its own file name from the current time, and the parent
                    // directory is created on first use.
                    File videoImageFile = new File(getVideoImageFileUrl());
                    Bitmap bitmap = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        if (!videoImageFile.getParentFile().exists())
                            videoImageFile.getParentFile().mkdirs();

                        // A MICRO_KIND thumbnail is taken from the video. If none can be made, the
                        // app's video panel icon is decoded instead, and the result is written as
                        // JPEG at quality 100.
                        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
                        if (bitmap == null) {
                            LogFunction.log("获取视频图片失败", "problem load video thumbnail bitmap,use default icon");
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
                        }

                        fileOutputStream = new FileOutputStream(videoImageFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    } catch (Exception e) {
                        LogFunction.error("获取视频图片失败", e.toString());
                    }

                    // The stream is closed after the try block, and the bitmap is recycled once
                    // written, because only the file path goes into the message.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            LogFunction.error("关闭视频输入流失败失败", e.toString());
                        }
                    }

                    if (bitmap != null) {
                        bitmap.recycle();
                    }

                    // Called even if the thumbnail step failed. sendVideo itself sends nothing
                    // when the video file does not exist.
                    sendVideo(videoPath, videoImageFile.getAbsolutePath(), duration / 1000);
                    break;
                case ChatData.ChatCode.REQUEST_CODE_ADD_TO_BLACKLIST:
                    addToBlacklist();
                    break;
                case ChatData.ChatCode.REQUEST_CODE_MAP: // 位置
                    // Coordinates default to 0 when the extras are missing. Only a non-empty
                    // address lets the location through; otherwise a toast is shown.
                    double latitude = intent.getDoubleExtra("Latitude", 0);
                    double longitude = intent.getDoubleExtra("Longitude", 0);
                    String locationAddress = intent.getStringExtra("LocationAddress");
                    if (CommonFunction.notEmpty(locationAddress)) {
                        // moreOperate toggles the option panel, which here closes it if it is
                        // still open after the map screen returns.
                        moreOperate();
                        sendLocation(latitude, longitude, "", locationAddress);
                    } else {
                        application.showToast("无法获取位置信息！", className);
                    }
                    break;
                case ChatData.ChatCode.REQUEST_CODE_SELECT_FILE: // 选择文件
                    if (intent != null) {
                        Uri selectedFileUri = intent.getData();
                        if (selectedFileUri != null)
                            sendFileByUri(selectedFileUri);
                    }
                    break;
                case ChatData.ChatCode.REQUEST_CODE_LOCAL_PICTURE: // 选择图片
                    if (intent != null) {
                        Uri selectedImageUri = intent.getData();
                        if (selectedImageUri != null)
                            sendImageByUri(selectedImageUri);
                    }
                    break;
                case ChatData.ChatCode.REQUEST_CODE_CAMERA: // 拍照
                    // The camera intent writes to takePhotoUrl. The file is renamed to
                    // cameraFileUrl and sent from there, and nothing is sent if the camera left no
                    // file.
                    File takePhotoFile = new File(TelreNixUser.getUser().takePhotoUrl());
                    File cameraFile = new File(TelreNixUser.getUser().cameraFileUrl());

                    if (takePhotoFile.exists()) {
                        takePhotoFile.renameTo(cameraFile);
                        sendImage(cameraFile.getAbsolutePath());
                    }
                    break;
                case ChatData.ChatCode.REQUEST_CODE_COPY_AND_PASTE: // 粘贴
                    // Only the first clip item is read. Text starting with the EASEMOBIMG marker
                    // is sent as an image from the path left after every occurrence of the marker
                    // is removed; other clipboard text is ignored here.
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        String pasteText = clipData.getItemAt(0).coerceToText(this).toString();
                        if (pasteText.startsWith("EASEMOBIMG"))
                            sendImage(pasteText.replace("EASEMOBIMG", ""));
                    }
                    break;
                // All six resend request codes share one path, which re-queues the message at
                // resendPosition.
                case ChatData.ChatCode.REQUEST_CODE_TEXT:
                case ChatData.ChatCode.REQUEST_CODE_VOICE:
                case ChatData.ChatCode.REQUEST_CODE_PICTURE:
                case ChatData.ChatCode.REQUEST_CODE_LOCATION:
                case ChatData.ChatCode.REQUEST_CODE_FILE:
                case ChatData.ChatCode.REQUEST_CODE_VIDEO:
                    resendMessage();
                    break;
                default:
                    showChatMessage(false);
                    break;
            }
        }
    }

    /**
     * Thumbnail path is the video directory plus "videoImage" plus the current time in
     * milliseconds, with no file extension.
     */
    private String getVideoImageFileUrl() {
        return Variable.VideoFileDirectoryPath + "videoImage" + System.currentTimeMillis();
    }

    /**
     * Returns null whenever no chat screen is resumed or it has been released.
     */
    public static ChatMessageActivity getInstance() {
        return instance;
    }

    /**
     * Finishes the live screen only when CommonFunction.isActivityEnable accepts the instance.
     */
    public static void quit() {
        if (CommonFunction.isActivityEnable(instance))
            instance.finish();
    }

    /**
     * Layout click handler. It opens a confirm dialog in the empty state, and dialogOk clears the
     * history when that dialog is confirmed.
     */
    public void emptyHistory(View view) {
        showTextDialog("通知", "是否清空所有聊天记录", DialogData.DialogState.empty);
    }

    /**
     * A visible keyboard button means the bar is in voice mode, so the click switches to keyboard
     * mode, and the reverse.
     */
    public void switchMode(View v) {
        if (setModeKeyboardButton.getVisibility() == View.VISIBLE) {
            setModeKeyboard();
        } else {
            setModeVoice();
        }
    }

    /**
     * Shows the text row, hides the record button and the option panel, swaps the toggle icons and
     * focuses the text box. INVISIBLE keeps the record button's space in the layout.
     */
    private void setModeKeyboard() {
        editTextLayout.setVisibility(View.VISIBLE);
        recordVoiceButton.setVisibility(View.INVISIBLE);
        moreOperateLayout.setVisibility(View.GONE);
        setModeKeyboardButton.setVisibility(View.GONE);
        setModeVoiceButton.setVisibility(View.VISIBLE);
        textContentEditText.requestFocus();
    }

    /**
     * Voice mode clears the typed text (which disables send through the watcher) and hides the
     * keyboard, keeping the text row's space with INVISIBLE.
     */
    private void setModeVoice() {
        editTextLayout.setVisibility(View.INVISIBLE);
        recordVoiceButton.setVisibility(View.VISIBLE);
        moreOperateLayout.setVisibility(View.GONE);
        setModeKeyboardButton.setVisibility(View.VISIBLE);
        setModeVoiceButton.setVisibility(View.GONE);
        textContentEditText.setText("");
        hideSoftInput();
    }

    /**
     * Layout click handler that toggles the option panel only while its button is on screen.
     */
    public void moreOperate(View v) {
        if (moreOperateButton.getVisibility() == View.VISIBLE)
            moreOperate();
    }

    /**
     * Opening the panel hides the keyboard first, so the two do not both take the bottom of the
     * screen.
     */
    private void moreOperate() {
        if (moreOperateLayout.getVisibility() == View.GONE) {
            hideSoftInput();
            moreOperateLayout.setVisibility(View.VISIBLE);
        } else {
            moreOperateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the text box contents. Empty text is dropped inside sendText.
     */
    public void sendMessage(View v) {
        sendText(textContentEditText.getText().toString());
    }

    /**
     * Tapping the text box scrolls to the newest message and closes the option panel.
     */
    public void editClick(View v) {
        chatMessageListView.setSelection(chatMessageListView.getCount() - 1);

        if (moreOperateLayout.getVisibility() == View.VISIBLE) {
            moreOperateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each option layout id starts its picker or call screen. The voice and video calls need a
     * live Easemob connection and otherwise only show a toast. Java scopes a switch as one block,
     * so the video case's intent variable is reused by the call cases.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.takePhotoLayout: // 拍照
                takePhoto();
                break;
            case R.id.sendPictureLayout: // 图片
                selectPictureFromLocal();
                break;
            case R.id.sendFileLayout: // 文件
                selectFileFromLocal();
                break;
            case R.id.sendLocationLayout: // 位置
                startActivityForResult(new Intent(this, LocationActivity.class), ChatData.ChatCode.REQUEST_CODE_MAP);
                break;
            case R.id.sendVideoLayout: // 视频
                Intent intent = new Intent(this, VideoImageGridActivity.class);
                startActivityForResult(intent, ChatData.ChatCode.REQUEST_CODE_SELECT_VIDEO);
                break;
            case R.id.voiceCallLayout: // 语音电话
                if (ThirdServiceFunction.IsEMChatConnected()) {
                    intent = new Intent(this, VoiceCallActivity.class);
                    intent.putExtra("UserId", chatUserId).putExtra("IsComingCall", false);
                    startActivity(intent);
                } else
                    application.showToast("尚未连接至聊天服务器，请检查您的网络连接", className);
                break;
            case R.id.videoCallLayout: // 视频电话
                if (ThirdServiceFunction.IsEMChatConnected()) {
                    intent = new Intent(this, VideoCallActivity.class);
                    intent.putExtra("UserId", chatUserId).putExtra("IsComingCall", false);
                    startActivity(intent);
                } else
                    application.showToast("尚未连接至聊天服务器，请检查您的网络连接", className);
                break;
        }
    }

    /**
     * Needs external storage. It creates the camera directory if it is missing, then starts the
     * camera with REQUEST_CODE_CAMERA; the REQUEST_CODE_CAMERA branch of onActivityResult sends
     * the photo.
     */
    private void takePhoto() {
        if (!FileFunction.IsExitsSdcard()) {
            application.showToast("SD卡不存在，不能拍照", className);
            return;
        }
        File file = new File(Variable.CameraFileDirectoryPath);
        if (!FileFunction.IsFileExists(Variable.CameraFileDirectoryPath)) {
            file.mkdirs();
        }
        startActivityForResult(IntentFilterFunction.TakePhotoIntent(), ChatData.ChatCode.REQUEST_CODE_CAMERA);
    }

    private void selectPictureFromLocal() {
        Intent intent;

        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, ChatData.ChatCode.REQUEST_CODE_LOCAL_PICTURE);
    }

    /**
     * Below API 19 any openable file type can be picked. From API 19 the intent is the media store
     * image picker, so file selection there goes through image media.
     */
    private void selectFileFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, ChatData.ChatCode.REQUEST_CODE_SELECT_FILE);
    }

    /**
     * Text of length 0 is dropped. Otherwise a TXT message addressed to the chat user is added to
     * the conversation, the list scrolls to it, the box is cleared and RESULT_OK is set for the
     * caller.
     */
    private void sendText(String content) {
        if (content.length() > 0) {
            ChatMessage message = new ChatMessage(EMMessage.createSendMessage(EMMessage.Type.TXT));

            TextMessageBody messageBody = new TextMessageBody(content);
            message.addBody(chatUser.getHuanxinUname(), messageBody);
            conversation.addMessage(message.getMessage());
            showChatMessage(true);
            textContentEditText.setText("");

            setResult(RESULT_OK);
        }
    }

    /**
     * Nothing happens when the file is missing. The length string is parsed with Integer.parseInt;
     * a non-numeric value throws, the catch logs it, and no message is added.
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        if (FileFunction.IsFileExists(filePath)) {
            try {
                int voiceMessageLength = Integer.parseInt(length);
                ChatMessage message = new ChatMessage(EMMessage.createSendMessage(EMMessage.Type.VOICE));

                VoiceMessageBody messageBody = new VoiceMessageBody(new File(filePath), voiceMessageLength);

                message.addBody(chatUser.getHuanxinUname(), messageBody);
                conversation.addMessage(message.getMessage());
                showChatMessage(true);

                setResult(RESULT_OK);
            } catch (Exception e) {
                LogFunction.error("发送语音失败", e);
            }
        }
    }

    /**
     * Does not check that the file exists. The callers that take a path from a picker or a
     * forwarded message check it first.
     */
    private void sendImage(String filePath) {
        ChatMessage message = new ChatMessage(EMMessage.createSendMessage(EMMessage.Type.IMAGE));

        ImageMessageBody messageBody = new ImageMessageBody(new File(filePath));

        message.addBody(chatUser.getHuanxinUname(), messageBody);
        conversation.addMessage(message.getMessage());
        showChatMessage(true);

        setResult(RESULT_OK);
    }

    /**
     * Wraps the file in a NormalFileMessageBody. The 10 MB size check is done earlier, in
     * sendFileByUri.
     */
    private void sendFile(File file) {
        ChatMessage message = new ChatMessage(EMMessage.createSendMessage(EMMessage.Type.FILE));

        NormalFileMessageBody messageBody = new NormalFileMessageBody(file);

        message.addBody(chatUser.getHuanxinUname(), messageBody);
        conversation.addMessage(message.getMessage());
        showChatMessage(true);

        setResult(RESULT_OK);
    }

    private void sendImageByUri(Uri selectedImageUri) {
        String picturePath;
        Cursor cursor = getContentResolver().query(selectedImageUri, null, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            picturePath = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
            cursor.close();
        } else {
            picturePath = selectedImageUri.getPath();
        }
        if (picturePath == null || !FileFunction.IsFileExists(picturePath)) {
            application.showToast("找不到图片", className);
        } else {
            sendImage(picturePath);
        }
    }

    /**
     * content URIs are resolved through the "_data" column and file URIs through their path; any
     * other scheme leaves the path null and shows a toast. A query failure is logged and also ends
     * in that toast.
     */
    private void sendFileByUri(Uri selectedFileUri) {
        String filePath = null;

        if ("content".equalsIgnoreCase(selectedFileUri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(selectedFileUri, projection, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                LogFunction.error("发送文件失败", e.toString());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else if ("file".equalsIgnoreCase(selectedFileUri.getScheme())) {
            filePath = selectedFileUri.getPath();
        }
        if (filePath == null || !FileFunction.IsFileExists(filePath)) {
            application.showToast("文件不存在", className);
            return;
        }
        File file = new File(filePath);
        // The limit is 10 * 1024 * 1024 = 10485760 bytes; a file of 10485761 bytes is refused with
        // a toast.
        if (file.length() > 10 * 1024 * 1024) {
            application.showToast("文件不能大于10M", className);
        } else {
            sendFile(file);
        }
    }

    /**
     * length is in whole seconds, as converted in onActivityResult, and the body also carries the
     * video's size in bytes. A missing file sends nothing, and failures while building the message
     * are logged.
     */
    private void sendVideo(String filePath, String thumbPath, int length) {
        File videoFile = new File(filePath);
        if (videoFile.exists()) {
            try {
                ChatMessage message = new ChatMessage(EMMessage.createSendMessage(EMMessage.Type.VIDEO));

                VideoMessageBody messageBody = new VideoMessageBody(videoFile, thumbPath, length, videoFile.length());

                message.addBody(chatUser.getHuanxinUname(), messageBody);
                conversation.addMessage(message.getMessage());
                showChatMessage(true);

                setResult(RESULT_OK);
            } catch (Exception e) {
                LogFunction.error("发送视频失败", e.toString());
            }
        }
    }

    /**
     * The location body carries the address text and coordinates; imagePath is not put into it.
     */
    private void sendLocation(double latitude, double longitude, String imagePath, String locationAddress) {
        ChatMessage message = new ChatMessage(EMMessage.createSendMessage(EMMessage.Type.LOCATION));

        LocationMessageBody messageBody = new LocationMessageBody(locationAddress, latitude, longitude);

        message.addBody(chatUser.getHuanxinUname(), messageBody);
        conversation.addMessage(message.getMessage());
        showChatMessage(true);

        setResult(RESULT_OK);
    }

    /**
     * Only image and text messages are copied; other types are ignored. For an image whose local
     * file is gone, the thumbnail path from ImageFunction is sent instead, while an empty local
     * URL sends nothing.
     */
    protected void forwardMessage(String forwardMessageId) {
        EMMessage forwardMessage = EMChatManager.getInstance().getMessage(forwardMessageId);
        switch (forwardMessage.getType()) {
            case IMAGE:
                String localImageUrl = ((ImageMessageBody) forwardMessage.getBody()).getLocalUrl();
                if (CommonFunction.notEmpty(localImageUrl)) {
                    if (!FileFunction.IsFileExists(localImageUrl))
                        localImageUrl = ImageFunction.getEMLocalThumbnailImageUrl(localImageUrl);
                    sendImage(localImageUrl);
                }
                break;
            case TXT:
                String messageContent = ((TextMessageBody) forwardMessage.getBody()).getMessage();
                sendText(messageContent);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the message at resendPosition to EMMessage.Status.CREATE, refreshes without jumping
     * to the end, then scrolls back to that row.
     */
    private void resendMessage() {
        EMMessage message = conversation.getMessage(resendPosition);
        message.status = EMMessage.Status.CREATE;
        showChatMessage(false);
        chatMessageListView.setSelection(resendPosition);
    }

    private void addToBlacklist() {
    }

    /**
     * Does nothing until getDataFromIntent has built the adapter. With toLast the list also jumps
     * to its final row.
     */
    private void showChatMessage(boolean toLast) {
        if (chatMessageAdapter != null) {
            chatMessageAdapter.notifyDataSetChanged();
            if (toLast)
                chatMessageListView.setSelection(chatMessageListView.getCount() - 1);
        }
    }

    private void showChatUserInformation() {
        // Only the nickname is shown. beginUIOperate calls this again after reloading chatUser.
        titleView.setText(chatUser.getNickname());
    }

    private void setResendPosition(int resendPosition) {
        this.resendPosition = resendPosition;
    }

    /**
     * Static entry that records the resend row on the live screen. It is skipped when
     * CommonFunction.isActivityEnable rejects the instance.
     */
    public static void notifySetResendPosition(int resendPosition) {
        if (CommonFunction.isActivityEnable(instance))
            instance.setResendPosition(resendPosition);
    }

    /**
     * Marks the acked message in the sender's conversation, found by the "msgid" and "from"
     * extras. It then aborts the ordered broadcast whether or not the message was found, and
     * refreshes the list in place.
     */
    private class AckMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msgid = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            if (conversation != null) {
                EMMessage msg = conversation.getMessage(msgid);
                if (msg != null) {
                    msg.isAcked = true;
                }
            }
            abortBroadcast();

            showChatMessage(false);
        }
    }

    /**
     * Consumes the broadcast only when it comes from the open chat partner, and then scrolls to
     * the newest message. Messages from anyone else pass on to lower-priority receivers untouched.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String huanxinUname = intent.getStringExtra("from");

            if (huanxinUname.equals(chatUser.getHuanxinUname())) {
                abortBroadcast();

                // 显示
                showChatMessage(true);
            }
        }
    }

    /**
     * Loads older history once the list comes to rest with its first row visible and more data is
     * expected. Other scroll states are ignored.
     */
    private class ListScrollListener implements android.widget.AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    if (view.getFirstVisiblePosition() == 0 && !isLoading && haveMoreData) {
                        loadMoreMessageProgressBar.setVisibility(View.VISIBLE);
                        try {
                            List<EMMessage> messages;

                            if (chatType == ChatData.ChatType.single) { // 单聊
                                // Older history is loaded from before the message at adapter
                                // position 0, which is the oldest one on screen. chatType single
                                // reads single-chat history; any other value reads group history.
                                messages = conversation.loadMoreMsgFromDB(chatMessageAdapter.getItem(0).getMsgId(), chatMessagePageSize);
                            } else {
                                messages = conversation.loadMoreGroupMsgFromDB(chatMessageAdapter.getItem(0).getMsgId(), chatMessagePageSize);
                            }

                            // 0 messages ends paging. A full page of 20 keeps it on and selects
                            // row 19, the newest of the loaded page, just above the rows shown
                            // before. A short page, for example 7, ends paging and selects row 6.
                            switch (messages.size()) {
                                case 0:
                                    haveMoreData = false;
                                    break;
                                case chatMessagePageSize:
                                    haveMoreData = true;
                                    showChatMessage(false);
                                    chatMessageListView.setSelection(messages.size() - 1);
                                    break;
                                default:
                                    haveMoreData = false;
                                    showChatMessage(false);
                                    chatMessageListView.setSelection(messages.size() - 1);
                                    break;
                            }
                        } catch (Exception e) {
                            LogFunction.error("读取聊天记录异常", e.toString());
                        }

                        // The spinner is hidden and isLoading reset after the try, whether the
                        // load succeeded or threw.
                        loadMoreMessageProgressBar.setVisibility(View.GONE);
                        isLoading = false;
                    }
                    break;
            }
        }

        /**
         * Required by OnScrollListener but empty; paging reacts only to the idle state above.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * Press-and-hold voice recording. DOWN starts recording and stores the Y position. MOVE warns
     * about or restores the recording as the finger crosses the 5%-of-height threshold. UP stops
     * recording, or discards it if released beyond the threshold, and CANCEL discards it.
     * Returning true claims the gesture, so MOVE and UP keep arriving here.
     */
    private class RecordVoiceButtonOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordVoiceButton.setText(R.string.release_to_cancel);
                    recordVoiceButton.setSelected(true);

                    recordVoiceDownY = event.getY();
                    VoiceFunction.StartRecordVoice(true, 4, instance);
                    break;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getY() - recordVoiceDownY) > height * 0.05) {
                        VoiceFunction.GiveUpRecordVoice(true);
                    } else {
                        VoiceFunction.StopRecordVoice();
                    }

                    recordVoiceButton.setSelected(false);
                    recordVoiceButton.setText(R.string.push_to_speak);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    VoiceFunction.GiveUpRecordVoice(true);
                    recordVoiceButton.setSelected(false);
                    recordVoiceButton.setText(R.string.push_to_speak);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getY() - recordVoiceDownY) > height * 0.05) {
                        VoiceFunction.PrepareGiveUpRecordVoice(true);
                    } else {
                        VoiceFunction.RecoverRecordVoice(true);
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * UpdateChatMessage refreshes the list in place. UpdateFriendInformation reloads the user by
     * id and redraws the title, but leaves the conversation and adapter as they were.
     */
    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        switch (notifyUIOperateType) {
            case NotifyUIOperateType.UpdateChatMessage: // 刷新消息列表
                showChatMessage(false);
                break;
            case NotifyUIOperateType.UpdateFriendInformation: // 刷新用户信息
                chatUser = BaseUser.GetUser(chatUserId);
                showChatUserInformation();
                break;
            default:
        }
    }

    /**
     * normalDialogState holds the state passed to showTextDialog. For the empty state, the Easemob
     * conversation for the chat user's Huanxin name is cleared and the list refreshed.
     */
    @Override
    public void dialogOk() {
        switch (normalDialogState) {
            case DialogData.DialogState.empty: //清空聊天记录
                EMChatManager.getInstance().clearConversation(chatUser.getHuanxinUname());
                showChatMessage(false);
                break;
        }
    }
}
