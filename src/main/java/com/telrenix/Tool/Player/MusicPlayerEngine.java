/*
 * Wraps one shared MediaPlayer and its audio effects as a singleton and plays the current track of
 * the list held in Variable. playMusic records the list position, resolves the track, reports the
 * previous track's play position and calls prepareMusic. prepareMusic applies network rules, sets
 * the data source and prepares asynchronously, and onPrepared then calls start. When there is no
 * usable URL or loading fails, updateDataSource starts a background fetch whose result comes back
 * through updateMusicSourceSuccess or updateMusicSourceFail; both act only while the state is
 * still preparing. The public controls switch on musicPlayerState to choose between playMusic,
 * start, pause and reset.
 */
package com.telrenix.Tool.Player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Visualizer;
import android.os.PowerManager;

import com.telrenix.Model.Helper.RecommendMusicHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.HeadsetFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Thread.ChangeMusicPlayToggleThread;
import com.telrenix.Tool.Thread.ChangeMusicVoiceThread;
import com.telrenix.Tool.Thread.ShowMusicProgressThread;
import com.telrenix.Tool.Thread.UpdateDataSourceThread;
import com.telrenix.Tool.Thread.UploadMusicInformationThread;

public class MusicPlayerEngine
{
	private static MusicPlayerEngine		instance;
	
	
	
	/**
	 * conflictStopMusic sets this when it interrupted audio that was preparing or playing.
	 * recoveryConflictMusic resumes playback only while it is set, and start clears it.
	 */
	private boolean							conflictStop	= false;
	
	// 0 停止, 1 准备中, 2 播放中, 3 暂停
	private int								musicPlayerState;
	/**
	 * This one player is reused for every track, so prepareMusic resets it before each new data
	 * source.
	 */
	private MediaPlayer						musicPlayer;
	
	/**
	 * If initAudioEffectComponent throws, the fields assigned before the failure keep their
	 * objects and the later ones stay null. isAudioEffectComponentEnable checks for that case.
	 */
	private Visualizer						visualizer;
	private Equalizer						equalizer;
	private BassBoost						bassBoost;
	private PresetReverb					presetReverb;
	
	private MusicPlayerEngine()
	{
		musicPlayerState = MusicData.MusicPlayerState.reset;
		
		musicPlayer = new MediaPlayer();
		musicPlayer.setWakeMode(TelreNixApplication.getInstance(), PowerManager.PARTIAL_WAKE_LOCK);
		// This callback is the end of prepareAsync, so playback starts here rather than in
		// prepareMusic.
		musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				ChangeMusicVoiceThread.startThread();
				
				
				
				start();
			}
		});
		musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// RepeatSingle replays the same index; every other mode advances through next().
				switch (Variable.playbackMode)
				{
					case MusicData.PlaybackMode.RepeatSingle:
					{
						MusicPlayerEngine.this.playMusic();
						
						break;
					}
					
					default:
						MusicPlayerEngine.this.next();
						break;
				}
			}
		});
		// The state is set to preparing so that the result of the background fetch is acted on.
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener.
		musicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				MusicPlayerEngine.this.musicPlayerState = MusicData.MusicPlayerState.preparing;
				MusicPlayerEngine.this.updateDataSource();
				return true;
			}
		});
		
		
		
		// The effects use this player's audio session so that they apply to its output.
		initAudioEffectComponent(musicPlayer.getAudioSessionId());
	}
	
	
	
	/**
	 * Returns false if any effect constructor or the capture-size call throws. Index 1 of
	 * getCaptureSizeRange is the largest capture size allowed.
	 */
	private boolean initAudioEffectComponent(int sessionId)
	{
		boolean ret = true;
		try
		{
			visualizer = new Visualizer(sessionId);
			equalizer = new Equalizer(0, sessionId);
			bassBoost = new BassBoost(0, sessionId);
			// The reverb is created on session 0, the output mix, because it is an auxiliary
			// effect. prepareMusic attaches it to the player by its id.
			presetReverb = new PresetReverb(0, 0);
			
			
			
			visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		}
		catch (Exception e)
		{
			LogFunction.error("初始化音效调节组件失败", e);
			ret = false;
		}
		
		return ret;
	}
	
	
	
	/**
	 * Builds a new engine every time it is called, whereas getInstance builds one only when none
	 * exists.
	 */
	public synchronized static void Create()
	{
		instance = new MusicPlayerEngine();
	}
	
	public static MusicPlayerEngine getInstance()
	{
		if (instance == null)
			instance = new MusicPlayerEngine();
		
		return instance;
	}
	
	/**
	 * After this, the next getInstance call builds a new engine with a fresh player and new
	 * effects.
	 */
	public synchronized static void Destroy()
	{
		if (instance != null)
			instance.destroy();
		
		instance = null;
	}
	
	/**
	 * All the releases share one try block, so an exception in one skips the releases after it and
	 * is only logged.
	 */
	private void destroy()
	{
		try
		{
			musicPlayer.release();
			visualizer.release();
			equalizer.release();
			bassBoost.release();
			presetReverb.release();
		}
		catch (Exception e)
		{
			LogFunction.error("释放音效调节组件失败", e);
		}
	}
	
	
	
	/**
	 * 播放当前音乐
	 */
	public void playMusic()
	{
		switch (Variable.playingMusicType)
		{
			case MusicData.TelreNixMusicType.LocalMusic:
			{
				// Keeps the per-list position in step with the index about to play, for the
				// LocalMusic, CollectFolderMusic and RecommendMusic lists.
				Variable.localMusicPosition = Variable.playingMusicIndex;
				
				break;
			}
			case MusicData.TelreNixMusicType.CollectFolderMusic:
			{
				Variable.collectMusicPosition = Variable.playingMusicIndex;
				
				break;
			}
			case MusicData.TelreNixMusicType.RecommendMusic:
			{
				Variable.recommendMusicPosition = Variable.playingMusicIndex;
				
				break;
			}
			default:
			{
				break;
			}
		}
		
		// With an empty list only a toast is shown, and the player state does not change.
		int currentSize = Variable.playingMusicList.size();
		if (currentSize == 0)
		{
			UpdateFunction.ShowToastFromThread("此列表尚无歌曲，请您更换播放列表");
		}
		else
		{
			// This is captured before GetPlayingMusic replaces Variable.playingMusic, so a change
			// of song can be detected below.
			TelreNixMusic lastPlayingMusic = Variable.playingMusic;
			
			MusicFunction.GetPlayingMusic();
			switch (Variable.playingMusicType)
			{
				case MusicData.TelreNixMusicType.RecommendMusic:
				{
					Variable.currentRecommendMusic = Variable.playingMusic;
					// On the last item of a RecommendMusic list, the head is dropped and the index
					// shifted so it still names the same track. Example: size 4, index 3 becomes
					// size 3, index 2. Fewer than 5 left triggers a fetch for more.
					if (currentSize > 1 && Variable.playingMusicIndex == currentSize - 1)
					{
						currentSize--;
						Variable.playingMusicList.remove(0);
						
						Variable.playingMusicIndex--;
						Variable.recommendMusicPosition = Variable.playingMusicIndex;
					}
					if (currentSize < 5)
						RecommendMusicHelper.GetRecommendMusic();
					
					
					
					break;
				}
				default:
				{
					break;
				}
			}
			
			// The position is read before prepareMusic resets the player, so it is where the
			// previous track stopped. It is 0 unless the player was playing or pausing.
			if (lastPlayingMusic.getSongId() != Variable.playingMusic.getSongId())
			{
				int position = getCurrentPosition();
				TelreNixMusic.UploadPlayInformation(lastPlayingMusic, position);
			}
			
			
			Variable.playingMusic.downloadLyric();
			UploadMusicInformationThread.startThread(Variable.playingMusic);
			prepareMusic();
			UpdateFunction.UpdateMusicInformation();
		}
	}
	
	/**
	 * 准备播放当前音乐
	 */
	private synchronized void prepareMusic()
	{
		// An empty URL goes through the same network checks as an online one, because it is filled
		// in by updateDataSource.
		String url = MusicFunction.getPlayingFile();
		if (CommonFunction.IsHttpUrl(url) || CommonFunction.isEmpty(url))
		{
			if (!NetworkFunction.isNetworkConnected())
			{
				musicPlayerState = MusicData.MusicPlayerState.reset;
				musicPlayer.reset();
				
				UpdateFunction.ShowToastFromThread("尚未连接网络，无法播放在线歌曲");
				return;
			}
			
			// On a non-Wi-Fi connection, online tracks play only if playing in any network is
			// allowed. Otherwise playback stops, and the dialog is shown only when this runs on
			// the main thread.
			if (!Variable.wifiConnected && !Variable.playRecommendMusicInAnyNetwork)
			{
				musicPlayerState = MusicData.MusicPlayerState.reset;
				musicPlayer.reset();
				
				if (CommonFunction.IsInMainThread())
					TelreNixMusic.ShowPlayRecommendMusicDialog();
				return;
			}
		}
		
		
		
		// preparing is set before loading, because updateMusicSourceSuccess/Fail act only while
		// the state is still preparing.
		musicPlayerState = MusicData.MusicPlayerState.preparing;
		try
		{
			if (CommonFunction.notEmpty(url))
			{
				// A reused MediaPlayer must be reset to its idle state before setDataSource will
				// accept a new source.
				musicPlayer.reset();
				musicPlayer.setDataSource(url);
				if (presetReverb != null)
				{
					musicPlayer.attachAuxEffect(presetReverb.getId());
					musicPlayer.setAuxEffectSendLevel(1.0f);
				}
				// This returns at once; onPrepared or onError follows later.
				musicPlayer.prepareAsync();
			}
			else
				updateDataSource();
		}
		catch (Exception e)
		{
			LogFunction.error("音乐播放异常", e);
			// The state stays preparing, so a successful fetch comes back into prepareMusic
			// through updateMusicSourceSuccess.
			updateDataSource();
		}
	}
	
	
	
	/**
	 * 当音乐资源更新成功
	 */
	public synchronized void updateMusicSourceSuccess()
	{
		switch (musicPlayerState)
		{
			case MusicData.MusicPlayerState.preparing:
			{
				prepareMusic();
				
				
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * 当音乐资源更新失败
	 */
	public synchronized void updateMusicSourceFail()
	{
		switch (musicPlayerState)
		{
			case MusicData.MusicPlayerState.preparing:
			{
				// With a single track there is nothing to skip to, so the state stays preparing.
				if (Variable.playingMusicList.size() > 1)
					next();
				
				
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * 停止当前播放的音乐
	 */
	public void reset()
	{
		musicPlayer.reset();
		musicPlayerState = MusicData.MusicPlayerState.reset;
		
		UpdateFunction.UpdatePlayToggleUIState();
	}
	
	/**
	 * 开始播放当前音乐
	 */
	private void start()
	{
		VoiceFunction.StopVoice();
		conflictStop = false;
		
		if (Variable.isCalling)
		{
			UpdateFunction.ShowToastFromThread("正在通话中，操作无效");
		}
		else
		{
			if (!musicPlayer.isPlaying())
			{
				ShowMusicProgressThread.startThread();
				musicPlayer.start();
				musicPlayerState = MusicData.MusicPlayerState.playing;
				
				
				TelreNixApplication.getInstance().requestAudioFocus();
				
				HeadsetFunction.OpenLineControl();
				UpdateFunction.UpdatePlayToggleUIState();
				
				// A closed notification is reopened whenever playback starts again.
				if (Variable.musicNotificationClosed)
				{
					Variable.musicNotificationClosed = false;
					CommonFunction.refreshStayForegroundState();
				}
			}
		}
	}
	
	/**
	 * 暂停当前播放的音乐
	 */
	private void pause()
	{
		if (musicPlayer.isPlaying())
		{
			ShowMusicProgressThread.stopUpdateProgress();
			musicPlayer.pause();
			musicPlayerState = MusicData.MusicPlayerState.pausing;
			
			UpdateFunction.UpdatePlayToggleUIState();
		}
	}
	
	/**
	 * 点击播放按钮 阶段A
	 */
	public void changePlayToggleBegin()
	{
		// Phase A of a two-step toggle. A playing track is only marked pausing, so that phase B's
		// pause() stops it. A paused track restarts at volume 0 and becomes playing, so phase B
		// then does nothing.
		switch (musicPlayerState)
		{
			case MusicData.MusicPlayerState.playing:
			{
				setVolume(1f, 1f);
				musicPlayerState = MusicData.MusicPlayerState.pausing;
				
				break;
			}
			case MusicData.MusicPlayerState.pausing:
			{
				setVolume(0, 0);
				start();
				
				break;
			}
		}
		
		UpdateFunction.UpdatePlayToggleUIState();
	}
	
	/**
	 * 点击播放按钮 阶段B
	 */
	public void changePlayToggleEnd()
	{
		switch (musicPlayerState)
		{
			case MusicData.MusicPlayerState.pausing:
			{
				pause();
				
				break;
			}
		}
	}
	
	
	
	/**
	 * 开始播放音乐
	 */
	public void startMusic()
	{
		switch (musicPlayerState)
		{
			case MusicData.MusicPlayerState.reset:
			{
				playMusic();
				
				break;
			}
			case MusicData.MusicPlayerState.pausing:
			{
				start();
				
				break;
			}
		}
	}
	
	/**
	 * 停止播放当前音乐
	 */
	public void stopMusic()
	{
		switch (musicPlayerState)
		{
			case MusicData.MusicPlayerState.preparing:
			{
				reset();
				
				break;
			}
			case MusicData.MusicPlayerState.playing:
			{
				pause();
				
				break;
			}
		}
	}
	
	
	
	/**
	 * 恢复冲突导致暂停的音乐
	 */
	public void recoveryConflictMusic()
	{
		if (conflictStop)
		{
			switch (musicPlayerState)
			{
				case MusicData.MusicPlayerState.reset:
				{
					playMusic();
					
					break;
				}
				case MusicData.MusicPlayerState.pausing:
				{
					start();
					
					break;
				}
			}
		}
	}
	
	/**
	 * 冲突停止当前播放音乐
	 * 
	 * @return 当原音乐正在准备或播放时返回true，反之返回false
	 */
	public boolean conflictStopMusic()
	{
		conflictStop = false;
		
		switch (musicPlayerState)
		{
			case MusicData.MusicPlayerState.preparing:
			{
				conflictStop = true;
				reset();
				
				break;
			}
			case MusicData.MusicPlayerState.playing:
			{
				conflictStop = true;
				pause();
				
				break;
			}
		}
		
		return conflictStop;
	}
	
	
	
	/**
	 * 播放按钮点击事件
	 */
	public void playToggle()
	{
		switch (MusicFunction.getMusicPlayerState())
		{
			case MusicData.MusicPlayerState.reset:
			{
				try
				{
					Intent intent = new Intent();
					intent.setAction("com.qiaoqiao.com");
					intent.putExtra("ShowConvenientPlayer", "show");
					TelreNixApplication.getInstance().sendBroadcast(intent);
				}
				catch (Exception e)
				{
					LogFunction.error("MusicPlayerEngine 播放音乐广播发送异常：",
							e.getMessage());
				}
				playMusic();
				
				break;
			}
			case MusicData.MusicPlayerState.preparing:
			{
				stopMusic();
				
				break;
			}
			default:
			{
				ChangeMusicPlayToggleThread.startThread();
				
				break;
			}
		}
	}
	
	/**
	 * 播放上一首
	 */
	public void previous()
	{
		int lastPlayMusicIndex = Variable.playingMusicIndex;
		int newPlayMusicIndex = Variable.playingMusicIndex;
		int musicListSize = MusicFunction.getPlayingMusicListSize();
		if (musicListSize > 0)
		{
			switch (Variable.playbackMode)
			{
				case MusicData.PlaybackMode.Shuffle:
				{
					// A random draw that repeats the current index is mirrored. Example: size 5,
					// current index 1, draw 1 gives 5 - 1 - 1 = 3.
					newPlayMusicIndex = CommonFunction.getRandomNumber(musicListSize);
					
					if (newPlayMusicIndex == lastPlayMusicIndex && musicListSize > 1)
						newPlayMusicIndex = musicListSize - 1 - lastPlayMusicIndex;
					break;
				}
				default:
				{
					newPlayMusicIndex--;
					// Wraps to the end of the list. Example: index 0 in a list of 4 becomes 3.
					if (newPlayMusicIndex < 0)
					{
						newPlayMusicIndex = musicListSize - 1;
					}
					break;
				}
			}
			
			Variable.playingMusicIndex = newPlayMusicIndex;
			playMusic();
		}
		else
		{
			// An empty RecommendMusic list gets no toast.
			switch (Variable.playingMusicType)
			{
				case MusicData.TelreNixMusicType.RecommendMusic:
				{
					break;
				}
				default:
				{
					UpdateFunction.ShowToastFromThread("此列表尚无歌曲，请您更换播放列表");
					break;
				}
			}
		}
	}
	
	/**
	 * 播放下一首
	 */
	public void next()
	{
		int lastPlayMusicIndex = Variable.playingMusicIndex;
		int newPlayMusicIndex = Variable.playingMusicIndex;
		int musicListSize = MusicFunction.getPlayingMusicListSize();
		if (musicListSize > 0)
		{
			switch (Variable.playbackMode)
			{
				case MusicData.PlaybackMode.Shuffle:
				{
					newPlayMusicIndex = CommonFunction.getRandomNumber(musicListSize);
					
					if (newPlayMusicIndex == lastPlayMusicIndex && musicListSize > 1)
						newPlayMusicIndex = musicListSize - 1 - lastPlayMusicIndex;
					break;
				}
				default:
				{
					newPlayMusicIndex++;
					// Wraps to the start of the list. Example: index 3 in a list of 4 gives 4 % 4
					// = 0.
					newPlayMusicIndex %= musicListSize;
					
					break;
				}
			}
			
			Variable.playingMusicIndex = newPlayMusicIndex;
			playMusic();
		}
		else
		{
			switch (Variable.playingMusicType)
			{
				case MusicData.TelreNixMusicType.RecommendMusic:
				{
					break;
				}
				default:
				{
					UpdateFunction.ShowToastFromThread("此列表尚无歌曲，请您更换播放列表");
					break;
				}
			}
		}
	}
	
	/**
	 * Seeking is refused while a call is active. The position is in milliseconds.
	 */
	public void seekTo(int msec)
	{
		if (Variable.isCalling)
			UpdateFunction.ShowToastFromThread("正在通话中，操作无效");
		else
			musicPlayer.seekTo(msec);
	}
	
	/**
	 * preparing counts as playing, so a track that is still loading reports true.
	 */
	public boolean isPlaying()
	{
		return musicPlayerState == MusicData.MusicPlayerState.preparing
				|| musicPlayerState == MusicData.MusicPlayerState.playing;
	}
	
	public int getMusicPlayerState()
	{
		return musicPlayerState;
	}
	
	/**
	 * 返回播放的时间(毫秒)
	 */
	public int getCurrentPosition()
	{
		int time = 0;
		
		// Outside playing and pausing the player has no valid position, so 0 is returned.
		switch (musicPlayerState)
		{
			case MusicData.MusicPlayerState.playing:
			case MusicData.MusicPlayerState.pausing:
			{
				time = musicPlayer.getCurrentPosition();
				
				break;
			}
		}
		
		return time;
	}
	
	/**
	 * 返回音乐的全部时间(毫秒)
	 */
	public int getDuration()
	{
		// Like getCurrentPosition, this returns 0 outside playing and pausing.
		int time = 0;
		
		switch (musicPlayerState)
		{
			case MusicData.MusicPlayerState.playing:
			case MusicData.MusicPlayerState.pausing:
			{
				time = musicPlayer.getDuration();
				
				break;
			}
		}
		
		return time;
	}
	
	/**
	 * 获取格式化的当前播放时间
	 */
	public String getCurrentTime()
	{
		int time = getCurrentPosition();
		return CommonFunction.FormatMusicDuration(time);
	}
	
	/**
	 * 获取格式化的播放总时间
	 */
	public String getDurationTime()
	{
		int time = getDuration();
		return CommonFunction.FormatMusicDuration(time);
	}
	
	
	
	/**
	 * 设置播放器音量
	 */
	public void setVolume(float left, float right)
	{
		musicPlayer.setVolume(left, right);
	}
	
	/**
	 * Fetches the source of the current song in the background by song id. The result arrives
	 * through updateMusicSourceSuccess or updateMusicSourceFail.
	 */
	private void updateDataSource()
	{
		UpdateDataSourceThread.startThread(Variable.playingMusic.getSongId());
	}
	
	
	
	public void setAudioEffectMode(int mode)
	{
		// At most one effect is enabled at a time; modes other than these three change nothing.
		switch (mode)
		{
			case MusicData.AudioEffectMode.equalizer:
			{
				CommonFunction.showToast("设置音效模式为均衡器", "MusicPlayer");
				
				equalizer.setEnabled(true);
				bassBoost.setEnabled(false);
				presetReverb.setEnabled(false);
				
				break;
			}
			case MusicData.AudioEffectMode.bassBoost:
			{
				
				CommonFunction.showToast("设置音效模式为重低音控制器", "MusicPlayer");
				
				equalizer.setEnabled(false);
				bassBoost.setEnabled(true);
				presetReverb.setEnabled(false);
				
				break;
			}
			case MusicData.AudioEffectMode.presetReverb:
			{
				CommonFunction.showToast("设置音效模式为预设音混响控制器", "MusicPlayer");
				
				equalizer.setEnabled(false);
				bassBoost.setEnabled(false);
				presetReverb.setEnabled(true);
				
				break;
			}
		}
	}
	
	/**
	 * If any effect is null, every non-null effect is released and all four are rebuilt on the
	 * player's current session. The result of that rebuild is returned.
	 */
	public boolean isAudioEffectComponentEnable()
	{
		boolean enable = false;
		if (visualizer != null && equalizer != null && bassBoost != null && presetReverb != null)
			enable = true;
		
		if (!enable)
		{
			if (visualizer != null)
				visualizer.release();
			if (equalizer != null)
				equalizer.release();
			if (bassBoost != null)
				bassBoost.release();
			if (presetReverb != null)
				presetReverb.release();
			visualizer = null;
			equalizer = null;
			bassBoost = null;
			presetReverb = null;
			enable = initAudioEffectComponent(musicPlayer.getAudioSessionId());
		}
		
		return enable;
	}
	
	/**
	 * The getters return null after a failed rebuild, so callers should check
	 * isAudioEffectComponentEnable first.
	 */
	public Visualizer getVisualizer()
	{
		return visualizer;
	}
	
	public Equalizer getEqualizer()
	{
		return equalizer;
	}
	
	public BassBoost getBassBoost()
	{
		return bassBoost;
	}
	
	public PresetReverb getPresetReverb()
	{
		return presetReverb;
	}
}
