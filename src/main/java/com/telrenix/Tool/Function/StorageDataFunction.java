/*
 * Loads and saves app settings in Android SharedPreferences and copies them into static fields of
 * Variable. Two files are used: a shared one named Setting, which holds the version code, and a
 * per-user one whose name includes CommonFunction.getUserId(), which holds switches, the top
 * message list and the last played track. GetDataFromSharedPreferences reads the per-user file in
 * one pass and depends on the user id being set, since the file name is rebuilt from it on every
 * call. Writes go through commit, which saves synchronously on the calling thread.
 */
package com.telrenix.Tool.Function;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Model.LocalFolder;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StorageDataFunction {
	public static SharedPreferences GetNormalSettingSharedPreferences() {
		return TelreNixApplication.getInstance().getSharedPreferences("Setting", Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor GetNormalSettingSharedPreferencesEditor() {
		return GetNormalSettingSharedPreferences().edit();
	}
	
	private static String GetSettingSharedPreferencesName() {
		// Rebuilt on every call; for example, user id 42 gives the file User42Setting, so a change
		// of user id selects a different file with no other state to reset.
		return "User" + CommonFunction.getUserId() + "Setting";
	}
	
	public static SharedPreferences GetSettingSharedPreferences() {
		return TelreNixApplication.getInstance().getSharedPreferences(GetSettingSharedPreferencesName(), Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor GetSettingSharedPreferencesEditor() {
		return GetSettingSharedPreferences().edit();
	}

	// The chosen music genes waiting to be uploaded.
	public static void RemoveChooseSongTypeIdList() {
		GetSettingSharedPreferencesEditor().remove("ChooseSongTypeIdList").commit();
	}
	
	/**
	 * Needs the logged-in user, because the knock folder lookup reads TelreNixUser.getUser(), and
	 * the voice skin list.
	 */
	public static void GetDataFromSharedPreferences() {
		SharedPreferences settingSharedPreferences = GetSettingSharedPreferences();
		
		// These two switches default to false when unset, while the switches below default to the
		// value already in Variable, so a missing key keeps the in-memory value.
		Variable.knockPhone = settingSharedPreferences.getBoolean("KnockPhone", false);
		Variable.openKnockPhoneSetting = settingSharedPreferences.getBoolean("OpenKnockPhoneSetting", false);
		// The switches that the settings screens store under these names.
		Variable.downloadMusicWhenCollect = settingSharedPreferences.getBoolean("DownloadMusicWhenCollect", Variable.downloadMusicWhenCollect);
		Variable.downloadMusicWhenCollectOnlyWifi = settingSharedPreferences.getBoolean("DownloadMusicWhenCollectOnlyWifi", Variable.downloadMusicWhenCollectOnlyWifi);
		Variable.updateRemind = settingSharedPreferences.getBoolean("UpdateRemind", Variable.updateRemind);
		Variable.systemMessageNotice = settingSharedPreferences.getBoolean("SystemNotice", Variable.systemMessageNotice);
		Variable.requestMusicOnlyWifi = settingSharedPreferences.getBoolean("RequestMusicOnlyWifi", Variable.requestMusicOnlyWifi);
		Variable.synchronizeShareSinaMicroBlog = settingSharedPreferences.getBoolean("SynchronizeShareSinaMicroBlog", Variable.synchronizeShareSinaMicroBlog);
		Variable.lineControl = settingSharedPreferences.getBoolean("LineControl", Variable.lineControl);
		Variable.speechNotice = settingSharedPreferences.getBoolean("SpeechNotice", Variable.speechNotice);
		// Skin ids follow the positions of Variable.voiceSkinList, which VoiceSkin.GetVoiceSkin fills first.
		TelreNixUser.getUser().setVoiceSkin(Variable.voiceSkinList.get(settingSharedPreferences.getInt("UserVoiceSkinId", 0)));

		GetTopMessageUNameList(settingSharedPreferences);
		GetLastHeardMusic(settingSharedPreferences);
		GetKnockDefaultFolder(settingSharedPreferences);
	}
	
	private static void GetTopMessageUNameList(SharedPreferences settingSharedPreferences) {
		try {
			// The TypeToken subclass lets Gson know the element type of the generic list. An empty
			// string skips parsing, and a null result or a parse error leaves
			// Variable.topMessageUNameList unchanged; errors are only logged.
			Type topMessageUNameListType = new TypeToken<ArrayList<String>>(){}.getType();
			String topMessageUNameListString = settingSharedPreferences.getString("TopMessageUNameList", "");
			if(CommonFunction.notEmpty(topMessageUNameListString)) {
				ArrayList<String> topMessageUNameList = new Gson().fromJson(topMessageUNameListString, topMessageUNameListType);
				if(topMessageUNameList != null) {
					Variable.topMessageUNameList = topMessageUNameList;
				}
			}
		}catch(Exception e) {
			LogFunction.error("解析置顶消息列表异常", e);
		}
	}
	
	private static void GetLastHeardMusic(SharedPreferences settingSharedPreferences) {
		// Missing keys give LocalMusic, index 0, an empty folder name and folder type -1; both -1
		// and an empty name mark the folder as unknown.
		int lastHeardMusicType = settingSharedPreferences.getInt("MusicType", MusicData.TelreNixMusicType.LocalMusic);
		int lastHeardMusicIndex = settingSharedPreferences.getInt("MusicIndex", 0);
		String lastHeardLocalFolderName = settingSharedPreferences.getString("FolderName", "");
		int lastHeardLocalFolderType = settingSharedPreferences.getInt("LocalFolderType", -1);
		
		// 0: local music list, 1: local folder
		switch (lastHeardMusicType) {
		case MusicData.TelreNixMusicType.LocalMusic:
			// The index is applied only when it lies inside the local list; otherwise the type
			// falls back to LocalMusic and the index to 0.
			if(lastHeardMusicIndex >= 0 && lastHeardMusicIndex < MusicFunction.getLocalMusicList().size()) {
				Variable.localMusicPosition = lastHeardMusicIndex;
			} else {
				lastHeardMusicType = MusicData.TelreNixMusicType.LocalMusic;
				lastHeardMusicIndex = 0;
			}
			break;
		case MusicData.TelreNixMusicType.LocalFolderMusic:
			if(lastHeardLocalFolderType != -1 && !CommonFunction.isEmpty(lastHeardLocalFolderName)) {
				LocalFolder localFolder = LocalFolder.GetLocalFolderByFolderName(lastHeardLocalFolderName, lastHeardLocalFolderType);
				if(localFolder != null) {
					// A folder that is found becomes both the current and the playing folder, and
					// its tracks become the playing list; an index past the end of that list
					// resets to 0.
					Variable.currentLocalFolder = localFolder;
					Variable.playingLocalFolder = localFolder;
					Variable.playingLocalFolderMusicList = localFolder.getFolderMusicList();
					if(lastHeardMusicIndex < Variable.playingLocalFolderMusicList.size()) {
						//do nothing
					} else {
						lastHeardMusicIndex = 0;
					}
				} else {
					// A stored folder that can no longer be found falls back to the local list,
					// with the same bounds check as the LocalMusic case.
					lastHeardMusicType = MusicData.TelreNixMusicType.LocalMusic;
					
					if(lastHeardMusicIndex >= 0 && lastHeardMusicIndex < MusicFunction.getLocalMusicList().size()) {
						Variable.localMusicPosition = lastHeardMusicIndex;
					} else {
						lastHeardMusicIndex = 0;
					}
				}
			} else {
				// Unknown folder data also falls back to the local list, but here
				// localMusicPosition is not updated.
				lastHeardMusicType = MusicData.TelreNixMusicType.LocalMusic;
				if(lastHeardMusicIndex >= MusicFunction.getLocalMusicList().size()) {
					lastHeardMusicIndex = 0;
				}
			}
			break;
		default:
			lastHeardMusicType = MusicData.TelreNixMusicType.LocalMusic;
			lastHeardMusicIndex = 0;
			break;
		}
		// Catches negative indexes that got through the folder branches, which check only the
		// upper bound.
		if(lastHeardMusicIndex < 0) {
			lastHeardMusicIndex = 0;
		}

		// The resolved index is applied only when its type matches Variable.playingMusicType; this
		// method never changes the playing type itself.
		if(Variable.playingMusicType == lastHeardMusicType) {
			Variable.playingMusicIndex = lastHeardMusicIndex;
		}
	}
	
	private static void GetKnockDefaultFolder(SharedPreferences settingSharedPreferences) {
		// A linear search by id in which the first folder with a matching id wins. With no match,
		// including the unset default -1, Variable.knockDefaultFolder keeps its previous value.
		int knockDefaultFolderId = settingSharedPreferences.getInt("KnockDefaultFolderId", -1);
		ArrayList<UserDefineFolder> userDefineFolderList = TelreNixUser.getUser().getUserDefineFolderList();
		int userDefineFolderListLength = userDefineFolderList.size();
		for(int i = 0; i < userDefineFolderListLength; i++) {
			if(userDefineFolderList.get(i).getId() == knockDefaultFolderId) {
				Variable.knockDefaultFolder = userDefineFolderList.get(i);
				break;
			}
		}
	}
	
	public static void SaveLastHeardMusicState() {
		SharedPreferences.Editor editor = GetSettingSharedPreferencesEditor();
		// Type and index are saved together so that GetLastHeardMusic can check the index against
		// the list of that type on the next load.
		editor.putInt("MusicType", Variable.playingMusicType);
		editor.putInt("MusicIndex", Variable.playingMusicIndex);
		// The folder name and type are written only for folder playback; older values stay in the
		// file and are read only when the type is LocalFolderMusic.
		if(Variable.playingMusicType == MusicData.TelreNixMusicType.LocalFolderMusic) {
			if(Variable.playingLocalFolder != null) {
				editor.putString("FolderName", Variable.playingLocalFolder.getFolderName());
				editor.putInt("LocalFolderType", Variable.playingLocalFolder.getFolderType());
			}
		}
		editor.commit();
	}
	
	public static void SaveVersionCode() {
		// Kept in the shared Setting file rather than the per-user one, so the value holds across
		// user changes.
		GetNormalSettingSharedPreferencesEditor().putInt("VersionCode", Variable.versionCode).commit();
	}
	
	public static void SaveTopMessageUName() {
		// Saved as JSON so that GetTopMessageUNameList can read it back with Gson as an ArrayList
		// of String.
		GetSettingSharedPreferencesEditor().putString("TopMessageUNameList", CommonFunction.toJson(Variable.topMessageUNameList)).commit();
	}
}
