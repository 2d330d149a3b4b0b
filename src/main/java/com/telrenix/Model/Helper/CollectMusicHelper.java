/*
 * Fetches, pages through, adds and removes favourite ("collect") music through GET requests to a
 * remote API, both for the signed-in user and for another user. Each public entry point checks
 * connectivity first, then builds Volley listeners whose outcomes all end in a matching Success or
 * Fail method. Fail methods show a toast only when fromHand is true. The list-fetch paths reload
 * the matching list view on both success and failure. The signed-in user's songs are merged
 * through UserDefineFolder and counted through MusicFunction, while another user's songs go
 * straight into that BaseUser's own list. Add and remove only show a toast and never touch the
 * local lists.
 */
package com.telrenix.Model.Helper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Interface.GetMusicIdInterface;
import com.telrenix.Tool.Response.Data.Analysis.MusicEntryArrayData;
import com.telrenix.Tool.Response.Data.MusicEntryData;
import com.telrenix.Tool.Response.RequestResponse;

public class CollectMusicHelper {

	/**
	 * Clears the signed-in user's list before asking for page 0 of 200, so the list is refilled
	 * from the start. Without a network the list is left as it was and only the fail path runs.
	 */
	public static void GetLatestPageUserCollectMusic(final boolean fromHand) {
		if (!NetworkFunction.isNetworkConnected()) {
			GetUserCollectMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), fromHand);
		}
		else {
			TelreNixUser.getUser().getCollectMusicList().clear();
			GetUserCollectMusic(0, 200, fromHand);
		}
	}
	
	public static void GetNextPageUserCollectMusic() {
		if (!NetworkFunction.isNetworkConnected()) {
			GetUserCollectMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), true);
		}
		else {
			// The page index comes from how many items are already loaded, using integer division.
			// With 450 items, 450 / 200 = 2, so page 2 is requested. With 250 items, the result is
			// page 1, so a partly filled last page is requested again.
			int loadPageNumber = TelreNixUser.getUser().getCollectMusicList().size() / 200;
			GetUserCollectMusic(loadPageNumber, 200, true);
		}
	}
	
	/**
	 * A parse result of null, a server-reported failure and a Volley error all end in
	 * GetUserCollectMusicFail. The first and last use a fixed message, and the server case passes
	 * on the server's own message.
	 */
	private static void GetUserCollectMusic(int requestPageNumber, int loadMusicNumber, final boolean fromHand) {
		Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				RequestResponse<MusicEntryArrayData> requestResponse = MusicEntryArrayData.analysisResponse(response);
				if(requestResponse == null)
					GetUserCollectMusicFail("获取收藏音乐失败", fromHand);
				else if(requestResponse.success) {
					GetUserCollectMusicSuccess(requestResponse.data, fromHand);
				}
				else {
					GetUserCollectMusicFail(requestResponse.getMessage(), fromHand);
				}
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				GetUserCollectMusicFail("获取收藏音乐失败", fromHand);
			}
		};
		
		NetworkFunction.getRequest("http://api.example/index.php?c=user&m=favList&p=" + requestPageNumber + "&pLen=" + loadMusicNumber, responseListener, errorListener);
	}
	
	/**
	 * The list size is read before and after the merge. When a manual request adds nothing (for
	 * example 200 before and 200 after), a "no more" toast is shown. The size is read through
	 * MusicFunction, while paging reads TelreNixUser's list.
	 */
	private static void GetUserCollectMusicSuccess(MusicEntryArrayData musicEntryArrayData, final boolean fromHand) {
		int lastUserCollectMusicListSize = MusicFunction.getCollectMusicList().size();
		
		MusicEntryData[] musicEntryDataArray = musicEntryArrayData.getMusics();
		for(MusicEntryData musicEntryData : musicEntryDataArray) {
			UserDefineFolder.MoveMusicInCollectFolder(new TelreNixMusic(musicEntryData), false);
		}
		
		int userCollectMusicListSize = MusicFunction.getCollectMusicList().size();
		if(fromHand && userCollectMusicListSize == lastUserCollectMusicListSize) {
			CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.no_more), "CollectMusicHelper");
		}
		
		// The stored total is the server's count, not the local list size. It can therefore be
		// larger than what is loaded so far.
		TelreNixUser.getUser().setCollectMusicNumber(musicEntryArrayData.getCount());
		
		UpdateFunction.ReloadUserCollectMusic();
	}
	
	/**
	 * The reload runs on failure too, so the list view is refreshed whether or not data arrived.
	 */
	private static void GetUserCollectMusicFail(String failMessage, final boolean fromHand) {
		if(fromHand)
			UpdateFunction.ShowToastFromThread(failMessage);
		
		UpdateFunction.ReloadUserCollectMusic();
	}
	
	/**
	 * Works like the signed-in user's refresh, but clears and fills the given BaseUser's list
	 * instead.
	 */
	public static void GetLatestPageOtherCollectMusic(final BaseUser baseUser, final boolean fromHand) {
		if (!NetworkFunction.isNetworkConnected()) {
			GetOtherCollectMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), baseUser, fromHand);
		}
		else {
			baseUser.getCollectMusicList().clear();
			GetOtherCollectMusic(baseUser, 0, 200, fromHand);
		}
	}
	
	public static void GetNextPageOtherCollectMusic(final BaseUser baseUser) {
		if (!NetworkFunction.isNetworkConnected()) {
			GetOtherCollectMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), baseUser, true);
		}
		else {
			// Pages here are 20 items, but the first page asks for 200. After a first page of 200,
			// 200 / 20 = 10, so page 10 of size 20 is requested next. That follows on at item 200
			// only if the server offsets by p × pLen.
			int loadPageNumber = baseUser.getCollectMusicList().size() / 20;
			GetOtherCollectMusic(baseUser, loadPageNumber, 20, true);
		}
	}
	
	private static void GetOtherCollectMusic(final BaseUser baseUser, int requestPageNumber, int loadMusicNumber, final boolean fromHand) {
		Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				RequestResponse<MusicEntryArrayData> requestResponse = MusicEntryArrayData.analysisResponse(response);
				if(requestResponse == null)
					GetOtherCollectMusicFail("获取收藏音乐失败", baseUser, fromHand);
				else if(requestResponse.success) {
					GetOtherCollectMusicSuccess(requestResponse.data, baseUser, fromHand);
				}
				else {
					GetOtherCollectMusicFail(requestResponse.getMessage(), baseUser, fromHand);
				}
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				GetOtherCollectMusicFail("获取收藏音乐失败", baseUser, fromHand);
			}
		};
		
		NetworkFunction.getRequest("http://api.example/index.php?c=user&m=othersfavList&userId=" + baseUser.getUserId() + "&p=" + requestPageNumber + "&pLen=" + loadMusicNumber, responseListener, errorListener);
	}
	
	/**
	 * Songs go straight into the other user's list through AddMusicInList rather than through a
	 * folder. The "no more" check uses the same before-and-after size comparison as for the
	 * signed-in user.
	 */
	private static void GetOtherCollectMusicSuccess(MusicEntryArrayData musicEntryArrayData, final BaseUser baseUser, final boolean fromHand) {
		int lastOtherCollectMusicListSize = baseUser.getCollectMusicList().size();
		MusicEntryData[] musicEntryDataArray = musicEntryArrayData.getMusics();
		for(MusicEntryData musicEntryData : musicEntryDataArray) {
			TelreNixMusic.AddMusicInList(new TelreNixMusic(musicEntryData), baseUser.getCollectMusicList());
		}
		
		int otherCollectMusicListSize = baseUser.getCollectMusicList().size();
		if(otherCollectMusicListSize == lastOtherCollectMusicListSize && fromHand) {
			UpdateFunction.ShowToastFromThread(CommonFunction.getStringByResourceId(R.string.no_more));
		}
			
		baseUser.setCollectMusicNumber(musicEntryArrayData.getCount());
		
		UpdateFunction.ReloadOtherCollectMusic(baseUser);
	}
	
	private static void GetOtherCollectMusicFail(String failMessage, final BaseUser baseUser, final boolean fromHand) {
		if(fromHand)
			UpdateFunction.ShowToastFromThread(failMessage);
		
		UpdateFunction.ReloadOtherCollectMusic(baseUser);
	}
	
	/**
	 * The server call needs a positive music id. When the song has none, it is resolved
	 * asynchronously through GetMusicId first, and a failed lookup ends in the fixed failure
	 * toast. The early return after the connectivity check means no request is built offline.
	 */
	public static void UploadCollectMusic(final TelreNixMusic telreNixMusic) {
		if (!NetworkFunction.isNetworkConnected()) {
			UploadCollectMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
			return ;
		}
		
		if(telreNixMusic.getMusicId() > 0)
			UploadCollectMusicToServer(telreNixMusic.getMusicId());
		else {
			TelreNixMusic.GetMusicId(telreNixMusic, new GetMusicIdInterface() {
				@Override
				public void getMusicIdSuccess(long musicId) {
					UploadCollectMusicToServer(musicId);
				}
				
				@Override
				public void getMusicIdFail() {
					UploadCollectMusicFail("添加至收藏列表失败");
				}
			});
		}
	}
	
	/**
	 * Sends the fav request for an already resolved id. The outcome is only reported by toast,
	 * with the server's message on a server-side failure.
	 */
	private static void UploadCollectMusicToServer(long musicId) {
		Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				BaseRequestResponse requestResponse = BaseRequestResponse.analysisResponse(response, false);
				if(requestResponse == null)
					UploadCollectMusicFail("添加至收藏列表失败");
				else if(requestResponse.success) {
					UploadCollectMusicSuccess();
				}
				else {
					UploadCollectMusicFail(requestResponse.getMessage());
				}
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				UploadCollectMusicFail("添加至收藏列表失败");
			}
		};
		
		NetworkFunction.getRequest("http://api.example/index.php?c=music&m=fav&musicId=" + musicId, responseListener, errorListener);
	}
	
	private static void UploadCollectMusicSuccess() {
		UpdateFunction.ShowToastFromThread("已添加至收藏列表");
	}
	
	private static void UploadCollectMusicFail(String failMessage) {
		UpdateFunction.ShowToastFromThread(failMessage);
	}
	
	/**
	 * Mirrors UploadCollectMusic, including id resolution when the id is not positive, but sends
	 * the unfav request.
	 */
	public static void DeleteCollectMusic(final TelreNixMusic telreNixMusic) {
		if (!NetworkFunction.isNetworkConnected()) {
			DeleteCollectMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
			return ;
		}
		
		if(telreNixMusic.getMusicId() > 0)
			DeleteCollectMusicFromServer(telreNixMusic.getMusicId());
		else {
			TelreNixMusic.GetMusicId(telreNixMusic, new GetMusicIdInterface() {
				@Override
				public void getMusicIdSuccess(long musicId) {
					DeleteCollectMusicFromServer(musicId);
				}
				
				@Override
				public void getMusicIdFail() {
					DeleteCollectMusicFail("从收藏列表删除失败");
				}
			});
		}
	}
	
	/**
	 * The outcome is only a toast, and no local list is changed here. Any removal from a local
	 * list has to happen elsewhere.
	 */
	private static void DeleteCollectMusicFromServer(long musicId) {
		Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				BaseRequestResponse requestResponse = BaseRequestResponse.analysisResponse(response, false);
				if(requestResponse == null)
					DeleteCollectMusicFail("从收藏列表删除失败");
				else if(requestResponse.success) {
					DeleteCollectMusicSuccess();
				}
				else {
					DeleteCollectMusicFail(requestResponse.getMessage());
				}
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DeleteCollectMusicFail("从收藏列表删除失败");
			}
		};
		
		NetworkFunction.getRequest("http://api.example/index.php?c=music&m=unfav&musicId=" + musicId, responseListener, errorListener);
	}
	
	private static void DeleteCollectMusicSuccess() {
		UpdateFunction.ShowToastFromThread("已从收藏列表删除");
	}
	
	private static void DeleteCollectMusicFail(String failMessage) {
		UpdateFunction.ShowToastFromThread(failMessage);
	}
}
