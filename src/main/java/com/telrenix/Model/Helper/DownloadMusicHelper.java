/*
 * Stores per-user download records as LitePal rows (this class extends DataSupport) and drives
 * each song's download lifecycle. Every update and delete finds rows by UserId and SongId. The
 * shared lists Variable.downloadingMusicList and Variable.downloadedMusicList hold the in-memory
 * TelreNixMusic objects, and a static sparse array maps song id to its running
 * MusicDownloadThread. Download inspects those lists and the song's state to decide whether to
 * start, restart, record or ignore a song. DownloadSuccess and DownloadFail update the row, stop
 * and forget the song's thread, and set its state. Rows and TelreNixMusic objects are turned into
 * each other by copying the song fields.
 */
package com.telrenix.Model.Helper;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixLongSparseArray;
import com.telrenix.Tool.Thread.MusicDownloadThread;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class DownloadMusicHelper extends DataSupport {

	/**
	 * Shared by all calls and keyed by song id. DownloadStart adds entries. DownloadSuccess,
	 * DownloadFail and DeleteDownloadMusic stop and remove them, so a thread can only be stopped
	 * while it is still mapped here.
	 */
	private static TelreNixLongSparseArray<MusicDownloadThread> musicDownloadThreadSparseArray = new TelreNixLongSparseArray<MusicDownloadThread>();
	
	private int Id;
	
	/**
	 * Scopes rows to a user. Updates and deletes filter on CommonFunction.getUserId(), while
	 * FetchDownloadMusicList filters on the user passed in.
	 */
	private int UserId;
	
	// 0: downloading, 1: download failed, 2: downloaded
	private int DownloadState;
	
	private long SongId;
	
	private String ListenFile;
	
	private String SongName;
	
	private String ArtistName;
	
	private String AlbumName;
	
	private String DurationTime;
	
	private String Logo;
	
	/**
	 * Fills only UserId. When used as a template for updateAll, its UserId equals the UserId in
	 * each where clause.
	 */
	public DownloadMusicHelper(){
		setUserId(CommonFunction.getUserId());
	}
	
	public DownloadMusicHelper(TelreNixMusic telreNixMusic) {
		getDataFromBaseMusic(telreNixMusic);
	}
	
	/**
	 * Copies every song field plus the current user id. Id is not set.
	 */
	private void getDataFromBaseMusic(TelreNixMusic telreNixMusic) {
		setUserId(CommonFunction.getUserId());
		setDownloadState(telreNixMusic.getDownloadState());
		setSongId(telreNixMusic.getSongId());
		setListenFile(telreNixMusic.getListenFile());
		setSongName(telreNixMusic.getSongName());
		setArtistName(telreNixMusic.getArtistName());
		setAlbumName(telreNixMusic.getAlbumName());
		setLogo(telreNixMusic.getLogo());
		setDurationTime(telreNixMusic.getDurationTime());
	}
	
	/**
	 * Copies the song fields back. UserId and Id are not carried into the TelreNixMusic.
	 */
	public TelreNixMusic generateBaseMusic() {
		TelreNixMusic telreNixMusic = new TelreNixMusic();
		telreNixMusic.setSongId(getSongId());
		telreNixMusic.setDownloadState(getDownloadState());
		telreNixMusic.setListenFile(getListenFile());
		telreNixMusic.setSongName(getSongName());
		telreNixMusic.setArtistName(getArtistName());
		telreNixMusic.setAlbumName(getAlbumName());
		telreNixMusic.setDurationTime(getDurationTime());
		telreNixMusic.setLogo(getLogo());
		
		return telreNixMusic;
	}
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getDownloadState() {
		return DownloadState;
	}

	public void setDownloadState(int downloadState) {
		DownloadState = downloadState;
	}

	public long getSongId() {
		return SongId;
	}

	public void setSongId(long songId) {
		SongId = songId;
	}

	public String getListenFile() {
		return ListenFile;
	}

	public void setListenFile(String listenFile) {
		ListenFile = listenFile;
	}

	public String getSongName() {
		return SongName;
	}

	public void setSongName(String songName) {
		SongName = songName;
	}

	public String getArtistName() {
		return ArtistName;
	}

	public void setArtistName(String artistName) {
		ArtistName = artistName;
	}

	public String getAlbumName() {
		return AlbumName;
	}

	public void setAlbumName(String albumName) {
		AlbumName = albumName;
	}

	public String getDurationTime() {
		return DurationTime;
	}

	public void setDurationTime(String durationTime) {
		DurationTime = durationTime;
	}
	
	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	/**
	 * Rows in state downloadSuccess go to the downloaded list. Every other state, including
	 * downloading left over from an earlier run, is set to downloadFail in memory only (the row
	 * keeps its value) and goes to the downloading list. Both shared lists are appended to without
	 * being cleared.
	 */
	public static void FetchDownloadMusicList(final TelreNixUser user) {
		ArrayList<DownloadMusicHelper> downloadMusicHelperList = (ArrayList<DownloadMusicHelper>) DataSupport.where("UserId = ?", String.valueOf(user.getUserId())).find(DownloadMusicHelper.class);
		ArrayList<TelreNixMusic> downloadMusicList = new ArrayList<TelreNixMusic>();
		if (downloadMusicHelperList != null) {
			int downloadMusicListLength = downloadMusicHelperList.size();
			for(int index = 0; index < downloadMusicListLength; index++){
				DownloadMusicHelper downloadMusicHelper = downloadMusicHelperList.get(index);
				TelreNixMusic telreNixMusic = downloadMusicHelper.generateBaseMusic();
				switch(telreNixMusic.getDownloadState()) {
				case MusicData.MusicDownloadState.downloadSuccess:
					Variable.downloadedMusicList.add(telreNixMusic);
					break;
				default:
					telreNixMusic.setDownloadState(MusicData.MusicDownloadState.downloadFail);
					Variable.downloadingMusicList.add(telreNixMusic);
					break;
				}
				downloadMusicList.add(telreNixMusic);
			}
		}
	}
	
	/**
	 * A song id of zero or less is rejected at once, and toasts appear only when fromHand is true.
	 * If the song is in the downloaded list but isDownloadedMusic is false, it is restarted. If it
	 * is not in that list but is already downloaded, it is only recorded. Otherwise the
	 * downloading list decides whether it is left running, restarted or started fresh.
	 */
	public static void Download(final TelreNixMusic telreNixMusic, final boolean fromHand) {
		long songId = telreNixMusic.getSongId();
		if(songId <= 0) {
			if(fromHand) {
				CommonFunction.showToast("此歌曲不支持录音", "DownloadMusicHelper");
			}
			return ;
		}
		
		// The object found in the list may not be the one passed in. It is the list's own object
		// that DownloadAgain moves and restarts.
		TelreNixMusic downloadedMusic = TelreNixMusic.GetMusicBySongId(songId, Variable.downloadedMusicList);
		if(downloadedMusic != null) {
			if(downloadedMusic.isDownloadedMusic()) {
				if(fromHand) {
					CommonFunction.showToast("歌曲已下载", "DownloadMusicHelper");
				}
			}
			else {
				DownloadAgain(downloadedMusic, fromHand);
				if(fromHand) {
					CommonFunction.showToast("歌曲开始下载", "DownloadMusicHelper");
				}
			}
		}
		else {
			if(telreNixMusic.isDownloadedMusic()) {
				SaveWhenMusicExist(telreNixMusic);
				if(fromHand) {
					CommonFunction.showToast("歌曲已下载", "DownloadMusicHelper");
				}
			}
			else {
				TelreNixMusic downloadingMusic = TelreNixMusic.GetMusicBySongId(songId, Variable.downloadingMusicList);
				if(downloadingMusic != null) {
					// State downloading is already running and is left alone. State downloadFail
					// is restarted. Any other value does nothing.
					switch(downloadingMusic.getDownloadState()) {
					case MusicData.MusicDownloadState.downloading:
						if(fromHand) {
							CommonFunction.showToast("歌曲正在下载", "DownloadMusicHelper");
						}
						break;
					case MusicData.MusicDownloadState.downloadFail:
						DownloadFailMusic(downloadingMusic, fromHand);
						if(fromHand) {
							CommonFunction.showToast("歌曲重新下载", "DownloadMusicHelper");
						}
						break;
					}
				}
				else {
					// This is the only path that inserts a new row for a song not yet known to
					// either list.
					BeginDownload(telreNixMusic, fromHand);
					if(fromHand) {
						CommonFunction.showToast("歌曲开始下载", "DownloadMusic");
					}
				}
			}
		}
	}
	
	/**
	 * If the song was in the downloading list, a row already exists and is updated. Otherwise a
	 * new row is inserted with state downloadSuccess.
	 */
	public static void SaveWhenMusicExist(TelreNixMusic telreNixMusic) {
		// remove reports whether the song was in the downloading list, and that result picks
		// between updating its row and inserting a new one.
		if(Variable.downloadingMusicList.remove(telreNixMusic)) {
			DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper();
			downloadMusicHelper.setDownloadState(MusicData.MusicDownloadState.downloadSuccess);
			downloadMusicHelper.updateAll("UserId = ? and SongId = ?", String.valueOf(CommonFunction.getUserId()), String.valueOf(telreNixMusic.getSongId()));		
		}
		else {
			DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper(telreNixMusic);
			downloadMusicHelper.setDownloadState(MusicData.MusicDownloadState.downloadSuccess);
			downloadMusicHelper.saveThrows();
		}
		
		// Either way, the song ends up marked successful at the front of the downloaded list.
		telreNixMusic.downloadSuccess();
		Variable.downloadedMusicList.add(0, telreNixMusic);
		UpdateFunction.UpdateDownloadMusicState();
	}
	
	/**
	 * The row is saved before the list changes or the thread starts. saveThrows throws on failure,
	 * so in that case nothing is added and no thread runs.
	 */
	private static void BeginDownload(TelreNixMusic telreNixMusic, boolean fromHand) {
		DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper(telreNixMusic);
		downloadMusicHelper.setDownloadState(MusicData.MusicDownloadState.downloading);
		downloadMusicHelper.saveThrows();
		
		Variable.downloadingMusicList.add(0, telreNixMusic);
		
		DownloadStart(telreNixMusic, fromHand);
		
		UpdateFunction.UpdateDownloadMusicState();
	}
	
	private static void DownloadAgain(TelreNixMusic telreNixMusic, boolean fromHand) {
		DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper();
		// setToDefault resets DownloadState to the int default 0, which is the downloading value
		// by the field's comment. Only that column is changed.
		downloadMusicHelper.setToDefault("DownloadState");
		downloadMusicHelper.updateAll("UserId = ? and SongId = ?", String.valueOf(CommonFunction.getUserId()), String.valueOf(telreNixMusic.getSongId()));
		
		// Moves the song from the downloaded list to the front of the downloading list before its
		// thread starts.
		Variable.downloadedMusicList.remove(telreNixMusic);
		Variable.downloadingMusicList.add(0, telreNixMusic);
		
		DownloadStart(telreNixMusic, fromHand);
		
		UpdateFunction.UpdateDownloadMusicState();
	}
	
	private static void DownloadFailMusic(TelreNixMusic telreNixMusic, boolean fromHand) {
		DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper();
		downloadMusicHelper.setToDefault("DownloadState");
		downloadMusicHelper.updateAll("UserId = ? and SongId = ?", String.valueOf(CommonFunction.getUserId()), String.valueOf(telreNixMusic.getSongId()));
		
		// Removing and then re-adding moves the song to the front without leaving a second entry.
		Variable.downloadingMusicList.remove(telreNixMusic);
		Variable.downloadingMusicList.add(0, telreNixMusic);
		
		DownloadStart(telreNixMusic, fromHand);
		
		UpdateFunction.UpdateDownloadMusicState();
	}
	
	/**
	 * The song is marked as started before its thread begins. The thread is mapped by song id so
	 * that DownloadSuccess, DownloadFail or DeleteDownloadMusic can stop it later.
	 */
	public static void DownloadStart(final TelreNixMusic telreNixMusic, final boolean fromHand) {
		telreNixMusic.downloadStart();
		MusicDownloadThread musicDownloadThread = MusicDownloadThread.startThread(telreNixMusic, fromHand);
		musicDownloadThreadSparseArray.put(telreNixMusic.getSongId(), musicDownloadThread);
	}
	
	/**
	 * Updates the row to success, stops and unmaps the thread if one is still mapped, then moves
	 * the song to the front of the downloaded list. It refreshes download state, music information
	 * and local music, in that order.
	 */
	public static void DownloadSuccess(TelreNixMusic telreNixMusic) {
		DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper();
		downloadMusicHelper.setDownloadState(MusicData.MusicDownloadState.downloadSuccess);
		downloadMusicHelper.updateAll("UserId = ? and SongId = ?", String.valueOf(CommonFunction.getUserId()), String.valueOf(telreNixMusic.getSongId()));
		
		MusicDownloadThread musicDownloadThread = musicDownloadThreadSparseArray.get(telreNixMusic.getSongId());
		if (musicDownloadThread != null) {
			musicDownloadThread.stop();
			musicDownloadThreadSparseArray.remove(telreNixMusic.getSongId());
		}
		
		telreNixMusic.downloadSuccess();
		Variable.downloadingMusicList.remove(telreNixMusic);
		Variable.downloadedMusicList.add(0, telreNixMusic);
		
		UpdateFunction.UpdateDownloadMusicState();
		UpdateFunction.UpdateMusicInformation();
		UpdateFunction.ReloadLocalMusic();
	}
	
	/**
	 * The song stays in the downloading list with state downloadFail. A later call to Download
	 * therefore takes the restart branch for it.
	 */
	public static void DownloadFail(TelreNixMusic telreNixMusic) {
		DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper();
		downloadMusicHelper.setDownloadState(MusicData.MusicDownloadState.downloadFail);
		downloadMusicHelper.updateAll("UserId = ? and SongId = ?", String.valueOf(CommonFunction.getUserId()), String.valueOf(telreNixMusic.getSongId()));
		
		MusicDownloadThread musicDownloadThread = musicDownloadThreadSparseArray.get(telreNixMusic.getSongId());
		if (musicDownloadThread != null) {
			musicDownloadThread.stop();
			musicDownloadThreadSparseArray.remove(telreNixMusic.getSongId()); 
		}
		
		telreNixMusic.downloadFail();
		
		UpdateFunction.UpdateDownloadMusicState();
	}
	
	/**
	 * The stored row is deleted first. Only songs not in state downloadSuccess can have a running
	 * thread to stop.
	 */
	public static void DeleteDownloadMusic(TelreNixMusic telreNixMusic) {
		// The branch follows the song's in-memory state, not the deleted row. Unlike the other
		// state changes, no UpdateFunction refresh is called here.
		DataSupport.deleteAll(DownloadMusicHelper.class, "UserId = ? and SongId = ?", String.valueOf(CommonFunction.getUserId()), String.valueOf(telreNixMusic.getSongId()));
		switch(telreNixMusic.getDownloadState()) {
		case MusicData.MusicDownloadState.downloadSuccess:
			Variable.downloadedMusicList.remove(telreNixMusic);
			break;
		default:
			Variable.downloadingMusicList.remove(telreNixMusic);
		
			MusicDownloadThread musicDownloadThread = musicDownloadThreadSparseArray.get(telreNixMusic.getSongId());
			if (musicDownloadThread != null) {
				musicDownloadThread.stop();
				musicDownloadThreadSparseArray.remove(telreNixMusic.getSongId()); 
			}
			break;
		}
	}
}
