/*
 * Records voice clips to MP3 through one shared MP3Recorder, behind a lazily created singleton.
 * The public startRecordVoice picks the target file from the record type and starts the recorder.
 * It routes audio through Bluetooth SCO unless fromHead is set, and pauses or lowers music. A 500
 * ms Handler loop then reports microphone volume and elapsed time to the registered
 * VoiceRecorderOperateInterface. stopRecordVoice and giveUpRecordVoice share the recording flag,
 * cancel the loop and restore audio through finishRecordVoice; stopping applies minimum lengths
 * and on success renames the file or sends it as a chat voice message, while giving up deletes the
 * file.
 */
package com.telrenix.Tool.Recorder;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.ChatConversation;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Interface.VoiceRecorderOperateInterface;
import com.telrenix.Tool.Recorder.Mp3.MP3Recorder;

import java.io.File;
import java.io.IOException;

public class RecorderEngine {

	/**
	 * Built once by getInstance with double-checked locking; Destroy sets it back to null so the
	 * next getInstance builds a fresh engine.
	 */
	private static RecorderEngine instance;

	private final int sampleDuration = 500;//每隔0.5秒读取一次麦克风信息

	private String recordFileUrl;
	/**
	 * recordStartTime is the wall-clock start in ms; recordDuration is the elapsed ms refreshed by
	 * each poll, reset to 0 on every start and capped at 60000 for types 1 and 4.
	 */
	private long recordStartTime, recordDuration;
	private int recordType;//0为无，1为录制个人语音介绍，2为录制行为语音，4为录制聊天声音
	private VoiceRecorderOperateInterface voiceRecorderInterface;
	/**
	 * True between a successful start and the next stop or give-up; the polling runnable and both
	 * stop paths check it, so clearing it ends the loop.
	 */
	private boolean recording;
	private Handler handler;
	/**
	 * Static, so it is shared by every engine; the constructor replaces it and Destroy releases
	 * it.
	 */
	private static MP3Recorder recorder;
	private AudioManager audioManager;

	private RecorderEngine(){
		audioManager = (AudioManager)TelreNixApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		handler = new Handler();
		recorder = new MP3Recorder();
	}

	public static RecorderEngine getInstance(){
		if(instance == null){
			synchronized (RecorderEngine.class) {
				if (instance == null) {
					instance = new RecorderEngine();
				}
			}
		}
		return instance;
	}

	/**
	 * Releases the recorder only while an engine exists, then drops the instance.
	 */
	public static synchronized void Destroy(){
		if(instance != null){
			recorder.release();
		}
		instance = null;
	}

	public boolean IsRecording(){
		return recording;
	}

	public void startRecordCommand(){
		recorder.startRecordCommand();
	}

	public void stopRecordCommand(){
		recorder.stopRecordCommand();
	}

	/**
	 * 开始录音
	 * @param filePath 录音文件名
	 */
	private boolean startRecordVoice(String filePath) {
		boolean recordSuccess = false;
		// An empty path fails with a toast and returns false without touching the recorder.
		if(CommonFunction.isEmpty(filePath)){
			CommonFunction.showToast("无法录制语音，请检查您的手机存储", "VoiceRecorder");
		}else{
			File file = new File(filePath);
			// A missing file is created before recording; if creation throws, the error is logged
			// and false is returned.
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					LogFunction.error("建立语音文件异常:" + filePath, e);
					CommonFunction.showToast("建立语音文件异常", "VoiceRecorder");
					return false;
				}
			}
			recordSuccess = recorder.startRecordVoice(file);
		}

		return recordSuccess;
	}

	/**
	 * 开始录音
	 */
	public void startRecordVoice(boolean fromHead, int recordType, VoiceRecorderOperateInterface voiceRecorderInterface) {
		// Ends any recording still running through the normal stop path first, so its callbacks
		// reach the previous listener, since the new listener is stored only after a successful
		// start.
		this.stopRecordVoice(fromHead);
		recordDuration = 0;
		// For any type other than 1, 2 or 4, recordFileUrl keeps the path from the previous call.
		switch (recordType) {
		case 1:
			recordFileUrl = TelreNixUser.getUser().getTempVoiceIntroductionUrl();
			break;
		case 2:
			recordFileUrl = Behavior.GetTempVoiceUrl();
			break;
		case 4:
			recordFileUrl = TelreNixUser.getUser().getChatMessageUrl();
			break;
		}
		recording = startRecordVoice(recordFileUrl);
		if (recording) {
			// Type and listener are stored only on success; on failure the previous type stays in
			// place.
			this.recordType = recordType;
			this.voiceRecorderInterface = voiceRecorderInterface;
			audioManager.setMicrophoneMute(false);
			// With fromHead false, capture goes through Bluetooth SCO; finishRecordVoice turns SCO
			// off again only when called with fromHead false.
			if (!fromHead && !audioManager.isBluetoothScoOn()) {
				audioManager.setBluetoothScoOn(true);
				audioManager.startBluetoothSco();
			}
			switch (recordType) {
			case 1:
			case 4:
				MusicFunction.ConflictStopMusic();
				break;
			case 2:
				MusicFunction.setMusicVolume(0.2f, 0.2f);
				break;
			}
			// Start time is set before the first poll, which reports volume at once with
			// recordDuration still 0 and schedules the next poll 500 ms later.
			recordStartTime = System.currentTimeMillis();
			updateMicStatus();
			if (voiceRecorderInterface != null) {
				voiceRecorderInterface.recordVoiceBegin();
			}
		} else {
			CommonFunction.showToast("录音失败", "VoiceRecorder");
			if (voiceRecorderInterface != null) {
				voiceRecorderInterface.recordVoiceFail();
			}
		}
	}

	private void finishRecordVoice(boolean fromHead){
		if (!fromHead && audioManager.isBluetoothScoOn()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setBluetoothScoOn(false);
			audioManager.stopBluetoothSco();
		}
		switch (recordType) {
		case 1:
		case 4:
			MusicFunction.RecoveryConflictMusic();
			break;
		case 2:
			MusicFunction.setMusicVolume(1, 1);
			break;
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecordVoice(boolean fromHead) {
		if(recording){
			boolean recordSuccess = recorder.stopRecordVoice();
			// Measured from recordStartTime rather than taken from recordDuration, so it includes
			// the time since the last poll.
			long duration = System.currentTimeMillis() - recordStartTime;
			// The flag is cleared before cleanup and callbacks, and the pending 500 ms polling
			// run is removed.
			recording = false;
			handler.removeCallbacks(updateMicStatusThread);

			this.finishRecordVoice(fromHead);

			// Minimum lengths: type 2 needs 3000 ms, others 1000 ms; e.g. a 2500 ms type 2
			// recording becomes a failure and its file is deleted even if the recorder succeeded.
			switch (recordType) {
			case 2:
				if (duration < 3000) {
					recordSuccess = false;
				}
				break;
			default:
				if (duration < 1000) {
					recordSuccess = false;
				}
				break;
			}
			if (!recordSuccess) {
				// Only types 1 and 2 show a toast, type 2 only when fromHead is false; type 4 gets
				// just the fail callback.
				switch (recordType) {
				case 1:
					CommonFunction.showToast("录音太短", "VoiceRecorder");
					break;
				case 2:
					if (!fromHead) {
						CommonFunction.showToast("录音太短", "VoiceRecorder");
					}
					break;
				}

				if (voiceRecorderInterface != null) {
					voiceRecorderInterface.recordVoiceFail();
				}

				FileFunction.DeleteFile(recordFileUrl);
			} else {
				switch (recordType) {
				case 1:
					// A kept introduction is moved from its temp path to the upload path.
					FileFunction.RenameFile(recordFileUrl, TelreNixUser.getUser().getLocalUploadVoiceIntroductionUrl());
					break;
				case 4:
					{
						if(Variable.chatFriend != null) {
							String huanxinUname = Variable.chatFriend.getHuanxinUname();
							if(!CommonFunction.isEmpty(huanxinUname)){
                                ChatConversation conversation = new ChatConversation(
                                        EMChatManager.getInstance().getConversation(huanxinUname),
                                        Variable.chatFriend);
                                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                                // Length is passed in whole seconds, truncated: 59800 ms gives 59.
                                VoiceMessageBody body = new VoiceMessageBody(new File(recordFileUrl), (int)(duration / 1000));
                                message.setReceipt(huanxinUname);
                                message.addBody(body);
                                conversation.addMessage(message);
                            }
						} else {
							// Without a chat friend the method returns here, before
							// recordVoiceFinish is called.
							return;
						}
					}
					break;
				}
				if (voiceRecorderInterface != null) {
					voiceRecorderInterface.recordVoiceFinish();
				}
			}
		}
	}

	/**
	 * 放弃录音
	 */
	public void giveUpRecordVoice(boolean fromHead) {
		if (recording) {
			// No minimum length applies here; the recorder's own result picks finish or fail, the
			// file is then deleted either way, and giveUpRecordVoice is signalled last.
			boolean recordSuccess = recorder.stopRecordVoice();
			recording = false;
			handler.removeCallbacks(updateMicStatusThread);
			this.finishRecordVoice(fromHead);
			if (recordSuccess) {
				if (voiceRecorderInterface != null) {
					voiceRecorderInterface.recordVoiceFinish();
				}
			} else {
				if (voiceRecorderInterface != null) {
					voiceRecorderInterface.recordVoiceFail();
				}
			}
			FileFunction.DeleteFile(recordFileUrl);
			if (voiceRecorderInterface != null) {
				voiceRecorderInterface.giveUpRecordVoice();
			}
		}
	}

	/**
	 * Only forwards to the listener; recording state is left untouched.
	 */
	public void prepareGiveUpRecordVoice(boolean fromHead) {
		if (voiceRecorderInterface != null) {
			voiceRecorderInterface.prepareGiveUpRecordVoice();
		}
	}

	public void recoverRecordVoice(boolean fromHead) {
		if (voiceRecorderInterface != null) {
			voiceRecorderInterface.recoverRecordVoice();
		}
	}

	/**
	 * recordState : 当前麦克风音量，录制达到时长上限终止时为0
	 */
	public void recordVoiceStateChanged(int recordState) {
		// Each volume sample is paired with the latest recordDuration in ms.
		if (voiceRecorderInterface != null) {
			voiceRecorderInterface.recordVoiceStateChanged(recordState, recordDuration);
		}
	}

    //更新麦克风状态
    private Runnable updateMicStatusThread = new Runnable() {
        public void run() {
            if (recording) {
				// For types 1 and 4 at 60000 ms or more, duration is clamped to 60000, state 0 is
				// reported, and recording stops with fromHead false; e.g. a poll at 60350 ms
				// reports 60000.
				recordDuration = System.currentTimeMillis() - recordStartTime;
				switch (recordType) {
				case 1:
				case 4:
					if (recordStartTime > 0 && recordDuration >= 60000) {
						recordDuration = 60000;
						recordVoiceStateChanged(0);
						stopRecordVoice(false);
						return;
					}
					break;
				}
                // Otherwise samples again and re-posts itself; the loop ends when recording is
                // false or removeCallbacks runs.
                updateMicStatus();
            }
        }
    };
    
    private void updateMicStatus() {
		// The recorder's volume goes straight to listeners as recordState.
		int volume = recorder.getVolume();
		recordVoiceStateChanged(volume);
        handler.postDelayed(updateMicStatusThread, sampleDuration);
    }
}
