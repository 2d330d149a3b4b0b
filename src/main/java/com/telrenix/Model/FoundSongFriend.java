/*
 * A LitePal-stored record links the current user, a friend found through a song, and the song's
 * details. SaveInformation builds it from a music and a friend object, writes it to the database
 * and puts it at the front of the user's in-memory list. It then drops the last entry once there
 * are more than ten. FetchFoundSongFriendList reloads the rows for the current user id and
 * reverses them so the order matches these front insertions, and deleteFoundSongFriend removes an
 * entry both from memory and from the database.
 */
package com.telrenix.Model;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixFriend;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Function.CommonFunction;

import java.util.ArrayList;
import java.util.Collections;

import org.litepal.crud.DataSupport;

/**
 * FoundSongFriend类用于存储当前已经发现过的SongFriend
 */
public class FoundSongFriend extends DataSupport
{
	/**
	 * 本条与SongFriend认识的连接信息的Id
	 */
	private int Id;
	public int getId()
	{
		return Id;
	}
	public void setId(int id)
	{
		Id = id;
	}

	/**
	 * 当前用户的Id
	 */
	private int UserId;
	public int getUserId()
	{
		return UserId;
	}
	public void setUserId(int userId)
	{
		UserId = userId;
	}

	/**
	 * 当前SongFriend的Id
	 */
	private int SongFriendUserId;
	public int getSongFriendUserId()
	{
		return SongFriendUserId;
	}
	public void setSongFriendUserId(int songFriendUserId)
	{
		SongFriendUserId = songFriendUserId;
	}

	/**
	 * SongFriend认识的对应的歌曲的Id
	 */
	private long SongId;
	public long getSongId()
	{
		return SongId;
	}
	public void setSongId(long songId)
	{
		SongId = songId;
	}

	/**
	 * SongFriend的Nickname
	 */
	private String SongFriendNickname;
	public String getSongFriendNickname()
	{
		return SongFriendNickname;
	}
	public void setSongFriendNickname(String songFriendNickname)
	{
		SongFriendNickname = songFriendNickname;
	}

	/**
	 * SongFriend认识的对应的歌曲的歌名
	 */
	private String SongName;
	public String getSongName()
	{
		return SongName;
	}
	public void setSongName(String songName)
	{
		SongName = songName;
	}

	/**
	 * SongFriend认识的对应的歌曲的演唱者的名字
	 */
	private String ArtistName;
	public String getArtistName()
	{
		return ArtistName;
	}
	public void setArtistName(String artistName)
	{
		ArtistName = artistName;
	}

	/**
	 * SongFriend认识的对应的歌曲的专辑的名字
	 */
	private String AlbumName;
	public String getAlbumName()
	{
		return AlbumName;
	}
	public void setAlbumName(String albumName)
	{
		AlbumName = albumName;
	}

	/**
	 * SongFriend认识的对应的歌曲的专辑图的Url地址
	 */
	private String Logo;
	public String getLogo()
	{
		return Logo;
	}
	public void setLogo(String logo)
	{
		Logo = logo;
	}



	/**
	 * FoundSongFriend类的默认构造函数
	 */
	public FoundSongFriend()
	{

	}

	/**
	 * FoundSongFriend类的自定义构造函数
	 */
	public FoundSongFriend(TelreNixMusic music, TelreNixFriend songFriend)
	{
		// 1. 通过SongMusic的对象以及被发现的SongFriend的对象来初始化此条FoundSongFriend数据
		this.setUserId(CommonFunction.getUserId());
		// The owner is the logged-in user from CommonFunction.getUserId, not the friend, and this
		// is the column that FetchFoundSongFriendList filters on.
		this.setSongFriendUserId(songFriend.getUserId());
		this.setSongFriendNickname(songFriend.getNickname());

		// 2. 通过SongMusic对象确定当前SangFriend所代表的歌曲
		this.setSongId(music.getSongId());
		// Song details are copied into this record, so it does not depend on the music object
		// after construction.
		this.setSongName(music.getSongName());
		this.setArtistName(music.getArtistName());
		this.setAlbumName(music.getAlbumName());
		this.setLogo(music.getLogo());
	}

	/**
	 * 删除此条FoundSongFriend
	 */
	public void deleteFoundSongFriend()
	{
		// 1. 将此条发现的SongFriend从当前内存的环境中去除
		TelreNixUser.getUser().getFoundSongFriendList().remove(this);

		// 2. 从数据库当中删除此条数据
		delete();
	}

	/**
	 * 在登录的过程当中根据内存当中的用户Id来从数据库获取此用户所发现过的FoundSongFriendList列表
	 */
	public static void FetchFoundSongFriendList()
	{
		// 1. 获得当前用户的数据
		TelreNixUser user = TelreNixUser.getUser();

		// 2. 查找当前用户发现过的FoundSongFriendList
		ArrayList<FoundSongFriend> foundSongFriendList = (ArrayList<FoundSongFriend>) DataSupport.where("UserId = ?", String.valueOf(user.getUserId())).find(FoundSongFriend.class);

		// 3. 对此列表中的排列顺序进行置反，使得最近发现的SongFriend在列表中显示在最前方
		Collections.reverse(foundSongFriendList);

		// 4. 为当前用户的FoundSongFriendList赋值
		user.setFoundSongFriendList(foundSongFriendList);
	}

	/**
	 * 保存发现的SongFriend的信息到数据库当中
	 *
	 * @param music      当前SangFriend所代表的的歌曲的音乐信息
	 * @param songFriend 发现过的SongFriend的对象
	 */
	public static void SaveInformation(TelreNixMusic music, TelreNixFriend songFriend)
	{
		// 1. 将当前的FoundSongFriend对象保存至数据库当中
		FoundSongFriend foundSongFriend = new FoundSongFriend(music, songFriend);
		// saveThrows raises an exception on failure, so a failed write stops here before the
		// in-memory list is changed.
		foundSongFriend.saveThrows();

		// 2. 将最新发现的SongFriend存入当前内存环境当中
		TelreNixUser user = TelreNixUser.getUser();
		// Inserting at index 0 keeps the newest entry first, matching the reversed order produced
		// when the list is loaded.
		user.getFoundSongFriendList().add(0, foundSongFriend);

		// 3. 获得当前内存中的FoundSongFriendList数量
		int foundSongFriendListLength = user.getFoundSongFriendList().size();

		// 4. 如果发现的SongFriend能够超过十位，那么就删除超出的部分
		if (foundSongFriendListLength > 10)
		{
			// With ten entries, one save makes eleven, and the last one is removed, which brings
			// the list back to ten.
			FoundSongFriend obsoleteFoundSongFriend = user.getFoundSongFriendList().get(foundSongFriendListLength - 1);
			// Removes the entry from the in-memory list and deletes its database row.
			obsoleteFoundSongFriend.deleteFoundSongFriend();
		}
	}
}
