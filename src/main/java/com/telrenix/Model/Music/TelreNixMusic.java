/*
 * Represents a song, online or local, together with the user actions on it: collecting,
 * downloading, sharing, deleting, sending and reporting play time. It also has static helpers that
 * build songs from server data and that search or dedupe song lists. Collecting, downloading and
 * sending check network state first, then pass the work to helper classes and refresh views
 * through UpdateFunction. Server calls go through NetworkFunction with Volley listeners, so their
 * results arrive in callbacks. Reporting play time chains two requests: it first resolves the
 * server music id from the song id, then sends the play time with that id. Deleting and the
 * more-operations dialog both depend on the musicType the caller passes.
 */
package com.telrenix.Model.Music;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.Helper.CollectMusicHelper;
import com.telrenix.Model.Helper.DownloadMusicHelper;
import com.telrenix.Model.Helper.FolderMusicHelper;
import com.telrenix.Model.Helper.LocalMusicHelper;
import com.telrenix.Model.Helper.PlayHistoryHelper;
import com.telrenix.Model.UploadHelper.MusicUploadHelper;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.ThirdPlatformData;
import com.telrenix.Tool.Dialog.MoveDialog;
import com.telrenix.Tool.Dialog.NormalDialog;
import com.telrenix.Tool.Dialog.OptionDialog;
import com.telrenix.Tool.Dialog.ShareDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.SoundPoolFunction;
import com.telrenix.Tool.Function.SpeechFunction;
import com.telrenix.Tool.Function.ThirdPlatformFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixMusicSDK;
import com.telrenix.Tool.Interface.DialogCallbackInterface;
import com.telrenix.Tool.Interface.GetMusicIdInterface;
import com.telrenix.Tool.Interface.OptionInterface;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;
import com.telrenix.Tool.Response.Data.Analysis.GetMusicIdData;
import com.telrenix.Tool.Response.Data.Analysis.HeardCountData;
import com.telrenix.Tool.Response.Data.MusicEntryData;
import com.telrenix.Tool.Response.RequestResponse;
import com.telrenix.Tool.Thread.GetLyricThread;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.OnlineTag;
import com.selvanix.sdk.entities.TagType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Declares no fields of its own; all song data is read and written through getters and setters
 * inherited from TelreNixBaseMusic.
 */
public class TelreNixMusic extends TelreNixBaseMusic {

	public TelreNixMusic(){
	}

	public TelreNixMusic(OnlineSong onlineSong) {
		super(onlineSong);
	}

	public TelreNixMusic(MusicEntryData musicEntryData) {
		super(musicEntryData);
	}

	/**
	 * Returns null for null input. An entry with artist info is wrapped directly. Otherwise the
	 * song is looked up again on the server by its third id, through a synchronous SDK call that
	 * blocks the calling thread, and that lookup can itself return null.
	 */
	public static TelreNixMusic HandleMusicEntryDataInThread(
			MusicEntryData musicEntryData) {
		if (musicEntryData == null) {
			return null;
		}
		if (musicEntryData.getArtistInfo() == null) {
			return getBaseMusicFromServer(musicEntryData.getThirdId());
		} else {
			return new TelreNixMusic(musicEntryData);
		}
	}

	// 根据存储状态和是否有songId来获取本地音乐路径
	private String getLocalSourceFile() {

		// A song with a song id is looked up at its downloaded path, and any other song at its
		// listen file. Either path becomes null unless the file exists, so callers get an existing
		// file or null.
		String localSourceFile = null;
		if (this.hasSongId()) {
			localSourceFile = this.getDownloadedMusicPath();
		} else {
			localSourceFile = this.getListenFile();
		}
		if (FileFunction.IsFileExists(localSourceFile)) {
		} else {
			localSourceFile = null;
		}

		return localSourceFile;
	}

	// 获取播放文件的路径，优先本地存储文件
	public String getPlayFile() {
		// With no local copy this falls back to the listen file. For a local song whose file is
		// gone, that is the same missing path, so the result may name a file that does not exist.
		String localSourceFile = this.getLocalSourceFile();
		if (CommonFunction.isEmpty(localSourceFile)) {
			localSourceFile = this.getListenFile();
		}
		return localSourceFile;
	}

	/**
	 * Searches the collect folder by online song id when there is one, otherwise by local song id.
	 * Any non-null hit counts as collected.
	 */
	public boolean isCollected() {
		if (this.hasSongId()) {
			return TelreNixUser.getUser().getCollectFolder()
					.getOnlineMusicFromFolder(this.getSongId()) == null ? false
					: true;
		} else {
			return TelreNixUser.getUser().getCollectFolder()
					.getLocalMusicFromFolder(this.getLocalMusicSongId()) == null ? false
					: true;
		}
	}

	public void collectMusic() {
		collectMusic(1);
	}

	// 收藏歌曲：0，为来源于语音识别的歌曲收藏，需要同步到新浪微博和语音提示
	// 收藏歌曲：1，为来源于其他来源的歌曲收藏
	public void collectMusic(int operateFlag) {

		// There are three outcomes. A song already collected only gets feedback. An online song is
		// collected if the network is up. A song without a song id is refused with a toast. Every
		// flag other than 0 behaves like 1.
		if (this.isCollected()) {
			// 处理提示
			switch (operateFlag) {
			case 0:
				SpeechFunction
						.speechNotice(SpeechFunction.collectedSpeechId());
				break;
			default:
				break;
			}
			CommonFunction.showToast("\u5df2\u6536\u85cf", "TelreNixMusic");
		} else if (this.hasSongId()) {
			if (NetworkFunction.isNetworkConnected()) {

				// 处理提示
				switch (operateFlag) {
				case 0:
					SpeechFunction
							.speechNotice(SpeechFunction.collectedSpeechId());
					if (Variable.synchronizeShareSinaMicroBlog) {
						ThirdPlatformFunction.SilentShareMusic(
								ThirdPlatformData.SinaWeiboId, this,
								MainActivity.getInstance());
					}
					break;
				default:
					break;
				}

				// 例行公事
				UserDefineFolder.MoveMusicInCollectFolder(this);
				CollectMusicHelper.UploadCollectMusic(this);
				UpdateFunction.UpdateCollectState();
				UpdateFunction.ReloadUserCollectMusic();
				if (Variable.downloadMusicWhenCollect) {
					this.downloadMusic(false);
				}
			} else {
				CommonFunction.showToast(
						CommonFunction
								.getStringByResourceId(R.string.not_connect_network),
						"TelreNixMusic");
			}
		} else {
			CommonFunction.showToast("\u6b64\u97f3\u4e50\u4e0d\u652f\u6301\u52a0\u5165\u5230\u6536\u85cf\u5217\u8868", "TelreNixMusic");
		}
	}

	/**
	 * Reverses the collect steps in the same order: local folder, server, then views. Unlike
	 * collecting, it does not check the network first.
	 */
	public void cancelCollectMusic() {
		if (this.hasSongId()) {
			UserDefineFolder.DeleteMusicInCollectFolder(this);
			CollectMusicHelper.DeleteCollectMusic(this);
			UpdateFunction.UpdateCollectState();
			UpdateFunction.ReloadUserCollectMusic();
		} else {
			CommonFunction.showToast("\u6b64\u97f3\u4e50\u4e0d\u652f\u6301\u6b64\u64cd\u4f5c", "TelreNixMusic");
		}
	}

	public void downloadLyric() {
		// A thread starts only when no lyric is stored for this song yet.
		if (!isDownloadedLyric()) {
			GetLyricThread.startThread(this);
		}
	}

	/**
	 * A download the user asks for directly passes fromHand true.
	 */
	public void downloadMusic() {
		downloadMusic(true);
	}

	/**
	 * Without a network the user only gets a toast. On Wi-Fi the download starts at once.
	 * Otherwise the user must confirm first, and a confirmed download always uses fromHand true,
	 * whatever value was passed here.
	 */
	public void downloadMusic(boolean fromHand) {
		if (!NetworkFunction.isNetworkConnected()) {
			CommonFunction.showToast(CommonFunction
					.getStringByResourceId(R.string.not_connect_network),
					"TelreNixMusic");
		} else {
			if (Variable.wifiConnected) {
				DownloadMusicHelper.Download(this, fromHand);
			} else {
				ShowDownloadMusicDialog(this);
			}
		}
	}

	/**
	 * Sets the state only. Progress is left to the download helper until success, which pins it at
	 * 100 so the display reads complete even if the last reported progress was lower.
	 */
	public void downloadStart() {
		this.setDownloadState(MusicData.MusicDownloadState.downloading);
	}

	public void downloadSuccess() {
		this.setDownloadProgress(100);
		this.setDownloadState(MusicData.MusicDownloadState.downloadSuccess);
	}

	public void downloadFail() {
		this.setDownloadState(MusicData.MusicDownloadState.downloadFail);
	}

	/**
	 * Only songs with a song id can be shared; any other song gets a toast and no dialog. The
	 * platform callback is passed to ShareDialog as given, and the more-operations dialog passes
	 * MainActivity.
	 */
	public static void ShowShareDialog(BaseActivity activityContext,
			ThirdPlatformInterface thirdPlatformInterface,
			final TelreNixMusic music) {

		if (music.hasSongId()) {
			ShareDialog shareDialog = new ShareDialog(activityContext,
					thirdPlatformInterface, music);
			shareDialog.show();
		} else {
			CommonFunction.showToast("\u62b1\u6b49\uff0c\u5f53\u524d\u97f3\u4e50\u6682\u4e0d\u652f\u6301\u5206\u4eab", "TelreNixMusic");
		}
	}

	// 操作选项：0取消收藏，1收藏，2删除，3下载，4分享
	public static void ShowMoreOperateDialog(final BaseActivity activityContext,
			final TelreNixMusic music, final int musicType) {

		// The codes follow the comment above, and musicType values not listed keep this default of
		// collect, download and share. LocalMusic and LocalFolderMusic only allow delete.
		int[] operateTypeOption = { 1, 3, 4 };
		switch (musicType) {
		case MusicData.TelreNixMusicType.LocalMusic:
		case MusicData.TelreNixMusicType.LocalFolderMusic:
			operateTypeOption = new int[] { 2 };
			break;
		case MusicData.TelreNixMusicType.CollectFolderMusic:
			operateTypeOption = new int[] { 0, 3, 4 };
			break;
		// A downloaded song that is already on disk loses the download option. Otherwise download
		// is offered again, ahead of share and delete.
		case MusicData.TelreNixMusicType.DownloadedMusic:
			if (music.isDownloadedMusic()) {
				operateTypeOption = new int[] { 1, 4, 2 };
			}else{
				operateTypeOption = new int[] { 1, 3, 4, 2 };
			}
			break;
		case MusicData.TelreNixMusicType.DownloadingMusic:
			// State downloading hides the download option, and any other state offers it again.
			switch (music.getDownloadState()) {
			case MusicData.MusicDownloadState.downloading:
				operateTypeOption = new int[] { 4, 2 };
				break;
			default:
				operateTypeOption = new int[] { 3, 4, 2 };
				break;
			}
			break;
		// The collect option is offered even when the song is already collected; choosing it then
		// only gives feedback through collectMusic.
		case MusicData.TelreNixMusicType.PlayHistory:
			operateTypeOption = new int[] { 1, 3, 4, 2 };
			break;
		case MusicData.TelreNixMusicType.OtherFolderMusic:
			operateTypeOption = new int[] { 3, 4 };
			break;
		default:
			break;
		}

		// The switch handles the same codes that fill operateTypeOption, so a new option needs
		// both an array entry and a case here.
		OptionDialog optionDialog = new OptionDialog(activityContext,
				new OptionInterface() {

					@Override
					public void chooseOption(int optionIndex) {
						switch (optionIndex) {
						case 0:
							music.cancelCollectMusic();
							break;
						case 1:
							music.collectMusic();
							break;
						case 2:
							// Delete goes through the public deleteMusic, which may first ask
							// whether to delete the source file as well.
							music.deleteMusic(activityContext, musicType);
							break;
						case 3:
							music.downloadMusic();
							break;
						case 4:
							TelreNixMusic.ShowShareDialog(activityContext,
									MainActivity.getInstance(), music);
							break;
						default:
							break;
						}
					}
				});
		optionDialog.showMusicOperateDialog(operateTypeOption);
	}

	private static void ShowDownloadMusicDialog(final TelreNixMusic music) {
		// If the current activity is not usable, nothing is shown and no download starts. Cancel
		// and dismiss do nothing, so only OK starts the download.
		if (CommonFunction.isActivityEnable(Variable.currentActivityContext)) {
			NormalDialog normalDialog = new NormalDialog(
					Variable.currentActivityContext,
					new DialogCallbackInterface() {

						@Override
						public void sendDialogOkMessage(
								boolean dialogOptionChecked, String dialogMessage) {
							// 继续下载
							DownloadMusicHelper.Download(music, true);
						}

						@Override
						public void sendDialogCancelMessage() {

						}

						@Override
						public void sendDialogDismissMessage() {

						}
					});
			normalDialog
					.showText(
							"\u901a\u77e5",
							"\u5f53\u524d\u4e3a2G/3G/4G\u7f51\u7edc\uff0c\u7ee7\u7eed\u4e0b\u8f7d\u5c06\u8017\u8d39\u6d41\u91cf\uff0c\u662f\u5426\u7ee7\u7eed\uff1f",
							DialogData.DialogLevel.common, false);
		}
	}

	public static void ShowDeleteLocalFileDialog(
			final BaseActivity activityContext, final TelreNixMusic music, final int musicType) {
		// The OK callback handles only the file on disk, which it finds again when the user
		// confirms. Removing the song from its list is left to the dismiss callback, and cancel
		// does nothing itself.
		NormalDialog normalDialog = new NormalDialog(activityContext,
				new DialogCallbackInterface() {

					@Override
					public void sendDialogOkMessage(
							boolean dialogOptionChecked, String dialogMessage) {
						// 删除歌曲源文件
						FileFunction.DeleteFile(music.getLocalSourceFile());
						CommonFunction.showToast("\u5df2\u5220\u9664\u6b4c\u66f2\u6e90\u6587\u4ef6", "TelreNixMusic");
					}

					@Override
					public void sendDialogCancelMessage() {

					}

					@Override
					public void sendDialogDismissMessage() {
						music.deleteMusic(musicType);
					}
				});
		normalDialog.showText("\u901a\u77e5", "\u540c\u65f6\u5220\u9664\u6b4c\u66f2\u6e90\u6587\u4ef6?", DialogData.DialogLevel.common, true, false, "\u786e\u8ba4\u5220\u9664", "\u4e0d\u5220\u9664");
	}

	public static void ShowPlayRecommendMusicDialog() {
		if (CommonFunction.isActivityEnable(Variable.currentActivityContext)) {
			// Only OK changes anything. playRecommendMusicInAnyNetwork is set before playback
			// starts and stays true afterwards, because nothing here resets it.
			NormalDialog normalDialog = new NormalDialog(
					Variable.currentActivityContext,
					new DialogCallbackInterface() {

						@Override
						public void sendDialogOkMessage(
								boolean dialogOptionChecked, String dialogMessage) {
							// 继续播放推荐音乐
							Variable.playRecommendMusicInAnyNetwork = true;
							MusicFunction.PlayMusic();
						}

						@Override
						public void sendDialogCancelMessage() {

						}

						@Override
						public void sendDialogDismissMessage() {

						}
					});
			normalDialog.showText("\u901a\u77e5", "\u6b63\u5728\u4f7f\u75282G/3G/4G\u7f51\u7edc\uff0c\u662f\u5426\u64ad\u653e\u3010\u63a8\u8350\u6b4c\u66f2\u3011", DialogData.DialogLevel.common,
					false);
		}
	}

	/**
	 * The send sound plays before the request. An unparsable response counts as a failure, and the
	 * outcome reaches MainActivity as SendMusicSuccess or SendMusicFail.
	 */
	public void sendMusic() {

		// Without a network the failure path runs at once: no sound plays and no request is sent.
		if (!NetworkFunction.isNetworkConnected()) {
			sendMusicFail(CommonFunction
					.getStringByResourceId(R.string.not_connect_network));
		} else {
			SoundPoolFunction.PlaySendMusic();
			Response.ResponseListener<String> sendMusicResponseListener = new Response.ResponseListener<String>() {

				@Override
				public void onResponse(String response) {
					BaseRequestResponse requestResponse = BaseRequestResponse
							.analysisResponse(response, true);

					if (requestResponse == null) {
						sendMusicFail("\u53d1\u6b4c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
					} else if (requestResponse.success) {
						sendMusicSuccess();
					} else {
						sendMusicFail(requestResponse.getMessage());
					}
				}
			};

			Response.ErrorListener sendMusicErrorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					sendMusicFail("\u53d1\u6b4c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
				}
			};

			// The song id goes to the server as thirdId, and musicId is always sent as 0.
			NetworkFunction.getRequest(
					"http://api2.music-service.example/index.php?c=music&m=send&thirdId="
							+ this.getSongId() + "&thirdType=0&musicId=0",
					sendMusicResponseListener, sendMusicErrorListener);
		}
	}

	/**
	 * Both outcomes go to MainActivity as a UI operation, so the handling of a send result lives
	 * there.
	 */
	public void sendMusicSuccess() {
		UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(),
				NotifyUIOperateType.SendMusicSuccess);
	}

	public void sendMusicFail(String failMessage) {
		// Uses the thread-aware toast because failures also arrive from network callbacks.
		UpdateFunction.ShowToastFromThread(failMessage);
		UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(),
				NotifyUIOperateType.SendMusicFail);
	}

	// 根据在线音乐id从服务器获取音乐
	public static TelreNixMusic getBaseMusicFromServer(long songId) {
		// getOnlineSongFromServer already rejects ids of zero or less, so the result is either
		// null or a song with a positive id.
		OnlineSong onlineSong = getOnlineSongFromServer(songId);

		return onlineSong == null || onlineSong.getSongId() == 0 ? null
				: new TelreNixMusic(onlineSong);
	}

	/**
	 * A song id of zero or less fails at once through the interface, with no toast and no request.
	 * An unparsable response or a network error shows a toast and fails. A failure reported by the
	 * server does not fail; it retries by uploading the song's information, with the same
	 * interface handed on.
	 */
	public static void GetMusicId(final TelreNixMusic music,
			final GetMusicIdInterface getMusicIdInterface) {
		long songId = music.getSongId();
		if (songId <= 0) {
			getMusicIdInterface.getMusicIdFail();
		} else {

			Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {

				@Override
				public void onResponse(String response) {
					RequestResponse<GetMusicIdData> requestResponse = GetMusicIdData
							.analysisResponse(response);
					if (requestResponse == null) {
						GetMusicIdFail("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", getMusicIdInterface);
					} else if (requestResponse.success) {
						GetMusicIdSuccess(requestResponse.data,
								getMusicIdInterface);
					} else {
						RetryGetMusicId(music, requestResponse.getMessage(),
								getMusicIdInterface);
					}
				}

			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					GetMusicIdFail("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", getMusicIdInterface);
				}

			};

			NetworkFunction
					.getRequest(
							"http://api2.music-service.example/index.php?c=music&m=changeMusicId&thirdMusicId="
									+ songId + "&type=0", responseListener,
							errorListener);
		}
	}

	private static void GetMusicIdSuccess(GetMusicIdData getMusicIdData,
			GetMusicIdInterface getMusicIdInterface) {

		getMusicIdInterface.getMusicIdSuccess(getMusicIdData.getMusicId());
	}

	private static void GetMusicIdFail(String failMessage,
			GetMusicIdInterface getMusicIdInterface) {
		UpdateFunction.ShowToastFromThread(failMessage);
		getMusicIdInterface.getMusicIdFail();
	}

	private static void RetryGetMusicId(TelreNixMusic music, String failMessage,
			GetMusicIdInterface getMusicIdInterface) {

		MusicUploadHelper.UploadMusicInformation(music, getMusicIdInterface);
	}

	// currentPosition是毫秒数，需要转为秒
	public static void UploadPlayInformation(final TelreNixMusic music,
			final int currentPosition) {
		if (music == null || music.getSongId() <= 0) {
		} else {
			GetMusicId(music, new GetMusicIdInterface() {

				@Override
				public void getMusicIdSuccess(long musicId) {
					music.setMusicId(musicId);

					Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {

						@Override
						public void onResponse(String response) {
							RequestResponse<HeardCountData> requestResponse = HeardCountData
									.analysisResponse(response);
							if (requestResponse != null
									&& requestResponse.success) {
								TelreNixUser.getUser().setHeardCount(
										requestResponse.data.getHeardCount());
								UpdateFunction.UpdateHeardCount();
							}
						}

					};
					NetworkFunction
							.getRequest(
									"http://api2.music-service.example/index.php?c=music&m=playInfo&musicId="
											+ musicId + "&playTime="
											+ (currentPosition / 1000),
									responseListener);
				}

				@Override
				public void getMusicIdFail() {
				}
			});
		}
	}

	private void update(TelreNixMusic music) {
	}

	public static TelreNixMusic GetMusicBySongId(long songId,
			ArrayList<TelreNixMusic> musicList) {
		int musicListSize = musicList.size();
		TelreNixMusic music = null;
		for (int index = 0; index < musicListSize; index++) {
			music = musicList.get(index);

			if (music.getSongId() == songId) {
				return music;
			}
		}

		return null;
	}

	// 是否包含此歌曲，update为true时更新列表中的记录
	public static boolean IsContainsInList(TelreNixMusic music,
			ArrayList<TelreNixMusic> musicList, boolean update) {

		int musicListSize = musicList.size();
		TelreNixMusic listMusic = null;
		for (int index = 0; index < musicListSize; index++) {
			listMusic = musicList.get(index);
			if (listMusic.getSongId() == music.getSongId()) {
				if (update) {
					listMusic.update(music);
				}
				return true;
			}
		}

		return false;
	}

	public static void AddMusicInList(TelreNixMusic music,
			ArrayList<TelreNixMusic> musicList) {
		if (!TelreNixMusic.IsContainsInList(music, musicList, false)) {
			musicList.add(music);
		}
	}

	// 是否包含此歌曲，update为true时更新列表中的记录
	public static boolean IsContainsInListByMarkId(TelreNixMusic music,
			ArrayList<TelreNixMusic> musicList, boolean update) {

		int musicListSize = musicList.size();
		TelreNixMusic listMusic = null;
		for (int index = 0; index < musicListSize; index++) {
			listMusic = musicList.get(index);
			if (listMusic.getMarkId() == music.getMarkId()) {
				if (update) {
					listMusic.update(music);
				}
				return true;
			}
		}

		return false;
	}

	public static void AddMusicInListByMarkId(TelreNixMusic music,
			ArrayList<TelreNixMusic> musicList) {
		if (!TelreNixMusic.IsContainsInListByMarkId(music, musicList, false)) {
			musicList.add(music);
		}
	}

	/**
	 * If a local source file exists, the user is first asked whether to delete it, and removal
	 * from the list follows from that dialog. Otherwise the song is removed from its list right
	 * away.
	 */
	public void deleteMusic(BaseActivity activityContext, int musicType) {
		String localSourceFile = this.getLocalSourceFile();
		if (CommonFunction.notEmpty(localSourceFile)) {
			ShowDeleteLocalFileDialog(activityContext, this, musicType);
		} else {
			this.deleteMusic(musicType);
		}
	}

	/**
	 * Each musicType selects its own list. LocalMusic and SearchLocalMusic, and DownloadedMusic and
	 * DownloadingMusic, share a handler, and any other type is ignored.
	 */
	private void deleteMusic(int musicType) {
		switch (musicType) {
		case MusicData.TelreNixMusicType.LocalMusic:
		case MusicData.TelreNixMusicType.SearchLocalMusic:
			this.deleteLocalMusic();
			UpdateFunction.ReloadLocalMusic();
			break;
		case MusicData.TelreNixMusicType.LocalFolderMusic:
			// Works on the folder that is open now, Variable.currentLocalFolder, and unlike most
			// cases triggers no reload here.
			Variable.currentLocalFolder.deleteMusic(this);
			break;
		case MusicData.TelreNixMusicType.CollectFolderMusic:
			this.cancelCollectMusic();
			break;
		case MusicData.TelreNixMusicType.UserFolderMusic:
			// deleteFolderMusic turns removal from the collect folder into cancelling the
			// collection.
			this.deleteFolderMusic(Variable.currentFolder);
			UpdateFunction.ReloadFolderMusic();
			break;
		case MusicData.TelreNixMusicType.DownloadedMusic:
		case MusicData.TelreNixMusicType.DownloadingMusic:
			this.deleteDownloadMusic();
			UpdateFunction.ReloadDownloadMusic();
			break;
		case MusicData.TelreNixMusicType.RecommendMusic:
			// Recommend and search results are in-memory lists. remove(Object) drops the first
			// element that equals this song and reloads nothing.
			this.deleteRecommendMusic();
			break;
		case MusicData.TelreNixMusicType.SearchOnlineMusic:
			this.deleteSearchOnlineMusic();
			break;
		case MusicData.TelreNixMusicType.PlayHistory:
			this.deletePlayHistory();
			UpdateFunction.ReloadPlayHistory();
			break;
		default:
			break;
		}
	}

	public void deleteLocalMusic() {
		LocalMusicHelper.DeleteLocalMusic(this);
	}

	public void deleteRecommendMusic() {
		Variable.recommendMusicList.remove(this);
	}

	public void deleteSearchOnlineMusic() {
		Variable.searchOnlineMusicList.remove(this);
	}

	public void deleteDownloadMusic() {
		DownloadMusicHelper.DeleteDownloadMusic(this);
	}

	public void deletePlayHistory() {
		PlayHistoryHelper.DeletePlayHistory(this);
	}

	/**
	 * The collect folder is matched by reference against the user's collect folder, which takes
	 * the uncollect path with its server upload.
	 */
	public void deleteFolderMusic(UserDefineFolder userDefineFolder) {
		if (userDefineFolder == TelreNixUser.getUser().getCollectFolder()) {
			this.cancelCollectMusic();
		} else {
			FolderMusicHelper.DeleteFolderMusic(userDefineFolder, this);
		}
	}

	/**
	 * Only local songs, those with a positive local song id, can be set as the ringtone, from
	 * their listen file. Online songs get a toast even if they have been downloaded.
	 */
	public void setBell() {
		if (this.getLocalMusicSongId() > 0) {
			CommonFunction.setRingtone(this.getLocalMusicSongId(),
					this.getListenFile());
		} else {
			CommonFunction.showToast("\u6682\u4e0d\u652f\u6301\u8bbe\u7f6e\u5728\u7ebf\u97f3\u4e50\u4e3a\u94c3\u58f0", "TelreNixMusic");
		}
	}

	public void moveToFolder(BaseActivity activityContext) {
		MoveDialog moveDialog = new MoveDialog(activityContext, this);
		moveDialog.showDialog();
	}

	/**
	 * Empty content adds nothing. Both sides are lowercased with the English locale, so "ABC"
	 * matches "abc" in the song, artist or album name. searchMusicList is not cleared first, and
	 * the local list size is read once, before the scan.
	 */
	public static void SearchMusic(String searchContent,
			ArrayList<TelreNixMusic> searchMusicList) {
		TelreNixMusic searchMusic = null;
		// The local music list is searched; matches are appended to searchMusicList.
		int voiceMusicListLength = MusicFunction.getLocalMusicList().size();
		int index;
		if (!CommonFunction.isEmpty(searchContent)) {
			String searchContentLowerCase = searchContent
					.toLowerCase(Locale.ENGLISH);
			for (index = 0; index < voiceMusicListLength; index++) {

				searchMusic = MusicFunction.getLocalMusicList().get(index);
				// 转换为小写匹配
				MatchSearchResultBySearchContent(searchContentLowerCase,
						searchMusic, searchMusicList);

			}
		}

	}

	/**
	 * This overload does not check for empty content. Empty content matches every song, because
	 * contains("") is true, so the list is refilled unchanged. Null content throws once the list
	 * has an entry.
	 */
	public static void SearchMusic(String searchContent,
			ArrayList<TelreNixMusic> searchMusicList, String year, String month,
			String day) {
		TelreNixMusic searchMusic = null;
		int searchMusicListLength = searchMusicList.size();
		int index;
		// The list is narrowed in place: a copy is scanned and the matches refill the list. A
		// song carries no date, so year, month and day do not narrow it.
		ArrayList<TelreNixMusic> scannedMusicList = new ArrayList<TelreNixMusic>(searchMusicList);
		searchMusicList.clear();

		for (index = 0; index < searchMusicListLength; index++) {

			searchMusic = scannedMusicList.get(index);
			MatchSearchResultBySearchContent(searchContent.toLowerCase(Locale.ENGLISH), searchMusic,
					searchMusicList);

		}

	}

	/**
	 * Adds each song at most once, checking the name, then the artist, then the album, and
	 * stopping at the first hit. A null name, artist or album throws.
	 */
	public static void MatchSearchResultBySearchContent(String searchContent,
			TelreNixMusic music, ArrayList<TelreNixMusic> searchMusicList) {
		if (music.getSongName().toLowerCase(Locale.ENGLISH)
				.contains(searchContent)) {
			searchMusicList.add(music);
		} else if (music.getArtistName().toLowerCase(Locale.ENGLISH)
				.contains(searchContent)) {
			searchMusicList.add(music);
		} else if (music.getAlbumName().toLowerCase(Locale.ENGLISH)
				.contains(searchContent)) {
			searchMusicList.add(music);
		}
	}

	public void uploadInformation() {
		MusicUploadHelper.UploadInformation(this);
	}

	/**
	 * Asks for quality M first. It falls back to L when M returns nothing or a listen file that is
	 * not an http address, and takes the L result without that check. An exception is logged and
	 * keeps whatever was found before it, so a failed L lookup leaves the M song. A null song or
	 * an id of zero or less gives null.
	 */
	public static OnlineSong getOnlineSongFromServer(long songId) {
		OnlineSong onlineSong = null;
		try {
			onlineSong = TelreNixMusicSDK.getMusicSDK().findSongByIdSync(songId,
					OnlineSong.Quality.M);

			if (onlineSong == null
					|| !CommonFunction.IsHttpUrl(onlineSong.getListenFile())) {
				onlineSong = TelreNixMusicSDK.getMusicSDK().findSongByIdSync(
						songId, OnlineSong.Quality.L);
			}
		} catch (Exception e) {
			LogFunction.error("getOnlineSongFromServer\u5f02\u5e38", e);
		}

		return onlineSong == null || onlineSong.getSongId() <= 0 ? null
				: onlineSong;
	}

	/**
	 * Blocking SDK call, with the long id narrowed to int. Tags are joined with ';' and the
	 * trailing separator removed, so tags a and b give "a;b". A null list and an empty list both
	 * give an empty string.
	 */
	public static String GetMusicTag(long songId) {
		List<OnlineTag> onlineTagList = TelreNixMusicSDK.getMusicSDK()
				.getOnlineTagsSync((int) songId, TagType.song);

		if (onlineTagList == null) {
			return "";
		} else {
			int musicTagListLength = onlineTagList.size();
			StringBuilder tagBuilder = new StringBuilder();
			for (int index = 0; index < musicTagListLength; index++) {
				tagBuilder.append(onlineTagList.get(index).getTag() + ";");
			}

			String tag = tagBuilder.toString();
			if (tag.endsWith(";")) {
				tag = tag.substring(0, tag.length() - 1);
			}
			return tag;
		}
	}
}
