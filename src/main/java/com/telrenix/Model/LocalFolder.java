/*
 * Groups the device's local music into artist and album folders kept in
 * Variable.localArtistFolderList and Variable.localAlbumFolderList. FetchLocalFolderList builds a
 * list from scratch: it reads names from the MediaStore audio table and pulls matching songs out
 * of a copy of MusicFunction's local list. UpdateLocalFolderList adds one song to an existing or
 * new folder. deleteMusic, deleteLocalFolder and RemoveMusicInLocalFolder keep both lists in step,
 * so a song leaves both its artist folder and its album folder, and a folder left empty is
 * removed. Folders sort by header character, then by name.
 */
package com.telrenix.Model;

import android.database.Cursor;
import android.provider.MediaStore;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.Data.FolderData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;

import java.util.ArrayList;
import java.util.Locale;

public class LocalFolder implements Comparable<LocalFolder>
{
	/**
	 * First-character key computed from the name by CommonFunction.getHeader; setFolderName
	 * refreshes it with each new name, while setHeader can set it directly.
	 */
	private char Header;
	/**
	 * Expected to be FolderData.LocalFolderType.Artist or Album; it picks which global list and
	 * which song field the delete methods work on, and any other value skips that folder
	 * bookkeeping.
	 */
	private int FolderType;
	private String FolderName;
	private ArrayList<TelreNixMusic> folderMusicList;

	public char getHeader()
	{
		return Header;
	}

	public void setHeader(char header)
	{
		Header = header;
	}

	public int getFolderType()
	{
		return FolderType;
	}

	public void setFolderType(int folderType)
	{
		FolderType = folderType;
	}

	public String getFolderName()
	{
		return FolderName;
	}

	public void setFolderName(String folderName)
	{
		// The header is computed before the name is stored, so compareTo sees a matching pair once
		// this returns.
		setHeader(CommonFunction.getHeader(folderName));
		FolderName = folderName;
	}

	public LocalFolder()
	{
		folderMusicList = new ArrayList<TelreNixMusic>();
	}

	public void addLocalMusic(TelreNixMusic localMusic)
	{
		folderMusicList.add(localMusic);
	}

	public ArrayList<TelreNixMusic> getFolderMusicList()
	{
		return folderMusicList;
	}
	
	public int getFolderMusicNumber()
	{
		return folderMusicList.size();
	}
	
	public void deleteMusic(TelreNixMusic localMusic)
	{
		// remove returns false when the song is not in this folder, and then nothing else happens,
		// including no deleteLocalMusic call.
		if (folderMusicList.remove(localMusic))
		{
			switch (FolderType)
			{
				case FolderData.LocalFolderType.Artist:
				{
					// An artist folder that becomes empty leaves the artist list. The music is
					// then also taken out of its album folder (type Album), which drops that
					// folder too if it empties.
					if (getFolderMusicNumber() == 0)
					{
						Variable.localArtistFolderList.remove(this);
					}
					RemoveMusicInFolder(localMusic, FolderData.LocalFolderType.Album);
					break;
				}
				case FolderData.LocalFolderType.Album:
				{
					if (getFolderMusicNumber() == 0)
					{
						Variable.localAlbumFolderList.remove(this);
					}
					RemoveMusicInFolder(localMusic, FolderData.LocalFolderType.Artist);
					break;
				}
			}
			// Runs only after the folder bookkeeping, once for each successful removal.
			localMusic.deleteLocalMusic();
		}
	}

	public void collectLocalFolder()
	{
		int folderMusicListSize = getFolderMusicNumber();
		for (int index = 0; index < folderMusicListSize; index++)
		{
			TelreNixMusic localMusic = folderMusicList.get(index);
			localMusic.collectMusic();
		}
	}

	public void deleteLocalFolder()
	{
		// The size is read once; the loop removes songs from folders of the other type but never
		// from this list, so indexes stay valid until the clear at the end.
		int folderMusicListSize = getFolderMusicNumber();
		switch (FolderType)
		{
			case FolderData.LocalFolderType.Artist:
			{
				Variable.localArtistFolderList.remove(this);
				for (int index = 0; index < folderMusicListSize; index++)
				{
					TelreNixMusic localMusic = folderMusicList.get(index);
					RemoveMusicInFolder(localMusic, FolderData.LocalFolderType.Album);
					localMusic.deleteLocalMusic();
				}
				break;
			}
			case FolderData.LocalFolderType.Album:
			{
				Variable.localAlbumFolderList.remove(this);
				for (int index = 0; index < folderMusicListSize; index++)
				{
					TelreNixMusic localMusic = folderMusicList.get(index);
					RemoveMusicInFolder(localMusic, FolderData.LocalFolderType.Artist);
					localMusic.deleteLocalMusic();
				}
				break;
			}
		}
		folderMusicList.clear();
	}

	@Override
	public int compareTo(LocalFolder another)
	{
		int compareResult = 0;
		// Example: headers 'A' and 'C' give a negative difference, so this folder sorts first;
		// equal headers fall back to String.compareTo on the names, which is case-sensitive.
		if (getHeader() - another.getHeader() > 0)
		{
			compareResult = 1;
		}
		else if (getHeader() - another.getHeader() == 0)
		{
			compareResult = FolderName.compareTo(another.getFolderName());
		}
		else
		{
			compareResult = -1;
		}
		return compareResult;
	}

	private synchronized static void FetchLocalFolderList(int localFolderType)
	{
		// Reads every row of the external audio table with all columns; a null cursor leaves the
		// global list untouched.
		Cursor cursor = TelreNixApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		int folderIndex = 0;
		ArrayList<LocalFolder> localFolderList = new ArrayList<LocalFolder>();
		// A shallow copy, so songs can be removed as they are assigned without changing
		// MusicFunction's list; each song therefore lands in at most one folder per fetch.
		ArrayList<TelreNixMusic> localMusicList = (ArrayList<TelreNixMusic>) MusicFunction.getLocalMusicList().clone();
		int localMusicListSize = localMusicList.size();
		if (cursor != null)
		{
			switch (localFolderType)
			{
				case FolderData.LocalFolderType.Artist:
				{
					// The global list is emptied here and refilled only after the whole scan, so
					// in between it reads as empty.
					Variable.localArtistFolderList.clear();
					folderIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
					break;
				}
				case FolderData.LocalFolderType.Album:
				{
					Variable.localAlbumFolderList.clear();
					folderIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
					break;
				}
			}

			while (cursor.moveToNext())
			{
				String folderName = cursor.getString(folderIndex);
				if (!CommonFunction.isEmpty(folderName))
				{
					// The cursor has one row per track, so the same name repeats across rows; this
					// linear check builds a folder only on a name's first row.
					boolean isContainResult = false;
					int localFolderListSize = localFolderList.size();
					for (int index = 0; index < localFolderListSize; index++)
					{
						LocalFolder localFolder = localFolderList.get(index);
						if (folderName.equals(localFolder.getFolderName()))
						{
							isContainResult = true;
							break;
						}
					}
					if (!isContainResult)
					{
						int musicNumber = 0;
						LocalFolder localFolder = new LocalFolder();
						for (int index = 0; index < localMusicListSize; index++)
						{
							TelreNixMusic localMusic = localMusicList.get(index);
							String localMusicFolderName = "";
							switch (localFolderType)
							{
								case FolderData.LocalFolderType.Artist:
								{
									localMusicFolderName = localMusic.getArtistName();
									break;
								}
								case FolderData.LocalFolderType.Album:
								{
									localMusicFolderName = localMusic.getAlbumName();
									break;
								}
							}
							if (folderName.equals(localMusicFolderName))
							{
								localFolder.addLocalMusic(localMusic);
								// After a remove at index, the next song shifts into that slot,
								// and stepping index and the size back makes the loop test it.
								// Example: with [a, b, c] and b matching at 1, index drops to 0,
								// the increment brings it back to 1, and c is checked.
								localMusicList.remove(index);
								index--;
								localMusicListSize--;
								musicNumber++;
							}
						}
						// A name present in MediaStore with no matching song in the local list
						// yields no folder.
						if (musicNumber != 0)
						{
							localFolder.setFolderName(folderName);
							localFolder.setFolderType(localFolderType);
							localFolderList.add(localFolder);
						}
					}
				}
			}
			cursor.close();
			switch (localFolderType)
			{
				case FolderData.LocalFolderType.Artist:
				{
					Variable.localArtistFolderList.addAll(localFolderList);
					break;
				}
				case FolderData.LocalFolderType.Album:
				{
					Variable.localAlbumFolderList.addAll(localFolderList);
					break;
				}
			}
		}
	}

	public static void FetchLocalArtistFolderList()
	{
		FetchLocalFolderList(FolderData.LocalFolderType.Artist);
	}

	public static void FetchLocalAlbumFolderList()
	{
		FetchLocalFolderList(FolderData.LocalFolderType.Album);
	}

	/**
	 * Adds one song to the first folder whose name equals the song's artist or album name, or
	 * appends a new folder when none matches. Unlike the fetch, an empty name still gets a folder
	 * and the list is not re-sorted. It shares the class lock with FetchLocalFolderList.
	 */
	private synchronized static void UpdateLocalFolderList(TelreNixMusic localMusic, int localFolderType)
	{
		String localMusicFolderName = "";
		ArrayList<LocalFolder> localFolderList = new ArrayList<LocalFolder>();
		switch (localFolderType)
		{
			case FolderData.LocalFolderType.Artist:
			{
				localFolderList = Variable.localArtistFolderList;
				localMusicFolderName = localMusic.getArtistName();
				break;
			}
			case FolderData.LocalFolderType.Album:
			{
				localFolderList = Variable.localAlbumFolderList;
				localMusicFolderName = localMusic.getAlbumName();
				break;
			}
		}
		int localFolderListSize = localFolderList.size();
		for (int index = 0; index < localFolderListSize; index++)
		{
			LocalFolder localFolder = localFolderList.get(index);
			if (localFolder.getFolderName().equals(localMusicFolderName))
			{
				localFolder.addLocalMusic(localMusic);
				return;
			}
		}
		LocalFolder localFolder = new LocalFolder();
		localFolder.addLocalMusic(localMusic);
		localFolder.setFolderName(localMusicFolderName);
		localFolder.setFolderType(localFolderType);
		localFolderList.add(localFolder);
	}

	public static void UpdateLocalArtistList(TelreNixMusic localMusic)
	{
		UpdateLocalFolderList(localMusic, FolderData.LocalFolderType.Artist);
	}

	public static void UpdateLocalAlbumList(TelreNixMusic localMusic)
	{
		UpdateLocalFolderList(localMusic, FolderData.LocalFolderType.Album);
	}

	/**
	 * Takes the song out of the first folder of the given type whose name matches the song's
	 * field, and drops that folder from the global list if it is left empty; the song itself is
	 * not deleted here.
	 */
	private static void RemoveMusicInFolder(TelreNixMusic localMusic, int localFolderType)
	{
		String localMusicFolderName = "";
		ArrayList<LocalFolder> localFolderList = new ArrayList<LocalFolder>();
		switch (localFolderType)
		{
			case FolderData.LocalFolderType.Artist:
			{
				localFolderList = Variable.localArtistFolderList;
				localMusicFolderName = localMusic.getArtistName();
				break;
			}
			case FolderData.LocalFolderType.Album:
			{
				localFolderList = Variable.localAlbumFolderList;
				localMusicFolderName = localMusic.getAlbumName();
				break;
			}
		}

		int localFolderListSize = localFolderList.size();
		for (int index = 0; index < localFolderListSize; index++)
		{
			LocalFolder localFolder = localFolderList.get(index);
			if (localFolder.getFolderName().equals(localMusicFolderName))
			{
				localFolder.getFolderMusicList().remove(localMusic);
				if (localFolder.getFolderMusicNumber() == 0)
				{
					localFolderList.remove(index);
				}
				break;
			}
		}
	}

	/**
	 * Clears the song from both folder types before deleting the song itself.
	 */
	public static void RemoveMusicInLocalFolder(TelreNixMusic localMusic)
	{
		RemoveMusicInFolder(localMusic, FolderData.LocalFolderType.Artist);
		RemoveMusicInFolder(localMusic, FolderData.LocalFolderType.Album);
		localMusic.deleteLocalMusic();
	}

	/**
	 * Returns the first exact name match, or null. A type other than Artist or Album searches an
	 * empty list and returns null.
	 */
	public static LocalFolder GetLocalFolderByFolderName(String folderName, int folderType)
	{
		ArrayList<LocalFolder> localFolderList = new ArrayList<LocalFolder>();
		LocalFolder localFolder = null;
		switch (folderType)
		{
			case FolderData.LocalFolderType.Artist:
			{
				localFolderList = Variable.localArtistFolderList;
				break;
			}
			case FolderData.LocalFolderType.Album:
			{
				localFolderList = Variable.localAlbumFolderList;
				break;
			}
		}

		int localFolderListSize = localFolderList.size();
		for (int index = 0; index < localFolderListSize; index++)
		{
			localFolder = localFolderList.get(index);
			if (localFolder.getFolderName().equals(folderName))
			{
				return localFolder;
			}
		}
		return null;
	}

	/**
	 * Case-insensitive substring match on folder names using US-locale lowercasing; matches keep
	 * list order, and an empty search string matches every folder.
	 */
	public static ArrayList<LocalFolder> SearchLocalArtistFolder(String searchContent)
	{
		int localFolderListLength = Variable.localArtistFolderList.size();
		String searchContentLowerCase = searchContent.toLowerCase(Locale.US);
		ArrayList<LocalFolder> searchLocalFolderList = new ArrayList<LocalFolder>();
		for (int index = 0; index < localFolderListLength; index++)
		{
			MatchSearchResult(searchContentLowerCase, Variable.localArtistFolderList.get(index), searchLocalFolderList);
		}
		return searchLocalFolderList;
	}

	public static ArrayList<LocalFolder> SearchLocalAlbumFolder(String searchContent)
	{
		int localFolderListLength = Variable.localAlbumFolderList.size();
		String searchContentLowerCase = searchContent.toLowerCase(Locale.US);
		ArrayList<LocalFolder> searchLocalFolderList = new ArrayList<LocalFolder>();
		for (int index = 0; index < localFolderListLength; index++)
		{
			MatchSearchResult(searchContentLowerCase, Variable.localAlbumFolderList.get(index), searchLocalFolderList);
		}
		return searchLocalFolderList;
	}

	private static void MatchSearchResult(String searchContent, LocalFolder localFolder, ArrayList<LocalFolder> searchLocalFolderList)
	{
		String folderNameLowerCase = localFolder.getFolderName().toLowerCase(Locale.US);
		if (folderNameLowerCase.contains(searchContent))
		{
			searchLocalFolderList.add(localFolder);
		}
	}
}
