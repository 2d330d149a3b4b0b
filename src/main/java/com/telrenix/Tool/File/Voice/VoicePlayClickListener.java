/*
 * Plays a chat voice message when its row is tapped, one voice at a time across all instances,
 * through the static isPlaying, currentPlayListener and currentMessage. onClick stops whichever
 * listener is playing. It returns on a second tap of the same message, or else picks the local
 * file and calls playVoice. playVoice starts MediaPlayer, marks the adapter row as playing and
 * acks received messages. Completion or stopPlayVoice releases the player and clears the row.
 */
package com.telrenix.Tool.File.Voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.easemob.chat.EMChatDB;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.telrenix.Control.Message.Chat.ChatMessageAdapter;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.TelreNix.TelreNixApplication;

import java.io.File;

/**
 * 播放录音，点击事件
 */
public class VoicePlayClickListener implements OnClickListener {
	private EMMessage message;
	private VoiceMessageBody voiceMessageBody;
	private MediaPlayer mediaPlayer;
	private ImageView readStatus;

	private ChatMessageAdapter adapter;

	/**
	 * Message of the last started playback; onClick compares it with the tapped message to turn a
	 * second tap into a stop.
	 */
	private static EMMessage currentMessage = null;
	public static VoicePlayClickListener currentPlayListener = null;
	public static boolean isPlaying = false;

	public VoicePlayClickListener(EMMessage message, ImageView readStatus,
			ChatMessageAdapter adapter) {
		this.message = message;
		this.readStatus = readStatus;
		this.adapter = adapter;
		voiceMessageBody = (VoiceMessageBody) message.getBody();
	}

	public void stopPlayVoice() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		adapter.clearPlayingVoiceMessage();
		adapter.notifyDataSetChanged();
		isPlaying = false;

		// 恢复冲突中的音乐
		MusicFunction.RecoveryConflictMusic();
	}

	/**
	 * Returns silently when the file is missing. The speaker option switches between speakerphone
	 * in normal mode on STREAM_MUSIC and earpiece in in-call mode on STREAM_VOICE_CALL.
	 */
	public void playVoice(String filePath) {
		if (!(new File(filePath).exists())) {
			return;
		}

		AudioManager audioManager = (AudioManager) TelreNixApplication.getInstance().getSystemService(
				Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} else {
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
		try {
			// Shared state is set before setDataSource and prepare, so if either throws, the outer
			// catch resets isPlaying and releases the player.
			isPlaying = true;
			currentPlayListener = this;
			currentMessage = message;

			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// The player is released and nulled before stopPlayVoice, so
							// stopPlayVoice skips stop and release on a player that is already
							// released.
							mediaPlayer.release();
							mediaPlayer = null;
							stopPlayVoice(); // stop animation
						}
					});
			mediaPlayer.start();
			adapter.setPlayingVoiceMessage(message);
			adapter.notifyDataSetChanged();

			try {
				// 如果是接收的消息
				if (!message.isAcked && message.direct == EMMessage.Direct.RECEIVE) {
					// isAcked is set before the database and server calls; if any of them throws,
					// it goes back to false, so a later play tries again.
					message.isAcked = true;
					// The stored ack is updated only while the unread marker is still shown; the
					// server ack is sent either way.
					if (readStatus != null
							&& readStatus.getVisibility() == View.VISIBLE) {
						readStatus.setVisibility(View.INVISIBLE);
						EMChatDB.getInstance().updateMessageAck(message.getMsgId(), true);
					}
					EMChatManager.getInstance().ackMessageRead(
							message.getFrom(), message.getMsgId());
				}
			} catch (Exception e) {
				LogFunction.error("接收录音异常", e);
				message.isAcked = false;
			}
		} catch (Exception e) {
			LogFunction.error("播放录音异常", e);
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isPlaying = false;
		}
	}

	@Override
	public void onClick(View v) {
		MusicFunction.ConflictStopMusic();

		// A second tap on the message already playing stops it and returns without replaying. A
		// tap on another message stops the old one and falls through to play the new one.
		if (isPlaying) { // 如果正在播放
			currentPlayListener.stopPlayVoice();
			if (currentMessage != null
					&& currentMessage.hashCode() == message.hashCode()) {
				currentMessage = null;
				return;
			}
		}
		if (message.direct == EMMessage.Direct.SEND) {
			// 本地录音文件本地地址
			playVoice(voiceMessageBody.getLocalUrl());
		} else {
			// A received voice plays only after a successful download and only when the local file
			// exists; otherwise a toast is shown.
			if (message.status == EMMessage.Status.SUCCESS) {
				File file = new File(voiceMessageBody.getLocalUrl());
				if (file.exists() && file.isFile()) {
					playVoice(voiceMessageBody.getLocalUrl());
				} else {
					CommonFunction.showToast("不存在语音文件", "VoicePlayClickListener");
				}

			} else {
				CommonFunction.showToast("正在下载语音，稍后点击", "VoicePlayClickListener");
				// A failed download is fetched again on a background thread, and the list is
				// redrawn on the main thread afterwards.
				if (message.status == EMMessage.Status.FAIL) {
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							EMChatManager.getInstance().asyncFetchMessage(message);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							adapter.notifyDataSetChanged();
						}

					}.execute();
				}
			}
		}

	}
}
