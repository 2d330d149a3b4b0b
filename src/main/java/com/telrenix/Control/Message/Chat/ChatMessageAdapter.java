/*
 * Binds the messages of one ChatConversation to chat rows, placing each row on the user's or the
 * other person's side by message direction and filling its body by message type: text with
 * emoticons, image, location, voice, video or file. getView resets a recycled holder and applies
 * that side's shared layout params, colours and photo. It shows a timestamp when a message is not
 * close in time to the previous one and sends read acks, then calls showMessage, which runs a
 * per-type show method and then a sender or receiver state method. Sends in progress are polled by
 * per-message Timers kept in timerMap, and downloads report through a download callback that calls
 * notifyDataSetChanged. The voice row to animate is whatever setPlayingVoiceMessage last stored.
 */
package com.telrenix.Control.Message.Chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.easemob.util.FileUtils;
import com.easemob.util.LatLng;
import com.easemob.util.TextFormater;
import com.telrenix.Control.Location.LocationActivity;
import com.telrenix.Model.ChatConversation;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseBaseAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ChatData;
import com.telrenix.Tool.Data.MessageData;
import com.telrenix.Tool.Dialog.AlertDialog;
import com.telrenix.Tool.Dialog.ChatMessageMenuDialog;
import com.telrenix.Tool.File.Image.LoadImageTask;
import com.telrenix.Tool.File.Image.ShowBigImageActivity;
import com.telrenix.Tool.File.ShowNormalFileActivity;
import com.telrenix.Tool.File.Video.LoadVideoImageTask;
import com.telrenix.Tool.File.Video.ShowVideoActivity;
import com.telrenix.Tool.File.Voice.VoicePlayClickListener;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.EmoticonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Image.ImageCache;
import com.telrenix.Tool.View.BorderView;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One set of layout params per side is built in initAdapterData and shared by every row, so a
 * change to any of those objects moves every row of that side at once.
 */
public class ChatMessageAdapter extends BaseBaseAdapter {
    /**
     * Every row inflates this one layout whatever getItemViewType returns; the content for each
     * message type is shown or hidden inside it.
     */
    private static final int adapterViewResourceId= R.layout.row_chat_message;
    /**
     * Interval in milliseconds between the progress polls started in showSenderMessageState; the
     * first poll runs with no delay.
     */
    private final int refreshProgressDuration=500;
    /**
     * All set in initAdapterData from the base adapter's height value. Example with height 1000:
     * photoViewSize 75, photoBorderSize (int)(75*0.045)=3, photoLayoutSize 75+3*2=81,
     * halfPhotoLayoutSize 40.
     */
    private int messageLayoutVerticalMargin,messageLayoutHorizontalMargin,photoViewSize,photoBorderSize,photoLayoutSize,halfPhotoLayoutSize;
    /**
     * Message id to the Timer started by the latest bind of that message, so a later bind can
     * cancel the earlier timer before starting its own.
     */
    private Map<String, Timer> timerMap;
    /**
     * Scratch field: bindViewHolder fills it for a new row view and getView reassigns it from the
     * row's tag, so code that runs later must use the holder it was given rather than this field.
     */
    private ChatMessageViewHolder viewHolder;
    /**
     * The user's side aligns its three layouts to the parent's right edge and the friend's side
     * aligns them to the left, with mirrored margins.
     */
    private RelativeLayout.LayoutParams userChatMessageLayoutParams,userPhotoLayoutParams,userMessageLayoutParams,
            friendChatMessageLayoutParams,friendPhotoLayoutParams,friendMessageLayoutParams;
    private ChatConversation conversation;
    /**
     * Overwritten on every getView and used only to set that row's photo right away.
     */
    private Bitmap chatPhoto;
    /**
     * Animation of the voice row last found to be the playing one; showVoiceMessage stops it and
     * drops it once playingVoiceMessage is cleared.
     */
    private AnimationDrawable voiceAnimationDrawable;
    private BaseUser chatUser;
    /**
     * Compared by reference, not by id, so only the exact EMMessage instance passed to
     * setPlayingVoiceMessage is animated.
     */
    private EMMessage playingVoiceMessage;

    /**
     * chatUser supplies the photo, gender border colour, verified badge and homepage target for
     * received messages; sent messages take these from TelreNixUser.getUser().
     */
    public ChatMessageAdapter(BaseActivity activityContext,BaseUser chatUser,ChatConversation conversation) {
        super(activityContext);
        this.chatUser=chatUser;
        this.conversation=conversation;
    }

    @Override
    protected void initAdapterData(){
        // Margins and bubble width come from the base adapter's width and height. Example with
        // width 720 and height 1000: left photo margin (int)21.6=21, right photo margin 36, bubble
        // width 576, bottom margin 15.
        int userPhotoLayoutLeftMarin= (int)(width*0.03),userPhotoLayoutRightMarin=(int)(width*0.05),
                chatMessageLayoutWidth=(int)(width*0.8),chatMessageLayoutBottomMargin=(int)(height*0.015);
        // Example with height 1000: vertical padding 15 and horizontal padding 20; the horizontal
        // value is also scaled from height, not width.
        messageLayoutVerticalMargin=(int)(height*0.015);
        messageLayoutHorizontalMargin=(int)(height*0.02);
        photoViewSize=(int)(height*0.075);
        photoBorderSize=(int) (photoViewSize*0.045f);
        photoLayoutSize=photoViewSize+ photoBorderSize *2;
        halfPhotoLayoutSize=photoLayoutSize/2;
        timerMap=new Hashtable<>();
        userChatMessageLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        userPhotoLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        userMessageLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        friendChatMessageLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        friendPhotoLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        friendMessageLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        userChatMessageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        userPhotoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        userMessageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        friendChatMessageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        friendPhotoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        friendMessageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The photo box is square at photoLayoutSize, so the photo plus its border on both sides
        // fits exactly.
        userPhotoLayoutParams.width=photoLayoutSize;
        userPhotoLayoutParams.height=photoLayoutSize;
        userPhotoLayoutParams.leftMargin=userPhotoLayoutLeftMarin;
        userPhotoLayoutParams.rightMargin=userPhotoLayoutRightMarin;
        // The bubble's right margin is half the photo box plus the photo's right margin, so the
        // bubble ends at the photo's centre. Example: 40+36=76, and the photo is drawn over the
        // bubble's last 40 pixels.
        userMessageLayoutParams.rightMargin=halfPhotoLayoutSize+userPhotoLayoutRightMarin;
        userChatMessageLayoutParams.width=chatMessageLayoutWidth;
        userChatMessageLayoutParams.bottomMargin=chatMessageLayoutBottomMargin;
        friendPhotoLayoutParams.width=photoLayoutSize;
        friendPhotoLayoutParams.height=photoLayoutSize;
        // The friend's photo swaps the user's two margins, giving a mirror image on the left.
        friendPhotoLayoutParams.leftMargin=userPhotoLayoutRightMarin;
        friendPhotoLayoutParams.rightMargin=userPhotoLayoutLeftMarin;
        // The friend's bubble reuses the user's computed right margin as its left margin, so both
        // sides overlap their photo by the same amount.
        friendMessageLayoutParams.leftMargin=userMessageLayoutParams.rightMargin;
        friendChatMessageLayoutParams.width=chatMessageLayoutWidth;
        friendChatMessageLayoutParams.bottomMargin=chatMessageLayoutBottomMargin;
    }

    @Override
    public int getCount() {
        // The conversation is read live, so the count changes as soon as the conversation gains or
        // loses messages, before any notifyDataSetChanged.
        return conversation.getMsgCount();
    }

    @Override
    public EMMessage getItem(int position) {
        return conversation.getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a message is inserted before a row and are not
        // stable.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each message type gets one number per direction, from -1 to 15.
        EMMessage message=conversation.getMessage(position);
        int viewType;
        switch (message.getType()) {
        case TXT:
            // The voice-call attribute is checked before the video-call one, so a text message
            // flagged as both gets 12 or 13; a text message with neither flag gets 0 or 1.
            if (message.getBooleanAttribute("is_voice_call", false)){
                // Received call messages get the higher number of each pair, as do location,
                // voice, video and file; received text and images get the lower one. Example: a
                // received image gives 2 and a sent image gives 3, while a received voice gives 7
                // and a sent one gives 6.
                viewType = message.direct== EMMessage.Direct.RECEIVE ? 13:12;
            }else if (message.getBooleanAttribute("is_video_call", false)){
                viewType = message.direct==EMMessage.Direct.RECEIVE ? 15:14;
            }else{
                viewType=message.direct==EMMessage.Direct.RECEIVE ? 0:1;
            }
            break;
        case IMAGE:
            viewType=message.direct==EMMessage.Direct.RECEIVE ? 2:3;
            break;
        case LOCATION:
            viewType=message.direct==EMMessage.Direct.RECEIVE ? 5:4;
            break;
        case VOICE:
            viewType=message.direct==EMMessage.Direct.RECEIVE ? 7:6;
            break;
        case VIDEO:
            viewType=message.direct==EMMessage.Direct.RECEIVE ? 9:8;
            break;
        case FILE:
            viewType=message.direct==EMMessage.Direct.RECEIVE ? 11:10;
            break;
        default:
            // Any message type not listed above gets -1.
            viewType=-1;
            break;
        }
        return viewType;
    }

    @Override
    protected void bindViewHolder(View convertView) {
        // Looks up every child view once for a new row view; initViewHolder then reads this same
        // field, so it depends on bindViewHolder having just run for the same view.
        viewHolder=new ChatMessageViewHolder();
        viewHolder.authenticationImage =(ImageView)convertView.findViewById(R.id.authenticationImage);
        viewHolder.sendPictureImage =(ImageView)convertView.findViewById(R.id.sendPictureImage);
        viewHolder.videoView =(ImageView)convertView.findViewById(R.id.videoView);
        viewHolder.fileImage =(ImageView)convertView.findViewById(R.id.fileImage);
        viewHolder.voiceMessageImage=(ImageView)convertView.findViewById(R.id.voiceMessageImage);
        viewHolder.unreadVoiceImage =(ImageView)convertView.findViewById(R.id.unreadVoiceImage);
        viewHolder.resendMessageImage=(ImageView)convertView.findViewById(R.id.resendMessageImage);
        viewHolder.playVideoImage=(ImageView)convertView.findViewById(R.id.playVideoImage);
        viewHolder.photoView =(MaterialImageView)convertView.findViewById(R.id.photoView);
        viewHolder.chatMessageTime =(TextView)convertView.findViewById(R.id.chatMessageTimeView);
        viewHolder.ackText=(TextView)convertView.findViewById(R.id.ackText);
        viewHolder.chatContentView=(TextView)convertView.findViewById(R.id.chatContentView);
        viewHolder.sendingPercentageView=(TextView)convertView.findViewById(R.id.sendingPercentageView);
        viewHolder.fileNameView=(TextView)convertView.findViewById(R.id.fileNameView);
        viewHolder.fileSizeView=(TextView)convertView.findViewById(R.id.fileSizeView);
        viewHolder.fileDownloadStateView=(TextView)convertView.findViewById(R.id.fileDownloadStateView);
        viewHolder.voiceMessageLengthView=(TextView)convertView.findViewById(R.id.voiceMessageLengthView);
        viewHolder.locationText=(TextView)convertView.findViewById(R.id.locationText);
        viewHolder.videoSizeView=(TextView)convertView.findViewById(R.id.videoSizeView);
        viewHolder.videoLengthView=(TextView)convertView.findViewById(R.id.videoLengthView);
        viewHolder.sendingProgressBar=(ProgressBar)convertView.findViewById(R.id.sendingProgressBar);
        viewHolder.chatMessageLayout=(RelativeLayout)convertView.findViewById(R.id.chatMessageLayout);
        viewHolder.photoLayout=(RelativeLayout)convertView.findViewById(R.id.photoLayout);
        viewHolder.messageLayout=(RelativeLayout)convertView.findViewById(R.id.messageLayout);
        viewHolder.voiceMessageLayout=(RelativeLayout)convertView.findViewById(R.id.voiceMessageLayout);
        viewHolder.videoLayout=(RelativeLayout)convertView.findViewById(R.id.videoLayout);
        viewHolder.videoDataLayout=(LinearLayout)convertView.findViewById(R.id.videoDataLayout);
        viewHolder.fileLayout=(LinearLayout)convertView.findViewById(R.id.fileLayout);
        viewHolder.photoBorderView=(BorderView)convertView.findViewById(R.id.photoBorderView);
        // Kept as a plain View because only its visibility is used, as the marker that this holder
        // currently shows the playing voice animation.
        viewHolder.voicePlayingView=convertView.findViewById(R.id.voicePlayingView);
    }

    @Override
    protected Object initViewHolder() {
        // Sizes are set on the existing layout params objects, not on new ones, so the inflated
        // layout's other rules stay in place.
        viewHolder.photoView.getLayoutParams().width=photoViewSize;
        viewHolder.photoView.getLayoutParams().height=photoViewSize;
        // The verified badge is a quarter of the photo. Example: photoViewSize 75 gives (int)18.75
        // = 18 pixels square.
        viewHolder.authenticationImage.getLayoutParams().width=(int)(photoViewSize*0.25f);
        viewHolder.authenticationImage.getLayoutParams().height=viewHolder.authenticationImage.getLayoutParams().width;
        // Voice length label and icon widths are scaled from width. Example with width 720: label
        // 57 wide with a 25 right margin, icon 54 square.
        viewHolder.voiceMessageLengthView.getLayoutParams().width=(int)(width*0.08);
        ((RelativeLayout.LayoutParams)viewHolder.voiceMessageLengthView.getLayoutParams()).rightMargin=(int)(width*0.036);
        viewHolder.voiceMessageImage.getLayoutParams().width=(int)(width*0.075);
        viewHolder.voiceMessageImage.getLayoutParams().height=viewHolder.voiceMessageImage.getLayoutParams().width;
        viewHolder.resendMessageImage.getLayoutParams().width=(int)(height*0.025);
        viewHolder.resendMessageImage.getLayoutParams().height=viewHolder.resendMessageImage.getLayoutParams().width;
        viewHolder.unreadVoiceImage.getLayoutParams().width=(int)(height*0.015f);
        viewHolder.unreadVoiceImage.getLayoutParams().height=viewHolder.unreadVoiceImage.getLayoutParams().width;
        viewHolder.playVideoImage.getLayoutParams().width=(int)(width*0.15);
        viewHolder.playVideoImage.getLayoutParams().height=viewHolder.playVideoImage.getLayoutParams().width;
        viewHolder.fileImage.getLayoutParams().width=(int)(width*0.1);
        viewHolder.fileImage.getLayoutParams().height=viewHolder.fileImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams)viewHolder.fileDownloadStateView.getLayoutParams()).leftMargin=(int)(width*0.03);
        // setTextSize with a bare float uses scaled pixels, so these sizes follow the user's font
        // scale.
        viewHolder.chatMessageTime.setTextSize(12.5f);
        viewHolder.ackText.setTextSize(12f);
        viewHolder.chatContentView.setTextSize(16f);
        viewHolder.sendingPercentageView.setTextSize(13.5f);
        viewHolder.videoSizeView.setTextSize(11.5f);
        viewHolder.videoLengthView.setTextSize(11.5f);
        viewHolder.fileNameView.setTextSize(11.5f);
        viewHolder.fileSizeView.setTextSize(10.5f);
        viewHolder.fileDownloadStateView.setTextSize(9.75f);
        viewHolder.voiceMessageLengthView.setTextSize(16f);
        viewHolder.locationText.setTextSize(12f);
        viewHolder.photoView.setShowType(2);
        // A bubble is at least as tall as the photo box, so a one-line message still lines up with
        // the photo.
        viewHolder.messageLayout.setMinimumHeight(photoLayoutSize);
        // The border view gets the full photo box size and the border width, matching the photo
        // box in the layout params.
        viewHolder.photoBorderView.init(photoLayoutSize,photoBorderSize);
        return viewHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is created only when none is offered for reuse; the holder is always read
        // from the view's tag, which must hold a ChatMessageViewHolder.
        if (convertView==null){
            convertView=createConvertView(parent,adapterViewResourceId);
        }
        viewHolder=(ChatMessageViewHolder)convertView.getTag();
        final EMMessage message=getItem(position);
        // Read once here; the chat type only decides whether received messages get an automatic
        // read ack below.
        EMMessage.ChatType chatType=message.getChatType();
        // A reused row may still show another message's parts, so every optional part is hidden
        // first and showMessage turns back on only those its type needs.
        viewHolder.chatContentView.setVisibility(View.GONE);
        viewHolder.voiceMessageLayout.setVisibility(View.GONE);
        viewHolder.fileLayout.setVisibility(View.GONE);
        viewHolder.videoLayout.setVisibility(View.GONE);
        viewHolder.locationText.setVisibility(View.GONE);
        viewHolder.sendPictureImage.setVisibility(View.GONE);
        viewHolder.ackText.setVisibility(View.GONE);
        viewHolder.unreadVoiceImage.setVisibility(View.GONE);
        viewHolder.resendMessageImage.setVisibility(View.GONE);
        viewHolder.sendingProgressBar.setVisibility(View.GONE);
        // Clearing the tag makes any timer still polling for this holder's old message cancel
        // itself on its next tick, because its id no longer matches.
        viewHolder.sendingPercentageView.setTag(null);
        if (message.direct== EMMessage.Direct.SEND) {
            // Extra padding equal to half the photo box keeps text out of the part of the bubble
            // under the photo. Example: a sent bubble gets 20 left and 20+40=60 right padding.
            viewHolder.messageLayout.setPadding(messageLayoutHorizontalMargin,messageLayoutVerticalMargin,
                    messageLayoutHorizontalMargin+halfPhotoLayoutSize,messageLayoutVerticalMargin);
            viewHolder.chatMessageLayout.setLayoutParams(userChatMessageLayoutParams);
            viewHolder.photoLayout.setLayoutParams(userPhotoLayoutParams);
            viewHolder.messageLayout.setLayoutParams(userMessageLayoutParams);
            viewHolder.chatContentView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
            viewHolder.voiceMessageLengthView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
            viewHolder.photoBorderView.setBorderColor(CommonFunction.getColorByResourceId(R.color.white));
            viewHolder.messageLayout.setBackgroundResource(R.drawable.selector_chat_message_user);
        }else {
            viewHolder.messageLayout.setPadding(messageLayoutHorizontalMargin+halfPhotoLayoutSize,messageLayoutVerticalMargin,
                    messageLayoutHorizontalMargin,messageLayoutVerticalMargin);
            viewHolder.chatMessageLayout.setLayoutParams(friendChatMessageLayoutParams);
            viewHolder.photoLayout.setLayoutParams(friendPhotoLayoutParams);
            viewHolder.messageLayout.setLayoutParams(friendMessageLayoutParams);
            viewHolder.chatContentView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_black));
            viewHolder.voiceMessageLengthView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_black));
            // Gender "f" picks the female border colour; any other value picks the male one. A
            // null gender makes this String switch throw NullPointerException.
            switch (chatUser.getGender()){
                case "f":
                    viewHolder.photoBorderView.setBorderColor(CommonFunction.getColorByResourceId(R.color.female_color));
                    break;
                default:
                    viewHolder.photoBorderView.setBorderColor(CommonFunction.getColorByResourceId(R.color.male_color));
                    break;
            }
            viewHolder.messageLayout.setBackgroundResource(R.drawable.selector_chat_message_other);
        }
        // A timestamp is shown on the first row and whenever DateUtils.isCloseEnough says this
        // message is not close in time to the previous one; rows within that window share the
        // earlier timestamp.
        if (position==0||!DateUtils.isCloseEnough(message.getMsgTime(),conversation.getMessage(position-1).getMsgTime())){
            viewHolder.chatMessageTime.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            viewHolder.chatMessageTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.chatMessageTime.setVisibility(View.GONE);
        }
        switch (chatType){
            case GroupChat:
                if (message.direct== EMMessage.Direct.RECEIVE) {
                }
                break;
            default:
                if (message.direct== EMMessage.Direct.RECEIVE) {
                    // In chats other than group chats, received text and location messages are
                    // acked as read as soon as they are bound. Other types are acked later, when
                    // the user opens them.
                    if (!message.isAcked){
                        switch (message.getType()){
                            case TXT:
                            case LOCATION:
                                try {
                                    EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                                    message.isAcked=true;
                                } catch (Exception e) {
                                    // On failure isAcked stays false, so the next bind of this row
                                    // tries the ack again.
                                    LogFunction.error("发送回执失败",e.toString());
                                }
                                break;
                        }
                    }
                }
                break;
        }
        boolean isVerify;
        // Sent rows show the current user's photo and badge and get a resend handler; received
        // rows use chatUser.
        if (message.direct== EMMessage.Direct.SEND){
            isVerify=TelreNixUser.getUser().isVerify();
            chatPhoto=TelreNixUser.getUser().getPhoto();
            // The message is read by position at click time. The request code tells the result
            // handler the type, one of the REQUEST_CODE_* message codes. A type not listed keeps
            // REQUEST_CODE_TEXT.
            viewHolder.resendMessageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EMMessage message=getItem(position);
                    int requestCodeId = ChatData.ChatCode.REQUEST_CODE_TEXT;
                    Intent intent = new Intent(activityContext, AlertDialog.class);
                    intent.putExtra("msg", activityContext.getString(R.string.confirm_resend));
                    intent.putExtra("title",activityContext.getString(R.string.resend));
                    intent.putExtra("cancel", true);
                    intent.putExtra("Position", position);
                    switch (message.getType()) {
                        case TXT:
                            requestCodeId = ChatData.ChatCode.REQUEST_CODE_TEXT;
                            break;
                        case IMAGE:
                            requestCodeId = ChatData.ChatCode.REQUEST_CODE_PICTURE;
                            break;
                        case LOCATION:
                            requestCodeId = ChatData.ChatCode.REQUEST_CODE_LOCATION;
                            break;
                        case VOICE:
                            requestCodeId = ChatData.ChatCode.REQUEST_CODE_VOICE;
                            break;
                        case VIDEO:
                            requestCodeId = ChatData.ChatCode.REQUEST_CODE_VIDEO;
                            break;
                        case FILE:
                            requestCodeId = ChatData.ChatCode.REQUEST_CODE_FILE;
                            break;
                    }
                    activityContext.startActivityForResult(intent, requestCodeId);
                }
            });
            // Tapping the user's own photo opens the current user's homepage.
            viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseUser.GoHomepage(activityContext,TelreNixUser.getUser().getUserId());
                }
            });
        }else{
            isVerify=chatUser.isVerify();
            chatPhoto=chatUser.getPhoto();
            viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseUser.GoHomepage(activityContext,chatUser.getUserId());
                }
            });
            // A long press on the other person's photo offers to block that user; returning true
            // consumes the press.
            viewHolder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TelreNixUserHelper.ShowAddToBlackListDialog(activityContext,chatUser);
                    return true;
                }
            });
        }
        // The verified badge follows the verify flag of whichever user owns the row.
        if (isVerify){
            viewHolder.authenticationImage.setVisibility(View.VISIBLE);
        }else{
            viewHolder.authenticationImage.setVisibility(View.GONE);
        }
        viewHolder.photoView.setImageBitmap(chatPhoto);
        // Cleared here because only voice messages set a click listener on the bubble; without
        // this a reused voice row would keep playing audio on tap for other message types.
        viewHolder.messageLayout.setOnClickListener(null);
        showMessage(message,viewHolder,position);
        return convertView;
    }

    private void showMessage(EMMessage message,ChatMessageViewHolder viewHolder,final int position){
        // Local type codes are the MessageData.ChatMessageType kinds TXT, VOICE, IMAGE, VIDEO, FILE
        // and LOCATION. They are separate from getItemViewType's numbers. They are sent to the menu
        // dialog as "ChatMessageType" and decide which branches the state methods take.
        int chatMessageType=MessageData.ChatMessageType.TXT;
        switch (message.getType()){
            case TXT:
                chatMessageType=MessageData.ChatMessageType.TXT;
                viewHolder.chatContentView.setVisibility(View.VISIBLE);
                showTextMessage(message,this.viewHolder,position);
                break;
            case IMAGE:
                chatMessageType=MessageData.ChatMessageType.IMAGE;
                viewHolder.sendPictureImage.setVisibility(View.VISIBLE);
                showImageMessage(message,viewHolder,position);
                break;
            case LOCATION:
                chatMessageType=MessageData.ChatMessageType.LOCATION;
                viewHolder.locationText.setVisibility(View.VISIBLE);
                showLocationMessage(message,viewHolder,position);
                break;
            case VOICE:
                chatMessageType=MessageData.ChatMessageType.VOICE;
                viewHolder.voiceMessageLayout.setVisibility(View.VISIBLE);
                showVoiceMessage(message,viewHolder,position);
                break;
            case VIDEO:
                chatMessageType=MessageData.ChatMessageType.VIDEO;
                viewHolder.videoLayout.setVisibility(View.VISIBLE);
                showVideoMessage(message,viewHolder,position);
                break;
            case FILE:
                chatMessageType=MessageData.ChatMessageType.FILE;
                viewHolder.fileLayout.setVisibility(View.VISIBLE);
                showFileMessage(message,viewHolder,position);
                break;
        }
        // Status handling is split by direction: sent messages track upload and resend, received
        // ones track download and unread state.
        if (message.direct== EMMessage.Direct.SEND){
            showSenderMessageState(message,viewHolder,chatMessageType);
        }else{
            showReceiverMessageState(message,viewHolder,chatMessageType);
        }
    }

    private void showTextMessage(final EMMessage message,final ChatMessageViewHolder viewHolder,final int position){
        // The body is cast without a check; this method runs only for messages whose type is TXT.
        TextMessageBody textMessageBody = (TextMessageBody)message.getBody();
        // Emoticon codes in the text are turned into spans, so the text is set as SPANNABLE to
        // keep them.
        Spannable span = EmoticonFunction.getEmoticonText(textMessageBody.getMessage());
        viewHolder.chatContentView.setText(span, TextView.BufferType.SPANNABLE);
        viewHolder.messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // REQUEST_CODE_CONTEXT_MENU opens the message menu with the row position and the
                // local type code TXT.
                activityContext.startActivityForResult(new Intent(activityContext,ChatMessageMenuDialog.class).putExtra("Position", position)
                        .putExtra("ChatMessageType",MessageData.ChatMessageType.TXT),ChatData.ChatCode.REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });
    }

    private void showVoiceMessage(final EMMessage message,final ChatMessageViewHolder viewHolder,final int position){
        VoiceMessageBody voiceMessageBody = (VoiceMessageBody) message.getBody();
        // The length is followed by a double-quote mark. Example: a length of 5 shows as 5".
        viewHolder.voiceMessageLengthView.setText(voiceMessageBody.getLength() + "\"");
        // The icon and the whole bubble each get their own listener for the same message, so
        // tapping either one triggers it.
        viewHolder.voiceMessageImage.setOnClickListener(new VoicePlayClickListener(message, viewHolder.unreadVoiceImage, this));
        // Once no voice message is playing, the last animation is stopped and dropped, so no
        // running animation is left behind on a reused row.
        if (playingVoiceMessage==null&&voiceAnimationDrawable!=null){
            voiceAnimationDrawable.stop();
            voiceAnimationDrawable=null;
        }
        // A visible playing marker means this holder last showed the playing message. If it now
        // shows another message, the icon is reset to the still picture and the marker hidden; if
        // it is still the playing message, nothing changes and the animation keeps running.
        if (viewHolder.voicePlayingView.getVisibility()==View.VISIBLE){
            if (playingVoiceMessage!=message){
                if (message.direct== EMMessage.Direct.RECEIVE){
                    viewHolder.voiceMessageImage.setImageResource(R.drawable.chat_voice_other_normal);
                }else{
                    viewHolder.voiceMessageImage.setImageResource(R.drawable.chat_voice_self_normal);
                }
                voiceAnimationDrawable=null;
                viewHolder.voicePlayingView.setVisibility(View.GONE);
            }
        }else{
            // A holder without the marker that now shows the playing message switches to the
            // animated icon for its direction and starts it; any other message gets the still
            // icon.
            if (playingVoiceMessage==message){
                if (message.direct== EMMessage.Direct.RECEIVE){
                    viewHolder.voiceMessageImage.setImageResource(R.anim.voice_from_icon);
                }else{
                    viewHolder.voiceMessageImage.setImageResource(R.anim.voice_to_icon);
                }
                // The cast needs the animation resource to inflate into an AnimationDrawable; the
                // drawable is kept so it can be stopped when playback ends.
                voiceAnimationDrawable=(AnimationDrawable)viewHolder.voiceMessageImage.getDrawable();
                voiceAnimationDrawable.start();
                viewHolder.voicePlayingView.setVisibility(View.VISIBLE);
            }else{
                if (message.direct== EMMessage.Direct.RECEIVE){
                    viewHolder.voiceMessageImage.setImageResource(R.drawable.chat_voice_other_normal);
                }else{
                    viewHolder.voiceMessageImage.setImageResource(R.drawable.chat_voice_self_normal);
                }
            }
        }
        viewHolder.messageLayout.setOnClickListener(new VoicePlayClickListener(message, viewHolder.unreadVoiceImage, this));
        viewHolder.messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activityContext.startActivityForResult(new Intent(activityContext,ChatMessageMenuDialog.class).putExtra("Position", position)
                        .putExtra("ChatMessageType",MessageData.ChatMessageType.VOICE),ChatData.ChatCode.REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });
    }

    private void showImageMessage(final EMMessage message,final ChatMessageViewHolder viewHolder,final int position){
        ImageMessageBody imageMessageBody = (ImageMessageBody) message.getBody();
        // The row position is stored on the progress bar's tag; nothing in this adapter reads it
        // back.
        viewHolder.sendingProgressBar.setTag(position);
        String localImageUrl=imageMessageBody.getLocalUrl();
        // The thumbnail is shown only when the full image exists locally, with its thumbnail path
        // derived from the local path. Otherwise a placeholder is shown and taps are cleared; for
        // received images showReceiverMessageState may still load a thumbnail afterwards.
        if (FileFunction.IsFileExists(localImageUrl)){
            showImageView(message,viewHolder.sendPictureImage, ImageFunction.getEMLocalThumbnailImageUrl(localImageUrl),localImageUrl,null);
        }else{
            viewHolder.sendPictureImage.setImageResource(R.drawable.default_image);
            viewHolder.sendPictureImage.setOnClickListener(null);
        }
        viewHolder.messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activityContext.startActivityForResult(new Intent(activityContext,ChatMessageMenuDialog.class).putExtra("Position", position)
                        .putExtra("ChatMessageType",MessageData.ChatMessageType.IMAGE),ChatData.ChatCode.REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });
    }

    private void showFileMessage(final EMMessage message,final ChatMessageViewHolder viewHolder,final int position){
        final NormalFileMessageBody fileMessageBody = (NormalFileMessageBody) message.getBody();
        viewHolder.fileNameView.setText(fileMessageBody.getFileName());
        // The byte count is turned into readable size text by TextFormater.getDataSize.
        viewHolder.fileSizeView.setText(TextFormater.getDataSize(fileMessageBody.getFileSize()));
        // Cleared for every file row; only received rows get the downloaded or not-downloaded
        // label in showReceiverMessageState, so sent rows keep it empty.
        viewHolder.fileDownloadStateView.setText("");
        viewHolder.fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local path is read again at click time, so a download finished after binding
                // still opens the file directly; otherwise the file screen gets the whole body
                // under "msgbody".
                String filePath = ((NormalFileMessageBody) message.getBody()).getLocalUrl();
                if (FileFunction.IsFileExists(filePath)) {
                    FileUtils.openFile(new File(filePath), activityContext);
                } else {
                    activityContext.startActivity(new Intent(activityContext, ShowNormalFileActivity.class).putExtra("msgbody", fileMessageBody));
                }
                // A received file counts as read only when the user opens it, so its ack is sent
                // here rather than at bind time.
                if (message.direct== EMMessage.Direct.RECEIVE &&!message.isAcked){
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(),message.getMsgId());
                        message.isAcked=true;
                    } catch (Exception e) {
                        LogFunction.error("发送回执失败",e.toString());
                    }
                }
            }
        });
        viewHolder.messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activityContext.startActivityForResult(new Intent(activityContext,ChatMessageMenuDialog.class).putExtra("Position", position)
                        .putExtra("ChatMessageType",MessageData.ChatMessageType.FILE),ChatData.ChatCode.REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });
    }

    private void showLocationMessage(final EMMessage message,final ChatMessageViewHolder viewHolder,final int position){
        LocationMessageBody locationMessageBody = (LocationMessageBody) message.getBody();
        LatLng locationLatLng=new LatLng(locationMessageBody.getLatitude(),locationMessageBody.getLongitude());
        viewHolder.locationText.setText(locationMessageBody.getAddress());
        // Tapping the address opens the map screen for these coordinates; the bubble itself has no
        // click listener for locations.
        viewHolder.locationText.setOnClickListener(new MapClickListener(locationMessageBody.getAddress(), locationLatLng));
        viewHolder.messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activityContext.startActivityForResult(new Intent(activityContext,ChatMessageMenuDialog.class).putExtra("Position", position)
                        .putExtra("ChatMessageType",MessageData.ChatMessageType.LOCATION),ChatData.ChatCode.REQUEST_CODE_CONTEXT_MENU);
                // Unlike the other types, this returns false, so the long press is not marked as
                // consumed after the menu is started.
                return false;
            }
        });
    }

    private void showVideoMessage(final EMMessage message,final ChatMessageViewHolder viewHolder,final int position){
        VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
        String localThumbnailImageUrl=videoBody.getLocalThumb();
        String localVideoUrl=videoBody.getLocalUrl();
        // Same position tag as for images; it is not read back in this adapter.
        viewHolder.sendingProgressBar.setTag(position);
        // The duration text is cleared unless the length is positive.
        if (videoBody.getLength()>0){
            String time =DateUtils.toTimeBySecond(videoBody.getLength());
            viewHolder.videoLengthView.setText(time);
        }else{
            viewHolder.videoLengthView.setText("");
        }
        // The size comes from the file on disk when it exists, otherwise from the body's declared
        // length. A declared length of zero or less clears the text.
        if (FileFunction.IsFileExists(localVideoUrl)){
            String videoSize=TextFormater.getDataSize(new File(localVideoUrl).length());
            viewHolder.videoSizeView.setText(videoSize);
        }else {
            long videoFileLength=videoBody.getVideoFileLength();
            if(videoFileLength>0){
                String videoSize=TextFormater.getDataSize(videoFileLength);
                viewHolder.videoSizeView.setText(videoSize);
            }else{
                viewHolder.videoSizeView.setText("");
            }
        }
        // A non-empty local thumbnail path is enough to try showVideoThumbView, which uses the
        // cache or loads the thumbnail; the remote thumbnail URL goes along for that load.
        if (CommonFunction.notEmpty(localThumbnailImageUrl)){
            showVideoThumbView(message,viewHolder.videoView, localThumbnailImageUrl, videoBody.getThumbnailUrl());
        }else{
            viewHolder.videoView.setImageResource(R.drawable.default_image);
            viewHolder.videoView.setOnClickListener(null);
        }
        viewHolder.messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activityContext.startActivityForResult(new Intent(activityContext,ChatMessageMenuDialog.class).putExtra("Position", position)
                        .putExtra("ChatMessageType",MessageData.ChatMessageType.VIDEO),ChatData.ChatCode.REQUEST_CODE_CONTEXT_MENU);
                return true;
            }
        });
    }

    private void showSenderMessageState(final EMMessage message,final ChatMessageViewHolder viewHolder,final int messageType) {
        // Each status sets the progress bar, percentage and resend icon. Any status other than
        // SUCCESS, FAIL or INPROGRESS sends the message from this bind.
        switch (message.status){
            case SUCCESS:
                viewHolder.sendingProgressBar.setVisibility(View.GONE);
                viewHolder.sendingPercentageView.setVisibility(View.GONE);
                viewHolder.resendMessageImage.setVisibility(View.GONE);
                break;
            // A failed send shows the resend icon, whose click handler was set in getView.
            case FAIL:
                viewHolder.sendingProgressBar.setVisibility(View.GONE);
                viewHolder.sendingPercentageView.setVisibility(View.GONE);
                viewHolder.resendMessageImage.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                // The percentage text stays hidden here until the first timer tick, which runs at
                // once, shows it.
                viewHolder.sendingProgressBar.setVisibility(View.VISIBLE);
                // Only VOICE, IMAGE, VIDEO and FILE get a timer with a percentage. TXT and LOCATION
                // show just the spinning bar while in progress.
                switch (messageType){
                    case MessageData.ChatMessageType.VOICE:
                    case MessageData.ChatMessageType.IMAGE:
                    case MessageData.ChatMessageType.VIDEO:
                    case MessageData.ChatMessageType.FILE:
                        // Each bind of a message in progress replaces its polling timer with one
                        // for the current holder. A timer stops itself once its holder shows
                        // another message.
                        viewHolder.sendingPercentageView.setTag(message.getMsgId());
                        // Cancelling the old timer keeps a message that is bound again from having
                        // two timers write to the rows.
                        Timer oldTimer = timerMap.get(message.getMsgId());
                        if (oldTimer != null) {
                            oldTimer.cancel();
                        }
                            // The timer runs on its own thread, so each tick posts its view work
                            // to the UI thread through runOnUiThread.
                            final Timer timer = new Timer();
                            timerMap.put(message.getMsgId(), timer);
                            //监听进度条
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    activityContext.runOnUiThread(new Runnable() {
                                        public void run() {
                                            // If the holder has been reused for another message,
                                            // or getView cleared its tag, this timer cancels
                                            // itself without touching the views.
                                            if (!message.getMsgId().equals(viewHolder.sendingPercentageView.getTag())) {
                                                timer.cancel();
                                                return;
                                            }
                                            // Each tick reads the status again: success hides the
                                            // progress, failure also shows resend and a toast, and
                                            // either ends the timer; any other status shows the
                                            // current progress value. Example: progress 42 shows
                                            // "42%".
                                            switch (message.status){
                                                case SUCCESS:
                                                    viewHolder.sendingProgressBar.setVisibility(View.GONE);
                                                    viewHolder.sendingPercentageView.setVisibility(View.GONE);
                                                    timer.cancel();
                                                    break;
                                                case FAIL:
                                                    viewHolder.sendingProgressBar.setVisibility(View.GONE);
                                                    viewHolder.sendingPercentageView.setVisibility(View.GONE);
                                                    viewHolder.resendMessageImage.setVisibility(View.VISIBLE);
                                                    CommonFunction.showToast(activityContext.getString(R.string.send_fail) +
                                                            activityContext.getString(R.string.connect_failure), "ChatMessageAdapter");
                                                    timer.cancel();
                                                    break;
                                                default:
                                                    viewHolder.sendingProgressBar.setVisibility(View.VISIBLE);
                                                    viewHolder.sendingPercentageView.setVisibility(View.VISIBLE);
                                                    viewHolder.sendingPercentageView.setText(message.progress + "%");
                                                    break;
                                            }
                                        }
                                    });
                                }
                            }, 0, refreshProgressDuration);
                        break;
                }
                break;
            default:
                // Sending starts during binding, so the message's status decides whether a later
                // bind of the same message starts another send.
                sendMessageInBackground(message,viewHolder);
                break;
        }
    }

    private void showReceiverMessageState(final EMMessage message, final ChatMessageViewHolder viewHolder,final int messageType) {
        //接收消息
        switch (message.status){
            case INPROGRESS:
                viewHolder.sendingProgressBar.setVisibility(View.VISIBLE);
                viewHolder.sendingPercentageView.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolder.sendingProgressBar.setVisibility(View.GONE);
                viewHolder.sendingPercentageView.setVisibility(View.GONE);
                break;
        }
        // The type code comes from showMessage, so an unlisted message type falls back to TXT and
        // gets no type-specific handling here.
        switch (messageType){
            case MessageData.ChatMessageType.VOICE:
                // A voice message shows the unread dot until isAcked is set, which the automatic
                // ack in getView never does for voice.
                if (message.isAcked) {
                    viewHolder.unreadVoiceImage.setVisibility(View.GONE);
                } else {
                    viewHolder.unreadVoiceImage.setVisibility(View.VISIBLE);
                }
                switch (message.status){
                    case INPROGRESS:
                        // Only in-progress voice, image and video messages register a download
                        // callback, which redraws the list when the download ends.
                        showDownloadFileProgress(message,viewHolder);
                        break;
                }
                break;
            case MessageData.ChatMessageType.IMAGE:
                ImageMessageBody imageMessageBody = (ImageMessageBody) message.getBody();
                switch (message.status){
                    case INPROGRESS:
                        showDownloadFileProgress(message,viewHolder);
                        break;
                    default:
                        // Once not downloading, a received image with a non-empty thumbnail URL is
                        // shown through cache paths derived from its remote URLs. This can replace
                        // the placeholder set in showImageMessage, and the remote URL is passed so
                        // the full image can be fetched on tap.
                        String thumbnailImageUrl=imageMessageBody.getThumbnailUrl();
                        if (CommonFunction.notEmpty(thumbnailImageUrl)){
                            String localThumbnailUrl=ImageFunction.getEMLocalThumbnailImageUrl(thumbnailImageUrl);
                            String remoteImageUrl=imageMessageBody.getRemoteUrl();
                            showImageView(message,viewHolder.sendPictureImage,localThumbnailUrl, ImageFunction.getEMLocalImageUrl(remoteImageUrl),remoteImageUrl);
                        }
                        break;
                }
                break;
            case MessageData.ChatMessageType.VIDEO:
                switch (message.status){
                    case INPROGRESS:
                        // While a received video is downloading it shows the placeholder, even if
                        // showVideoMessage already set a thumbnail.
                        viewHolder.videoView.setImageResource(R.drawable.default_image);
                        showDownloadFileProgress(message,viewHolder);
                        break;
                }
                break;
            case MessageData.ChatMessageType.FILE:
                final NormalFileMessageBody fileMessageBody = (NormalFileMessageBody) message.getBody();
                final String filePath = fileMessageBody.getLocalUrl();
                // The label only says whether the file exists at its local path at bind time; it
                // changes again only when the row is bound again.
                if (FileFunction.IsFileExists(filePath)){
                    viewHolder.fileDownloadStateView.setText("已下载");
                }else{
                    viewHolder.fileDownloadStateView.setText("未下载");
                }
                break;
        }

    }

    /**
     * Reads message.status when the runnable runs on the UI thread; the progress value is only
     * used as text when the status is neither SUCCESS nor FAIL.
     */
    private void updateMessageSendState(final EMMessage message,final ChatMessageViewHolder holder,final int progress){
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // SUCCESS and FAIL both hide the progress; FAIL also shows resend and a toast.
                switch (message.status){
                    case SUCCESS:
                        holder.sendingProgressBar.setVisibility(View.GONE);
                        holder.sendingPercentageView.setVisibility(View.GONE);
                        holder.resendMessageImage.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        holder.sendingProgressBar.setVisibility(View.GONE);
                        holder.sendingPercentageView.setVisibility(View.GONE);
                        holder.resendMessageImage.setVisibility(View.VISIBLE);
                        CommonFunction.showToast(activityContext.getString(R.string.send_fail)+
                                activityContext.getString(R.string.connect_failure),"ChatMessageAdapter");
                        break;
                    case INPROGRESS:
                        holder.sendingPercentageView.setText(progress + "%");
                        break;
                    default:
                        holder.sendingPercentageView.setText(progress + "%");
                        break;
                }
            }
        });
    }

    private void sendMessageInBackground(final EMMessage message, final ChatMessageViewHolder holder){
        // The row is put into a 0% sending state before the send call so it shows progress at
        // once.
        holder.resendMessageImage.setVisibility(View.GONE);
        holder.sendingProgressBar.setVisibility(View.VISIBLE);
        holder.sendingPercentageView.setVisibility(View.VISIBLE);
        holder.sendingPercentageView.setText("0%");
        // The send callbacks update only the holder captured here, and not the list as a whole.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Both results go through updateMessageSendState, which picks what to show from
                // the status, so the 100 and 0 passed here matter only if the status is not yet
                // final.
                updateMessageSendState(message,holder,100);
            }
            @Override
            public void onError(int code, String error) {
                updateMessageSendState(message,holder,0);
            }
            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void showDownloadFileProgress(final EMMessage message, final ChatMessageViewHolder viewHolder){
        FileMessageBody fileMessageBody=(FileMessageBody)message.getBody();
        // Setting the callback on the body ties download updates to the holder of this bind.
        fileMessageBody.setDownloadCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                activityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.sendingProgressBar.setVisibility(View.GONE);
                        viewHolder.sendingPercentageView.setVisibility(View.GONE);
                        // When the download ends, in success or error, the whole list is bound
                        // again so the row shows the downloaded content or its new state.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                activityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.sendingProgressBar.setVisibility(View.GONE);
                        viewHolder.sendingPercentageView.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                activityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress arrives off the UI thread and is posted to it before the
                        // percentage text is set.
                        viewHolder.sendingPercentageView.setText(progress + "%");
                    }
                });
            }
        });
    }

    /**
     * Shows the cached thumbnail in the image view and opens the full size image on click,
     * or loads the thumbnail in the background when it is not cached.
     */
    private void showImageView(final EMMessage message,final ImageView imageView,final String thumbernailPath,final String localFullSizePath,String remoteDir){
        // The cache is keyed by the thumbnail path; a hit shows the image at once and makes it
        // open the full image on tap.
        Bitmap bitmap=ImageCache.getInstance().get(thumbernailPath);
        if (bitmap!=null){
            imageView.setImageBitmap(bitmap);
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message!= null) {
                        Intent intent = new Intent(activityContext, ShowBigImageActivity.class);
                        // A full image on disk is passed as a file URI. Otherwise the secret and
                        // remote path let the viewer fetch it; remoteDir is null when called from
                        // showImageMessage.
                        if (FileFunction.IsFileExists(localFullSizePath)) {
                            Uri uri=Uri.fromFile(new File(localFullSizePath));
                            intent.putExtra("uri", uri);
                        } else {
                            // The local full size pic does not exist yet.
                            ImageMessageBody body = (ImageMessageBody) message.getBody();
                            intent.putExtra("secret", body.getSecret());
                            intent.putExtra("remotepath", remoteDir);
                        }
                        // Opening a received image is what acks it as read when getView has not
                        // already done so.
                        if (message.direct== EMMessage.Direct.RECEIVE &&!message.isAcked){
                            try {
                                EMChatManager.getInstance().ackMessageRead(message.getFrom(),message.getMsgId());
                                message.isAcked=true;
                            } catch (Exception e) {
                                LogFunction.error("发送回执失败",e.toString());
                            }
                        }
                        activityContext.startActivity(intent);
                    }
                }
            });
        }else{
            // On a cache miss the load runs in the background with the same paths, image view and
            // message as arguments.
            new LoadImageTask(activityContext).execute(thumbernailPath, localFullSizePath,remoteDir, imageView,message);
        }
    }

    /**
     * 展示视频缩略图
     */
    private void showVideoThumbView(final EMMessage message, final ImageView imageView, String localThumb, String remoteDir) {
        // The cache is keyed by the local thumbnail path, as in showImageView.
        Bitmap bitmap=ImageCache.getInstance().get(localThumb);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // The ratio is taken as height over width, as the size arithmetic below uses it.
            float bitmapHeightWidthRatio=CommonFunction.getBitmapHeightWidthRatio(bitmap);
            RelativeLayout.LayoutParams imageViewLayoutPamras=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A ratio below 1 (landscape) fixes the width at 36% of width. Example: width 720
            // gives 259, and a ratio of 0.5625 gives height (int)145.7 = 145.
            if (bitmapHeightWidthRatio<1){
                imageViewLayoutPamras.width=(int)(width*0.36);
                imageViewLayoutPamras.height=(int)(imageViewLayoutPamras.width*bitmapHeightWidthRatio);
            }else {
                // Otherwise the height is fixed at 25% of height. Example: height 1280 gives 320,
                // and a ratio of 1.5 gives width (int)213.3 = 213.
                imageViewLayoutPamras.height=(int)(height*0.25);
                imageViewLayoutPamras.width=(int)(imageViewLayoutPamras.height/bitmapHeightWidthRatio);
            }
            // New layout params replace the XML ones, so any layout rules the video view had are
            // lost for this row and every later reuse of it.
            imageView.setLayoutParams(imageViewLayoutPamras);
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message!= null) {
                        VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
                        Intent intent = new Intent(activityContext, ShowVideoActivity.class);
                        // The video screen gets the local path along with the secret and remote
                        // path, read from the body at click time.
                        intent.putExtra("localpath", videoBody.getLocalUrl());
                        intent.putExtra("secret", videoBody.getSecret());
                        intent.putExtra("remotepath", videoBody.getRemoteUrl());
                        // As with images, a received video is acked as read when opened; a failure
                        // is printed and isAcked stays false.
                        if (message.direct== EMMessage.Direct.RECEIVE &&!message.isAcked){
                            try {
                                EMChatManager.getInstance().ackMessageRead(message.getFrom(),message.getMsgId());
                                message.isAcked=true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        activityContext.startActivity(intent);
                    }
                }
            });
        } else {
            // On a cache miss the adapter itself is passed to the loader with the view and
            // message.
            new LoadVideoImageTask(activityContext).execute(localThumb, remoteDir, imageView,message,this);
        }
    }

    /**
     * Holds the address and coordinates from bind time, so each location row's listener opens the
     * map for its own message.
     */
    private class MapClickListener implements View.OnClickListener {

        private LatLng location;
        private String address;

        public MapClickListener(String address,LatLng loc) {
            location = loc;
            this.address = address;

        }

        @Override
        public void onClick(View v) {
            // Latitude, longitude and the address text are sent as separate extras.
            Intent intent=new Intent(activityContext, LocationActivity.class);
            intent.putExtra("Latitude",location.latitude);
            intent.putExtra("Longitude",location.longitude);
            intent.putExtra("LocationAddress",address);
            activityContext.startActivity(intent);
        }
    }

    /**
     * Only stores the message; the icons change only when rows are bound again, which this adapter
     * does not start itself.
     */
    public void setPlayingVoiceMessage(EMMessage message){
        this.playingVoiceMessage=message;
    }

    /**
     * After this, the next bind of a voice row stops and drops the running animation in
     * showVoiceMessage.
     */
    public void clearPlayingVoiceMessage(){
        playingVoiceMessage=null;
    }

    /**
     * One holder per row view, stored in its tag; bindViewHolder fills every field and
     * initViewHolder sizes most of them.
     */
    public class ChatMessageViewHolder {
        public TextView chatMessageTime;
        public MaterialImageView photoView;
        public TextView ackText;
        public ImageView authenticationImage;
        public ImageView sendPictureImage;
        public ImageView videoView;
        public ImageView fileImage;
        public TextView chatContentView;
        public TextView sendingPercentageView;
        public ImageView voiceMessageImage;
        public TextView voiceMessageLengthView;
        public ImageView resendMessageImage;
        public ProgressBar sendingProgressBar;
        public TextView locationText;
        public ImageView unreadVoiceImage;
        public RelativeLayout messageLayout;
        public RelativeLayout voiceMessageLayout;
        public TextView fileNameView;
        public TextView fileSizeView;
        public TextView fileDownloadStateView;
        public TextView videoSizeView;
        public TextView videoLengthView;
        public LinearLayout fileLayout;
        public LinearLayout videoDataLayout;
        public RelativeLayout videoLayout;
        public ImageView playVideoImage;
        public RelativeLayout chatMessageLayout;
        public RelativeLayout photoLayout;
        public View voicePlayingView;
        public BorderView photoBorderView;
    }
}
