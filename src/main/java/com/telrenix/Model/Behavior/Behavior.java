/*
 * Holds one published voice record with its user, music, counters and tags, and runs the paged
 * server requests that fill the app's shared record lists. The nearby, recommended and per-user
 * feeds all follow one pattern. A Latest call clears the target list and asks for page 0. A Next
 * call works out the page from the list's current size. A Volley callback parses the reply and
 * hands off to a Success or Fail method, which merges records by recordId, clears a loading flag
 * where one exists and notifies the screen that shows the list. Instance methods fetch detail and
 * praise users, report plays and praise for this one record, updating its own fields in place.
 * Static helpers build fixed temporary file paths and cycle through the default background
 * drawables.
 */
package com.telrenix.Model.Behavior;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.Behavior.Detail.BehaviorDetailActivity;
import com.telrenix.Control.Behavior.Detail.PraiseUser.PraiseUserActivity;
import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Control.Nearby.NearbyBehaviorActivity;
import com.telrenix.Control.User.Behavior.BehaviorActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.VoiceData;
import com.telrenix.Tool.Dialog.ShareDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.Response.Data.Analysis.BehaviorDetailEntryData;
import com.telrenix.Tool.Response.Data.Analysis.BehaviorEntryArrayData;
import com.telrenix.Tool.Response.Data.Analysis.UserEntryDataArray;
import com.telrenix.Tool.Response.Data.BehaviorEntryData;
import com.telrenix.Tool.Response.Data.UserEntryData;
import com.telrenix.Tool.Response.RequestResponse;

import java.util.ArrayList;

public class Behavior
{
	private boolean isPraised;							//当前用户是否已点赞该行为
	/**
	 * Server identifier of the record. It is the key for duplicate checks in IsContain, part of
	 * the local voice file name, and the recordId parameter of every per-record request below.
	 */
	private int recordId;
	private int userId;									//录播用户id
	private String createTime;							//行为发布时间
	
	private int timeLen;								//时长
	private int fileId;									//语音文件id
	private BaseUser user;								//录播用户信息
	private TelreNixMusic music;							//音乐信息
	private int startTime;								//开始时间
	private int dist;									//距离
	private String fileUrl;								//语音文件地址
	private int playCount;								//播放次数
	private int praiseCount;							//喜欢人数
	private String bg;									//背景图地址
	private String[] tags;								//标签
	
	private ArrayList<BaseUser> praiseUserList;			//喜欢该行为的用户列表
	private ArrayList<Behavior> relevantBehaviorList;	//相关行为列表
	
	public Behavior()
	{
	}
	
	/**
	 * Copies every scalar field from parsed server data, then wraps the nested user and music data
	 * in their own model objects. The entry data and its user and music parts must be non-null,
	 * because they are read without checks.
	 */
	public Behavior(BehaviorEntryData behaviorEntryData)
	{
		setIsPraised(behaviorEntryData.isPraised());
		setRecordId(behaviorEntryData.getRecordId());
		setUserId(behaviorEntryData.getUserId());
		setTimeLen(behaviorEntryData.getTimeLen());
		
		setFileId(behaviorEntryData.getFileId());
		setStartTime(behaviorEntryData.getStartTime());
		setDist(behaviorEntryData.getDist());
		setPlayCount(behaviorEntryData.getPlayCount());
		setPraiseCount(behaviorEntryData.getPraiseCount());
		setBg(behaviorEntryData.getBg());
		setFileUrl(behaviorEntryData.getFileUrl());
		setCreateTime(behaviorEntryData.getCreateTime());
		setTags(behaviorEntryData.getTags());
		
		user = new BaseUser(behaviorEntryData.getUserInfo());
		music = new TelreNixMusic(behaviorEntryData.getMusicInfo());
		// Tags the music object with this record's id, linking the music instance back to the
		// record it came from.
		music.setMarkId(behaviorEntryData.getRecordId());
	}
	
	public boolean isPraised()
	{
		return isPraised;
	}
	
	public void setIsPraised(boolean isPraised)
	{
		this.isPraised = isPraised;
	}
	
	public int getRecordId()
	{
		return recordId;
	}
	
	public void setRecordId(int recordId)
	{
		this.recordId = recordId;
	}
	
	public int getUserId()
	{
		return userId;
	}
	
	public void setUserId(int userId)
	{
		this.userId = userId;
	}
	
	public int getTimeLen()
	{
		return timeLen;
	}
	
	public void setTimeLen(int timeLen)
	{
		this.timeLen = timeLen;
	}

	public int getFileId()
	{
		return fileId;
	}

	public void setFileId(int fileId)
	{
		this.fileId = fileId;
	}

	public int getStartTime()
	{
		return startTime;
	}

	public void setStartTime(int startTime)
	{
		this.startTime = startTime;
	}

	public int getDist()
	{
		return dist;
	}

	public void setDist(int dist)
	{
		this.dist = dist;
	}
	
	public int getPlayCount()
	{
		return playCount;
	}

	public void setPlayCount(int playCount)
	{
		this.playCount = playCount;
	}

	public int getPraiseCount()
	{
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount)
	{
		this.praiseCount = praiseCount;
	}

	public String getBg()
	{
		return bg;
	}

	public void setBg(String bg)
	{
		this.bg = bg;
	}

	public String getFileUrl()
	{
		return fileUrl;
	}

	public void setFileUrl(String fileUrl)
	{
		this.fileUrl = fileUrl;
	}
	
	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	
	public String[] getTags()
	{
		return tags;
	}

	public void setTags(String[] tags)
	{
		this.tags = tags;
	}

	public BaseUser getUser()
	{
		return user;
	}
	
	public void setUser(BaseUser user)
	{
		this.user = user;
	}

	public TelreNixMusic getMusic()
	{
		return music;
	}
	
	public void setMusic(TelreNixMusic music)
	{
		this.music = music;
	}

	/**
	 * Creates the list on first access, so callers never get null. Code that reads the
	 * praiseUserList field directly relies on this getter having run first.
	 */
	public ArrayList<BaseUser> getPraiseUserList()
	{
		if(praiseUserList == null)
			praiseUserList = new ArrayList<BaseUser>();
		
		return praiseUserList;
	}
	
	public void setPraiseUserList(ArrayList<BaseUser> praiseUserList)
	{
		this.praiseUserList = praiseUserList;
	}
	
	/**
	 * Lazily created like the praise list. getBehaviorInformationSuccess clears it and refills it
	 * from the detail reply.
	 */
	public ArrayList<Behavior> getRelevantBehaviorList()
	{
		if(relevantBehaviorList == null)
			relevantBehaviorList = new ArrayList<Behavior>();
		
		return relevantBehaviorList;
	}
	
	public void setRelevantBehaviorList(ArrayList<Behavior> relevantBehaviorList)
	{
		this.relevantBehaviorList = relevantBehaviorList;
	}
	
	
	
	/**
	 * The name depends only on recordId, so a record with id 42 always maps to
	 * Behavior42Voice.mp3. getLocalBehaviorVoiceUrl prefixes this name with the voice directory
	 * path.
	 */
	public String getVoiceFileName()
	{
		return "Behavior" + getRecordId() + "Voice.mp3";
	}
	
	/**
	 * @return 录播语音的本地映射地址
	 */
	public String getLocalBehaviorVoiceUrl()
	{
		String behaviorVoiceName = getVoiceFileName();
		
		return Variable.BehaviorVoiceDirectoryPath + behaviorVoiceName;
	}
	
	public Bitmap getImage()
	{
		return getImage(null);
	}
	
	/**
	 * Chooses the image source in a fixed order: the record's own background if it is non-empty,
	 * otherwise the music artist logo, otherwise the music logo. If bg is empty and music is null,
	 * a null URL is passed to ImageFunction.GetImage. The no-argument overload passes a null
	 * ImageView.
	 */
	public Bitmap getImage(ImageView imageView)
	{
		String imageUrl = null;
		
		if(CommonFunction.notEmpty(bg))
			imageUrl = bg;
		else if(music != null)
		{
			imageUrl = ImageFunction.getMusicLogoUrlOfXiaMi(music.getArtistLogo());
			
			if(CommonFunction.isEmpty(imageUrl))
				imageUrl = ImageFunction.getMusicLogoUrlOfXiaMi(music.getLogo());
		}
		
		return ImageFunction.GetImage(imageView, imageUrl, 5);
	}
	
	
	
	/**
	 * Copies every field from a freshly parsed record into this object, so any list or screen
	 * already holding this instance sees the new values. The user and music references are
	 * replaced, not merged, and praiseUserList and relevantBehaviorList are left as they are.
	 */
	private void updateBehavior(Behavior behavior)
	{
		setIsPraised(behavior.isPraised());
		setRecordId(behavior.getRecordId());
		setUserId(behavior.getUserId());
		setTimeLen(behavior.getTimeLen());
		
		setFileId(behavior.getFileId());
		setStartTime(behavior.getStartTime());
		setDist(behavior.getDist());
		setPlayCount(behavior.getPlayCount());
		setPraiseCount(behavior.getPraiseCount());
		setBg(behavior.getBg());
		setFileUrl(behavior.getFileUrl());
		setCreateTime(behavior.getCreateTime());
		setTags(behavior.getTags());
		
		this.user = behavior.getUser();
		this.music = behavior.getMusic();
	}
	
	
	public boolean isTagEmpty()
	{
		return tags == null || tags.length == 0;
	}
	
	
	
	
	/**
	 * Shared cursor into DefaultBackgroundArray. GetFirstDefaultBackground sets it and
	 * GetNextDefaultBackground advances it, so the two must be called in that order for a fresh
	 * cycle.
	 */
	private static int DefaultBackgroundIndex;
	
	/**
	 * Twenty drawable ids, indexed 0 to 19 by DefaultBackgroundIndex.
	 */
	private static final int[] DefaultBackgroundArray = 
	{
		R.drawable.release_site_image_01,
		R.drawable.release_site_image_02,
		R.drawable.release_site_image_03,
		R.drawable.release_site_image_04,
		R.drawable.release_site_image_05,
		R.drawable.release_site_image_06,
		R.drawable.release_site_image_07,
		R.drawable.release_site_image_08,
		R.drawable.release_site_image_09,
		R.drawable.release_site_image_10,
		R.drawable.release_site_image_11,
		R.drawable.release_site_image_12,
		R.drawable.release_site_image_13,
		R.drawable.release_site_image_14,
		R.drawable.release_site_image_15,
		R.drawable.release_site_image_16,
		R.drawable.release_site_image_17,
		R.drawable.release_site_image_18,
		R.drawable.release_site_image_19,
		R.drawable.release_site_image_20,
	};
	
	
	
	private static String GetTempVoiceFileName()
	{
		return "BehaviorVoice.mp3";
	}
	
	/**
	 * Every temporary path is a fixed name under the temp voice directory. Each new recording
	 * therefore overwrites the previous one, and all records share these files.
	 */
	public static String GetTempVoiceUrl()
	{
		String currentVoiceName = GetTempVoiceFileName();
		
		return Variable.VoiceTempDirectoryPath + currentVoiceName;
	}
	
	
	
	
	private static String GetTempVoicePcmFileName()
	{
		return "BehaviorVoice.pcm";
	}
	
	/**
	 * Raw PCM counterpart of the temporary recording, in the same temp directory.
	 */
	public static String GetTempVoicePcmUrl()
	{
		String currentVoicePcmName = GetTempVoicePcmFileName();
		
		return Variable.VoiceTempDirectoryPath + currentVoicePcmName;
	}
	
	
	
	
	private static String GetTempVoiceRecognizePcmFileName()
	{
		return "BehaviorVoiceRecognize.pcm";
	}
	
	/**
	 * A separate PCM file under its own fixed name, so it does not clash with the other temporary
	 * files.
	 */
	public static String GetTempVoiceRecognizePcmUrl()
	{
		String currentVoiceRecognizePcmName = GetTempVoiceRecognizePcmFileName();
		
		return Variable.VoiceTempDirectoryPath + currentVoiceRecognizePcmName;
	}
	
	
	
	
	
	private static String GetTempVoiceBackgroundPcmFileName()
	{
		return "BehaviorVoiceBackground.pcm";
	}
	
	/**
	 * Same pattern as the other temp paths, with a distinct fixed PCM name.
	 */
	public static String GetTempVoiceBackgroundPcmUrl()
	{
		String currentVoiceRecognizePcmName = GetTempVoiceBackgroundPcmFileName();
		
		return Variable.VoiceTempDirectoryPath + currentVoiceRecognizePcmName;
	}
	
	
	
	
	
	public static String GetTempComposeFileName()
	{
		return "BehaviorComposeVoice.mp3";
	}
	
	/**
	 * Fixed path for the composed mp3. Like the other temp files, it is overwritten on each use.
	 */
	public static String GetTempComposeVoiceUrl()
	{
		String currentComposeVoiceName = GetTempComposeFileName();
		
		return Variable.VoiceTempDirectoryPath + currentComposeVoiceName;
	}
	
	
	
	
	public static String GetTempBackgroundFileName()
	{
		return "BehaviorBackground.jpg";
	}
	
	/**
	 * The background image is also placed in the temp voice directory, under a jpg name.
	 */
	public static String GetTempBackgroundUrl()
	{
		String currentBackgroundName = GetTempBackgroundFileName();
		
		return Variable.VoiceTempDirectoryPath + currentBackgroundName;
	}
	
	
	
	//按recordId判断是否已存在，不存在且add为true时加入列表
	private static boolean IsContain(Behavior behavior, ArrayList<Behavior> behaviorList, boolean add)
	{
		// The check is a linear scan comparing recordId only, so two different objects for the
		// same record count as one. On an empty list the loop does not run, and the record is
		// added when add is true.
		int nearbyBehaviorListLength = behaviorList.size();
		
		for(int i = 0;i < nearbyBehaviorListLength;i++)
		{
			Behavior nearbyBehavior = behaviorList.get(i);
			
			if(nearbyBehavior.getRecordId() == behavior.getRecordId())
				return true;
		}
		
		if(add)
			behaviorList.add(behavior);
		
		return false;
	}
	
	/**
	 * Appends the record unless an entry with the same recordId is already in the list. Both user
	 * feeds and the related-records list of a detail reply go through here.
	 */
	public static void AddUserBehavior(Behavior behavior, ArrayList<Behavior> behaviorList)
	{
		boolean isHave = IsContain(behavior, behaviorList, true);
		
		if(!isHave)
		{
		}
	}
	
	
	
	/**
	 * Adds to the shared discovery list and registers the author through BaseUser.AddUser, but
	 * only when the record was not already present.
	 */
	private static void AddNearbyBehavior(Behavior behavior)
	{
		boolean isHave = IsContain(behavior, Variable.discoveryBehaviorList, true);
		
		if(!isHave)
		{
			BaseUser user = behavior.getUser();
			
			BaseUser.AddUser(user);
		}
	}
	
	
	/**
	 * Same as AddNearbyBehavior, but targets the shared recommended list.
	 */
	private static void AddRecommendBehavior(Behavior behavior)
	{
		boolean isHave = IsContain(behavior, Variable.recommendBehaviorList, true);
		
		if(!isHave)
		{
			BaseUser user = behavior.getUser();
			
			BaseUser.AddUser(user);
		}
	}
	
	
	
	/**
	 * Refresh entry point. Offline, it reports failure and keeps the current list. Online, it
	 * clears the shared list before requesting page 0, so the reply rebuilds it from scratch.
	 */
	public static void GetLatestPageNearbyBehavior(final boolean fromHand)
	{
		if(!NetworkFunction.isNetworkConnected())
			GetNearbyBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), fromHand);
		else
		{
			Variable.discoveryBehaviorList.clear();
			
			GetNearbyBehavior(0, 5, fromHand);
		}
	}
	
	/**
	 * Works out the next page from the list size with a page size of 5. For example, 10 items
	 * gives page 2. With 12 items the result is still page 2, so items already held may come back,
	 * and IsContain drops them by recordId. A Next call always passes fromHand as true.
	 */
	public static void GetNextPageNearbyBehavior()
	{
		if(!NetworkFunction.isNetworkConnected())
			GetNearbyBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), true);
		else
			GetNearbyBehavior(Variable.discoveryBehaviorList.size() / 5, 5, true);
	}
	
	/**
	 * Sends the request and returns at once. The result arrives later in one of the two listeners
	 * below, which both end in GetNearbyBehaviorSuccess or GetNearbyBehaviorFail.
	 */
	private static void GetNearbyBehavior(int pageIndex, int pageSize, final boolean fromHand)
	{
		Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				RequestResponse<BehaviorEntryArrayData> requestResponse = BehaviorEntryArrayData.analysisResponse(response, false);
				
				// A null parse result, a reply with success set to false, and a network error all
				// go to the fail path. Only the network error and the null case use the fixed
				// message; the false-success case shows the server's message.
				if(requestResponse == null)
					GetNearbyBehaviorFail("获取附近数据失败", fromHand);
				else if(requestResponse.success)
					GetNearbyBehaviorSuccess(requestResponse.data, fromHand);
				else
					GetNearbyBehaviorFail(requestResponse.getMessage(), fromHand);
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				GetNearbyBehaviorFail("获取附近数据失败", fromHand);
			}
		};
		
		String url = "http://api.service.example/index.php?c=record&m=nearby&p=" + pageIndex + "&pLen=" + pageSize;
		
		NetworkFunction.getRequest(url, responseListener, errorListener);
	}
	
	/**
	 * Converts each entry into a Behavior and merges it into the shared discovery list. Null data
	 * or a null list adds nothing but still reaches the flag reset and the notifications below.
	 */
	private static void GetNearbyBehaviorSuccess(BehaviorEntryArrayData behaviorEntryDataArray, boolean fromHand)
	{
		int lastDiscoveryBehaviorListSize = Variable.discoveryBehaviorList.size();
		
		if(behaviorEntryDataArray != null)
		{
			BehaviorEntryData[] behaviorEntryData = behaviorEntryDataArray.getList();
			
			if(behaviorEntryData != null)
			{
				Behavior nearbyBehavior;
				
				int nearbyBehaviorDataArrayLength = behaviorEntryData.length;
				for(int i = 0;i < nearbyBehaviorDataArrayLength;i++)
				{
					nearbyBehavior = new Behavior(behaviorEntryData[i]);
					
					AddNearbyBehavior(nearbyBehavior);
				}
			}
		}
		
		int discoveryBehaviorListSize = Variable.discoveryBehaviorList.size();
		
		// An unchanged size means the page brought no new records, for example when every returned
		// recordId was already present. The no-more toast appears only for user-triggered loads.
		if(discoveryBehaviorListSize == lastDiscoveryBehaviorListSize && fromHand)
			CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.no_more), "Behavior");
		
		// Cleared on success and on failure alike, so a new load can start either way.
		Variable.loadingDiscovery = false;
		
		UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.GetDiscoveryBehaviorSuccess);
		UpdateFunction.NotifyHandleUIOperate(NearbyBehaviorActivity.getInstance(), NearbyBehaviorActivity.GetNearbyBehaviorSuccess);
	}
	
	/**
	 * Shows the message only for user-triggered loads, but always clears the loading flag and
	 * tells both screens that the load failed.
	 */
	private static void GetNearbyBehaviorFail(String failMessage, boolean fromHand)
	{
		if(fromHand)
			CommonFunction.showToast(failMessage, "Behavior");
		
		Variable.loadingDiscovery = false;
		
		UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.GetDiscoveryBehaviorFail);
		UpdateFunction.NotifyHandleUIOperate(NearbyBehaviorActivity.getInstance(), NearbyBehaviorActivity.GetNearbyBehaviorFail);
	}
	
	
	
	public static void GetLatestPageUserBehavior(final boolean fromHand)
	{
		if(!NetworkFunction.isNetworkConnected())
			GetUserBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), TelreNixUser.getUser(), fromHand);
		else
		{
			// Clears the signed-in user's own list, then fetches page 0 of their records.
			TelreNixUser.getUser().getBehaviorList().clear();
			
			GetUserBehavior(0, 5, fromHand);
		}
	}
	
	public static void GetNextPageUserBehavior()
	{
		if(!NetworkFunction.isNetworkConnected())
			GetUserBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), TelreNixUser.getUser(), true);
		else
			GetUserBehavior(TelreNixUser.getUser().getBehaviorList().size() / 5, 5, true);
	}
	
	/**
	 * TelreNixUser.getUser() is read when the reply arrives, not when the request is sent, so the
	 * result goes to whichever user object is current at that time.
	 */
	private static void GetUserBehavior(int pageIndex, int pageSize, final boolean fromHand)
	{
		Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				RequestResponse<BehaviorEntryArrayData> requestResponse = BehaviorEntryArrayData.analysisResponse(response, true);
				
				if(requestResponse == null)
					GetUserBehaviorFail("获取用户动态失败", TelreNixUser.getUser(), fromHand);
				else if(requestResponse.success)
					GetUserBehaviorSuccess(requestResponse.data, TelreNixUser.getUser(), fromHand);
				else
					GetUserBehaviorFail(requestResponse.getMessage(), TelreNixUser.getUser(), fromHand);
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				GetUserBehaviorFail("获取用户动态失败", TelreNixUser.getUser(), fromHand);
			}
		};
		
		String url = "http://api.service.example/index.php?c=record&m=mine&p=" + pageIndex + "&pLen=" + pageSize;
		
		NetworkFunction.getRequest(url, responseListener, errorListener);
	}
	
	
	/**
	 * Same as the own-feed refresh, but for any given user. Their list is cleared only when the
	 * device is online.
	 */
	public static void GetLatestPageOtherBehavior(final BaseUser user, final boolean fromHand)
	{
		if(!NetworkFunction.isNetworkConnected())
			GetUserBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), user, fromHand);
		else
		{
			user.getBehaviorList().clear();
			
			GetOtherBehavior(user, 0, 5, fromHand);
		}
	}
	
	public static void GetNextPageOtherBehavior(BaseUser user)
	{
		if(!NetworkFunction.isNetworkConnected())
			GetUserBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), user, true);
		else
			GetOtherBehavior(user, user.getBehaviorList().size() / 5, 5, true);
	}
	
	/**
	 * The user is captured by the listeners, so the reply is merged into that same object's list.
	 */
	private static void GetOtherBehavior(final BaseUser user, int pageIndex, int pageSize, final boolean fromHand)
	{
		Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				RequestResponse<BehaviorEntryArrayData> requestResponse = BehaviorEntryArrayData.analysisResponse(response, true);
				
				if(requestResponse == null)
					GetUserBehaviorFail("获取用户动态失败", user, fromHand);
				else if(requestResponse.success)
					GetUserBehaviorSuccess(requestResponse.data, user, fromHand);
				else
					GetUserBehaviorFail(requestResponse.getMessage(), user, fromHand);
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				GetUserBehaviorFail("获取用户动态失败", user, fromHand);
			}
		};
		
		String url = "http://api.service.example/index.php?c=record&m=others&userId=" + user.getUserId() + "&p=" + pageIndex + "&pLen=" + pageSize;
		
		NetworkFunction.getRequest(url, responseListener, errorListener);
	}
	
	
	/**
	 * Merges the page into the user's own list and records the server's total count with
	 * setBehaviorNumber. When the data object is null, nothing is merged and no notification is
	 * sent.
	 */
	private static void GetUserBehaviorSuccess(BehaviorEntryArrayData behaviorEntryDataArray, BaseUser user, boolean fromHand)
	{
		int userId = user.getUserId();
		int lastBehaviorListSize = user.getBehaviorList().size();
		
		if(behaviorEntryDataArray != null)
		{
			BehaviorEntryData[] behaviorDataArray = behaviorEntryDataArray.getList();
			
			if(behaviorDataArray != null)
			{
				int behaviorDataArrayLength = behaviorDataArray.length;
				for(int i = 0;i < behaviorDataArrayLength;i++)
				{
					Behavior behavior = new Behavior(behaviorDataArray[i]);
					
					AddUserBehavior(behavior, user.getBehaviorList());
				}
			}
			
			int behaviorListSize = user.getBehaviorList().size();
			
			if(behaviorListSize == lastBehaviorListSize && fromHand)
				CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.no_more), "Behavior");
			
			user.setBehaviorNumber(behaviorEntryDataArray.getCount());
			
			// The user id travels with the notification under the key ExtraData, so the screen can
			// check which user's list was reloaded.
			Bundle extraData = new Bundle();
			extraData.putInt("ExtraData", userId);
			
			UpdateFunction.NotifyHandleUIOperate(BehaviorActivity.getInstance(), NotifyUIOperateType.ReloadBehavior, extraData);
		}
	}
	
	/**
	 * Sends the same ReloadBehavior notification as the success path, so the screen refreshes even
	 * after a failure. Like success, it puts the user id in the bundle.
	 */
	private static void GetUserBehaviorFail(String failMessage, BaseUser user, boolean fromHand)
	{
		if(fromHand)
			CommonFunction.showToast(failMessage, "Behavior");
		
		Bundle extraData = new Bundle();
		extraData.putInt("ExtraData", user.getUserId());
		
		UpdateFunction.NotifyHandleUIOperate(BehaviorActivity.getInstance(), NotifyUIOperateType.ReloadBehavior, extraData);
	}
	
	
	
	/**
	 * Mirrors the nearby refresh, but for the shared recommended list.
	 */
	public static void GetLatestPageRecommendBehavior(final boolean fromHand)
	{
		if(!NetworkFunction.isNetworkConnected())
			GetRecommendBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), fromHand);
		else
		{
			Variable.recommendBehaviorList.clear();
			
			GetRecommendBehavior(0, 5, fromHand);
		}
	}
	
	/**
	 * Page index is list size divided by 5, exactly as for the nearby feed.
	 */
	public static void GetNextPageRecommendBehavior()
	{
		if(!NetworkFunction.isNetworkConnected())
			GetRecommendBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), true);
		else
			GetRecommendBehavior(Variable.recommendBehaviorList.size() / 5, 5, true);
	}
	
	private static void GetRecommendBehavior(int pageIndex, int pageSize, final boolean fromHand)
	{
		Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				RequestResponse<BehaviorEntryArrayData> requestResponse = BehaviorEntryArrayData.analysisResponse(response, false);
				
				if(requestResponse == null)
					GetRecommendBehaviorFail("获取推荐数据失败", fromHand);
				else if(requestResponse.success)
					GetRecommendBehaviorSuccess(requestResponse.data, fromHand);
				else
					GetRecommendBehaviorFail(requestResponse.getMessage(), fromHand);
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				GetRecommendBehaviorFail("获取推荐数据失败", fromHand);
			}
		};
		
		String url = "http://api.service.example/index.php?c=record&m=recommend&p=" + pageIndex + "&pLen=" + pageSize;
		
		NetworkFunction.getRequest(url, responseListener, errorListener);
	}
	
	/**
	 * Same merge and no-more logic as GetNearbyBehaviorSuccess, but notifies only MainActivity and
	 * clears loadingRecommend.
	 */
	private static void GetRecommendBehaviorSuccess(BehaviorEntryArrayData behaviorEntryDataArray, boolean fromHand)
	{
		int lastRecommendBehaviorListSize = Variable.recommendBehaviorList.size();
		
		if(behaviorEntryDataArray != null)
		{
			BehaviorEntryData[] behaviorEntryData = behaviorEntryDataArray.getList();
			
			if(behaviorEntryData != null)
			{
				Behavior recommendBehavior;
				
				int RecommendBehaviorDataArrayLength = behaviorEntryData.length;
				for(int i = 0;i < RecommendBehaviorDataArrayLength;i++)
				{
					recommendBehavior = new Behavior(behaviorEntryData[i]);
					
					AddRecommendBehavior(recommendBehavior);
				}
			}
		}
		
		int recommendBehaviorListSize = Variable.recommendBehaviorList.size();
		
		if(recommendBehaviorListSize == lastRecommendBehaviorListSize && fromHand)
			CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.no_more), "Behavior");
		
		Variable.loadingRecommend = false;
		
		UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.GetRecommendBehaviorSuccess);
	}
	
	/**
	 * Clears loadingRecommend and notifies MainActivity. The toast appears only for user-triggered
	 * loads.
	 */
	private static void GetRecommendBehaviorFail(String failMessage, boolean fromHand)
	{
		if(fromHand)
			CommonFunction.showToast(failMessage, "Behavior");
		
		Variable.loadingRecommend = false;
		
		UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.GetRecommendBehaviorFail);
	}
	
	
	/**
	 * Builds and shows a share dialog for this record, using the given platform callback
	 * interface.
	 */
	public static void ShowShareDialog(BaseActivity activityContext, ThirdPlatformInterface thirdPlatformInterface, Behavior behavior)
	{
		ShareDialog shareDialog = new ShareDialog(activityContext, thirdPlatformInterface, behavior);
		
		shareDialog.show();
	}
	
	
	
	
	/**
	 * Passes the remote file URL, the voice type and this record to VoiceFunction.PlayToggleVoice,
	 * which decides whether to start or stop playback.
	 */
	public void playToggleVoice(VoicePlayerInterface voicePlayerInterface)
	{
		String voiceInternetUrl = getFileUrl();
		
		VoiceFunction.PlayToggleVoice(voiceInternetUrl, VoiceData.VoiceType.behaviorVoice, voicePlayerInterface, this);
	}
	
	/**
	 * @param playTime 播放时间
	 */
	public void uploadPlayInformation(int playTime)
	{
		// Does nothing when offline. No local count change and no request is made.
		if(NetworkFunction.isNetworkConnected())
		{
			// The local play count goes up before the request is sent. Both listeners are empty,
			// so a failed upload does not undo the increment.
			setPlayCount(getPlayCount() + 1);
			
			Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
			{
				@Override
				public void onResponse(String response)
				{
				}
			};
			
			Response.ErrorListener errorListener = new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
				}
			};
			
			String url = "http://api.service.example/index.php?c=record&m=playInfo&recordId=" + getRecordId() + "&playTime=" + playTime;
			
			NetworkFunction.getRequest(url, responseListener, errorListener);
		}
	}
	
	
	
	
	
	
	/**
	 * Asks the server to record a praise. Offline, it shows the failure toast. When the record's
	 * author is the current user, it only shows a toast and sends no request.
	 */
	public void praiseBehavior()
	{
		if(!NetworkFunction.isNetworkConnected())
			praiseBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
		else
		{
			// The author is compared with CommonFunction.getUserId() to block praising one's own
			// record.
			if(userId == CommonFunction.getUserId())
				CommonFunction.showToast("无法对自己动态点赞", "BehaviorAdapter");
			else 
			{
				Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						// The reply is parsed into a BaseRequestResponse, with the same three-way
						// split as the list loaders: a null parse and a network error use the
						// fixed message, and a false success uses the server's message.
						BaseRequestResponse requestResponse = BaseRequestResponse.analysisResponse(response, true);
						
						if(requestResponse == null)
							praiseBehaviorFail("点赞失败");
						else if(requestResponse.success)
							praiseBehaviorSuccess();
						else
							praiseBehaviorFail(requestResponse.getMessage());
					}
				};
				
				Response.ErrorListener errorListener = new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(com.android.volley.VolleyError error)
					{
						praiseBehaviorFail("点赞失败");
					}
				};
				
				String url = "http://api.service.example/index.php?c=record&m=praise&recordId=" + getRecordId();
				
				NetworkFunction.getRequest(url, responseListener, errorListener);
			}
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * Updates local state only after the server confirms the praise. For example, praiseCount 3
	 * becomes 4 and isPraised becomes true. Then UpdateFunction.UpdateBehaviorCollectState runs.
	 */
	private void praiseBehaviorSuccess()
	{
		setIsPraised(true);
		setPraiseCount(getPraiseCount() + 1);
		
		UpdateFunction.UpdateBehaviorCollectState();
	}
	
	private void praiseBehaviorFail(String failMessage)
	{
		CommonFunction.showToast(failMessage, "Behavior");
	}
	
	
	
	/**
	 * Sends no request and leaves the praise state unchanged. It only shows a toast saying the
	 * record is already praised.
	 */
	public void cancelPraiseBehavior()
	{
		CommonFunction.showToast("已点赞", "Behavior");
	}
	
	
	
	
	/**
	 * Reverses praiseBehaviorSuccess: clears isPraised, lowers praiseCount by one and runs the
	 * same state update.
	 */
	private void cancelPraiseBehaviorSuccess()
	{
		setIsPraised(false);
		setPraiseCount(getPraiseCount() - 1);
		
		UpdateFunction.UpdateBehaviorCollectState();
	}
	
	private void cancelPraiseBehaviorFail(String failMessage)
	{
		CommonFunction.showToast(failMessage, "Behavior");
	}
	
	/**
	 * Picks a random starting index with CommonFunction.getRandomNumber and stores it in the
	 * shared cursor, then returns that drawable id.
	 */
	public static int GetFirstDefaultBackground()
	{
		DefaultBackgroundIndex = CommonFunction.getRandomNumber(0, DefaultBackgroundArray.length);
		
		return DefaultBackgroundArray[DefaultBackgroundIndex];
	}
	
	/**
	 * Steps the shared cursor forward and wraps to the first entry after the last. For example,
	 * index 19 goes to 20, fails the length check and resets to 0.
	 */
	public static int GetNextDefaultBackground()
	{
		DefaultBackgroundIndex++;
		
		if(DefaultBackgroundIndex >= DefaultBackgroundArray.length)
			DefaultBackgroundIndex = 0;
		
		return DefaultBackgroundArray[DefaultBackgroundIndex];
	}
	
	
	
	/**
	 * Requests full detail for this record. The reply updates this object in place and fills its
	 * praise-user and related-record lists.
	 */
	public void getBehaviorInformation()
	{
		if(!NetworkFunction.isNetworkConnected())
			getBehaviorInformationFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
		else
		{
			Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					RequestResponse<BehaviorDetailEntryData> requestResponse = BehaviorDetailEntryData.analysisResponse(response, false);
					
					if(requestResponse == null)
						getBehaviorInformationFail("获取动态信息失败");
					else if(requestResponse.success)
						getBehaviorInformationSuccess(requestResponse.data, getRecordId());
					else
						getBehaviorInformationFail(requestResponse.getMessage());
				}
			};
			
			Response.ErrorListener errorListener = new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					getBehaviorInformationFail("获取动态信息失败");
				}
			};
			
			String url = "http://api.service.example/index.php?c=record&m=detail&recordId=" + recordId;
			
			NetworkFunction.getRequest(url, responseListener, errorListener);
		}
	}
	
	/**
	 * Parses the record part into a temporary Behavior and copies it into this one, so existing
	 * references stay valid.
	 */
	private void getBehaviorInformationSuccess(BehaviorDetailEntryData behaviorDetailEntryData, int recordId)
	{
		updateBehavior(new Behavior(behaviorDetailEntryData.getRecordInfo()));
		
		UserEntryData[] praiseInfo = behaviorDetailEntryData.getPraiseInfo();
		BehaviorEntryData[] relates = behaviorDetailEntryData.getRelates();
		
		if(praiseInfo != null)
		{
			UserEntryData userEntryData;
			
			BaseUser praiseUser;
			
			// Called only to make sure praiseUserList exists, because the field is used directly
			// right after.
			getPraiseUserList();
			
			// The list is replaced wholesale by the detail's praise data. TelreNixUser.AddUser
			// turns each entry into a user object, and BaseUser.AddUserInList adds it to this
			// list.
			praiseUserList.clear();
			
			int userEntryDataArrayLength = praiseInfo.length;
			for(int i = 0;i < userEntryDataArrayLength;i++)
			{
				userEntryData = praiseInfo[i];
				
				praiseUser = TelreNixUser.AddUser(userEntryData);
				
				BaseUser.AddUserInList(praiseUser, praiseUserList);
			}
		}
		
		if(relates != null)
		{
			BehaviorEntryData behaviorEntryData;
			Behavior behavior;
			
			ArrayList<Behavior> relevantBehaviorList = getRelevantBehaviorList();
			
			// Related records are cleared and refilled, with duplicate recordIds dropped by
			// AddUserBehavior.
			relevantBehaviorList.clear();
			
			int behaviorDataArrayLength = relates.length;
			for(int i = 0;i < behaviorDataArrayLength;i++)
			{
				behaviorEntryData = relates[i];
				
				behavior = new Behavior(behaviorEntryData);
				
				AddUserBehavior(behavior, relevantBehaviorList);
			}
		}
		
		// The RecordId key lets BehaviorDetailActivity check that the update belongs to the record
		// it is showing.
		Bundle extraData = new Bundle();
		extraData.putInt("RecordId", recordId);
		
		UpdateFunction.NotifyHandleUIOperate(BehaviorDetailActivity.getInstance(), NotifyUIOperateType.UpdateBehaviorInformation, extraData);
	}
	
	/**
	 * Shows the failure message as a toast and changes no state.
	 */
	private void getBehaviorInformationFail(String failMessage)
	{
		CommonFunction.showToast(failMessage, "BaseUser");
	}
	
	
	
	
	
	
	/**
	 * Offline, it reports failure and keeps the list. Online, it clears the praise list before
	 * fetching page 0.
	 */
	public void GetLatestPagePraiseUser(final boolean fromHand)
	{
		if(!NetworkFunction.isNetworkConnected())
			GetPraiseUserFromServerFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
		else
		{
			getPraiseUserList().clear();
			
			GetPraiseUserFromServer(0, 5, fromHand);
		}
	}
	
	/**
	 * Uses the same page arithmetic as the feeds: 5 users already held gives page 1. A Next call
	 * always passes fromHand as true.
	 */
	public void GetNextPagePraiseUser()
	{
		if(!NetworkFunction.isNetworkConnected())
			GetPraiseUserFromServerFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
		else
			GetPraiseUserFromServer(getPraiseUserList().size() / 5, 5, true);
	}
	
	/**
	 * Same callback pattern as the other loaders. The listener variable names differ, but the
	 * reply is read as UserEntryDataArray.
	 */
	private void GetPraiseUserFromServer(int pageIndex, int pageSize, final boolean fromHand)
	{
		Response.ResponseListener<String> getBlacklistResponseListener = new Response.ResponseListener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				RequestResponse<UserEntryDataArray> requestResponse = UserEntryDataArray.analysisResponse(response, true);
				
				if(requestResponse == null)
					GetPraiseUserFromServerFail("获取喜欢的人失败");
				else if(requestResponse.success)
					GetPraiseUserFromServerSuccess(requestResponse.data, fromHand);
				else
					GetPraiseUserFromServerFail(requestResponse.getMessage());
			}
		};
		
		Response.ErrorListener getBlacklistErrorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				GetPraiseUserFromServerFail("获取喜欢的人失败");
			}
		};
		
		String url = "http://api.service.example/index.php?c=record&m=praisedUser&recordId=" + recordId + "&p=" + pageIndex + "&pLen=" + pageSize;
		
		NetworkFunction.getRequest(url, getBlacklistResponseListener, getBlacklistErrorListener);
	}
	
	/**
	 * Reads the praiseUserList field directly, so it depends on GetLatestPagePraiseUser or
	 * GetNextPagePraiseUser having created the list through getPraiseUserList. Each user is
	 * registered through TelreNixUser.AddUser and then added to the list through
	 * BaseUser.AddUserInList.
	 */
	private void GetPraiseUserFromServerSuccess(UserEntryDataArray userEntryDataArray, boolean fromHand)
	{
		UserEntryData[] userDataArray = userEntryDataArray.getUsers();
		
		int blacklistArrayLength = userDataArray.length;
		
		int lastPraiseUserListSize = praiseUserList.size();
		
		for(int i = 0;i < blacklistArrayLength;i++)
		{
			UserEntryData userEntryData = userDataArray[i];
			
			BaseUser praiseUser = TelreNixUser.AddUser(userEntryData);
			
			BaseUser.AddUserInList(praiseUser, praiseUserList);
		}
		
		int curPraiseUserListSize = praiseUserList.size();
		
		// If no new users were added and the load was user-triggered, the no-more toast is shown.
		if(lastPraiseUserListSize == curPraiseUserListSize && fromHand)
			CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.no_more), "Behavior");
		
		UpdateFunction.NotifyHandleUIOperate(PraiseUserActivity.getInstance(), PraiseUserActivity.GetPraiseUserSuccess);
	}
	
	/**
	 * Always shows the message, through ShowToastFromThread, whatever triggered the load, and then
	 * tells PraiseUserActivity that the load failed.
	 */
	private static void GetPraiseUserFromServerFail(String failMessage)
	{
		UpdateFunction.ShowToastFromThread(failMessage);
		
		UpdateFunction.NotifyHandleUIOperate(PraiseUserActivity.getInstance(), PraiseUserActivity.GetPraiseUserFail);
	}
}
