/*
 * Stores found-friend notices as LitePal rows and mirrors them in the user's in-memory list; each
 * notice pairs the current user with a friend and the song that matched them. SaveInformation
 * writes the row, puts it at the head of the list and trims one entry from the tail once the list
 * exceeds ten. deleteFoundSongFriend removes an entry from both places. FetchFoundSongFriendList
 * reloads one user's list from the database, reversed to match the newest-first order that
 * SaveInformation builds.
 */
package com.telrenix.Model;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Function.CommonFunction;

import java.util.ArrayList;
import java.util.Collections;

import org.litepal.crud.DataSupport;

/**
 * Model：FoundFriend（找朋友）
 * <p/>
 * 功能：管理找朋友对象信息
 */
public class FoundFriend extends DataSupport {

    /*******************************************************************************************************************
     * 属性
     ******************************************************************************************************************/

    private int Id;

    /**
     * 操作者UserId
     */
    private int UserId;

    /**
     * 找到的朋友UserId
     */
    private int SongFriendUserId;

    /**
     * 找到的朋友昵称
     */
    private String SongFriendNickname;

    /**
     * 歌曲ID
     */
    private long SongId;

    /**
     * 歌曲名
     */
    private String SongName;

    /**
     * 艺术家名字
     */
    private String ArtistName;

    /**
     * 专辑名
     */
    private String AlbumName;

    /**
     * 专辑logo表示
     */
    private String Logo;



    /*******************************************************************************************************************
     * 方法
     ******************************************************************************************************************/

    public FoundFriend() {
        super();
    }

    /**
     * UserId is the logged-in user from CommonFunction.getUserId(), not the friend; friend and
     * song supply the remaining fields, and Id is left unset.
     */
    public FoundFriend(TelreNixMusic song, BaseUser friend) {
        setUserId(CommonFunction.getUserId());
        setSongFriendUserId(friend.getUserId());
        setSongFriendNickname(friend.getNickname());
        setSongId(song.getSongId());
        setSongName(song.getSongName());
        setArtistName(song.getArtistName());
        setAlbumName(song.getAlbumName());
        setLogo(song.getLogo());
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

    public int getSongFriendUserId() {
        return SongFriendUserId;
    }

    public void setSongFriendUserId(int songFriendUserId) {
        SongFriendUserId = songFriendUserId;
    }

    public long getSongId() {
        return SongId;
    }

    public void setSongId(long songId) {
        SongId = songId;
    }

    public String getSongFriendNickname() {
        return SongFriendNickname;
    }

    public void setSongFriendNickname(String songFriendNickname) {
        SongFriendNickname = songFriendNickname;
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

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    /*******************************************************************************************************************
     * 删除一条FoundSongFriend信息（Model & SQLite）
     ******************************************************************************************************************/
    public void deleteFoundSongFriend() {
        // Removes this object from the current user's list first, then deletes its row. The list
        // removal depends on remove finding this same instance or an equal one.
        TelreNixUser.getUser().getFoundSongFriendList().remove(this);
        delete();
    }


    /*******************************************************************************************************************
     * 得到找朋友列表（Model & SQLite）
     ******************************************************************************************************************/
    public static void FetchFoundSongFriendList(TelreNixUser user) {
        // Selects only rows whose UserId column matches the given user, so notices saved for other
        // accounts on the device stay hidden.
        ArrayList<FoundFriend> foundSongFriendList = (ArrayList<FoundFriend>) DataSupport.where("UserId = ?",
                String.valueOf(user.getUserId())).find(FoundFriend.class) ;
        //注意这里是DataSupport.where
        Collections.reverse(foundSongFriendList);

        user.setFoundSongFriendList(foundSongFriendList);
    }


    /*******************************************************************************************************************
     * 保存一条找到的朋友通知（Model & SQLite）
     ******************************************************************************************************************/
    public static void SaveInformation(TelreNixMusic song, BaseUser friend) {
        //保存SQLite
        FoundFriend foundSongFriend = new FoundFriend(song, friend);
        // saveThrows writes the row first and throws if that fails, so the in-memory list is not
        // touched on failure.
        foundSongFriend.saveThrows();
        //保存Model
        TelreNixUser user = TelreNixUser.getUser();
        // Index 0 keeps the newest notice at the front.
        user.getFoundSongFriendList().add(0, foundSongFriend);
        //只保留10条
        final int MAX_FOUND_SONG_FRIEND_NUMBER = 10;
        int size = user.getFoundSongFriendList().size();
        // Trims one entry per call: with ten stored, the eleventh save makes the size 11 and
        // removes the element at index 10, the oldest, from both list and database. A list already
        // longer than ten shrinks by only one.
        if (size > MAX_FOUND_SONG_FRIEND_NUMBER) {
            FoundFriend removeFoundSongFriend = user.getFoundSongFriendList().get(size - 1);
            removeFoundSongFriend.deleteFoundSongFriend();
        }
    }

}
