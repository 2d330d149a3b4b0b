/*
 * Reconciles songs found on the device with stored rows that record which local songs the user has
 * hidden, and maintains the global local song list. FetchLocalMusicList needs
 * Variable.localMusicSparseArray to be filled first. It rebuilds Variable.localMusicList from that
 * array, skips hidden songs, deletes rows for songs no longer present and sorts the result. The
 * other static methods search or prune the list returned by MusicFunction.getLocalMusicList().
 */
package com.telrenix.Model.Music.Helper;

import com.telrenix.Model.LocalFolder;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixLongSparseArray;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class LocalMusicHelper extends DataSupport {
    /**
     * Starts at -1; only 0 has a meaning, marking the song as hidden from the local list.
     */
    private int Alive = -1;
    private int Id;
    private long LocalMusicSongId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getAlive() {
        return Alive;
    }

    public void setAlive(int Alive) {
        this.Alive = Alive;
    }

    public long getLocalMusicSongId() {
        return LocalMusicSongId;
    }

    public void setLocalMusicSongId(long localMusicSongId) {
        LocalMusicSongId = localMusicSongId;
    }

    public void updateLocalMusic() {
        update(Id);
    }

    public void emptyLocalMusicTable() {
        deleteAll(LocalMusicHelper.class);
    }

    /**
     * With deleteFile the row is simply dropped, and only if it was stored (Id not 0). Otherwise
     * the song is marked hidden and the row is updated if it exists or inserted if it does not.
     */
    public void deleteLocalMusic(boolean deleteFile) {
        if (deleteFile) {
            if (getId() != 0) {
                delete();
                return;
            }
            return;
        }
        setAlive(0);
        if (getId() != 0) {
            updateLocalMusic();
        } else {
            saveThrows();
        }
    }

    /**
     * Example: rows for ids 5 (Alive -1), 7 (Alive 0) and 9, with device songs 5, 7 and 8. The
     * list gets 5 and 8, 7 is skipped as hidden, and the row for 9 is deleted.
     */
    public static void FetchLocalMusicList() {
        int index;
        ArrayList<TelreNixMusic> localMusicList = new ArrayList<>();
        ArrayList<LocalMusicHelper> dataSupportHelperList = (ArrayList) DataSupport.findAll(LocalMusicHelper.class);
        // Indexes the rows by local song id so each device song can find its row without a nested
        // scan.
        TelreNixLongSparseArray<LocalMusicHelper> dataSupportHelperSparseArray = new TelreNixLongSparseArray<>();
        int dataSupportHelperListLength = dataSupportHelperList.size();
        for (index = 0; index < dataSupportHelperListLength; index++) {
            LocalMusicHelper dataHelper = dataSupportHelperList.get(index);
            dataSupportHelperSparseArray.put(dataHelper.getLocalMusicSongId(), dataHelper);
        }
        dataSupportHelperList.clear();
        int localMusicSparseArrayLength = Variable.localMusicSparseArray.size();
        for (index = 0; index < localMusicSparseArrayLength; index++) {
            TelreNixMusic music = Variable.localMusicSparseArray.valueAt(index);
            LocalMusicHelper dataHelper = dataSupportHelperSparseArray.get(music.getLocalMusicSongId());
            if (dataHelper != null) {
                // Matched rows are taken out of the index, so only rows with no device song remain
                // for the delete loop below.
                dataSupportHelperSparseArray.remove(music.getLocalMusicSongId());
                // music marked as removed from the list is skipped
                if (dataHelper.getAlive() == 0) {
                    continue;
                }
            }
            AddLocalMusic(music, localMusicList);
        }
        // records whose music no longer exists on the device are dropped
        int dataSupportHelperSparseArrayLength = dataSupportHelperSparseArray.size();
        for (index = 0; index < dataSupportHelperSparseArrayLength; index++) {
            dataSupportHelperSparseArray.valueAt(index).delete();
        }
        dataSupportHelperSparseArray.clear();
        // Replaces the global list as a whole, then sorts it.
        Variable.localMusicList = localMusicList;
        MusicFunction.sortLocalMusic();
    }

    public static void DeleteLocalMusic(TelreNixMusic music) {
        MusicFunction.getLocalMusicList().remove(music);
    }

    public static void AddLocalMusic(TelreNixMusic music, ArrayList<TelreNixMusic> localMusicList) {
        AddLocalMusic(music, localMusicList, false);
    }

    public static void AddLocalMusic(TelreNixMusic music, ArrayList<TelreNixMusic> localMusicList, boolean updateLocalFolder) {
        localMusicList.add(music);
        if (updateLocalFolder) {
            LocalFolder.UpdateLocalAlbumList(music);
            LocalFolder.UpdateLocalArtistList(music);
        }
    }

    /**
     * index moves forward only when a song is kept; a removal shifts the next song into the same
     * slot, and the length is reduced instead. Example: for [a, b, c] with b's file missing, b is
     * removed at index 1, c moves to index 1 and the length becomes 2.
     */
    public static void RefreshLocalMusic() {
        int localMusicListLength = MusicFunction.getLocalMusicList().size();
        int index = 0;
        while (index < localMusicListLength) {
            TelreNixMusic localMusic = (TelreNixMusic) MusicFunction.getLocalMusicList().get(index);
            if (FileFunction.IsFileExists(localMusic.getListenFile())) {
                index++;
            } else {
                MusicFunction.getLocalMusicList().remove(localMusic);
                localMusicListLength--;
            }
        }
    }

    /**
     * Linear scan that returns the first song with a matching local id, or null when none matches.
     */
    public static TelreNixMusic GetLocalMusicByLocalMusicSongId(long localMusicSongId) {
        int localMusicListLength = MusicFunction.getLocalMusicList().size();
        int index = 0;
        while (index < localMusicListLength) {
            TelreNixMusic music = (TelreNixMusic) MusicFunction.getLocalMusicList().get(index);
            if (music.getLocalMusicSongId() != localMusicSongId) {
                index++;
            } else {
                return music;
            }
        }
        return null;
    }
}
