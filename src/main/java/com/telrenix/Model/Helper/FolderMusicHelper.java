/*
 * Stores one song of a user-defined folder as a LitePal row keyed by FolderId, with the song's
 * fields copied flat so a TelreNixMusic can be rebuilt from it. The TelreNixMusic constructor and
 * generateBaseMusic convert in each direction. The two static helpers keep the folder's in-memory
 * list and the table in step: they change the list first, then insert or delete the matching row.
 * FolderId is not set by the constructor, so a caller must set it before saving, as AddFolderMusic
 * does.
 */
package com.telrenix.Model.Helper;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.Tool.Function.CommonFunction;

import org.litepal.crud.DataSupport;

public class FolderMusicHelper extends DataSupport {

    /**
     * No-argument constructor, which LitePal needs to build rows read back from the table.
     */
    public FolderMusicHelper() {
    }

    /**
     * Copies the song's fields and stamps CreateTime with the current date; FolderId stays 0 until
     * set.
     */
    public FolderMusicHelper(TelreNixMusic telreNixMusic) {
        getDataFromBaseMusic(telreNixMusic);
        setCreateTime(CommonFunction.GetDate());
    }

    /**
     * Copies only the song fields, so Id, FolderId and CreateTime are left untouched.
     */
    private void getDataFromBaseMusic(TelreNixMusic telreNixMusic) {
        setSongId(telreNixMusic.getSongId());
        setSongName(telreNixMusic.getSongName());
        setArtistName(telreNixMusic.getArtistName());
        setAlbumName(telreNixMusic.getAlbumName());
        setLocalMusicSongId(telreNixMusic.getLocalMusicSongId());
        setListenFile(telreNixMusic.getListenFile());
        setLogo(telreNixMusic.getLogo());
        setDurationTime(telreNixMusic.getDurationTime());
    }

    /**
     * Rebuilds a song from the stored fields; Id, FolderId and CreateTime are not carried over, so
     * the result says nothing about which folder it came from.
     */
    public TelreNixMusic generateBaseMusic() {
        TelreNixMusic telreNixMusic = new TelreNixMusic();
        telreNixMusic.setSongId(getSongId());
        telreNixMusic.setLocalMusicSongId(getLocalMusicSongId());
        telreNixMusic.setSongName(getSongName());
        telreNixMusic.setArtistName(getArtistName());
        telreNixMusic.setAlbumName(getAlbumName());
        telreNixMusic.setListenFile(getListenFile());
        telreNixMusic.setLogo(getLogo());
        telreNixMusic.setDurationTime(getDurationTime());
        return telreNixMusic;
    }

    /**
     * Row id; it stays 0 until the row is stored.
     */
    private int Id;

    /**
     * Id of the UserDefineFolder this row belongs to; DeleteFolderMusic filters on it so the same
     * song in other folders keeps its rows.
     */
    private int FolderId;

    /**
     * Online song id; paired with LocalMusicSongId in the delete filter, so a row matches only
     * when both ids agree.
     */
    private long SongId;

    private long LocalMusicSongId;

    private String SongName;

    private String ArtistName;

    private String AlbumName;

    private String DurationTime;

    private String Logo;

    private String ListenFile;

    /**
     * Date string from CommonFunction.GetDate, set once when the row is built from a song.
     */
    private String CreateTime;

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
     * Removes the folder's own matching instance, not the object passed in, since the list can
     * hold a different instance of the same song. Songs with a song id are looked up among online
     * entries, the rest among local ones. The stored row goes with it. Nothing happens when no
     * match is found.
     */
    public static void DeleteFolderMusic(UserDefineFolder userDefineFolder, TelreNixMusic telreNixMusic) {
        TelreNixMusic deleteTelreNixMusic;
        // The folder keeps online and local songs apart, so the lookup key depends on whether the
        // song has an online id.
        if (telreNixMusic.hasSongId()) {
            deleteTelreNixMusic = userDefineFolder.getOnlineMusicFromFolder(telreNixMusic.getSongId());
        } else {
            deleteTelreNixMusic = userDefineFolder.getLocalMusicFromFolder(telreNixMusic.getLocalMusicSongId());
        }
        if (deleteTelreNixMusic != null) {
            userDefineFolder.getFolderMusicList().remove(deleteTelreNixMusic);
            // All three ids must match, so only this folder's row for this exact song is removed;
            // the ids are taken from the folder's own entry, not from the argument.
            DataSupport.deleteAll(FolderMusicHelper.class, "FolderId = ? and SongId = ? and LocalMusicSongId = ?", String.valueOf(userDefineFolder.getId()),
                    String.valueOf(deleteTelreNixMusic.getSongId()), String.valueOf(deleteTelreNixMusic.getLocalMusicSongId()));
        }
    }

    /**
     * addToTop puts the song at index 0 so it shows first; otherwise it is appended. No duplicate
     * check is made, so adding the same song twice lists it twice. The song is saved as a row of
     * the folder.
     */
    public static void AddFolderMusic(UserDefineFolder userDefineFolder, TelreNixMusic telreNixMusic, boolean addToTop) {
        if (addToTop) {
            userDefineFolder.getFolderMusicList().add(0, telreNixMusic);
        } else {
            userDefineFolder.getFolderMusicList().add(telreNixMusic);
        }
        FolderMusicHelper folderMusicHelper = new FolderMusicHelper(telreNixMusic);
        folderMusicHelper.setFolderId(userDefineFolder.getId());
        // The list has already been changed at this point, so if saveThrows fails, the song stays
        // in memory without a stored row.
        folderMusicHelper.saveThrows();
    }

}
