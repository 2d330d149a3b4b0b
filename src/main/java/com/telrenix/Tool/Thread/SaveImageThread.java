/*
 * Saves a bitmap on the shared thread pool. StartThread queues a task on the fixed pool. run first
 * caches the bitmap under cacheName, then writes it to storagePath, and skips either step when its
 * string fails CommonFunction.notEmpty. For image type 7 it then refreshes the playing-music
 * notification when the cache name belongs to the current track.
 */
package com.telrenix.Tool.Thread;

import android.graphics.Bitmap;

import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

public class SaveImageThread implements Runnable {

	private int webImageTypeId;
	private String storagePath;
	private String cacheName;
	private Bitmap image;
	
	/**
	 * Private, so tasks are created only through StartThread, which also queues them.
	 */
	private SaveImageThread(int webImageTypeId, String storagePath, String cacheName, Bitmap image) {
		this.webImageTypeId = webImageTypeId;
		this.storagePath = storagePath;
		this.cacheName = cacheName;
		this.image = image;
	}
	
	public static void StartThread(int webImageTypeId, String storagePath, String cacheName, Bitmap image) {
	
		TelreNixThreadPool.getThreadPool().addFixedTask(new SaveImageThread(webImageTypeId, storagePath, cacheName, image));
	}
	
	
	@Override
	public void run() {

		if (CommonFunction.notEmpty(cacheName)) {
			
			ImageFunction.CacheBitmap(cacheName, image);
		}
		
		if (CommonFunction.notEmpty(storagePath)) {
			
			ImageFunction.saveImageToSdcard(storagePath, image, 0, true);
		}
		
		switch (webImageTypeId) {
		
		// 正在播放的歌曲图片
		case 7:
			
			// This check runs only after both save steps in this task have finished, and it is
			// reached even when both were skipped.
			if (Variable.playingMusic.isCacheName(cacheName)) {
				
				MusicFunction.notifyUpdatePlayingMusicNotification();
			}
			
			break;

		default:
			break;
		}
		
		
	}

}
