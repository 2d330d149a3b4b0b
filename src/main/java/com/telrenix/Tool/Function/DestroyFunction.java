/*
 * Shuts down app-wide resources in a fixed sequence. The music progress thread stops before the
 * music player is destroyed, and then the speech, voice, sound pool and recorder engines are
 * destroyed. The chat connection listener is removed and the last heard music state is saved.
 * Location stops, the thread pool is destroyed, the error log stream is finished and the user
 * state is updated.
 */
package com.telrenix.Tool.Function;

import com.easemob.chat.EMChatManager;
import com.telrenix.Model.User.State;
import com.telrenix.Tool.Chat.MyConnectionListener;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;
import com.telrenix.Tool.Location.Location;
import com.telrenix.Tool.Player.SoundPoolEngine;
import com.telrenix.Tool.Player.SpeechNoticePlayerEngine;
import com.telrenix.Tool.Player.VoicePlayerEngine;
import com.telrenix.Tool.Recorder.RecorderEngine;
import com.telrenix.Tool.Thread.ShowMusicProgressThread;

/**
 * 销毁函数
 */
public class DestroyFunction {

	/**
	 * 整体销毁函数
	 */
	public static void Destroy() {
		ShowMusicProgressThread.stopRunning();
		MusicFunction.DestroyMusicPlayer();

		SpeechNoticePlayerEngine.Destroy();
		VoicePlayerEngine.Destroy();
		SoundPoolEngine.Destroy();
		RecorderEngine.Destroy();
		
		EMChatManager.getInstance().removeConnectionListener(MyConnectionListener.getInstance());
		// 保存最后听过的音乐状态
		StorageDataFunction.SaveLastHeardMusicState();
		Location.StopLocation();
		
		TelreNixThreadPool.Destroy();

		// 结束错误日志输出流
		LogFunction.FinishErrorOutputStream();
		State.UpdateState();
	}
}
