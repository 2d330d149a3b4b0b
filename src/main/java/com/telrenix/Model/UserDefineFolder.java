/*
 * Stores a user's music folder as a LitePal row holding the owner id, the name and an in-memory
 * list of songs. FetchUserDefineFolderList loads a user's folder rows and fills each list from
 * FolderMusicHelper rows, deleting local-song rows whose song LocalMusicHelper no longer finds. It
 * then takes the first row as the collect folder and gives the rest to the user. The other static
 * methods work on TelreNixUser.getUser(): they check names, create folders, and add or remove
 * songs through FolderMusicHelper. A song counts as online when hasSongId() is true and is matched
 * by song id; otherwise it is matched by local song id.
 */
package com.telrenix.Model;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.Helper.FolderMusicHelper;
import com.telrenix.Model.Helper.LocalMusicHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.UpdateFunction;

import java.util.ArrayList;
import java.util.Collections;

import org.litepal.crud.DataSupport;

/** 用户的自定义文件夹类 */
public class UserDefineFolder extends DataSupport implements Comparable<UserDefineFolder> {

    private int Id;                                                                     // 文件夹的id
    private int UserId;                                                                 // 文件夹创建者的用户id
    private String FolderName;                                                          // 文件夹名称
    /**
     * Filled in memory by FetchUserDefineFolderList; it is not a stored column of the folder row.
     */
    protected ArrayList<TelreNixMusic> FolderMusicList = new ArrayList<>();                // 文件夹内音乐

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

    public String getFolderName() {
        return FolderName;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }

    public ArrayList<TelreNixMusic> getFolderMusicList() {
        return FolderMusicList;
    }

    /** 修改文件夹名称 */
    public void renameFolderName(String newFolderName) {
        setFolderName(newFolderName);
        // Sets the name in memory first, so the update below writes the new name to this folder's
        // row.
        updateFolder();
    }

    /** 更新文件夹 */
    private void updateFolder() {
        // Writes the changed fields of this object to the row whose id equals Id.
        update(this.Id);
    }

    /** 删除文件夹 */
    public void deleteFolder() {
        // Removes the folder from the current user's in-memory list, then deletes its song link
        // rows and finally its own row.
        TelreNixUser.getUser().getUserDefineFolderList().remove(this);
        // Deletes every FolderMusicHelper row whose FolderId matches, so no song links point at
        // the removed folder.
        DataSupport.deleteAll(FolderMusicHelper.class, "FolderId = ?", String.valueOf(Id));
        delete();
    }

    /**
     * 根据本地音乐的id获取文件夹中的本地音乐对象
     *
     * @param localMusicSongId 本地音乐id
     * @return TelreNixMusic 对象
     */
    public TelreNixMusic getLocalMusicFromFolder(long localMusicSongId) {
        TelreNixMusic music;

        int FolderMusicListLength = this.FolderMusicList.size();
        // Linear scan that returns the first match or null.
        for (int i = 0; i < FolderMusicListLength; i++) {
            music = this.FolderMusicList.get(i);
            // Skips online songs, so a local id can only match entries that have no song id.
            if (!music.hasSongId() && music.getLocalMusicSongId() == localMusicSongId) {
                return music;
            }
        }

        return null;
    }

    /**
     * 根据在线歌曲Id获取文件夹中的在线音乐对象
     *
     * @param songId 在线音乐id
     * @return TelreNixMusic 对象
     */
    public TelreNixMusic getOnlineMusicFromFolder(long songId) {
        TelreNixMusic music;

        int FolderMusicListLength = this.FolderMusicList.size();
        for (int i = 0; i < FolderMusicListLength; i++) {
            music = this.FolderMusicList.get(i);
            // Only entries with a song id are compared, so a local entry can never match here.
            if (music.hasSongId() && music.getSongId() == songId) {
                return music;
            }
        }

        return null;
    }

    /** 按照文件夹 Id 进行排序 */
    @Override
    public int compareTo(UserDefineFolder another) {
        // Orders folders by ascending Id: a larger Id compares as greater.
        return this.Id > another.getId() ? 1 : -1;
    }

    /** 判断用户文件夹中是否存在文件夹名 */
    public static boolean ContainFolderName(String folderName) {
        // Checks only the user's folder list; FetchUserDefineFolderList takes the collect folder
        // out of this list, so its name is not checked here.
        TelreNixUser user = TelreNixUser.getUser();
        int userDefineFolderListLength = user.getUserDefineFolderList().size();
        for (int i = 0; i < userDefineFolderListLength; i++) {
            // Exact, case-sensitive match on the stored name.
            if(user.getUserDefineFolderList().get(i).getFolderName().equals(folderName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 从本地加载用户的自定义文件夹列表
     *
     * @param user telreNix User
     */
    public static void FetchUserDefineFolderList(TelreNixUser user) {
        // 文件夹列表
        ArrayList<UserDefineFolder> userDefineFolderList = (ArrayList<UserDefineFolder>)DataSupport.where("UserId = ?", String.valueOf(user.getUserId())).find(UserDefineFolder.class);

        int userDefineFolderListSize = userDefineFolderList.size();
        UserDefineFolder collectFolder;
        // When the user has no folder rows, the else branch creates and saves a collect folder
        // instead.
        if (userDefineFolderListSize > 0) {
            // 第一个为默认收藏文件夹
            for (int i = 0; i < userDefineFolderListSize; i++) {
                UserDefineFolder userDefineFolder = userDefineFolderList.get(i);
                // Gives each loaded folder an empty list before adding its songs.
                userDefineFolder.FolderMusicList = new ArrayList<>();

                ArrayList<FolderMusicHelper> folderMusicDataHelperList = (ArrayList<FolderMusicHelper>)DataSupport.where("FolderId = ?",
                        String.valueOf(userDefineFolder.getId())).find(FolderMusicHelper.class);

                int userDefineFolderMusicListSize = folderMusicDataHelperList.size();
                for (int j = 0; j < userDefineFolderMusicListSize; j++) {
                    FolderMusicHelper folderMusicDataHelper = folderMusicDataHelperList.get(j);
                    // 若是本地音乐
                    if (folderMusicDataHelper.getSongId() < 0) {
                        // 查看存储设备中是否存在
                        if (LocalMusicHelper.GetLocalMusicByLocalMusicSongId(folderMusicDataHelper.getLocalMusicSongId()) == null) {
                            // 删除不存在的歌曲
                            folderMusicDataHelper.delete();
                            // Skips adding the song whose row was just deleted, so the folder
                            // lists only songs still found on the device.
                            continue;
                        }
                    }
                    // Online rows and local rows that are still present are turned into music
                    // objects and kept in row order.
                    userDefineFolder.FolderMusicList.add(folderMusicDataHelper.generateBaseMusic());
                }
            }

            // 默认收藏文件夹
            collectFolder = userDefineFolderList.get(0);
            // Takes the collect folder out of the list, so the user's folder list holds only the
            // other folders.
            userDefineFolderList.remove(0);
            LogFunction.log("观察歌单数目", userDefineFolderList.size() + "个歌单");
        } else {
            collectFolder = new UserDefineFolder();
            collectFolder.setUserId(user.getUserId());
            // Persists the new collect folder so it gets an id; LitePal's saveThrows throws
            // instead of returning false when the save fails.
            collectFolder.saveThrows();
        }

        // The collect folder's display name comes from a string resource on every load, not from
        // the stored row.
        collectFolder.setFolderName(CommonFunction.getStringByResourceId(R.string.collect));
        user.setCollectFolder(collectFolder);
        // Each song list is in row order until the reverse below. For example, songs added as A,
        // B, C show as C, B, A in the collect folder.
        user.setUserDefineFolderList(userDefineFolderList);

        // 最近添加音乐在前，故而逆序显示
        Collections.reverse(collectFolder.getFolderMusicList());
    }

    /**
     * 创建自定义文件夹
     *
     * @param folderName 文件夹名称
     */
    public static boolean CreateUserDefineFolder(String folderName) {
        TelreNixUser user = TelreNixUser.getUser();
        // 创建新文件夹
        UserDefineFolder userDefineMusicFolder = new UserDefineFolder();
        userDefineMusicFolder.setUserId(user.getUserId());
        userDefineMusicFolder.setFolderName(folderName);
        // Saved before it is added to the list, so the folder has its row id when other code uses
        // it.
        userDefineMusicFolder.saveThrows();
        // 将自定义文件夹添加到用户列表一中
        user.getUserDefineFolderList().add(userDefineMusicFolder);

        // Tells the main screen to refresh its count of user folders; this path always returns
        // true.
        UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.UpdateUserDefineFolderNumber);
        return true;
    }

    /**
     * 移动音乐到收藏列表
     *
     * @param telreNixMusic 音乐对象
     */
    public static void MoveMusicInCollectFolder(TelreNixMusic telreNixMusic) {
        TelreNixUser user = TelreNixUser.getUser();
        UserDefineFolder collectFolder = user.getCollectFolder();
        // Uses the two-argument overload, which adds the song with toTop set to true.
        MoveMusicInFolder(collectFolder, telreNixMusic);
    }

    /**
     * 移动音乐到收藏列表
     *
     * @param telreNixMusic 音乐对象
     */
    public static void MoveMusicInCollectFolder(TelreNixMusic telreNixMusic, boolean toTop) {
        TelreNixUser user = TelreNixUser.getUser();
        UserDefineFolder collectFolder = user.getCollectFolder();
        MoveMusicInFolder(collectFolder, telreNixMusic, toTop);
    }

    /**
     * 移动音乐到文件夹
     *
     * @param musicFolder 要移动到的目的地音乐文件夹
     * @param telreNixMusic  音乐对象
     */
    public static void MoveMusicInFolder(UserDefineFolder musicFolder, TelreNixMusic telreNixMusic) {
        // A call without toTop defaults to true.
        MoveMusicInFolder(musicFolder, telreNixMusic, true);
    }

    /**
     * 移动音乐到文件夹
     *
     * @param musicFolder 要移动到的目的地音乐文件夹
     * @param telreNixMusic  音乐对象
     */
    public static void MoveMusicInFolder(UserDefineFolder musicFolder, TelreNixMusic telreNixMusic, boolean toTop) {
        TelreNixMusic pendingMoveMusic;
        // Chooses the online or local lookup to match how the song is identified.
        if (telreNixMusic.hasSongId()) {
            pendingMoveMusic = musicFolder.getOnlineMusicFromFolder(telreNixMusic.getSongId());
        } else {
            pendingMoveMusic = musicFolder.getLocalMusicFromFolder(telreNixMusic.getLocalMusicSongId());
        }
        // Adds the song only when the folder does not already hold it, so adding a duplicate does
        // nothing.
        if (pendingMoveMusic == null) {
            FolderMusicHelper.AddFolderMusic(musicFolder, telreNixMusic, toTop);
        }
    }

    /**
     * 收藏列表中删除音乐
     *
     * @param telreNixMusic 音乐对象
     */
    public static void DeleteMusicInCollectFolder(TelreNixMusic telreNixMusic) {
        TelreNixUser user = TelreNixUser.getUser();
        UserDefineFolder collectFolder = user.getCollectFolder();
        DeleteMusicInFolder(collectFolder, telreNixMusic);
    }

    /**
     * 文件夹列表中删除音乐
     *
     * @param musicFolder 音乐文件夹
     * @param telreNixMusic  音乐对象
     */
    public static void DeleteMusicInFolder(UserDefineFolder musicFolder, TelreNixMusic telreNixMusic) {
        // Removal and its storage changes are handled by FolderMusicHelper.
        FolderMusicHelper.DeleteFolderMusic(musicFolder, telreNixMusic);
    }
}
