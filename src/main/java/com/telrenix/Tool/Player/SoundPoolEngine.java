/*
 * Loads five short raw sounds into one SoundPool when InitSoundPool runs and plays them on demand;
 * getInstance returns null before that call and after Destroy. Every sound plays once at full
 * volume and normal rate, except the outgoing tone. That tone loops until stopOutgoingNotice stops
 * it by its stream id.
 */
package com.telrenix.Tool.Player;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;

import com.telrenix.R;

public class SoundPoolEngine
{
	private static SoundPoolEngine	instance;
	
	
	
	private SoundPool				soundPool;
	
	/**
	 * These are the sound ids returned by load. Loading runs asynchronously, so a play call made
	 * before a sound finishes loading may be silent.
	 */
	private int						systemMessageResourceId;
	private int						sendMusicResourceId;
	private int						switchMusicResourceId;
	private int						outgoingResourceId;
	private int						coverHeadsetNoticeId;
	/**
	 * This is 0 until startOutgoingNotice runs. Stopping sets it to -1, which makes a second stop
	 * call do nothing.
	 */
	private int						outgoingStreamId;
	
	@SuppressWarnings("deprecation")
	private SoundPoolEngine(Application application)
	{
		// Only one stream can play at a time. The outgoing tone has priority 1 and the other
		// sounds 0, which SoundPool weighs when a new play exceeds that limit.
		soundPool = new SoundPool(1,
				AudioManager.STREAM_MUSIC, 5);
		
		systemMessageResourceId = soundPool
				.load(application,
						R.raw.system_message_notice,
						1);
		sendMusicResourceId = soundPool.load(application, R.raw.send_music,
				1);
		switchMusicResourceId = soundPool.load(application, R.raw.knock_notice,
				1);
		outgoingResourceId = soundPool.load(application, R.raw.outgoing,
				1);
		coverHeadsetNoticeId = soundPool.load(application, R.raw.di,
				1);
	}
	
	
	
	public synchronized static void InitSoundPool(Application application)
	{
		instance = new SoundPoolEngine(application);
	}
	
	public static SoundPoolEngine getInstance()
	{
		return instance;
	}
	
	public synchronized static void Destroy()
	{
		if (instance != null)
			instance.destroy();
		
		instance = null;
	}
	
	private void destroy()
	{
		soundPool.release();
		soundPool = null;
	}
	
	
	
	public void playSystemMessageNotice()
	{
		soundPool.play(systemMessageResourceId, 1, 1, 0, 0, 1f);
	}
	
	public void playSendMusic()
	{
		soundPool.play(sendMusicResourceId, 1, 1, 0, 0, 1f);
	}
	
	public void playSwitchMusicNotice()
	{
		soundPool.play(switchMusicResourceId, 1, 1, 0, 0, 1f);
	}
	
	public void playCoverHeadsetNotice()
	{
		soundPool.play(coverHeadsetNoticeId, 1, 1, 0, 0, 1f);
	}
	
	public void startOutgoingNotice()
	{
		// A loop value of -1 repeats the sound until it is stopped.
		outgoingStreamId = soundPool.play(outgoingResourceId, 1, 1, 1, -1, 1f);
	}
	
	public void stopOutgoingNotice()
	{
		if (outgoingStreamId != -1)
		{
			soundPool.stop(outgoingStreamId);
			outgoingStreamId = -1;
		}
	}
}
