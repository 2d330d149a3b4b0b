/*
 * Fetches a song's lyrics from the web on a fixed-pool task, then refreshes the lyric display for
 * that song id. startThread does nothing when music is null or its lyric file is not an HTTP URL.
 * It copies the song id, lyric URL and save path at start, so run never reads the music object.
 */
package com.telrenix.Tool.Thread;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;
import com.telrenix.Tool.Lyric.LyricHelper;

public class GetLyricThread implements Runnable{
	private long songId;
	private String lyricUrl, downloadedLyricPath;
	private static GetLyricThread instance = null;
	private GetLyricThread(long _songId, String _lyricUrl, String _downloadedLyricPath){
		songId = _songId;
		lyricUrl = _lyricUrl;
		downloadedLyricPath = _downloadedLyricPath;
	}
	
	synchronized public static void startThread(TelreNixMusic music){
		if (music != null){
			String lyricFileUrl = music.getLyricFile();
    		if (CommonFunction.IsHttpUrl(lyricFileUrl)){//从网络获取的歌词
    			instance = new GetLyricThread(music.getSongId(), lyricFileUrl, music.getDownloadedLyricPath());
    			TelreNixThreadPool.getThreadPool().addFixedTask(instance);
    		}
		}
	}
	

	/**
	 * 从线上获取歌词，并存储到本地，更新界面
	 */
	@Override
	public void run() {
		//1.从歌词获取源获得歌词信息
		LyricHelper.CreateLyricRowsFromWeb(lyricUrl, downloadedLyricPath);
		//2.更新歌词
		UpdateFunction.UpdateLyric(songId);
	}

}
