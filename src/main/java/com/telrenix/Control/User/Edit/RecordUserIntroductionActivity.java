/*
 * Lets the user record a spoken self-introduction by holding a button, play it back, and save it
 * to their profile. Touches on the operate button start and stop recording through VoiceFunction,
 * which reports progress back through the recordVoice* callbacks; the playVoice* callbacks drive
 * the playback animation. Saving runs in two steps: upload the file (uploadFileSuccess or
 * uploadFileFail), then send its id with UploadUserInformation, each result ending in
 * beginUIOperate. The static instance is the callback target handed to VoiceFunction, so it must
 * be set in onCreate before any touch and is cleared in releaseMemory.
 */
package com.telrenix.Control.User.Edit;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.User.State;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Interface.UploadFileInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.View.Material.MaterialTextView;
import com.telrenix.Tool.View.RoundProgressBar;

public class RecordUserIntroductionActivity extends BaseActivity implements VoicePlayerInterface, UploadFileInterface {

    private RoundProgressBar recordProgressBar;
    private TextView recordIntroductionHintView;    
    private Button recordIntroductionOperateButton;   
    private TextView recordDurationView;
    private TextView recordDurationSuffixText;
    private MaterialTextView titleView;
    private ImageView auditionImage;
    private AnimationDrawable auditionAnimationDrawable;
    private RelativeLayout recordDurationLayout;

    private Button saveButton;
    private TelreNixUser user;

    /**
     * Whole seconds of the take in progress, from the latest recordDuration; reset to 0 on each
     * new press.
     */
    private int recordTime;
    /**
     * Seconds of the last take that finished normally; stays 0 until recordVoiceFinish runs, and
     * recordVoiceFail uses it to tell whether an earlier good take still exists.
     */
    private int lastRecordTime;
    private int recordProgressBarStrokeRoundWidth;
    private int recordIntroductionOperateButtonSize;

    /**
     * Set when recording stopped background music, so releaseMemory restarts it.
     */
    private boolean conflictStopMusic;
    /**
     * True while a finished take exists that has not been saved; gates save() and the back-press
     * prompt.
     */
    private boolean recordedUserIntroduction;

    private String recordFileUrl;
    private int recordFileId;
    
    /**
     * Shared with VoiceFunction as the recorder and player callback and exposed by getInstance;
     * null before onCreate and after releaseMemory.
     */
    private static RecordUserIntroductionActivity instance;
    /**
     * Blocks a second upload while one is pending; both upload callbacks clear it.
     */
    private boolean uploading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(R.layout.activity_record_user_introduction);

        // Must be set before any touch, because the touch and click listeners pass instance to
        // VoiceFunction.
        instance = this;
    }

    @Override
    public void bindView() {
        recordProgressBar = (RoundProgressBar) findViewById(R.id.recordProgressBar);
        saveButton = (Button) findViewById(R.id.saveButton);
        recordIntroductionOperateButton = (Button) findViewById(R.id.recordIntroductionOperateButton);
        recordIntroductionHintView = (TextView) findViewById(R.id.recordIntroductionHintView);
        recordDurationView = (TextView) findViewById(R.id.recordDurationView);
        recordDurationSuffixText = (TextView) findViewById(R.id.recordDurationSuffixText);
        titleView = (MaterialTextView) findViewById(R.id.titleView);
        auditionImage = (ImageView) findViewById(R.id.auditionImage);
        recordDurationLayout = (RelativeLayout) findViewById(R.id.recordDurationLayout);
    }

    @Override
    public void initView() {
        // Sizes scale with the screen; for a 1080 by 1920 screen the operate button is 412 px
        // square, the title bar 138 px tall and the progress stroke 10 px.
        int titleLayoutHeight = (int)(height*0.072);
        recordIntroductionOperateButtonSize = (int) (height * 0.215);
        recordProgressBarStrokeRoundWidth = (int) (width * 0.01);

        saveButton.getLayoutParams().width = (int) (width * 0.2);
        saveButton.getLayoutParams().height = titleLayoutHeight;

        ((RelativeLayout.LayoutParams)recordIntroductionHintView.getLayoutParams()).width = (int) (width * 0.64);
        ((RelativeLayout.LayoutParams)recordIntroductionHintView.getLayoutParams()).topMargin = (int) (height * 0.075);

        ((RelativeLayout.LayoutParams)recordDurationLayout.getLayoutParams()).topMargin = (int) (height * 0.275);
        ((RelativeLayout.LayoutParams)recordDurationLayout.getLayoutParams()).bottomMargin = (int) (height * 0.15);
        ((RelativeLayout.LayoutParams)recordDurationView.getLayoutParams()).leftMargin = (int) (width * 0.2);
        recordDurationView.getLayoutParams().width = (int)(width*0.3);
        ((RelativeLayout.LayoutParams)recordDurationSuffixText.getLayoutParams()).leftMargin = (int) (width * 0.02);

        auditionImage.getLayoutParams().width = (int)(height*0.045);
        auditionImage.getLayoutParams().height = auditionImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams)auditionImage.getLayoutParams()).leftMargin = (int) (width*0.06);

        // The progress ring gets the same size as the button so it draws around it.
        recordIntroductionOperateButton.getLayoutParams().width = recordIntroductionOperateButtonSize;
        recordIntroductionOperateButton.getLayoutParams().height = recordIntroductionOperateButtonSize;
        recordProgressBar.getLayoutParams().width = recordIntroductionOperateButtonSize;
        recordProgressBar.getLayoutParams().height = recordIntroductionOperateButtonSize;

        titleView.setTextSize(20f);
        saveButton.setTextSize(17f);
        recordIntroductionHintView.setTextSize(20f);
        recordDurationView.setTextSize(45f);
        recordDurationSuffixText.setTextSize(42.5f);
    }

    @Override
    public void initData() {
        activityId = 152;

        recordTime = 0;

        user = TelreNixUser.getUser();
        titleView.setText(R.string.voice_introduction);
        saveButton.setVisibility(View.VISIBLE);

        recordIntroductionHintView.setText("按住记录声音");
        recordDurationView.setText(String.valueOf(recordTime));

        auditionImage.setImageResource(R.anim.user_introduction_audition);
        auditionAnimationDrawable = (AnimationDrawable) auditionImage.getDrawable();

        initProgressbar();

        // Press starts a take and release or cancel stops it, so a take lasts exactly as long as
        // the finger is down.
        recordIntroductionOperateButton.setOnTouchListener(new View.OnTouchListener() {
        
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:               
                        // Music is stopped so it does not play during recording, and the flag lets
                        // releaseMemory resume it.
                        if (MusicFunction.isPlaying()) {
                            MusicFunction.stopMusic();
                            conflictStopMusic = true;
                        }
                        // The counter is reset on press, so a take that then fails must restore
                        // the previous count (see recordVoiceFail).
                        recordTime = 0;
                        recordDurationView.setText(String.valueOf(recordTime));
                        recordIntroductionOperateButton.setBackgroundResource(R.drawable.user_introduction_begin_recording);
                        VoiceFunction.StartRecordVoice(1,true,instance);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        recordIntroductionOperateButton.setBackgroundResource(R.drawable.user_introduction_begin_record);
                        VoiceFunction.StopRecordVoice();
                        break;
                }
                // Consuming every event is what makes the button receive the later ACTION_UP or
                // ACTION_CANCEL for the same gesture.
                return true;
            }
        });

        auditionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the saved local take only if the file exists, so tapping before any
                // recording does nothing.
                String localVoiceUploadIntroduceUrl = user.getLocalUploadVoiceIntroductionUrl();
                if (FileFunction.IsFileExists(localVoiceUploadIntroduceUrl)) {
                    VoiceFunction.SwitchPlayVoice(localVoiceUploadIntroduceUrl,1,instance);
                }
            }
        });
    }

    private void initProgressbar() {
        recordProgressBar.setRoundBackgroundColor(CommonFunction.getColorByResourceId(R.color.no));
        recordProgressBar.setRoundProgressColor(CommonFunction.getColorByResourceId(R.color.theme_red));
        recordProgressBar.init(recordIntroductionOperateButtonSize, recordProgressBarStrokeRoundWidth, 1f);
        recordProgressBar.setStartAngle(270);
        // Progress is set from recordDuration, so the ring fills after 60000 units, which is 60
        // seconds if recordDuration is in milliseconds as the division by 1000 in
        // recordVoiceStateChanged implies.
        recordProgressBar.setMaxProgress(60000);
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();

        // Stops any playback of the local take, and resumes music only if this screen stopped it.
        VoiceFunction.StopPlayVoice(user.getLocalUploadVoiceIntroductionUrl());
        if (conflictStopMusic) {
            MusicFunction.startMusic();
        }

        instance = null;
    }

    @Override
    public void onBackPressed() {
        // An unsaved take opens a dialog with state 7; dialogOk saves and dialogCancel leaves
        // without saving.
        if (recordedUserIntroduction) {
            showTextDialog("通知", "您有未保存的信息，是否保存", 7);
        } else {
            super.onBackPressed();
        }
    }

    public static RecordUserIntroductionActivity getInstance(){
        return  instance;
    }

    @Override
    public void dialogOk() {
        // Only the normal dialog type 0 with state 7 is handled; any other combination is ignored.
        switch (currentDialogType) {
            case 0 :
                switch (normalDialogState) {
                    case 7 :
                        save();
                        break;
                }
                break;
        }
    }

    @Override
    public void dialogCancel() {
        switch (currentDialogType) {
            case 0 :
                switch (normalDialogState) {
                    case 7 :
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public void save(View v) {
        save();
    }

    /**
     * Uploads only when a take exists and no upload is pending; otherwise it shows a toast and
     * returns.
     */
    private void save() {
        if (recordedUserIntroduction) {
            if (uploading) {
                application.showToast("正在上传语音签名", className);
            } else {
                uploading = true;
                showProgressDialog("上传语音签名...");

                user.uploadVoiceIntroduction(this);
            }
        } else {
            application.showToast("尚未录制语音签名", className);
        }
    }
    
    @Override
    public void recordVoiceBegin() {
        // Any playback of the local file is stopped before a new take begins.
        VoiceFunction.StopPlayVoice(user.getLocalUploadVoiceIntroductionUrl());

        // recordVoiceBegin keeps the audition button hidden for the whole take and marks that a
        // take is running, which recordVoiceFinish checks.
        if (!recordVoiceBegin) {
            recordVoiceBegin = true;
            auditionImage.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void recordVoiceStateChanged(int volume, long recordDuration) {
        // Updates are skipped until some time has been recorded. For example, 12500 shows 12
        // seconds and fills 12500 of the ring's 60000.
        if (recordDuration > 0) {
            recordTime = (int) (recordDuration / 1000);
            recordIntroductionHintView.setText("请勿松开手指，并对准话筒讲话");
            recordDurationView.setText(String.valueOf(recordTime));
            recordIntroductionHintView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
            recordDurationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
            recordDurationSuffixText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));

            recordProgressBar.setCurrentProgress(recordDuration);
        }
    }
    
    @Override
    public void recordVoiceFail() {        
        recordVoiceBegin = false;
        // A failed take does not erase an earlier good take: if lastRecordTime is non-zero, the
        // screen goes back to that take's count and keeps it saveable. Otherwise it returns to the
        // initial hold-to-record hint with a gray save button.
        if (lastRecordTime != 0) {
            recordedUserIntroduction = true;
            auditionImage.setVisibility(View.VISIBLE);
            if (auditionAnimationDrawable != null) {
                // Shows the animation's last frame as its still image.
                auditionAnimationDrawable.selectDrawable(auditionAnimationDrawable.getNumberOfFrames() - 1);
            }
            recordIntroductionHintView.setText("录音结束，点击可重新录制");
            recordDurationView.setText(String.valueOf(lastRecordTime));
            saveButton.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
        } else {
            recordedUserIntroduction = false;
            recordIntroductionHintView.setText("按住记录声音");
            saveButton.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
        }
        recordIntroductionHintView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_little_gray));
        recordDurationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
        recordDurationSuffixText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
        // Both branches reset the colors and empty the progress ring.
        recordProgressBar.setCurrentProgress(0);
    }
    
    @Override
    public void recordVoiceFinish() {
        // A finish with no matching begin is ignored, so a stop without a running take changes
        // nothing.
        if (recordVoiceBegin) {
            recordVoiceBegin = false;
            recordedUserIntroduction = true;
            // Keeps this take's length so a later failed take can restore it.
            lastRecordTime = recordTime;

            auditionImage.setVisibility(View.VISIBLE);
            if (auditionAnimationDrawable != null) {
                auditionAnimationDrawable.selectDrawable(auditionAnimationDrawable.getNumberOfFrames() - 1);
            }
            recordIntroductionHintView.setText("录音结束，点击可重新录制");
            recordIntroductionHintView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_little_gray));
            recordDurationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
            recordDurationSuffixText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
            recordProgressBar.setCurrentProgress(0);

            saveButton.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
        }
    }

    @Override
    public void playVoiceBegin(int voiceType) {
        // The audition animation runs only while playback is active; both fail and finish stop it
        // on its last frame.
        if (auditionAnimationDrawable != null) {
            auditionAnimationDrawable.start();
        }
    }

    @Override
    public void playVoiceFail(int voiceType) {
        if (auditionAnimationDrawable != null) {
            auditionAnimationDrawable.stop();
            auditionAnimationDrawable.selectDrawable(auditionAnimationDrawable.getNumberOfFrames() - 1);
        }
    }

    @Override
    public void playVoiceFinish(int voiceType) {
        if (auditionAnimationDrawable != null) {
            auditionAnimationDrawable.stop();
            auditionAnimationDrawable.selectDrawable(auditionAnimationDrawable.getNumberOfFrames() - 1);
        }
    }

    @Override
    public void uploadFileSuccess(int uploadFileType, int fileId, String fileUrl) {
        // Clears the flag before handing off, so save() can be tried again after either result.
        uploading = false;

        recordFileId = fileId;
        recordFileUrl = fileUrl;

        // Keeps the uploaded file's id and url for the profile update, then continues in
        // beginUIOperate with code 10013.
        UpdateFunction.notifyHandleUIOperate(this,10013);
    }

    @Override
    public void uploadFileFail(int uploadFileType, String failMessage) {
        uploading = false;

        Bundle extraData = new Bundle();
        extraData.putString("FailMessage",failMessage);
        // The server message travels in the bundle under FailMessage; beginUIOperate falls back to
        // a default text if it is missing.
        UpdateFunction.notifyHandleUIOperate(this,10014,extraData);
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        // Every result first closes the pending progress dialog; code 10013 then opens a new one
        // for the profile update.
        dismissProgressDialog();
        switch (notifyUIOperateType) {
            case 10013 :
                application.showToast("上传语音签名成功", className);

                // The second step sends only the uploaded file's id as a request fragment.
                String requestString = "&recordFileId=" + recordFileId;
                TelreNixUser.UploadUserInformation(requestString,this);
                showProgressDialog("保存用户信息...");
                break;
            case 10014 :
                application.showToast(extraData.getString("FailMessage", "上传语音签名失败"), className);
                break;
            // The url is stored on the user only after the profile update succeeds, then state is
            // refreshed and the screen closes.
            case 1121 :
                user.setRecordFileUrl(recordFileUrl);
                user.saveVoiceIntroduction();

                application.showToast("保存信息成功", className);
                State.UpdateState();
                finish();
                break;
            case 1122 :
                application.showToast(extraData.getString("FailMessage", "保存信息失败"), className);
                break;
        }
    }
}
