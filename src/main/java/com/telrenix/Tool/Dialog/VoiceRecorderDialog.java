/*
 * Centered dialog that shows a recording-level picture and cannot be closed by tapping outside it.
 * changeVolume maps a level to one of nine frames unless the give-up flag is set.
 * prepareGiveUpRecord sets that flag and shows the give-up picture; recoverRecord and dismiss
 * clear it. recordFail shows the failure picture and dismisses the dialog after
 * RecordFailDialogDuration.
 */
package com.telrenix.Tool.Dialog;

import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseDialog;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;

public class VoiceRecorderDialog extends BaseDialog {

    private ImageView voiceRecordImage;

    /**
     * Delay in milliseconds between showing the failure picture and closing the dialog.
     */
    private static final int RecordFailDialogDuration = 500;
    /**
     * While true, changeVolume leaves the image alone, so the give-up picture stays on screen.
     */
    private boolean prepareGiveUpRecord;

    public VoiceRecorderDialog(BaseActivity activityContext) {
        super(activityContext, R.style.TelreNixVoiceRecorderDialog, Gravity.CENTER, 0.92f);
        // A tap outside doesn't close it; the recording code or the failure timer has to call
        // dismiss.
        setCanceledOnTouchOutside(false);
        init(R.layout.dialog_voice_recorder);
    }

    @Override
    protected void bindView() {
        voiceRecordImage = (ImageView) findViewById(R.id.voiceRecordImage);
    }

    @Override
    protected void initView() {
        // Square image whose side is 36% of the dialog width; for example, width 1000 gives 360 by
        // 360.
        voiceRecordImage.getLayoutParams().width = (int) (width * 0.36);
        voiceRecordImage.getLayoutParams().height = voiceRecordImage.getLayoutParams().width;
    }

    @Override
    protected void initData() {
        voiceRecordImage.setImageResource(R.drawable.dialog_record_voice_0);
    }

    public void showVoiceRecorder() {
        show();
    }

    public void changeVolume(int db) {
        if (!prepareGiveUpRecord) {
            switch (db) {
                case 0:
                    voiceRecordImage.setImageResource(R.drawable.dialog_record_voice_0);
                    break;
                case 1:
                    voiceRecordImage.setImageResource(R.drawable.dialog_record_voice_1);
                    break;
                case 2:
                    voiceRecordImage.setImageResource(R.drawable.dialog_record_voice_2);
                    break;
                case 3:
                    voiceRecordImage.setImageResource(R.drawable.dialog_record_voice_3);
                    break;
                case 4:
                    voiceRecordImage.setImageResource(R.drawable.dialog_record_voice_4);
                    break;
                case 5:
                    voiceRecordImage.setImageResource(R.drawable.dialog_record_voice_5);
                    break;
                case 6:
                    voiceRecordImage.setImageResource(R.drawable.dialog_record_voice_6);
                    break;
                case 7:
                    voiceRecordImage.setImageResource(R.drawable.dialog_record_voice_7);
                    break;
                case 8:
                    voiceRecordImage.setImageResource(R.drawable.dialog_record_voice_8);
                    break;
                // Any level above 8 or below 0 shows the loudest frame; for example, db 12 gives
                // dialog_record_voice_8.
                default:
                    voiceRecordImage.setImageResource(R.drawable.dialog_record_voice_8);
                    break;
            }
        }
    }

    public void prepareGiveUpRecord() {
        prepareGiveUpRecord = true;
        voiceRecordImage.setImageResource(R.drawable.dialog_give_up_record_voice);
    }

    /**
     * Only clears the flag; the image keeps the give-up picture until the next changeVolume call
     * repaints it.
     */
    public void recoverRecord() {
        prepareGiveUpRecord = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The flag is reset on every dismiss, so a reused dialog starts out showing volume again.
        prepareGiveUpRecord = false;
    }

    public void recordFail() {
        voiceRecordImage.setImageResource(R.drawable.dialog_record_voice_fail);
        // new Handler() binds to the calling thread's Looper, so recordFail must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(recordVoiceFailThread, RecordFailDialogDuration);
    }

    /**
     * Runs once after the delay and closes the dialog, which also resets the give-up flag.
     */
    private Runnable recordVoiceFailThread = new Runnable() {
        @Override
        public void run() {
            VoiceRecorderDialog.this.dismiss();
        }
    };

}
