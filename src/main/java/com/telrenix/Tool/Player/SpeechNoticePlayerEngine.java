/*
 * Plays one short raw-resource notice at a time over the music, lowering the music volume to 0.1
 * while it plays. Each play releases any previous notice player and creates a new one. The
 * completion listener or release sets the music back to full volume.
 */
package com.telrenix.Tool.Player;

import android.media.MediaPlayer;

import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.TelreNix.TelreNixApplication;

public class SpeechNoticePlayerEngine
{
	
	private static SpeechNoticePlayerEngine	instance;
	
	private SpeechNoticePlayerEngine()
	{
	}
	
	/**
	 * Double-checked lazy creation: the lock is taken only while no instance exists.
	 */
	public static SpeechNoticePlayerEngine getInstance()
	{
		if (instance == null)
		{
			synchronized (SpeechNoticePlayerEngine.class)
			{
				if (instance == null)
					instance = new SpeechNoticePlayerEngine();
			}
		}
		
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
		if (speechNoticePlayer != null)
			speechNoticePlayer.release();
		
		speechNoticePlayer = null;
	}
	
	
	
	private MediaPlayer	speechNoticePlayer;
	
	public void play(int resId)
	{
		MusicFunction.setMusicVolume(0.1f, 0.1f);
		
		if (speechNoticePlayer != null)
			speechNoticePlayer.release();
		
		// MediaPlayer.create returns an already prepared player, so start can follow directly
		// without prepare.
		speechNoticePlayer = MediaPlayer.create(
				TelreNixApplication.getInstance(), resId);
		speechNoticePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Full music volume is restored when the notice completes. Clearing the field
				// makes isPlaying return false.
				mp.release();
				// Volume and the field are touched only if the finished player is still the
				// current one.
				if (speechNoticePlayer == mp)
				{
					MusicFunction.setMusicVolume(1.0f, 1.0f);
					speechNoticePlayer = null;
				}
			}
		});
		speechNoticePlayer.setVolume(1f, 1f);
		speechNoticePlayer.start();
	}
	
	public boolean isPlaying()
	{
		return speechNoticePlayer != null ? speechNoticePlayer.isPlaying()
				: false;
	}
	
	/**
	 * Stops a notice early and restores full music volume. It does nothing when no notice is held.
	 */
	public void release()
	{
		if (speechNoticePlayer != null)
		{
			speechNoticePlayer.release();
			speechNoticePlayer = null;
			MusicFunction.setMusicVolume(1.0f, 1.0f);
		}
	}
}
