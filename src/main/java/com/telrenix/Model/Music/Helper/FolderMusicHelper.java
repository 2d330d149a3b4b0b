/*
 * Stores a song that belongs to a user-defined folder as a database row and rebuilds a song object
 * from that row. A row keeps both the online song id and the local song id, so it can stand for
 * either kind of song. The two static methods change only the folder's in-memory list and write
 * nothing to the database.
 */
package com.telrenix.Model.Music.Helper;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.Tool.Function.CommonFunction;

import org.litepal.crud.DataSupport;

/**
 * Neither constructor sets FolderId, so the caller must set it before saving or the row has no
 * folder.
 */
public class FolderMusicHelper extends DataSupport {
	
	private int Id;
	private int FolderId;							//文件夹Id
	private long SongId;							//歌曲在线Id
	private long LocalMusicSongId;					//歌曲本地Id
	private String SongName;						//歌曲名字
	private String ArtistName;						//歌手名字
	private String AlbumName;						//专辑名字
	private String DurationTime;					//时长
	private String Logo;							//专辑封面
	private String ListenFile;						//歌曲播放路径
	private String CreateTime;						//创建时间
	
	public FolderMusicHelper() {
		
	}
	
	/**
	 * The creation time is taken once, when the song is wrapped.
	 */
	public FolderMusicHelper(TelreNixMusic music){
		getDataFromBaseMusic(music);
		setCreateTime(CommonFunction.getDate());
	}
	
	private void getDataFromBaseMusic(TelreNixMusic music) {
		setSongId(music.getSongId());
		setSongName(music.getSongName());
		setArtistName(music.getArtistName());
		setAlbumName(music.getAlbumName());
		setLocalMusicSongId(music.getLocalMusicSongId());
		setListenFile(music.getListenFile());
		setLogo(music.getLogo());
		setDurationTime(music.getDurationTime());
	}

	/**
	 * FolderId and CreateTime stay in the row and are not copied onto the rebuilt song.
	 */
	public TelreNixMusic generateBaseMusic() {
		TelreNixMusic music = new TelreNixMusic();
		music.setSongId(getSongId());
		music.setLocalMusicSongId(getLocalMusicSongId());
		music.setSongName(getSongName());
		music.setArtistName(getArtistName());
		music.setAlbumName(getAlbumName());
		music.setListenFile(getListenFile());
		music.setLogo(getLogo());
		music.setDurationTime(getDurationTime());
		return (music);
	}
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getFolderId() {
		return FolderId;
	}

	public void setFolderId(int folderId) {
		FolderId = folderId;
	}

	public long getSongId() {
		return SongId;
	}

	public void setSongId(long songId) {
		SongId = songId;
	}

	public long getLocalMusicSongId() {
		return LocalMusicSongId;
	}

	public void setLocalMusicSongId(long localMusicId) {
		LocalMusicSongId = localMusicId;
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

	public void setDurationTime(String durationTime) {
		DurationTime = durationTime;
	}

	public String getDurationTime() {
		return DurationTime;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public String getListenFile() {
		return ListenFile;
	}

	public void setListenFile(String listenFile) {
		ListenFile = listenFile;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	/**
	 * A song with an online id is looked up by that id; any other song is looked up by its local
	 * id. The first match is removed from the folder list, and nothing happens if no match is
	 * found.
	 */
	public static void DeleteFolderMusic(UserDefineFolder userDefineFolder, TelreNixMusic music) {
		TelreNixMusic folderMusic = null;
		if (music.hasSongId()) {
			folderMusic = userDefineFolder.getOnlineMusicFromFolder(music.getSongId());
		} else {
			folderMusic = userDefineFolder.getLocalMusicFromFolder(music.getLocalMusicSongId());
		}
		if (folderMusic != null) {
			userDefineFolder.getFolderMusicList().remove(folderMusic);
		}
	}
	
	/**
	 * fromTop puts the song at index 0; otherwise it is appended. Duplicates are not checked.
	 */
	public static void AddFolderMusic(UserDefineFolder userDefineFolder, TelreNixMusic music, boolean fromTop) {
		if (fromTop) {
			userDefineFolder.getFolderMusicList().add(0, music);
		} else {
			userDefineFolder.getFolderMusicList().add(music);
		}
	}

}
