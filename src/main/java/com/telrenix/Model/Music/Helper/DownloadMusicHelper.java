/*
 * Persists a user's song downloads as database rows through LitePal and keeps them in step with
 * two in-memory lists, Variable.downloadingMusicList and Variable.downloadedMusicList. Download is
 * the entry point: it checks both lists and then routes to BeginDownload, DownloadAgain,
 * DownloadFailMusic or SaveWhenMusicExist. Each of these writes the row, moves the song between
 * lists and calls DownloadStart, which registers a worker thread by song id. The thread's outcome
 * comes back through DownloadSuccess or DownloadFail, which update the row and stop and unregister
 * that thread. The state codes used throughout are 0 downloading, 1 failed and 2 downloaded.
 */
package com.telrenix.Model.Music.Helper;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixLongSparseArray;
import com.telrenix.Tool.Thread.MusicDownloadThread;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * One row per user and song; rows are found and updated by the UserId and SongId pair, not by Id.
 */
public class DownloadMusicHelper extends DataSupport {

	private int Id;
	private int UserId;
	private int DownloadState;
	private long SongId;
	private String ListenFile;
	private String SongName;
	private String ArtistName;
	private String AlbumName;
	private String DurationTime;
	private String Logo;
	
	/**
	 * Shared by all static methods and keyed by song id, so only one thread per song can be found
	 * and stopped later; DownloadStart adds entries and DownloadSuccess, DownloadFail and
	 * DeleteDownloadMusic remove them.
	 */
	private static TelreNixLongSparseArray<MusicDownloadThread> musicDownloadThreadSparseArray = new TelreNixLongSparseArray<MusicDownloadThread>();
	
	/**
	 * Stamps the current user so a row saved from this object belongs to that user; the static
	 * update methods use it as a carrier for the changed fields only.
	 */
	public DownloadMusicHelper() {
		setUserId(CommonFunction.getUserId());
	}
	
	public DownloadMusicHelper(TelreNixMusic music) {
		getDataFromBaseMusic(music);
	}
	
	/**
	 * Copies the fields a download row stores; the local song id is not among them.
	 */
	private void getDataFromBaseMusic(TelreNixMusic music) {
		setUserId(CommonFunction.getUserId());
		setDownloadState(music.getDownloadState());
		setSongId(music.getSongId());
		setListenFile(music.getListenFile());
		setSongName(music.getSongName());
		setArtistName(music.getArtistName());
		setAlbumName(music.getAlbumName());
		setLogo(music.getLogo());
		setDurationTime(music.getDurationTime());
	}
	
	/**
	 * Rebuilds a song from a stored row for the in-memory lists; the row's Id and UserId are not
	 * carried over.
	 */
	public TelreNixMusic generateBaseMusic() {
		TelreNixMusic music = new TelreNixMusic();
		music.setSongId(getSongId());
		music.setDownloadState(getDownloadState());
		music.setListenFile(getListenFile());
		music.setSongName(getSongName());
		music.setArtistName(getArtistName());
		music.setAlbumName(getAlbumName());
		music.setDurationTime(getDurationTime());
		music.setLogo(getLogo());
		return (music);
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
	 * Loads only the current user's rows and sorts them into the two global lists, appending to
	 * whatever those lists already hold.
	 */
	public static void FetchDownloadMusicList() {
		TelreNixUser user = TelreNixUser.getUser();
		ArrayList<DownloadMusicHelper> downloadMusicHelperList = (ArrayList<DownloadMusicHelper>) DataSupport.where("UserId = ?", String.valueOf(user.getUserId())).find(DownloadMusicHelper.class);
		ArrayList<TelreNixMusic> downloadMusicList = new ArrayList<TelreNixMusic>();
		if (downloadMusicHelperList != null) {
			int downloadMusicListLength = downloadMusicHelperList.size();
			for(int index = 0; index < downloadMusicListLength; index++) {
				DownloadMusicHelper downloadMusicDataHelper = downloadMusicHelperList.get(index);
				TelreNixMusic music = downloadMusicDataHelper.generateBaseMusic();
				// download states: 0 downloading, 1 failed, 2 downloaded
				switch (music.getDownloadState()) {
				case 2:
					Variable.downloadedMusicList.add(music);
					break;
				default:
					// Any state other than 2 is turned into failed in memory, so a row left at 0
					// shows as failed in the downloading list; the stored row keeps its old value.
					music.setDownloadState(1);
					Variable.downloadingMusicList.add(music);
					break;
				}
				downloadMusicList.add(music);
			}
		}
	}
	
	/**
	 * fromHand only controls whether a toast is shown; the routing is the same either way.
	 */
	public static void Download(TelreNixMusic music, boolean fromHand) {
		long songId = music.getSongId();
		// A song id of zero or below cannot be downloaded, so the call only shows a toast and
		// returns.
		if (songId <= 0) {
			if (fromHand) {
				CommonFunction.showToast("此歌曲不支持录音", "DownloadMusicHelper");
			}
		} else {
			TelreNixMusic downloadedMusic = TelreNixMusic.GetMusicBySongId(songId, Variable.downloadedMusicList);
			if (downloadedMusic != null) {
				// Found in the downloaded list but not flagged as downloaded, so it is moved back
				// and restarted.
				if (downloadedMusic.isDownloadedMusic()) {
					if (fromHand) {
						CommonFunction.showToast("歌曲已下载过", "DownloadMusicHelper");
					}
				} else {
					DownloadAgain(downloadedMusic);
					if (fromHand) {
						CommonFunction.showToast("歌曲开始下载", "DownloadMusicHelper");
					}
				}
			} else {
				// Not tracked yet but already flagged as downloaded, so it is only recorded as
				// done without starting a thread.
				if (music.isDownloadedMusic()) {
					SaveWhenMusicExist(music);
					if (fromHand) {
						CommonFunction.showToast("歌曲已下载过", "DownloadMusicHelper");
					}
				} else {
					TelreNixMusic downloadingMusic = TelreNixMusic.GetMusicBySongId(songId, Variable.downloadingMusicList);
					if (downloadingMusic != null) {
						// State 0 means a thread is already running and nothing happens; 1
						// restarts the failed download; any other value is ignored.
						switch (downloadingMusic.getDownloadState()) {
						case 0:
							if (fromHand) {
								CommonFunction.showToast("歌曲正在下载", "DownloadMusicHelper");
							}
							break;
						case 1:
							DownloadFailMusic(downloadingMusic);
							if (fromHand) {
								CommonFunction.showToast("歌曲重新下载", "DownloadMusicHelper");
							}
							break;
						default:
							break;
						}
					} else {
						BeginDownload(music);
						if (fromHand) {
							CommonFunction.showToast("歌曲开始下载", "DownloadMusic");
						}
					}
				}
			}
		}
	}
	
	/**
	 * If the song was in the downloading list, a row already exists and is updated. Otherwise a
	 * new row is inserted. remove() matches by equals on TelreNixMusic.
	 */
	public static void SaveWhenMusicExist(TelreNixMusic music) {
		if (Variable.downloadingMusicList.remove(music)) {
			DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper();
			downloadMusicHelper.setDownloadState(2);
			downloadMusicHelper.updateAll("UserId = ? and SongId = ?", String.valueOf(CommonFunction.getUserId()), String.valueOf(music.getSongId()));
		} else {
			DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper(music);
			downloadMusicHelper.setDownloadState(2);
			downloadMusicHelper.saveThrows();
		}
		music.downloadSuccess();
		Variable.downloadedMusicList.add(0, music);
		UpdateFunction.updateDownloadMusicState();
	}
	
	/**
	 * Inserts a new row with state 0 and puts the song at the front of the downloading list before
	 * the thread starts.
	 */
	public static void BeginDownload(TelreNixMusic music) {
		DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper(music);
		downloadMusicHelper.setDownloadState(0);
		downloadMusicHelper.saveThrows();
		Variable.downloadingMusicList.add(0, music);
		DownloadStart(music);
		UpdateFunction.updateDownloadMusicState();
	}
	
	/**
	 * Resets the stored state to its default, 0 for an int, which is the downloading code, then
	 * moves the song from the downloaded list to the front of the downloading list.
	 */
	private static void DownloadAgain(TelreNixMusic music) {
		DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper();
		downloadMusicHelper.setToDefault("DownloadState");
		downloadMusicHelper.updateAll("UserId = ? and SongId = ?", String.valueOf(CommonFunction.getUserId()), String.valueOf(music.getSongId()));
		Variable.downloadedMusicList.remove(music);
		Variable.downloadingMusicList.add(0, music);
		DownloadStart(music);
		UpdateFunction.updateDownloadMusicState();
	}
	
	private static void DownloadFailMusic(TelreNixMusic music) {
		DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper();
		downloadMusicHelper.setToDefault("DownloadState");
		downloadMusicHelper.updateAll("UserId = ? and SongId = ?", String.valueOf(CommonFunction.getUserId()), String.valueOf(music.getSongId()));
		// Removing and re-adding moves the failed song to the front of the downloading list.
		Variable.downloadingMusicList.remove(music);
		Variable.downloadingMusicList.add(0, music);
		DownloadStart(music);
		UpdateFunction.updateDownloadMusicState();
	}
	
	/**
	 * The song is marked as started before its thread is created and registered under its song id.
	 */
	public static void DownloadStart(TelreNixMusic music) {
		music.downloadStart();
		MusicDownloadThread musicDownloadThread = MusicDownloadThread.startThread(music);
		musicDownloadThreadSparseArray.put(music.getSongId(), musicDownloadThread);
	}
	
	/**
	 * Sets the row to 2, stops and unregisters the thread, and moves the song from the downloading
	 * list to the front of the downloaded list before refreshing the views.
	 */
	public static void DownloadSuccess(TelreNixMusic music) {
		DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper();
		downloadMusicHelper.setDownloadState(2);
		downloadMusicHelper.updateAll("UserId = ? and SongId = ?", String.valueOf(CommonFunction.getUserId()), String.valueOf(music.getSongId()));
		MusicDownloadThread musicDownloadThread = musicDownloadThreadSparseArray.get(music.getSongId());
		if (musicDownloadThread != null) {
			musicDownloadThread.stop();
			musicDownloadThreadSparseArray.remove(music.getSongId());
		}
		music.downloadSuccess();
		Variable.downloadingMusicList.remove(music);
		Variable.downloadedMusicList.add(0, music);
		UpdateFunction.updateDownloadMusicState();
		UpdateFunction.updateMusicInformation();
		UpdateFunction.reloadLocalMusic();
	}
	
	/**
	 * Unlike success, the song stays in the downloading list; it is only marked failed, so a later
	 * Download call can restart it.
	 */
	public static void DownloadFail(TelreNixMusic music) {
		DownloadMusicHelper downloadMusicHelper = new DownloadMusicHelper();
		downloadMusicHelper.setDownloadState(1);
		downloadMusicHelper.updateAll("UserId = ? and SongId = ?", String.valueOf(CommonFunction.getUserId()), String.valueOf(music.getSongId()));
		MusicDownloadThread musicDownloadThread = musicDownloadThreadSparseArray.get(music.getSongId());
		if (musicDownloadThread != null) {
			musicDownloadThread.stop();
			musicDownloadThreadSparseArray.remove(music.getSongId());
		}
		music.downloadFail();
		UpdateFunction.updateDownloadMusicState();
	}
	
	/**
	 * Deletes the row first, then uses the in-memory state to choose which list to clean; only
	 * songs that are not downloaded can have a running thread to stop.
	 */
	public static void DeleteDownloadMusic(TelreNixMusic music) {
		DataSupport.deleteAll(DownloadMusicHelper.class, "UserId = ? and SongId = ?", String.valueOf(CommonFunction.getUserId()), String.valueOf(music.getSongId()));
		switch (music.getDownloadState()) {
		case 2:
			Variable.downloadedMusicList.remove(music);
			break;
		default:
			Variable.downloadingMusicList.remove(music);
			MusicDownloadThread musicDownloadThread = musicDownloadThreadSparseArray.get(music.getSongId());
			if (musicDownloadThread != null) {
				musicDownloadThread.stop();
				musicDownloadThreadSparseArray.remove(music.getSongId());
			}
			break;
		}
	}

}
