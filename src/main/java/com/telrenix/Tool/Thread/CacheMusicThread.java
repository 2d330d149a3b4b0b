/*
 * Downloads a track's audio from its listen URL into a local cache file on a background pool task,
 * and each new request replaces the earlier task. startThread sets the stop flag of the previous
 * instance and schedules a new one only when the network is connected. run connects, and if the
 * response is not 200 it fetches the song again from the server by its id and retries once; if
 * that fails too, playback skips to the next track. Bytes are written to the cache file in a loop
 * that checks the stop flag, and the cacheForPlay flag is set after one second of downloading, or
 * at the end if the download finishes sooner.
 */
package com.telrenix.Tool.Thread;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class CacheMusicThread implements Runnable{
	/**
	 * Set by stop() from another thread; volatile so the read loop in run sees it and ends between
	 * buffer reads.
	 */
	private volatile boolean stop;
	/**
	 * Turns true once cacheForPlay() has run; after that each read calls updateCache with the
	 * running byte total instead of checking the timer.
	 */
	private boolean cacheForPlay;
	private TelreNixMusic music;
	/**
	 * 5 * 1024 * 4 = 20480 bytes per read.
	 */
	private static final int cacheMusicBufferSize = 5 * 1024 * 4;
	
	private static CacheMusicThread instance = null;
	private CacheMusicThread(TelreNixMusic _music){
		music = _music;
		stop = false;
		cacheForPlay = false;
	}
	
	/**
	 * Stopping the old instance only sets its flag, so its run ends after its current read;
	 * returns null when offline, so callers must check.
	 */
	public static CacheMusicThread startThread(TelreNixMusic _music){
		if (instance != null)
			instance.stop();
		if (NetworkFunction.isNetworkConnected()){
			instance = new CacheMusicThread(_music);
			TelreNixThreadPool.getThreadPool().addCachedTask(instance);
		} else{
			instance = null;
		}
		return instance;
	}
	
	public void stop(){
		stop = true;
	}
	
	@Override
	public void run() {
		boolean cacheMusicSuccess = false;//开始时设为false，如果完成，则设为true
		byte[] buffer = new byte[cacheMusicBufferSize];
		int tempInt;
		int cachedByte = 0;
		String listenFile = music.getListenFile();
		String cacheUrl = music.getCacheUrl();
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection httpConn =  FileFunction.GetOnlineFileConnection(listenFile);
		try {
			if (httpConn == null || httpConn.getResponseCode() != 200){
				//无法连接，从服务器重新获取songId对应的歌曲。
				if (httpConn != null)
					httpConn.disconnect();
				TelreNixMusic newMusic = TelreNixMusic.getBaseMusicFromServer(music.getSongId());
				if (newMusic == null){
					MusicFunction.next();
					return;
				} else{
					httpConn =  FileFunction.GetOnlineFileConnection(newMusic.getListenFile());
					if (httpConn == null || httpConn.getResponseCode() != 200) {
						if (httpConn != null)
							httpConn.disconnect();
						MusicFunction.next();
						return;
					}
				}
			}
			// getContentLength gives -1 when the server sends no length, and that value is stored
			// as it is.
			int fileSize = httpConn.getContentLength();
			music.setFileSize(fileSize);
			File musicCacheFile = new File(cacheUrl);
			// Any earlier cache file is removed so the new download starts from an empty file.
			if (FileFunction.IsFileExists(cacheUrl))
				musicCacheFile.delete();
			musicCacheFile.createNewFile();
			is = httpConn.getInputStream();
			fos = new FileOutputStream(musicCacheFile);
			long beginCacheMusicTime = System.currentTimeMillis();
			while ((tempInt = is.read(buffer)) > 0 && stop == false) {
				cachedByte += tempInt;
				if (cacheForPlay){
					updateCache(cachedByte);
				} else{
					if (System.currentTimeMillis() - beginCacheMusicTime > 1000)
						cacheForPlay();
				}
				fos.write(buffer, 0, tempInt);
			}
			// A download that finishes within one second still sets the cache as playable here,
			// unless it was stopped.
			if (stop == false && cacheForPlay == false)
				cacheForPlay();
			// Also reached when the loop ends because of stop, so a stopped task counts as a
			// success.
			cacheMusicSuccess = true;
		} catch (Exception e) {
			LogFunction.error("缓存歌曲失败", e.toString());
		}
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
			LogFunction.error("关闭缓存歌曲文件输入流异常", e.toString());
		}
		try {
			if (fos != null)
				fos.close();
		} catch (IOException e) {
			LogFunction.error("关闭缓存歌曲文件输出流异常", e.toString());
		}
		if (httpConn != null)
			httpConn.disconnect();
		// A stopped task never calls next; only an unstopped failure skips ahead.
		if (stop == false){
			if (!cacheMusicSuccess)
				MusicFunction.next();
		}
	}
	
	private void updateCache(int cachedByte){

	}
	
	private void cacheForPlay(){
		cacheForPlay = true;
		if (Variable.playingMusic == music){
			
		}
	}
}
