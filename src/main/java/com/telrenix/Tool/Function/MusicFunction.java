/*
 * Loads local tracks from the MediaStore audio table, keeps the shared playing state in Variable,
 * and forwards playback and notification commands to the MusicPlayerEngine and MusicNotification
 * singletons. A scan reads the rows whose file path starts with a given directory and drops small
 * or short files. It keys each remaining track by its media id in localMusicSparseArray and, on
 * rescans, hands new tracks to LocalMusicHelper before UpdateFunction reloads the local music. A
 * play request writes playingMusicType, playingMusicIndex and playingMusicMarkId, points
 * playingMusicList at the source list chosen by type, then asks the engine to play;
 * GetPlayingMusic resolves playingMusic from that list and index for the getters. The static
 * synchronized scan methods and the media scanner callback all lock MusicFunction.class, so the
 * scans started here run one at a time.
 */
package com.telrenix.Tool.Function;

import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.telrenix.Control.Notification.MusicNotification;
import com.telrenix.Model.Helper.LocalMusicHelper;
import com.telrenix.Model.LocalFolder;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Comparator.LocalMusicComparator;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Global.Constant;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Player.MusicPlayerEngine;

import java.util.ArrayList;
import java.util.Collections;

public class MusicFunction {

    public static String MusicName;

    /************* 播放器 *************/

    public static void CreateMusicPlayer() {
        MusicPlayerEngine.Create();
    }

    public static void DestroyMusicPlayer() {
        MusicPlayerEngine.Destroy();
    }

    /************* 音乐列表 *************/

    public static ArrayList<TelreNixMusic> getLocalMusicList() {
        // Returns the shared list itself, and GetPlayingMusicList hands out this same object for
        // LocalMusic, so changing it also changes what LocalMusic playback indexes into.
        return Variable.localMusicList;
    }

    /**
     * Read from the current user each time, so it follows whatever user TelreNixUser.getUser
     * returns at the moment of the call.
     */
    public static ArrayList<TelreNixMusic> getCollectMusicList() { return TelreNixUser.getUser().getCollectMusicList(); }

    private static ArrayList<TelreNixMusic> getReceiveMusicList() { return Variable.receiveMusicList; }

    public static void sortLocalMusic() {
        // With no local list loaded yet, nothing is sorted and the artist and album folder lists
        // are not rebuilt either.
        if (MusicFunction.getLocalMusicList() != null) {
            // Tracks are ordered with localMusicNameComparator, and the two folder lists are then
            // fetched again and sorted by their own natural ordering.
            Collections.sort(MusicFunction.getLocalMusicList(), LocalMusicComparator.localMusicNameComparator);
            LocalFolder.FetchLocalArtistFolderList();
            LocalFolder.FetchLocalAlbumFolderList();
            Collections.sort(Variable.localArtistFolderList);
            Collections.sort(Variable.localAlbumFolderList);
        }
    }

    /************* 本地数据库 *************/

    public static synchronized void InitLocalMusicList() {
        getLocalMusicList(true, true, Constant.MusicFileSuffixArray);
        LocalMusicHelper.FetchLocalMusicList();
    }

    /**
     * RefreshLocalMusic runs before the rescan, and the rescan passes init false, so only media
     * ids not yet in localMusicSparseArray become new tracks; canFilterMusic decides whether
     * tracks shorter than 60 seconds are dropped.
     */
    public static synchronized void scanLocalMusicFinish(boolean canFilterMusic) {
        LocalMusicHelper.RefreshLocalMusic();
        getLocalMusicList(false, canFilterMusic, Constant.MusicFileSuffixArray);
        UpdateFunction.ReloadLocalMusic();
    }

    @SuppressWarnings({"unused"})
    private static synchronized void getLocalMusicList(boolean init, boolean filterMusic, String[] musicFileSuffix) {
        //扫描本地音乐
        String MusicListPath = "_data like ?";
        // The selection keeps only audio rows whose _data path begins with
        // DownloadMusicDirectoryPath, because "%" is the LIKE wildcard. For example, a prefix
        // "/sdcard/Music/" matches "/sdcard/Music/a.mp3" and files in its subfolders too.
        Cursor cursor = TelreNixApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MusicListPath, new String[]{Variable.DownloadMusicDirectoryPath + "%"}, null);
        getMusicFromDatabase(cursor, init, filterMusic, musicFileSuffix);
    }

    private static void getMusicFromDatabase(Cursor cursor, boolean init, boolean filterMusic, String[] musicFileSuffix) {
        // Any exception, including one from a null cursor, is logged and stops reading the
        // remaining rows; the finally block still closes the cursor.
        try {
            // Column indexes are looked up once before the loop, and a missing column throws
            // before any row is read.
            int _id = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int _artist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
            int _title = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int _url = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int _duration = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            int _album = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
            int _display_name = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String listenFile = cursor.getString(_url);
                long fileSize = FileFunction.GetFileSize(listenFile);
                // Files smaller than 102400 bytes (100 KiB) are skipped. For example, an 80000
                // byte file never becomes a track.
                if (fileSize < 102400L) {
                    continue;
                }
                int time = cursor.getInt(_duration);
                // Duration is in milliseconds. Anything under 10 s is always skipped, and with
                // filterMusic anything under 60 s is skipped as well, so a 45000 ms track is kept
                // only when filterMusic is false.
                if (time < 10000 || (filterMusic && time < 60000)) {
                    continue;
                }
                long songId = cursor.getLong(_id);
                // On init every row rebuilds its entry and replaces the old one; on a rescan, ids
                // already in the sparse array are left untouched.
                if (init || !Variable.localMusicSparseArray.containsKey(songId)) {
                    TelreNixMusic music = new TelreNixMusic();
                    String song = cursor.getString(_title);
                    String artist = cursor.getString(_artist);
                    String album = cursor.getString(_album);
                    // MediaStore's "<unknown>" artist or album becomes an empty string, and an
                    // album named exactly "Music" is blanked the same way.
                    if (artist.equals("<unknown>")) {
                        artist = "";
                    }
                    if (album.equals("<unknown>")) {
                        album = "";
                    }
                    if (album.equals("Music")) {
                        album = "";
                    }
                    music.setLocalMusicSongId(songId);
                    music.setSongName(song);
                    music.setArtistName(artist);
                    music.setAlbumName(album);
                    music.setDuration(time);
                    music.setListenFile(listenFile);
                    // May rename the file and overwrite the listenFile set just above, so the
                    // track stored below carries the final path.
                    HandleLocalMusicListenFile(cursor.getString(_display_name), listenFile, music);
                    Variable.localMusicSparseArray.put(songId, music);
                    // Only rescans add the track to the local list here, because on init the list
                    // is filled after the scan by FetchLocalMusicList.
                    if (!init) {
                        LocalMusicHelper.AddLocalMusic(music, getLocalMusicList(), true);
                    }
                }
            }
        } catch (final Exception e) {
            LogFunction.error("本地数据库读取音乐异常", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * When the display name contains "-", the file is renamed to the text before the first "-"
     * plus ".mp3", whatever the old extension. For example, "abc-def.flac" becomes "abc.mp3".
     * Every occurrence of the display name in the path is replaced. A file already there under the
     * new name is kept, and this one keeps its own name.
     */
    private static void HandleLocalMusicListenFile(String musicFileName, String listenFile, TelreNixMusic music) {
        if (CommonFunction.notEmpty(musicFileName)) {
            String[] musicFileNameArray = musicFileName.split("-");
            if (musicFileNameArray.length > 1) {
                String newMusicFileName = musicFileNameArray[0] + ".mp3";
                String newListenFile = listenFile.replace(musicFileName, newMusicFileName);
                if (!FileFunction.IsFileExists(newListenFile)) {
                    FileFunction.RenameFile(listenFile, newListenFile);
                    music.setListenFile(newListenFile);
                }
            }
            // Runs for every non-empty display name, renamed or not, after listenFile holds its
            // final path.
            music.getSongIdFromListenFile();
        }
    }

    public static void ScanDownloadMusic(String musicFilePath) {
        // Asks the system media scanner to index one file; the list is only updated later, when
        // the scan completes and the callback runs.
        MediaScannerConnection.scanFile(TelreNixApplication.getInstance(), new String[]{musicFilePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String musicFilePath, Uri uri) {
                        // Takes the same lock as the static synchronized scan methods, so this
                        // update never runs at the same time as InitLocalMusicList or
                        // scanLocalMusicFinish.
                        synchronized (MusicFunction.class) {
                            String MusicListPath = "_data like ?";
                            Cursor cursor = TelreNixApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    null, MusicListPath, new String[]{musicFilePath + "%"}, null);
                            // Reads with init false and no 60 second filter, so a newly indexed
                            // file becomes a track if it is at least 100 KiB and 10 s long and its
                            // media id is not yet known.
                            getMusicFromDatabase(cursor, false, false, null);
                            UpdateFunction.ReloadLocalMusic();
                        }
                    }
                });
    }

    /************* 正在播放 *************/

    //分配播放音乐列表
    public static void GetPlayingMusicList() {
        // Re-derives the playing list from the current playingMusicType, which PlayMusic sets
        // beforehand.
        GetPlayingMusicList(Variable.playingMusicType);
    }

    /**
     * The playing list is the same object as the chosen source list, not a copy, so changes to
     * that source show in playback. CollectFolderMusic, UserFolderMusic and OtherFolderMusic share
     * the folder list, and BehaviorMusic and ReceiveMusic share the audition list. An unknown type
     * gets a new empty list.
     */
    public static void GetPlayingMusicList(int musicType) {
        ArrayList<TelreNixMusic> musicList;
        switch (musicType) {
            case MusicData.TelreNixMusicType.LocalMusic:
                musicList = MusicFunction.getLocalMusicList();
                break;
            case MusicData.TelreNixMusicType.LocalFolderMusic:
                musicList = Variable.playingLocalFolderMusicList;
                break;
            case MusicData.TelreNixMusicType.SearchLocalMusic:
                musicList = Variable.playingSearchLocalMusicList;
                break;
            case MusicData.TelreNixMusicType.CollectFolderMusic:
            case MusicData.TelreNixMusicType.UserFolderMusic:
            case MusicData.TelreNixMusicType.OtherFolderMusic:
                musicList = Variable.playingFolderMusicList;
                break;
            case MusicData.TelreNixMusicType.DownloadedMusic:
                musicList = Variable.downloadedMusicList;
                break;
            case MusicData.TelreNixMusicType.DownloadingMusic:
                musicList = Variable.downloadingMusicList;
                break;
            case MusicData.TelreNixMusicType.RecommendMusic:
                musicList = Variable.recommendMusicList;
                break;
            case MusicData.TelreNixMusicType.SearchOnlineMusic:
                musicList = Variable.searchOnlineMusicList;
                break;
            case MusicData.TelreNixMusicType.PlayHistory:
                musicList = Variable.playHistoryList;
                break;
            case MusicData.TelreNixMusicType.BehaviorMusic:
            case MusicData.TelreNixMusicType.ReceiveMusic:
                musicList = Variable.auditionMusicList;
                break;
            default:
                musicList = new ArrayList<>();
                break;
        }
        Variable.playingMusicList = musicList;
    }

    public static int getPlayingMusicListSize() {
        // Size of the list most recently assigned by GetPlayingMusicList.
        return Variable.playingMusicList.size();
    }

    //分配正在播放音乐
    public static void GetPlayingMusic() {
        // An index past the end is clamped to the last track and written back. A negative index
        // throws inside the try and ends with an empty TelreNixMusic, as does an empty list.
        // playingMusic is never null after this.
        TelreNixMusic music = null;
        int playingMusicIndex = Variable.playingMusicIndex;
        int playingMusicListLength = Variable.playingMusicList.size();
        if (playingMusicListLength > 0) {
            try {
                if (playingMusicIndex < playingMusicListLength) {
                    music = Variable.playingMusicList.get(playingMusicIndex);
                } else {
                    music = Variable.playingMusicList.get(playingMusicListLength - 1);
                    Variable.playingMusicIndex = playingMusicListLength - 1;
                }
            } catch (Exception e) {
                LogFunction.error("获取正在播放音乐异常", e);
            }
        }
        if (music == null) {
            music = new TelreNixMusic();
        }
        Variable.playingMusic = music;
    }

    public static boolean IsPlayingMusicCollected() {
        // This getter and the ones below read Variable.playingMusic as last assigned, for example
        // by GetPlayingMusic; PlayMusic(type, index, markId) itself only updates the type, index,
        // mark id and list.
        return Variable.playingMusic.isCollected();
    }

    public static int getPlayingMusicDuration() {
        return Variable.playingMusic.getDuration();
    }

    public static String getPlayingMusicSongName() {
        return Variable.playingMusic.getSongName();
    }

    public static String getPlayingMusicArtistName() {
        return Variable.playingMusic.getArtistName();
    }

    public static String getPlayingMusicSongAlbum() {
        return Variable.playingMusic.getAlbumName();
    }

    public static String getPlayingFile() {
        return Variable.playingMusic.getPlayFile();
    }

    public static String getPlayingMusicSource() {
        // Label for the current playingMusicType, mapped by getMusicSource.
        return getMusicSource(Variable.playingMusicType);
    }

    /**
     * Types without a case, including PlayHistory to ReceiveMusic and 13 to 15, give an empty
     * string.
     */
    public static String getMusicSource(int musicType) {
        String source;
        switch (musicType) {
            case MusicData.TelreNixMusicType.LocalMusic:
            case MusicData.TelreNixMusicType.LocalFolderMusic:
            case MusicData.TelreNixMusicType.SearchLocalMusic:
                source = "本地歌曲";
                break;
            case MusicData.TelreNixMusicType.CollectFolderMusic:
                source = "我的收藏";
                break;
            case MusicData.TelreNixMusicType.UserFolderMusic:
                source = "我的歌单";
                break;
            case MusicData.TelreNixMusicType.DownloadedMusic:
            case MusicData.TelreNixMusicType.DownloadingMusic:
                source = "下载歌曲";
                break;
            case MusicData.TelreNixMusicType.RecommendMusic:
                source = "智能寻歌";
                break;
            case MusicData.TelreNixMusicType.SearchOnlineMusic:
                source = "搜索音乐";
                break;
            case MusicData.TelreNixMusicType.AuditionMusic:
                source = "试听列表";
                break;
            default:
                source = "";
                break;
        }
        return source;
    }

    /************* 播放请求 *************/

    //判断正在播放音乐
    public static boolean isPlaying(int musicType, int musicIndex, TelreNixMusic music) {
        // Unpacks the song id and mark id from music, so music must not be null.
        return isPlaying(musicType, musicIndex, music.getSongId(), music.getMarkId());
    }

    /**
     * Never true when the type differs from the playing type. The three local types compare by list
     * index, BehaviorMusic by song id and mark id, and the other listed types by song id. Any other
     * type is never reported as playing.
     */
    private static boolean isPlaying(int musicType, int musicIndex, long songId, long markId) {
        boolean playing = false;
        if (Variable.playingMusicType == musicType) {
            switch (musicType) {
                case MusicData.TelreNixMusicType.LocalMusic:
                case MusicData.TelreNixMusicType.LocalFolderMusic:
                case MusicData.TelreNixMusicType.SearchLocalMusic:
                    if (Variable.playingMusicIndex == musicIndex) {
                        playing = true;
                    }
                    break;
                case MusicData.TelreNixMusicType.CollectFolderMusic:
                case MusicData.TelreNixMusicType.UserFolderMusic:
                case MusicData.TelreNixMusicType.DownloadedMusic:
                case MusicData.TelreNixMusicType.DownloadingMusic:
                case MusicData.TelreNixMusicType.RecommendMusic:
                case MusicData.TelreNixMusicType.SearchOnlineMusic:
                case MusicData.TelreNixMusicType.PlayHistory:
                case MusicData.TelreNixMusicType.OtherFolderMusic:
                case MusicData.TelreNixMusicType.ReceiveMusic:
                    if (Variable.playingMusic.getSongId() == songId) {
                        playing = true;
                    }
                    break;
                case MusicData.TelreNixMusicType.BehaviorMusic:
                    // The mark id must match too, so the same song id played under another mark
                    // counts as not playing. For example, song 7 with mark 3 is not playing while
                    // song 7 is playing with playingMusicMarkId 5.
                    if (Variable.playingMusic.getSongId() == songId && Variable.playingMusicMarkId == markId) {
                        playing = true;
                    }
                    break;
            }
        }
        return playing;
    }

    /**
     * Passes index -1, which only matters for the three local types. A track not playing is moved
     * to the front of the audition list, with any entry of the same song id removed first, and
     * played at index 0. If it is already playing, state reset calls PlayMusic, states preparing
     * and playing leave it alone, and any other state calls StartMusic.
     */
    public static void PlayAuditionMusic(int musicType, TelreNixMusic music) {      //放在试听列表
        if (!MusicFunction.isPlaying(musicType, -1, music)) {
            TelreNixMusic existMusic = TelreNixMusic.GetMusicBySongId(music.getSongId(), Variable.auditionMusicList);
            if (existMusic != null) {
                Variable.auditionMusicList.remove(existMusic);
            }
            Variable.auditionMusicList.add(0, music);
            // PlayMusic stores musicType as the playing type, and GetPlayingMusicList maps only
            // BehaviorMusic and ReceiveMusic to auditionMusicList, so index 0 names the track just
            // inserted only for those two types.
            PlayMusic(musicType, 0, music.getMarkId());
        } else {
            switch (MusicFunction.getMusicPlayerState()) {
                case MusicData.MusicPlayerState.reset:
                    PlayMusic();
                    break;
                case MusicData.MusicPlayerState.preparing:
                case MusicData.MusicPlayerState.playing:
                    break;
                default:
                    StartMusic();
                    break;
            }
        }
    }

    public static void ChangeMusic(int musicType, int musicIndex, TelreNixMusic music) {
        // Index -1 makes the whole call do nothing. Otherwise a track that is not playing starts
        // at musicIndex with its mark id, and a playing one follows the same player-state rules as
        // PlayAuditionMusic.
        if (musicIndex != -1) {
            if (!isPlaying(musicType, musicIndex, music)) {
                MusicFunction.PlayMusic(musicType, musicIndex, music.getMarkId());
            } else {
                switch (MusicFunction.getMusicPlayerState()) {
                    case MusicData.MusicPlayerState.reset:
                        MusicFunction.PlayMusic();
                        break;
                    case MusicData.MusicPlayerState.preparing:
                    case MusicData.MusicPlayerState.playing:
                        break;
                    default:
                        MusicFunction.StartMusic();
                        break;
                }
            }
        }
    }

    public static void PlayMusic(int musicType, int musicIndex) {
        // Uses mark id -1, which a BehaviorMusic track only matches in isPlaying if it was started
        // the same way.
        PlayMusic(musicType, musicIndex, -1L);
    }

    public static void PlayMusic(int musicType, int musicIndex, long markId) {
        // These fields must be written first, because GetPlayingMusicList reads playingMusicType
        // to choose the list that the index then refers to.
        Variable.playingMusicType = musicType;
        Variable.playingMusicIndex = musicIndex;
        Variable.playingMusicMarkId = markId;
        GetPlayingMusicList();
        PlayMusic();
    }

    /************* 播放器操作 *************/

    public static void PlayMusic() {
        // Each method from here to setMusicVolume forwards to MusicPlayerEngine.getInstance() and
        // adds no logic of its own.
        MusicPlayerEngine.getInstance().playMusic();
    }

    public static void PrepareMusicSuccess() {
        MusicPlayerEngine.getInstance().updateMusicSourceSuccess();
    }

    public static void PrepareMusicFail() {
        MusicPlayerEngine.getInstance().updateMusicSourceFail();
    }

    public static void ChangePlayToggleBegin() {
        MusicPlayerEngine.getInstance().changePlayToggleBegin();
    }

    public static void ChangePlayToggleEnd() {
        MusicPlayerEngine.getInstance().changePlayToggleEnd();
    }

    public static void StartMusic() {
        MusicPlayerEngine.getInstance().startMusic();
    }

    public static void StopMusic() {
        MusicPlayerEngine.getInstance().stopMusic();
    }

    //恢复播放冲突音乐
    public static void RecoveryConflictMusic() {
        MusicPlayerEngine.getInstance().recoveryConflictMusic();
    }

    //终止播放冲突音乐
    public static boolean ConflictStopMusic() {
        return MusicPlayerEngine.getInstance().conflictStopMusic();
    }

    public static void playToggle() {
        MusicPlayerEngine.getInstance().playToggle();
    }

    public static void previous() {
        MusicPlayerEngine.getInstance().previous();
    }

    public static void next() {
        MusicPlayerEngine.getInstance().next();
    }

    public static void seekTo(int currentTime) {
        MusicPlayerEngine.getInstance().seekTo(currentTime);
    }

    public static void reset() {
        MusicPlayerEngine.getInstance().reset();
    }

    public static boolean isPlaying() {
        return MusicPlayerEngine.getInstance().isPlaying();
    }

    public static boolean isAudioEffectComponentEnable() {
        return MusicPlayerEngine.getInstance().isAudioEffectComponentEnable();
    }

    public static void setAudioEffectMode(int audioEffectMode) {
        MusicPlayerEngine.getInstance().setAudioEffectMode(audioEffectMode);
    }

    public static int getMusicPlayerState() {
        return MusicPlayerEngine.getInstance().getMusicPlayerState();
    }

    public static int getCurrentPosition() {
        return MusicPlayerEngine.getInstance().getCurrentPosition();
    }

    public static int getDuration() {
        return MusicPlayerEngine.getInstance().getDuration();
    }

    public static String getCurrentTime() {
        return MusicPlayerEngine.getInstance().getCurrentTime();
    }

    public static String getDurationTime() {
        return MusicPlayerEngine.getInstance().getDurationTime();
    }

    public static void setMusicVolume(float leftVolume, float rightVolume) {
        MusicPlayerEngine.getInstance().setVolume(leftVolume, rightVolume);
    }

    /************* 通知 *************/

    public static void notifyUpdatePlayingMusicNotification() {
        // These three notification methods forward to the MusicNotification singleton.
        MusicNotification.getInstance().updatePlayingMusicNotification();
    }

    public static void notifyUpdateMusicToggleNotification() {
        MusicNotification.getInstance().updatePlayToggleUI();
    }

    public static void cancelNotification() {
        MusicNotification.getInstance().cancelNotification();
    }

    /************* 歌单收藏操作 *************/

    public static void collectPlayingMusic(int operateFlag) {
        // The collect state of the playing track is changed first, so UpdateCollectState sees the
        // new value.
        Variable.playingMusic.collectMusic(operateFlag);
        UpdateFunction.UpdateCollectState();
    }

    public static void cancelCollectPlayingMusic() {
        Variable.playingMusic.cancelCollectMusic();
        UpdateFunction.UpdateCollectState();
    }

}
