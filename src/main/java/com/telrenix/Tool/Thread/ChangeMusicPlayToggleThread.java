/*
 * Switches between playing and paused with a volume fade, running one fade at a time. startThread
 * schedules a task when none is running and otherwise sets changeState, so a request that arrives
 * during a fade is replayed once after that fade ends. run reads the player state, wraps the fade
 * in ChangePlayToggleBegin and ChangePlayToggleEnd, and always sets full volume before it clears
 * instance.
 */
package com.telrenix.Tool.Thread;

import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

public class ChangeMusicPlayToggleThread implements Runnable {
	private static ChangeMusicPlayToggleThread instance = null;
	private static boolean changeState = false;//线程正在执行时又收到切换请求，则先做标记，等线程执行完后重新启动线程改变播放状态。

	synchronized public static boolean isRunning() {
		return instance != null;
	}

	synchronized public static void startThread() {
		if (instance == null) {// 没有正在运行的线程，就启动线程
			instance = new ChangeMusicPlayToggleThread();
			TelreNixThreadPool.getThreadPool().addCachedTask(instance);
		}else{
			//线程正在运行，标记运行完后要再改变一次播放状态
			changeState = true;
		}
	}

	/**
	 * 通过音量渐变在播放和暂停状态之间切换
	 */
	@Override
	public void run() {
		float volume = 0;
		float volumeChangeNumber = 0;
		boolean reduceVolume = false;
		//1.确定播放键状态
		switch (MusicFunction.getMusicPlayerState()) {
		case MusicData.MusicPlayerState.playing:
			//正在播放
			reduceVolume = true;// 使其音量降低
			volume = 1;
			volumeChangeNumber = -1;
			break;
		case MusicData.MusicPlayerState.pausing:
			//暂停状态
			reduceVolume = false;// 使其音量渐变回来
			volume = 0;
			volumeChangeNumber = 1;
			break;
		}
		// Any state other than playing or pausing leaves volumeChangeNumber at 0, so no fade or
		// toggle happens.
		if (volumeChangeNumber != 0) {//有可播放状态
		//2.设置播放键状态
		MusicFunction.ChangePlayToggleBegin();
		//3.缓缓变换播放状态
		try {
			// Fading out: five steps of -0.12 and then five of -0.08 take the volume from 1 to 0.4
			// to 0. Fading in: five of 0.05 and then five of 0.15 take it from 0 to 0.25 to 1.
			if (reduceVolume)
				volumeChangeNumber = -0.12f;
			else{
				volumeChangeNumber = 0.05f;
			}
			for(int i = 0; i<5; ++i){
				volume += volumeChangeNumber;
				Thread.sleep(100);
				MusicFunction.setMusicVolume(volume, volume);
			}
			if (reduceVolume)
				volumeChangeNumber = -0.08f;
			else{
				volumeChangeNumber = 0.15f;
			}
			for(int i = 0; i<5; ++i){
				volume += volumeChangeNumber;
				Thread.sleep(100);
				MusicFunction.setMusicVolume(volume, volume);
			}
	} catch (Exception e) {
	}
	MusicFunction.ChangePlayToggleEnd();//结束播放状态的改变
	}//end 2 3
	MusicFunction.setMusicVolume(1f, 1f);//不管声音是渐强还是渐弱都要得到正常的声音大小。
	// Cleared before the replay below so that startThread can schedule a new task.
	instance = null;//允许其他改变播放状态的请求
	// Any number of requests during one fade collapse into a single replay.
	if (changeState) {// 如果在这个线程运行过程中又收到了切换请求
		changeState = false;
		ChangeMusicPlayToggleThread.startThread();
	}
}
}
