/*
 * Records a spoken self-introduction of up to one minute, lets the user replay or discard it, and
 * saves it to the current user's profile. The record button starts or stops VoiceFunction
 * recording, and the VoicePlayerInterface callbacks move the screen between idle, recording and
 * recorded states through recordTime and actualRecordTime. Saving has two stages: upload callbacks
 * post a UI operation, then beginUIOperate sends the file id and length to the profile. The local
 * user is updated and the screen closed only when that second stage succeeds.
 */
package com.telrenix.Control.User.Edit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.User.State;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.VoiceData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Interface.UploadFileInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.View.Material.MaterialTextView;
import com.telrenix.Tool.View.RoundProgressBar;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 录制用户声音介绍的窗口
 * 
 */
public class RecordIntroductionActivity extends BaseActivity implements
		VoicePlayerInterface, UploadFileInterface {
	private TextView recordDurationView;
	private TextView confirmText;
	private TextView recordHintTextView;
	private RoundProgressBar recordProgressBar;
	private ImageView recordVoiceButton;
	private ImageView playVoiceButton;
	private ImageView deleteVoiceImage;
	private MaterialTextView titleView;
	private RelativeLayout recordDurationLayout;
	private RelativeLayout confirmLayout;
	private RelativeLayout deleteVoiceLayout;
	private RelativeLayout recordVoiceOperateLayout;

	/**
	 * Set in onCreate and cleared in releaseMemory. Click handlers pass it to VoiceFunction as the
	 * callback target, so it must be set while the screen is live.
	 */
	private static RecordIntroductionActivity instance;

	private TelreNixUser user;
	/**
	 * Whole seconds elapsed in the take in progress, updated by recordVoiceStateChanged.
	 */
	private int recordTime;
	/**
	 * Length in seconds of the kept take, with zero meaning none. It decides whether
	 * recordVoiceFail falls back to the recorded state, and it is the length sent to the profile
	 * and stored locally.
	 */
	private int actualRecordTime;
	/**
	 * Both come from the upload. The id goes into the profile update, and the url goes into the
	 * local user only after that update succeeds.
	 */
	private int recordFileId;
	private String recordFileUrl;
	/**
	 * True once a take is kept. save and onBackPressed branch on it.
	 */
	private boolean recordedVoice;
	/**
	 * Prevents a second upload from starting while one is running. Either upload callback clears
	 * it.
	 */
	private boolean uploading;
	/**
	 * Notes that playing music was stopped to record, so releaseMemory restarts it.
	 */
	private boolean conflictStopMusic;

	/**
	 * 录制进度条宽度/进度条圆环宽度
	 */
	private int recordProgressBarSize;
	private int recordProgressBarStrokeRoundWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_record_user_introduction);
		// Assigned after init, so the listeners set up during init read instance only when they
		// are clicked.
		instance = this;
	}

	/**
	 * 绑定view
	 */
	@Override
	public void bindView() {
		recordProgressBar = (RoundProgressBar) findViewById(R.id.recordProgressBar);
		recordDurationView = (TextView) findViewById(R.id.recordDurationView);
		confirmText = (TextView) findViewById(R.id.confirmText);
		recordHintTextView = (TextView) findViewById(R.id.recordHintTextView);
		titleView = (MaterialTextView) findViewById(R.id.titleView);
		recordVoiceButton = (ImageView) findViewById(R.id.recordVoiceButton);
		playVoiceButton = (ImageView) findViewById(R.id.playVoiceButton);
		deleteVoiceImage = (ImageView) findViewById(R.id.deleteVoiceImage);
		recordDurationLayout = (RelativeLayout) findViewById(R.id.recordDurationLayout);
		recordVoiceOperateLayout = (RelativeLayout) findViewById(R.id.recordVoiceOperateLayout);
		confirmLayout = (RelativeLayout) findViewById(R.id.confirmLayout);
		deleteVoiceLayout = (RelativeLayout) findViewById(R.id.deleteVoiceLayout);
	}

	/**
	 * 初始化view
	 */
	@Override
	public void initView() {
		// Sizes are fractions of the inherited screen size. At height 1920 the progress ring is
		// 384 across with a 9-pixel stroke, the record and play buttons are 307, and the save and
		// delete areas are 192.
		int deleteVoiceImageSize = (int) (height * 0.05);
		int confirmLayoutSize = (int) (height * 0.1);
		int confirmLayoutMargin = (int) (width * 0.075);
		int playAndRecordVoiceSize = (int) (height * 0.16);
		int recordVoiceOperateLayoutHeight = (int) (height * 0.25);
		recordProgressBarSize = (int) (height * 0.2);
		recordProgressBarStrokeRoundWidth = (int) (height * 0.005);
		((RelativeLayout.LayoutParams) recordDurationLayout.getLayoutParams()).topMargin = (int) (height * 0.3);
		recordVoiceOperateLayout.getLayoutParams().height = recordVoiceOperateLayoutHeight;
		deleteVoiceLayout.getLayoutParams().width = confirmLayoutSize;
		deleteVoiceLayout.getLayoutParams().height = confirmLayoutSize;
		((RelativeLayout.LayoutParams) deleteVoiceLayout.getLayoutParams()).rightMargin = confirmLayoutMargin;
		deleteVoiceImage.getLayoutParams().width = deleteVoiceImageSize;
		deleteVoiceImage.getLayoutParams().height = deleteVoiceImageSize;
		confirmLayout.getLayoutParams().width = confirmLayoutSize;
		confirmLayout.getLayoutParams().height = confirmLayoutSize;
		((RelativeLayout.LayoutParams) confirmLayout.getLayoutParams()).leftMargin = confirmLayoutMargin;
		recordProgressBar.getLayoutParams().width = recordProgressBarSize;
		recordProgressBar.getLayoutParams().height = recordProgressBarSize;
		recordVoiceButton.getLayoutParams().width = playAndRecordVoiceSize;
		recordVoiceButton.getLayoutParams().height = playAndRecordVoiceSize;
		playVoiceButton.getLayoutParams().width = playAndRecordVoiceSize;
		playVoiceButton.getLayoutParams().height = playAndRecordVoiceSize;

		titleView.setTextSize(18);
		recordDurationView.setTextSize(25);
		confirmText.setTextSize(18);
		recordHintTextView.setTextSize(18);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		activityId = ActivityId.RecordUserIntroduction;

		recordTime = 0;
		user = TelreNixUser.getUser();
		titleView.setText(R.string.voice_introduction);
		confirmText.setText("保存");
		// Uses recordProgressBarSize and the stroke width computed in initView, so initView must
		// already have run.
		initProgressbar();

		// 录制语音按钮按钮
		recordVoiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap while recording stops it. The outcome then arrives through
				// recordVoiceFinish or recordVoiceFail.
				if (recordVoiceBegin) {
					VoiceFunction.StopRecordVoice();
				} else {
					// Music playback is stopped before recording starts, and the flag lets
					// releaseMemory resume it later.
					if (MusicFunction.isPlaying()) {
						MusicFunction.StopMusic();
						conflictStopMusic = true;
					}
					VoiceFunction.StartRecordVoice(true, 1, instance);
					recordVoiceButton
							.setImageResource(R.drawable.selector_record_voice_finish);
					recordHintTextView.setText("点击结束录音");
				}
			}
		});

		// 播放录制的语音
		playVoiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String voiceUrl = user.getLocalUploadVoiceIntroductionUrl();
				// Plays only when the local upload file exists. The instance is passed as the
				// listener whose play callbacks swap the play and pause icons.
				if (FileFunction.IsFileExists(voiceUrl)) {
					VoiceFunction.PlayToggleVoice(voiceUrl, VoiceData.VoiceType.userIntroduction, instance);
				}
			}
		});

		// 确认按钮
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		// 删除录制的语音
		deleteVoiceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discarding resets actualRecordTime to zero, so a later failed recording goes to
				// the fail state instead of restoring this take.
				recordedVoice = false;
				actualRecordTime = 0;
				recordDurationLayout.setVisibility(View.INVISIBLE);
				confirmLayout.setVisibility(View.GONE);
				deleteVoiceLayout.setVisibility(View.GONE);
				recordVoiceButton.setVisibility(View.VISIBLE);
				playVoiceButton.setVisibility(View.GONE);
				recordVoiceButton
						.setImageResource(R.drawable.selector_record_voice_start);
				VoiceFunction.StopVoice();
				recordHintTextView.setText("点击开始录音");
				recordProgressBar.setCurrentProgress(0);
			}
		});

		recordHintTextView.setText("点击开始录音");
	}

	/**
	 * 录制进度条
	 */
	private void initProgressbar() {
		recordProgressBar.setRoundBackgroundColor(CommonFunction
				.getColorByResourceId(R.color.no));
		recordProgressBar.setRoundProgressColor(CommonFunction
				.getColorByResourceId(R.color.white));
		recordProgressBar.init(recordProgressBarSize,
				recordProgressBarStrokeRoundWidth, 1);
		recordProgressBar.setStartAngle(270);
		// The maximum is 60,000, matching the millisecond time that recordVoiceStateChanged passes
		// to setCurrentProgress, so a full ring means one minute.
		recordProgressBar.setMaxProgress(1000 * 60);
	}

	/**
	 * 释放内存
	 */
	@Override
	public void releaseMemory() {
		super.releaseMemory();

		// Recording and playback are stopped before instance is cleared.
		VoiceFunction.StopRecordVoice();
		VoiceFunction.StopVoice();

		if (conflictStopMusic) {
			MusicFunction.StartMusic();
		}

		instance = null;
	}

	/**
	 * 按下返回键
	 */
	@Override
	public void onBackPressed() {
		// An unsaved take opens dialog state save. OK saves and Cancel finishes without saving.
		if (recordedVoice) {
			showTextDialog("通知",
					"您有未保存的信息，是否保存",
					DialogData.DialogState.save);
		} else {
			super.onBackPressed();
		}
	}

	public static RecordIntroductionActivity getInstance() {
		return instance;
	}

	/**
	 * 保存录制的语音消息
	 */
	@Override
	public void save(View view) {
		save();
	}

	/**
	 * 保存
	 */
	private void save() {
		if (recordedVoice) {
			// If nothing has been recorded, or an upload is already running, only a toast is
			// shown.
			if (uploading) {
				application.showToast("正在上传语音签名", className);
			} else {
				uploading = true;
				showProgressDialog("上传语音签名...");
				// Passes this as the UploadFileInterface, so the result comes back through
				// uploadFileSuccess or uploadFileFail.
				user.uploadVoiceIntroduction(this);
			}
		} else {
			application.showToast("尚未录制语音签名", className);
		}
	}

	/**
	 * 录制成功
	 */
	private void goRecordSuccessState() {
		// Shows save, delete and play in place of the record button, and displays the kept length.
		recordedVoice = true;
		recordVoiceBegin = false;
		confirmLayout.setVisibility(View.VISIBLE);
		deleteVoiceLayout.setVisibility(View.VISIBLE);
		recordVoiceButton.setVisibility(View.INVISIBLE);
		playVoiceButton.setVisibility(View.VISIBLE);
		recordDurationView.setText(CommonFunction
				.FormatRecordTime(actualRecordTime));
		recordHintTextView.setText("试听OK，即可保存");
		recordDurationLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 录制失败
	 */
	private void goRecordFailState() {
		recordVoiceBegin = false;
		recordedVoice = false;
		recordDurationLayout.setVisibility(View.INVISIBLE);
		recordVoiceButton
				.setImageResource(R.drawable.selector_record_voice_start);
		recordHintTextView.setText("点击开始录音");
		recordProgressBar.setCurrentProgress(0);

		// Keeps the record button disabled for one second after a failed take.
		delayForRecover();
	}

	/**
	 * 延时1s后恢复
	 */
	private void delayForRecover() {
		recordVoiceButton.setEnabled(false);

		Observable
				.create(new Observable.OnSubscribe<String>() {
					@Override
					public void call(Subscriber<? super String> subscriber) {
						try {
							// Runs on an io thread. An interrupted sleep still goes on to
							// complete, and completion re-enables the button on the main thread.
							Thread.sleep(1000);
						} catch (InterruptedException e) {

						}
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
					@Override
					public void onCompleted() {
						recordVoiceButton.setEnabled(true);
					}
					@Override
					public void onError(Throwable e) {
					}
					@Override
					public void onNext(String t) {
					}
				});
	}

	/**
	 * Dialog对话框操作
	 */
	@Override
	public void dialogOk() {
		// Only the save state of a normal dialog is acted on; any other type or state is ignored.
		switch (currentDialogType) {
		case DialogData.DialogType.NormalDialog:
			switch (normalDialogState) {
			case DialogData.DialogState.save:
				save();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void dialogCancel() {
		switch (currentDialogType) {
		case DialogData.DialogType.NormalDialog:
			switch (normalDialogState) {
			case DialogData.DialogState.save:
				finish();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 1、开始录音
	 */
	@Override
	public void recordVoiceBegin() {
		// Any playback is stopped first. The guard keeps a repeated begin callback from resetting
		// the timer in the middle of a take.
		VoiceFunction.StopVoice();
		if (!recordVoiceBegin) {
			recordVoiceBegin = true;
			recordTime = 0;
			recordDurationView.setText(CommonFunction
					.FormatRecordTime(recordTime));
			recordDurationLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 2、正在录音
	 */
	@Override
	public void recordVoiceStateChanged(int volume, long time) {
		if (time > 0) {
			// The callback time is in milliseconds, and integer division gives whole seconds: for
			// example, 12,345 becomes 12. The ring receives the raw milliseconds.
			recordTime = (int) (time / 1000);
			recordDurationView.setText(CommonFunction
					.FormatRecordTime(recordTime));
			recordProgressBar.setCurrentProgress(time);
		}
	}

	/**
	 * 3、录制失败
	 */
	@Override
	public void recordVoiceFail() {
		if (recordVoiceBegin) {
			// A failure after an earlier kept take returns to that take's recorded state. With no
			// kept take, the screen resets and the button pauses for a second.
			if (actualRecordTime != 0) {
				goRecordSuccessState();
			} else {
				goRecordFailState();
			}
		}
	}

	/**
	 * 4、录制成功
	 */
	@Override
	public void recordVoiceFinish() {
		if (recordVoiceBegin) {
			// The last reported whole seconds become the kept length shown and later uploaded.
			actualRecordTime = recordTime;
			goRecordSuccessState();
		}
	}

	@Override
	public void playVoiceBegin(int flag) {
		playVoiceButton.setImageResource(R.drawable.selector_record_voice_pause);
	}

	@Override
	public void playVoiceFail(int flag) {
		playVoiceButton.setImageResource(R.drawable.selector_record_voice_play);
	}

	@Override
	public void playVoiceFinish(int flag) {
		playVoiceButton.setImageResource(R.drawable.selector_record_voice_play);
	}

	/**
	 * 上传文件成功
	 */
	@Override
	public void uploadFileSuccess(int uploadFileType, int fileId, String fileUrl) {
		// The id and url are kept in fields, and the profile update is left to beginUIOperate
		// through NotifyHandleUIOperate.
		uploading = false;
		recordFileId = fileId;
		recordFileUrl = fileUrl;
		// UploadFileSuccess must match the case in beginUIOperate that starts the second save step.
		UpdateFunction
				.NotifyHandleUIOperate(this,
						NotifyUIOperateType.UploadFileSuccess);
	}

	/**
	 * 上传文件失败
	 */
	@Override
	public void uploadFileFail(int uploadFileType, String failMessage) {
		uploading = false;
		// The server message travels in the bundle under FailMessage, which beginUIOperate reads
		// with a default text.
		Bundle extraData = new Bundle();
		extraData.putString("FailMessage", failMessage);
		UpdateFunction
				.NotifyHandleUIOperate(this,
						NotifyUIOperateType.UploadFileFail, extraData);
	}

	/**
	 * 收到更新UI通知
	 */
	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
		// Every result closes the current progress dialog. UploadFileSuccess opens a new one for
		// the profile update.
		dismissProgressDialog();
		switch (notifyUIOperateType) {
		// 上传文件成功
		case NotifyUIOperateType.UploadFileSuccess:
			// Save has two steps: upload the file, then send its id and the length in seconds.
			// Only on UploadUserInformationSuccess is the local user updated and the screen closed.
			String update_user = "&recordFileId=" + recordFileId
					+ "&recordFileLen=" + actualRecordTime;
			// The reply comes back as another UI operation, handled by the two user-information
			// cases below.
			TelreNixUser.UploadUserInformation(update_user, this);
			showProgressDialog("保存用户信息...");
			break;

		// 上传文件失败
		case NotifyUIOperateType.UploadFileFail:
			// The uploading flag is already cleared, so the user can tap save again.
			application.showToast(
					extraData.getString("FailMessage", "上传语音签名失败"), className);
			break;

		// 上传用户信息成功
		case NotifyUIOperateType.UploadUserInformationSuccess:
			// The kept url and length are written to the local user and saved before
			// State.UpdateState runs and the screen finishes.
			user.setRecordFileUrl(recordFileUrl);
			user.setRecordFileLen(actualRecordTime);
			user.saveVoiceIntroduction();
			State.UpdateState();
			finish();
			break;

		// 上传用户信息失败
		case NotifyUIOperateType.UploadUserInformationFail:
			// A retry through save uploads the file again, because save always starts from the
			// upload step.
			application.showToast(
					extraData.getString("FailMessage", "保存信息失败"), className);
			break;

		default:
			break;
		}
	}
}
