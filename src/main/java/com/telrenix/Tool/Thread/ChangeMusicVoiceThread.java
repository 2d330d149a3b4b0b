/*
 * Mutes playback at once, then raises the volume back to full in ten 100 ms steps on a pool task.
 * Each startThread call sets the stop flag of the previous task, which then returns at its next
 * check without setting volume again.
 */
package com.telrenix.Tool.Thread;

import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

public class ChangeMusicVoiceThread implements Runnable {
	private volatile boolean stop;
	private static ChangeMusicVoiceThread instance = null;

	private ChangeMusicVoiceThread() {
		stop = false;
	}

	// 取消已经开始的音量变化操作。调用改变音量方法时首先调用此方法
	private void stop() {
		stop = true;
	}

	/**
	 * 先静音，再让音量逐渐恢复到正常大小
	 */
	public synchronized static void startThread() {
		//做操作前，停止正在设置音量的线程。
		if (instance != null)
			instance.stop();
		instance = new ChangeMusicVoiceThread();
		TelreNixThreadPool.getThreadPool().addCachedTask(instance);
		//先静音
		MusicFunction.setMusicVolume(0f, 0f);
	}

	@Override
	public void run() {
		try {
			float volume = 0;
			float volumeChangeNumber = 0.05f;
			// Five steps of 0.05 reach 0.25, then five of 0.15 reach 1.0.
			for (int i = 0; i < 5; ++i) {
				volume += volumeChangeNumber;
				Thread.sleep(100);
				if (stop)
					return;
				MusicFunction.setMusicVolume(volume, volume);
			}
			volumeChangeNumber = 0.15f;
			for (int i = 0; i < 5; ++i) {
				volume += volumeChangeNumber;
				Thread.sleep(100);
				if (stop)
					return;
				MusicFunction.setMusicVolume(volume, volume);
			}
			MusicFunction.setMusicVolume(1f, 1f);
		} catch (Exception e) {
			LogFunction.error("ChangeMusicVoiceThread异常", e);
		}
		// Clears instance only if no newer task has replaced this one since it started.
		synchronized (ChangeMusicVoiceThread.class) {
			if (instance == this)
				instance = null;
		}
	}
}
