/*
 * Tracks which device songs the user has hidden, using a LitePal table of LocalMusicHelper rows
 * keyed by LocalMusicSongId, where Alive 0 means hidden. FetchLocalMusicList merges that table
 * with the scanned songs in Variable.localMusicSparseArray to build Variable.localMusicList, then
 * sorts it. Rows whose song is no longer scanned are deleted during the same pass. The other
 * static methods read or trim that shared list through MusicFunction.getLocalMusicList.
 */
package com.telrenix.Model.Helper;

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

    private int Id;

    /**
     * -1 for a new row; deleteLocalMusic(false) sets it to 0, which FetchLocalMusicList reads as
     * hidden.
     */
    private int Alive = -1;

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

    public void setAlive(int alive) {
        Alive = alive;
    }

    public long getLocalMusicSongId() {
        return LocalMusicSongId;
    }

    public void setLocalMusicSongId(long localMusicSongId) {
        LocalMusicSongId = localMusicSongId;
    }

    /**
     * Writes this object's fields to the row whose id is Id, so the row must already be stored.
     */
    public void updateLocalMusic() {
        update(Id);
    }

    public void emptyLocalMusicTable() {
        deleteAll(LocalMusicHelper.class);
    }

    /**
     * With true, the row is removed, so the next FetchLocalMusicList lists the song again if it is
     * still scanned. With false, the row is kept and marked as not alive.
     */
    public void deleteLocalMusic(boolean deleteFile) {
        if (deleteFile) {
            // An id of 0 means the row was never stored, so there is nothing to delete.
            if (this.getId() != 0) {
                delete();
            }
        } else {
            // Keep a record marked as not alive so the song stays hidden from the local list
            this.setAlive(0);
            // A stored row is updated in place; an unsaved one is inserted so the hidden flag
            // persists.
            if (this.getId() != 0) {
                updateLocalMusic();
            } else {
                saveThrows();
            }
        }
    }

    public static void FetchLocalMusicList() {
        ArrayList<TelreNixMusic> localMusicList = new ArrayList<>();
        // Indexes stored rows by LocalMusicSongId so each scanned song's row is found by key
        // instead of by a scan of the list.
        ArrayList<LocalMusicHelper> storageUserLocalMusicList = (ArrayList<LocalMusicHelper>) DataSupport.findAll(LocalMusicHelper.class);
        TelreNixLongSparseArray<LocalMusicHelper> userLocalMusicSparseArray = new TelreNixLongSparseArray<>();
        int storageUserLocalMusicListSize = storageUserLocalMusicList.size();
        for (int index = 0; index < storageUserLocalMusicListSize; index++) {
            LocalMusicHelper localMusicFile = storageUserLocalMusicList.get(index);
            userLocalMusicSparseArray.put(localMusicFile.getLocalMusicSongId(), localMusicFile);
        }
        storageUserLocalMusicList.clear();
        int localMusicSparseArraySize = Variable.localMusicSparseArray.size();
        for (int index = 0; index < localMusicSparseArraySize; index++) {
            TelreNixMusic containLocalMusic = Variable.localMusicSparseArray.valueAt(index);
            LocalMusicHelper localMusicFile = userLocalMusicSparseArray.get(containLocalMusic.getLocalMusicSongId());
            if (localMusicFile != null) {
                // A matched row is taken out of the map, so what remains afterwards is the rows
                // that match no scanned song.
                userLocalMusicSparseArray.remove(containLocalMusic.getLocalMusicSongId());
                // Hidden songs are left out of the list, but their row survives because it was
                // already taken out of the map.
                if (localMusicFile.getAlive() == 0) {
                    continue;
                }
            }
            AddLocalMusic(containLocalMusic, localMusicList);
        }
        int storageUserLocalMusicSparseArraySize = userLocalMusicSparseArray.size();
        // Deletes leftover rows whose song was not found in this scan, so the table holds only
        // songs present now.
        for (int index = 0; index < storageUserLocalMusicSparseArraySize; index++) {
            LocalMusicHelper LocalMusicHelper = userLocalMusicSparseArray.valueAt(index);
            LocalMusicHelper.delete();
        }
        userLocalMusicSparseArray.clear();
        // Replaces the shared list as a whole, then sorts it.
        Variable.localMusicList = localMusicList;
        MusicFunction.sortLocalMusic();
    }

    /**
     * Changes only the in-memory list; no row is written, so the song comes back on the next fetch
     * unless it was also hidden.
     */
    public static void DeleteLocalMusic(TelreNixMusic telreNixMusic) {
        MusicFunction.getLocalMusicList().remove(telreNixMusic);
    }

    /**
     * Appends without touching the album and artist lists, as FetchLocalMusicList needs while
     * rebuilding.
     */
    public static void AddLocalMusic(TelreNixMusic telreNixMusic, ArrayList<TelreNixMusic> localMusicList) {
        AddLocalMusic(telreNixMusic, localMusicList, false);
    }

    /**
     * With updateLocalFolder, the song is also passed to the local album and artist lists.
     */
    public static void AddLocalMusic(TelreNixMusic telreNixMusic, ArrayList<TelreNixMusic> localMusicList, boolean updateLocalFolder) {
        localMusicList.add(telreNixMusic);

        if (updateLocalFolder) {
            LocalFolder.UpdateLocalAlbumList(telreNixMusic);
            LocalFolder.UpdateLocalArtistList(telreNixMusic);
        }
    }

    /**
     * Drops entries whose file no longer exists.
     */
    public static void RefreshLocalMusic() {
        int localMusicFileSize = MusicFunction.getLocalMusicList().size();
        for (int index = 0; index < localMusicFileSize; index++) {
            TelreNixMusic telreNixMusic = MusicFunction.getLocalMusicList().get(index);
            if (!FileFunction.IsFileExists(telreNixMusic.getListenFile())) {
                MusicFunction.getLocalMusicList().remove(telreNixMusic);
                // Stepping back after a removal re-checks the element that shifted into this slot.
                // Example: in [a,b,c] with b missing, index 1 removes b, returns to 0, then moves
                // on to 1, where c now sits, and the size becomes 2.
                index--;
                localMusicFileSize--;
            }
        }
    }

    /**
     * Linear search that returns the first match, or null when no song has that id.
     */
    public static TelreNixMusic GetLocalMusicByLocalMusicSongId(long localMusicSongId) {
        TelreNixMusic fittedLocalMusic = null;
        int localMusicFileSize = MusicFunction.getLocalMusicList().size();
        for (int index = 0; index < localMusicFileSize; index++) {
            TelreNixMusic telreNixMusic = MusicFunction.getLocalMusicList().get(index);
            if (telreNixMusic.getLocalMusicSongId() == localMusicSongId) {
                fittedLocalMusic = telreNixMusic;
                break;
            }
        }
        return fittedLocalMusic;
    }

}
