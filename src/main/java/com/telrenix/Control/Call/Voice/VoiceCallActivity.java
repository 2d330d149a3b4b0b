/*
 * Runs one voice call screen on top of EMChatManager, either placing an outgoing call or ringing
 * for an incoming one, depending on the inherited isInComingCall flag. A state listener passes SDK
 * call states to handleUIOperate as the constants that beginUIOperate switches on, and
 * beginUIOperate updates the status text, chronometer and tone. Button clicks toggle the
 * microphone mute and the speaker, or hang up, refuse or answer the call. Every ending path runs
 * showFinishAnimation, which fades the screen and finishes it. releaseMemory then clears the
 * static instance and the voice-calling flag and saves a call record using the chronometer text as
 * the duration.
 */
package com.telrenix.Control.Call.Voice;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.telrenix.Control.Call.CallActivity;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseAnimationListener;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.ChatData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.SoundPoolFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.View.Material.MaterialImageView;

/**
 * 语音通话
 */
public class VoiceCallActivity extends CallActivity {
    private LinearLayout voiceCallLayout;               //整个语音通话的操作按钮和图片的容器
    private LinearLayout callOptionLayout;              //通话时的选项如静音什么的
    private RelativeLayout comingCallOperateLayout;    //接听电话的操作按钮

    private TextView callStateTextView;                //通话状态
    private TextView nicknameView;                    //昵称
    private TextView isP2pView;                     //显示当前是否为p2p直连
    private TextView muteText;                      //是否静音
    private TextView handsfreeText;                 //是否是扬声器模式

    private Button refuseButton;                    //拒绝按钮
    private Button answerButton;                    //接听按钮
    private Button hangupButton;                    //挂断通话

    private MaterialImageView photoImage;           //头像
    private ImageView muteImage;                    //静音图标
    private ImageView handsfreeImage;               //扬声器模式图标

    private String chatObjectHuanxinUname;          //通话对象的ID
    private Chronometer chronometerView;            //计时器

    /**
     * Set in onResume and cleared in releaseMemory, so it is non-null only between the first
     * resume and release.
     */
    private static VoiceCallActivity instance;          //实例


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity (non-null saved state) is closed immediately rather than rebuilt,
        // so a restored screen never places or answers a second call.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // Stays true until releaseMemory resets it.
        Variable.isVoiceCalling = true;

        // These flags let the call screen appear over the lock screen, wake the display and keep
        // it on while the call lasts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        init(R.layout.activity_voice_call);
    }


    @Override
    protected void bindView() {
        callStateTextView = (TextView) findViewById(R.id.callStateTextView);
        nicknameView = (TextView) findViewById(R.id.nicknameView);
        isP2pView = (TextView) findViewById(R.id.isP2pView);
        muteText = (TextView) findViewById(R.id.muteText);
        handsfreeText = (TextView) findViewById(R.id.handsfreeText);
        refuseButton = (Button) findViewById(R.id.refuseButton);
        answerButton = (Button) findViewById(R.id.answerButton);
        hangupButton = (Button) findViewById(R.id.hangupButton);
        muteImage = (ImageView) findViewById(R.id.muteImage);
        handsfreeImage = (ImageView) findViewById(R.id.handsfreeImage);
        photoImage=(MaterialImageView) findViewById(R.id.photoImage);
        chronometerView= (Chronometer) findViewById(R.id.chronometerView);
        voiceCallLayout= (LinearLayout) findViewById(R.id.voiceCallLayout);
        callOptionLayout=(LinearLayout)findViewById(R.id.callOptionLayout);
        comingCallOperateLayout=(RelativeLayout)findViewById(R.id.comingCallOperateLayout);
    }


    @Override
    protected void initView() {

        // Sizes are fractions of the inherited screen width and height; with width 1080 the photo
        // is 324 by 324 and the mute icon 108 by 108, and with height 1920 the hang-up button is
        // 864 wide and 144 tall.
        photoImage.getLayoutParams().width=(int)(width*0.3);
        photoImage.getLayoutParams().height=photoImage.getLayoutParams().width;

        muteImage.getLayoutParams().width=(int)(width*0.1);
        muteImage.getLayoutParams().height=muteImage.getLayoutParams().width;

        handsfreeImage.getLayoutParams().width=muteImage.getLayoutParams().width;
        handsfreeImage.getLayoutParams().height=muteImage.getLayoutParams().width;

        hangupButton.getLayoutParams().width=(int)(width*0.8);
        hangupButton.getLayoutParams().height=(int)(height*0.075);

        // The incoming-call layout matches the hang-up button's size so swapping their visibility
        // keeps the layout steady; the refuse and answer buttons take 0.36 of the width each, 0.72
        // in all, leaving 0.08 of the width inside the 0.8-wide container.
        comingCallOperateLayout.getLayoutParams().width=hangupButton.getLayoutParams().width;
        comingCallOperateLayout.getLayoutParams().height=hangupButton.getLayoutParams().height;

        refuseButton.getLayoutParams().width=(int)(width*0.36);
        refuseButton.getLayoutParams().height=hangupButton.getLayoutParams().height;

        answerButton.getLayoutParams().width=refuseButton.getLayoutParams().width;
        answerButton.getLayoutParams().height=hangupButton.getLayoutParams().height;

        // setTextSize with a bare float uses scaled pixels, so these sizes follow the user's font
        // scale.
        callStateTextView.setTextSize(17.5f);
        nicknameView.setTextSize(16);
        isP2pView.setTextSize(13.5f);
        chronometerView.setTextSize(17);
        muteText.setTextSize(15);
        handsfreeText.setTextSize(15);
        hangupButton.setTextSize(18);
        refuseButton.setTextSize(18);
        answerButton.setTextSize(18);

    }


    @Override
    protected void initData() {
        // Flags are reset before the listener is registered and before any call is placed, so
        // early callbacks see a clean state.
        activityId=ActivityId.VoiceCall;

        isAnswered=false;
        isMuteState=false;
        isHandsfreeState=false;
        endCallTriggerByMe=false;
        // The listener is registered before makeVoiceCall so that no state change from the new
        // call is missed.
        initCallStateListener();
        showSongFriendInformation();

        // For an outgoing call, answer and refuse are hidden and the hang-up button shown, while
        // the mute and speaker options stay visible.
        if (!isInComingCall) {// 是主动呼叫出去的
            comingCallOperateLayout.setVisibility(View.INVISIBLE);
            hangupButton.setVisibility(View.VISIBLE);

            // If the SDK service is not ready, no call exists; the screen shows the ended text and
            // fades out at once.
            try {
                EMChatManager.getInstance().makeVoiceCall(callFriend.getHuanxinUname());
                SoundPoolFunction.StartOutgoingNotice();
            } catch (EMServiceNotReadyException e) {
                LogFunction.error("拨打语音电话异常", e.toString());
                application.showToast("是否连接至服务器", className);
                callStateTextView.setText("通话结束");
                showFinishAnimation();
            }
        } else { // 有电话进来
            // Mute and speaker options stay hidden until the answer button makes them visible. The
            // default system ringtone plays until stopRingtone runs on refuse, answer or
            // disconnect.
            callOptionLayout.setVisibility(View.INVISIBLE);
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            ringtone.play();
        }
    }


    /**
     * 初始化通话状态监听器
     */
    private void initCallStateListener() {
        // States not listed in the switch are ignored, so they cause no UI update.
        callStateChangeListener = new EMCallStateChangeListener() {

            @Override
            public void onCallStateChanged(CallState callState, CallError error) {
                switch (callState) {
                    case CONNECTING: // 正在连接对方
                        handleUIOperate(connecting);
                        break;
                    case CONNECTED: // 双方已经建立连接
                        handleUIOperate(connected);
                        break;
                    case ACCEPTED: // 电话接通成功
                        handleUIOperate(accepted);
                        break;
                    // getCallStateAfterDisConnected runs before the disconnect is handed on,
                    // because the disconnect branch of beginUIOperate reads callState to choose
                    // its message.
                    case DISCONNNECTED: // 电话断了
                        getCallStateAfterDisConnected(error);
                        handleUIOperate(disConnected);
                        break;
                }
            }
        };
        EMChatManager.getInstance().addCallStateChangeListener(callStateChangeListener);
    }


    /**
     * 显示通话对象的信息
     */
    private void showSongFriendInformation() {
        // The user is looked up again from callFriendUserId on each call, so a friend-information
        // update refreshes the nickname and photo.
        callFriend= BaseUser.GetUser(callFriendUserId);
        nicknameView.setText(callFriend.getNickname());
        callFriend.getPhoto(photoImage);
    }


    /**
     * 显示淡出动画
     */
    private void showFinishAnimation() {
        // Fades the whole call layout from opaque to clear over 500 ms. The end callback fixes
        // alpha at 0 so the layout does not snap back visible before finish() takes effect.
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(500);
        animation.setAnimationListener(new BaseAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                voiceCallLayout.setAlpha(0.0f);
                finish();
            }
        });
        voiceCallLayout.startAnimation(animation);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Assigned on every resume, so getInstance returns null until the screen has first been
        // shown.
        instance=this;
    }



    @Override
    protected void releaseMemory() {
        super.releaseMemory();

        instance=null;
        Variable.isVoiceCalling=false;
        // The duration is the text the chronometer last displayed, frozen when it was stopped on
        // hang-up or disconnect. It must be read before saveCallRecord uses it.
        callDuration = chronometerView.getText().toString();
        saveCallRecord(ChatData.EMChatCallType.voice);
    }



    @Override
    public void onBackPressed() {
        // Ends the call through the SDK and starts the fade straight away; endCallTriggerByMe
        // keeps whatever value it already had.
        EMChatManager.getInstance().endCall();
        showFinishAnimation();
    }



    //获取实例
    public static VoiceCallActivity getInstance() {
        return instance;
    }



    public void onClick(View v) {
        switch (v.getId()) {
            // isMuteState records the current microphone mute so the next tap flips both the icon
            // and the microphone back.
            case R.id.muteImage: //静音按钮
                if (isMuteState) {
                    // 关闭静音
                    muteImage.setImageResource(R.drawable.icon_mute_normal);
                    audioManager.setMicrophoneMute(false);
                    isMuteState = false;
                } else {
                    // 打开静音
                    muteImage.setImageResource(R.drawable.icon_mute_on);
                    audioManager.setMicrophoneMute(true);
                    isMuteState = true;
                }
                break;
            // isHandsfreeState pairs the speaker icon with CommonFunction's speaker switch in the
            // same way.
            case R.id.handsfreeImage://扬声器模式
                if (isHandsfreeState) {
                    // 关闭免提
                    handsfreeImage.setImageResource(R.drawable.icon_speaker_normal);
                    CommonFunction.closeSpeakerOn();
                    isHandsfreeState = false;
                } else {
                    // 打开免提
                    handsfreeImage.setImageResource(R.drawable.icon_speaker_on);
                    CommonFunction.openSpeakerOn();
                    isHandsfreeState = true;
                }
                break;
            case R.id.hangupButton://挂断电话
                // Disabling the button blocks repeated endCall requests. Stopping the chronometer
                // freezes the duration later saved. endCallTriggerByMe makes a disconnect in the
                // calling state show call_refused.
                hangupButton.setEnabled(false);
                SoundPoolFunction.StopOutgoingNotice();
                chronometerView.stop();
                endCallTriggerByMe = true;
                callStateTextView.setText("挂断");
                // If endCall throws, the screen closes here rather than waiting for a disconnect
                // callback.
                try {
                    EMChatManager.getInstance().endCall();
                } catch (Exception e) {
                    LogFunction.error("挂断异常", e.toString());
                    callStateTextView.setText("通话结束");
                    showFinishAnimation();
                }
                break;
            // Both incoming buttons are disabled so only one of answer or refuse can run.
            case R.id.refuseButton:
                stopRingtone();
                refuseButton.setEnabled(false);
                answerButton.setEnabled(false);
                try {
                    EMChatManager.getInstance().rejectCall();
                } catch (Exception e) {
                    LogFunction.error("挂断异常", e.toString());
                    showFinishAnimation();
                }
                // Set after rejectCall even when it threw. refused is not one of the cases in
                // beginUIOperate, so a later disconnect leaves the status text as it is.
                callState = ChatData.EMChatCallState.refused;
                break;
            case R.id.answerButton:
                stopRingtone();
                refuseButton.setEnabled(false);
                answerButton.setEnabled(false);
                // answerCall runs only for incoming calls. On failure, the break inside the catch
                // skips the visibility swap below, leaving the fade-out as the only change.
                if (isInComingCall) {
                    try {
                        callStateTextView.setText("正在接听");
                        EMChatManager.getInstance().answerCall();
                        isAnswered = true;
                    } catch (Exception e) {
                        LogFunction.error("接听异常", e.toString());
                        callStateTextView.setText("通话结束");
                        showFinishAnimation();
                        break;
                    }
                }
                // After a successful answer, the incoming controls give way to the hang-up button
                // and the mute and speaker options.
                comingCallOperateLayout.setVisibility(View.INVISIBLE);
                hangupButton.setVisibility(View.VISIBLE);//挂断按钮显示出来
                callOptionLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        // Receives the operation constants produced by the call-state listener, plus the
        // friend-information update.
        switch (notifyUIOperateType) {
            // Any disconnect silences both the ringtone and the outgoing tone and freezes the
            // chronometer before the status message is chosen.
            case disConnected: // 电话断了
                stopRingtone();
                SoundPoolFunction.StopOutgoingNotice();
                chronometerView.stop();
                // callState becomes calling only once a call is accepted. An accepted call that
                // ends therefore shows call_refused if this side hung up, otherwise
                // call_be_refused. Values with no case here leave the text unchanged, and the
                // fade-out follows in every case.
                switch (callState){
                    case ChatData.EMChatCallState.errorTransport:
                        callStateTextView.setText(R.string.call_error_transport);
                        break;
                    case ChatData.EMChatCallState.busy:
                        callStateTextView.setText(R.string.call_busy);
                        break;
                    case ChatData.EMChatCallState.unanswered:
                        callStateTextView.setText(R.string.call_unanswered);
                        break;
                    case ChatData.EMChatCallState.cancel:
                        callStateTextView.setText(R.string.call_cancel);
                        break;
                    case ChatData.EMChatCallState.noResponse:
                        callStateTextView.setText(R.string.call_no_response);
                        break;
                    case ChatData.EMChatCallState.offline:
                        callStateTextView.setText(R.string.call_offline);
                        break;
                    case ChatData.EMChatCallState.rejected:
                        callStateTextView.setText(R.string.call_rejected);
                        break;
                    case ChatData.EMChatCallState.calling:
                        if(endCallTriggerByMe){
                            callStateTextView.setText(R.string.call_refused);
                        }else{
                            callStateTextView.setText(R.string.call_be_refused);
                        }

                }
                showFinishAnimation();
                break;
            case connecting: // 正在连接
                callStateTextView.setText("正在连接");
                break;
            case connected: // 已建立连接
                callStateTextView.setText("正在呼叫");
                break;
            case accepted: // 电话接通
                SoundPoolFunction.StopOutgoingNotice();
                chronometerView.setVisibility(View.VISIBLE);
                // Setting the base to the current elapsed time makes the chronometer count from
                // zero at the moment the call is accepted.
                chronometerView.setBase(SystemClock.elapsedRealtime());
                chronometerView.start();
                callStateTextView.setText("接听中");
                // isDirectCall picks the label: direct connection or relayed call.
                isP2pView.setText(EMChatManager.getInstance().isDirectCall() ? "直连" : "中继呼叫");
                // Marks the call as in progress; the disconnect branch relies on this to tell a
                // finished call apart from an unanswered one.
                callState=ChatData.EMChatCallState.calling;
                break;
            // Reloads the friend from the user store so the displayed nickname and photo match the
            // updated data.
            case NotifyUIOperateType.UpdateFriendInformation: // 通话对象信息更新
                showSongFriendInformation();
                break;
        }
    }
}
