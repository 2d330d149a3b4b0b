/*
 * Holds one voice record received from the server and loads paged lists of these records for the
 * nearby feed, for the current user and for other users. Each public loader first checks
 * connectivity. A "latest page" call then clears its target list and asks for page 0, while a
 * "next page" call works out the page from the list's current size; every caller uses 20 records
 * per page. Parsed entries are wrapped in Behavior objects and appended only when their record id
 * is not already in the list. Nearby results fill the shared Variable.nearbyBehaviorList and
 * notify NearbyBehaviorActivity, while user results fill that user's behavior list and notify
 * HomepageActivity with the user's id.
 */
package com.telrenix.Model;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.Nearby.NearbyBehaviorActivity;
import com.telrenix.Control.User.HomepageActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixFriend;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Response.Data.Analysis.BehaviorEntryArrayData;
import com.telrenix.Tool.Response.Data.BehaviorEntryData;
import com.telrenix.Tool.Response.RequestResponse;

import java.util.ArrayList;

/**
 * Behavior类用于存储当前的行为信息
 */
public class Behavior
{
	/**
	 * 行为的Id
	 */
	private int recordId;
	public int getRecordId()
	{
		return recordId;
	}
	public void setRecordId(int recordId)
	{
		this.recordId = recordId;
	}

	/**
	 * 行为的用户的Id
	 */
	private int userId;
	public int getUserId()
	{
		return userId;
	}
	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	/**
	 * 声音长度
	 */
	private int timeLen;
	public int getTimeLen()
	{
		return timeLen;
	}
	public void setTimeLen(int timeLen)
	{
		this.timeLen = timeLen;
	}

	/**
	 * 行为的声音Id
	 */
	private int fileId;
	public int getFileId()
	{
		return fileId;
	}
	public void setFileId(int fileId)
	{
		this.fileId = fileId;
	}

	/**
	 * 行为声音的开始播放时间
	 */
	private int startTime;
	public int getStartTime()
	{
		return startTime;
	}
	public void setStartTime(int startTime)
	{
		this.startTime = startTime;
	}

	/**
	 * 行为距当前用户的距离
	 */
	private int dist;
	public int getDist()
	{
		return dist;
	}
	public void setDist(int dist)
	{
		this.dist = dist;
	}

	/**
	 * 行为声音的Url地址
	 */
	private String fileUrl;
	public String getFileUrl()
	{
		return fileUrl;
	}
	public void setFileUrl(String fileUrl)
	{
		this.fileUrl = fileUrl;
	}

	/**
	 * Behavior创建的时间字符串
	 */
	private String createTime;
	public String getCreateTime()
	{
		return createTime;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	/**
	 * 行为所属用户的信息
	 */
	private BaseUser user;
	public BaseUser getUser()
	{
		return user;
	}
	public void setUser(BaseUser user)
	{
		this.user = user;
	}

	/**
	 * 行为绑定的音乐的信息
	 */
	private TelreNixMusic music;
	public TelreNixMusic getMusic()
	{
		return music;
	}
	public void setMusic(TelreNixMusic music)
	{
		this.music = music;
	}



	/**
	 * Behavior类的默认构造函数
	 */
	public Behavior()
	{

	}

	/**
	 * Behavior类根据传递过来的行为数据 BehaviorData 来对自己进行构建的自定义构造函数
	 *
	 * @param behaviorData 传递过来的行为数据 BehaviorData
	 */
	public Behavior(BehaviorEntryData behaviorData)
	{
		// 1. 为个人信息进行赋值
		this.setRecordId(behaviorData.getRecordId());
		// Copies the flat fields one to one; the user and music objects built below come from
		// nested info objects in the same entry data.
		this.setUserId(behaviorData.getUserId());
		this.setTimeLen(behaviorData.getTimeLen());
		this.setFileId(behaviorData.getFileId());
		this.setStartTime(behaviorData.getStartTime());
		this.setDist(behaviorData.getDist());
		this.setFileUrl(behaviorData.getFileUrl());
		this.setCreateTime(behaviorData.getCreateTime());

		// 2. 为此条Behavior的所属用户进行绑定
		this.user = new BaseUser(behaviorData.getUserInfo());

		// 3. 为此条Behavior的所对应的音乐信息进行绑定
		this.music = new TelreNixMusic(behaviorData.getMusicInfo());
		// The music object is stamped with this record's id, so the music it carries can be traced
		// back to this particular record.
		this.music.setMarkId(behaviorData.getRecordId());
	}

	/**
	 * 获取此条 Behavior 的录音的文件名称
	 *
	 * @return 此条 Behavior 的录音的文件名称
	 */
	public String getVoiceFileName()
	{
		// The name depends only on fileId, so for fileId 37 it is "Behavior37Voice.mp3", and two
		// records that share a fileId map to the same cached file.
		return "Behavior" + this.getFileId() + "Voice.mp3";
	}

	/**
	 * 获取此条 Behavior 的声音录音在本地的缓存地址
	 *
	 * @return 此条 Behavior 的声音录音在本地的缓存地址
	 */
	public String getLocalVoiceUrl()
	{
		// Joins the configured voice directory with the file name above; the result is only a path
		// and does not mean the file exists yet.
		return Variable.BehaviorVoiceDirectoryPath + this.getVoiceFileName();
	}

	/**
	 * 通过请求服务器，获取最新一页附近的Behavior
	 *
	 * @param fromHand 本次获取位置是否来自手动触发
	 */
	public static void GetLatestPageNearbyBehavior(boolean fromHand)
	{
		// 1. 首先判断当前网路情况，如果无法连接服务器，结束此函数
		if (!NetworkFunction.isNetworkConnected())
		{
			// When offline, the failure path runs before the list is cleared, so the entries
			// already shown stay in place.
			GetNearbyBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), fromHand);
			return;
		}

		// 2. 清空nearbyBehaviorList
		Variable.nearbyBehaviorList.clear();

		// 3. 获取最新一页的附近Behavior
		GetNearbyBehavior(0, 20, fromHand);
	}

	/**
	 * 通过请求服务器，获取下一页附近的Behavior
	 */
	public static void GetNextPageNearbyBehavior()
	{
		// 1. 首先判断当前网路情况，如果无法连接服务器，结束此函数
		if (!NetworkFunction.isNetworkConnected())
		{
			// When offline this fails as a manual request, since paging on is always user driven.
			// Otherwise the next page is the list size divided by 20 using integer division: 40
			// entries request page 2, and 45 entries also request page 2, in which case records
			// already held are dropped by the record id check.
			GetNearbyBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), true);
			return;
		}

		// 2. 获取下一页的附近Behavior
		GetNearbyBehavior(Variable.nearbyBehaviorList.size() / 20, 20, true);
	}

	/**
	 * 通过请求服务器，获取附近的Behavior
	 * The General Result Of GetNearbyBehavior Is The nearbyBehaviorList
	 *
	 * @param pageIndex 获取的Behavior的页的索引，从第 0 页开始
	 * @param pageSize  每页的Behavior的最大数量
	 * @param fromHand  本次获取位置是否来自手动触发
	 */
	private static void GetNearbyBehavior(int pageIndex, int pageSize, final boolean fromHand)
	{
		// 1. 拼装此条Http请求的Url地址
		String getNearbyBehaviorUrl = "http://api2.server.example/index.php?c=record&m=nearby&p=" + pageIndex + "&pLen=" + pageSize;

		// 2. 创建当前请求成功的回调函数
		Response.ResponseListener<String> getNearbyBehaviorSuccessListener = new Response.ResponseListener<String>()
		{
			// analysisResponse is called with false here and with true in the user loaders. A null
			// result means parsing failed and shows a fixed message, a success flag hands the data
			// on, and any other result passes the server's own message to the failure path.
			@Override
			public void onResponse(String response)
			{
				// 1. 解析服务器传回的内容
				RequestResponse<BehaviorEntryArrayData> behaviorEntryArrayDataRequestResponse = BehaviorEntryArrayData.analysisResponse(response, false);

				// 2. 若服务器回传的内容解析失败，那么展示获取附近行为动态失败
				if (behaviorEntryArrayDataRequestResponse == null)
				{
					GetNearbyBehaviorFail("获取附近数据失败", fromHand);
				}
				else
				{
					// 3. 若服务器回传成功，那么处理回传的数据，否则展示服务器回传的错误信息
					if (behaviorEntryArrayDataRequestResponse.success)
					{
						GetNearbyBehaviorSuccess(behaviorEntryArrayDataRequestResponse.data, fromHand);
					}
					else
					{
						GetNearbyBehaviorFail(behaviorEntryArrayDataRequestResponse.getMessage(), fromHand);
					}
				}
			}
		};

		// 3. 创建当前请求失败的回调函数
		Response.ErrorListener getNearbyBehaviorFailListener = new Response.ErrorListener()
		{
			// A transport-level error from the request library takes the same failure path as a
			// parse failure, with the same fixed message.
			@Override
			public void onErrorResponse(VolleyError error)
			{
				GetNearbyBehaviorFail("获取附近数据失败", fromHand);
			}
		};

		// 4. 进行Http请求
		NetworkFunction.getRequest(getNearbyBehaviorUrl, getNearbyBehaviorSuccessListener, getNearbyBehaviorFailListener);
	}

	/**
	 * 获取附近行为动态数据成功的调用函数
	 *
	 * @param behaviorEntryDataArray 获取到的行为数据
	 * @param fromHand               本次获取位置是否来自手动触发
	 */
	private static void GetNearbyBehaviorSuccess(BehaviorEntryArrayData behaviorEntryDataArray, boolean fromHand)
	{
		// 1. 记录原有nearbyBehaviorList的长度
		int lastNearbyBehaviorListSize = Variable.nearbyBehaviorList.size();

		// 2. 如果反馈的behaviorEntryDataArray有效，那么得到behavior的Data数组
		if (behaviorEntryDataArray != null)
		{
			// If the data or its list is null, nothing is added, but the activity is still
			// notified of success below.
			BehaviorEntryData[] behaviorEntryData = behaviorEntryDataArray.getList();
			if (behaviorEntryData != null)
			{
				// 1. 遍历behavior的Data数组，将所有的数据都逐个纳入nearbyBehaviorList当中
				int nearbyBehaviorDataArrayLength = behaviorEntryData.length;
				for (int index = 0; index < nearbyBehaviorDataArrayLength; index++)
				{
					// Each entry is added through AddNearbyBehavior, which drops any record whose
					// id is already in the shared list.
					Behavior.AddNearbyBehavior(new Behavior(behaviorEntryData[index]));
				}
			}
		}

		// 2. 根据现有的nearbyBehaviorList发生的改变来做相应的提示
		if (Variable.nearbyBehaviorList.size() == lastNearbyBehaviorListSize && fromHand)
		{
			// The toast appears only for manual requests that added nothing. For example, if 20
			// records come back and all are duplicates, the size stays the same and the user sees
			// the "no more" message.
			CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.no_more), "Behavior");
		}

		// 3. 通知NearbyBehaviorActivity当前请求成功
		UpdateFunction.notifyHandleUIOperate(NearbyBehaviorActivity.getInstance(), 0);
	}

	/**
	 * 获取附近行为动态失败的调用函数
	 *
	 * @param failMessage 本次获取方法执行失败的展示信息
	 * @param fromHand    本次获取位置是否来自手动触发
	 */
	private static void GetNearbyBehaviorFail(String failMessage, boolean fromHand)
	{
		// If From Hand
		if (fromHand)
		{
			// Show Failure Message
			CommonFunction.showToast(failMessage, "Behavior");
		}

		// 通知NearbyBehaviorActivity当前请求失败
		UpdateFunction.notifyHandleUIOperate(NearbyBehaviorActivity.getInstance(), 1);
	}

	/**
	 * 通过请求服务器，获取当前用户最新一页行为
	 *
	 * @param fromHand 本次获取位置是否来自手动触发
	 */
	public static void GetLatestPageUserBehavior(boolean fromHand)
	{
		// 1. 首先判断当前网路情况，如果无法连接服务器，结束此函数
		if (!NetworkFunction.isNetworkConnected())
		{
			// The current user object is passed so that the failure notification carries its id,
			// even though no request was sent.
			GetUserBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), TelreNixUser.getUser(), fromHand);
			return;
		}

		// 2. 清空用户的 Behavior 列表
		TelreNixUser.getUser().getBehaviorList().clear();

		// 3. 获取最新一页当前用户行为
		GetUserBehavior(0, 20, fromHand);
	}

	/**
	 * 通过请求服务器，获取当前用户下一页行为
	 */
	public static void GetNextPageUserBehavior()
	{
		// 1. 首先判断当前网路情况，如果无法连接服务器，结束此函数
		if (!NetworkFunction.isNetworkConnected())
		{
			// Next page for the current user is computed like the nearby feed: list size divided
			// by 20, so 20 entries request page 1.
			GetUserBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), TelreNixUser.getUser(), true);
			return;
		}

		// 2. 获取下一页数据
		GetUserBehavior(TelreNixUser.getUser().getBehaviorList().size() / 20, 20, true);
	}

	/**
	 * 获取当前用户的动态
	 *
	 * @param pageIndex 获取的Behavior的页的索引，从第 0 页开始
	 * @param pageSize  每页的Behavior的最大数量
	 * @param fromHand  本次获取位置是否来自手动触发
	 */
	private static void GetUserBehavior(int pageIndex, int pageSize, final boolean fromHand)
	{
		// 1. 拼装此条Http请求的Url地址
		String getUserBehaviorUrl = "http://api2.server.example/index.php?c=record&m=mine&p=" + pageIndex + "&pLen=" + pageSize;

		// 2. 创建当前请求成功的回调函数
		Response.ResponseListener<String> getUserBehaviorSuccessListener = new Response.ResponseListener<String>()
		{
			// The callbacks call TelreNixUser.getUser() again when the response arrives rather
			// than holding the user from when the request was sent, so results go to whichever
			// user object is current at that moment.
			@Override
			public void onResponse(String response)
			{
				// 1. 解析服务器传回的内容
				RequestResponse<BehaviorEntryArrayData> behaviorEntryArrayDataRequestResponse = BehaviorEntryArrayData.analysisResponse(response, true);

				// 2. 若服务器回传的内容解析失败，那么展示获取用户动态失败
				if (behaviorEntryArrayDataRequestResponse == null)
				{
					// Parse failure reports a fixed message, success hands the data on, and
					// anything else reports the server's message.
					GetUserBehaviorFail("获取用户动态失败", TelreNixUser.getUser(), fromHand);
				}
				else
				{
					// 3. 若服务器回传成功，那么处理回传的数据，否则展示服务器回传的错误信息
					if (behaviorEntryArrayDataRequestResponse.success)
					{
						GetUserBehaviorSuccess(behaviorEntryArrayDataRequestResponse.data, TelreNixUser.getUser(), fromHand);
					}
					else
					{
						GetUserBehaviorFail(behaviorEntryArrayDataRequestResponse.getMessage(), TelreNixUser.getUser(), fromHand);
					}
				}
			}
		};

		// 3. 创建当前请求失败的回调函数
		Response.ErrorListener getUserBehaviorFailListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				GetUserBehaviorFail("获取用户动态失败", TelreNixUser.getUser(), fromHand);
			}
		};

		// 4. 进行Http请求
		NetworkFunction.getRequest(getUserBehaviorUrl, getUserBehaviorSuccessListener, getUserBehaviorFailListener);
	}

	/**
	 * 通过请求服务器，获取其他用户最新一页行为
	 *
	 * @param user     要获取动态的用户的信息
	 * @param fromHand 本次获取位置是否来自手动触发
	 */
	public static void GetLatestPageOtherBehavior(BaseUser user, boolean fromHand)
	{
		// 1. 首先判断当前网路情况，如果无法连接服务器，结束此函数
		if (!NetworkFunction.isNetworkConnected())
		{
			// Unlike the current-user loaders, these take the target user as a parameter, and
			// results and notifications are tied to that object.
			GetUserBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), user, fromHand);
			return;
		}

		// 2. 清空用户的 Behavior 列表
		user.getBehaviorList().clear();

		// 3. 获取最新一页其他用户行为
		GetOtherBehavior(user, 0, 20, fromHand);
	}

	/**
	 * 通过请求服务器，获取其他用户下一页行为
	 *
	 * @param user 要获取动态的用户的信息
	 */
	public static void GetNextPageOtherBehavior(BaseUser user)
	{
		// 1. 首先判断当前网路情况，如果无法连接服务器，结束此函数
		if (!NetworkFunction.isNetworkConnected())
		{
			// The page index comes from the given user's list size divided by 20, so each viewed
			// user pages independently.
			GetUserBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network), user, true);
			return;
		}

		// 2. 获取下一页数据
		GetOtherBehavior(user, user.getBehaviorList().size() / 20, 20, true);
	}

	/**
	 * 获取其他用户的动态
	 *
	 * @param user      要获取动态的用户的信息
	 * @param pageIndex 获取的Behavior的页的索引，从第 0 页开始
	 * @param pageSize  每页的Behavior的最大数量
	 * @param fromHand  本次获取位置是否来自手动触发
	 */
	private static void GetOtherBehavior(final BaseUser user, int pageIndex, int pageSize, final boolean fromHand)
	{
		// 1. 拼装此条Http请求的Url地址
		String getUserBehaviorUrl = "http://api2.server.example/index.php?c=record&m=others&userId=" + user.getUserId() + "&p=" + pageIndex + "&pLen=" + pageSize;

		// 2. 创建当前请求成功的回调函数
		Response.ResponseListener<String> getUserBehaviorSuccessListener = new Response.ResponseListener<String>()
		{
			// The user parameter is final and captured by both callbacks, so the response fills
			// the list of the user the request was made for.
			@Override
			public void onResponse(String response)
			{
				// 1. 解析服务器传回的内容
				RequestResponse<BehaviorEntryArrayData> behaviorEntryArrayDataRequestResponse = BehaviorEntryArrayData.analysisResponse(response, true);

				// 2. 若服务器回传的内容解析失败，那么展示获取用户动态失败
				if (behaviorEntryArrayDataRequestResponse == null)
				{
					GetUserBehaviorFail("获取用户动态失败", user, fromHand);
				}
				else
				{
					// 3. 若服务器回传成功，那么处理回传的数据，否则展示服务器回传的错误信息
					if (behaviorEntryArrayDataRequestResponse.success)
					{
						GetUserBehaviorSuccess(behaviorEntryArrayDataRequestResponse.data, user, fromHand);
					}
					else
					{
						GetUserBehaviorFail(behaviorEntryArrayDataRequestResponse.getMessage(), user, fromHand);
					}
				}
			}
		};

		// 3. 创建当前请求失败的回调函数
		Response.ErrorListener getUserBehaviorFailListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				GetUserBehaviorFail("获取用户动态失败", user, fromHand);
			}
		};

		// 4. 进行Http请求
		NetworkFunction.getRequest(getUserBehaviorUrl, getUserBehaviorSuccessListener, getUserBehaviorFailListener);
	}

	/**
	 * 获取用户的动态数据成功的调用函数
	 *
	 * @param behaviorEntryDataArray 获取到的行为数据
	 * @param user                   要获取动态的用户的信息
	 * @param fromHand               本次获取位置是否来自手动触发
	 */
	private static void GetUserBehaviorSuccess(BehaviorEntryArrayData behaviorEntryDataArray, BaseUser user, boolean fromHand)
	{
		// The id is read before the list changes and is what the bundle sent at the end carries.
		int userId = user.getUserId();
		// 1. 记录原有behaviorList的长度
		int lastBehaviorListSize = user.getBehaviorList().size();

		// 2. 如果反馈的behaviorEntryDataArray有效，那么得到behavior的Data数组
		if (behaviorEntryDataArray != null)
		{
			// Null data or a null list adds nothing, but the notification below is still sent.
			BehaviorEntryData[] behaviorDataArray = behaviorEntryDataArray.getList();
			if (behaviorDataArray != null)
			{
				// 1. 遍历behavior的Data数组，将所有的数据都逐个纳入behaviorList当中
				int behaviorDataArrayLength = behaviorDataArray.length;
				for (int index = 0; index < behaviorDataArrayLength; index++)
				{
					// Entries go into the user's own list; unlike the nearby path, nothing is
					// passed to TelreNixFriend here.
					Behavior.AddUserBehavior(new Behavior(behaviorDataArray[index]), user.getBehaviorList());
				}
			}
		}

		// 2. 根据现有的behaviorList发生的改变来做相应的提示
		if (user.getBehaviorList().size() == lastBehaviorListSize && fromHand)
		{
			// Shown only when a manual request added no new record ids, for example when a page
			// returned only records already listed.
			CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.no_more), "Behavior");
		}

		// 3. 通知 HomepageActivity 当前请求成功
		Bundle extraData = new Bundle();
		// The bundle under "ExtraData" carries the id of the user whose list was loaded.
		extraData.putInt("ExtraData", userId);
		// Success sends the same operation code, 1041, as the failure path; both pass the same
		// kind of bundle.
		UpdateFunction.notifyHandleUIOperate(HomepageActivity.getInstance(), 1041, extraData);
	}

	/**
	 * 获取用户的动态数据失败的调用函数
	 *
	 * @param failMessage 本次获取方法执行失败的展示信息
	 * @param user        要获取动态的用户的信息
	 * @param fromHand    本次获取位置是否来自手动触发
	 */
	private static void GetUserBehaviorFail(String failMessage, BaseUser user, boolean fromHand)
	{
		// 1. If From Hand
		if (fromHand)
		{
			// 1. Show Failure Message
			CommonFunction.showToast(failMessage, "Behavior");
		}

		// 2. 通知 HomepageActivity 当前请求失败
		Bundle extraData = new Bundle();
		// The id comes from the user passed in, so an offline or failed request still tells
		// HomepageActivity which user it was for.
		extraData.putInt("ExtraData", user.getUserId());
		UpdateFunction.notifyHandleUIOperate(HomepageActivity.getInstance(), 1041, extraData);
	}

	/**
	 * 添加 Behavior 内容到 nearbyBehaviorList 环境中
	 *
	 * @param nearbyBehavior 将要添加的 Behavior 对象
	 */
	private static void AddNearbyBehavior(Behavior nearbyBehavior)
	{
		// A record is added only once per list, judged by record id; the first copy is kept and
		// later ones are ignored.
		if (!IsContain(nearbyBehavior, Variable.nearbyBehaviorList))
		{
			// The record's user is passed to TelreNixFriend.AddFriend only when the record is new,
			// before it is appended.
			TelreNixFriend.AddFriend(nearbyBehavior.getUser());
			Variable.nearbyBehaviorList.add(nearbyBehavior);
		}
	}

	/**
	 * 添加 Behavior 内容到 behaviorList 环境中
	 *
	 * @param nearbyBehavior 将要添加的 Behavior 对象
	 * @param behaviorList   将要添加的用户 Behavior 列表
	 */
	private static void AddUserBehavior(Behavior nearbyBehavior, ArrayList<Behavior> behaviorList)
	{
		if (!IsContain(nearbyBehavior, behaviorList))
		{
			// Appends to the end, so the list keeps the order in which the server pages returned
			// the records.
			behaviorList.add(nearbyBehavior);
		}
	}

	/**
	 * 判断 Behavior 在 BehaviorList 当中是否已经存在
	 *
	 * @param nearbyBehavior 将要添加的 Behavior 对象
	 * @param behaviorList   将要添加的用户 Behavior 列表
	 * @return 如果 Behavior 在 BehaviorList 当中已经存在，那么为 true，否则为 false
	 */
	private static boolean IsContain(Behavior nearbyBehavior, ArrayList<Behavior> behaviorList)
	{
		// A linear scan: adding a page of 20 to a list of n entries costs about 20n id
		// comparisons, and an empty list always returns false.
		int nearbyBehaviorListLength = behaviorList.size();
		for (int searchIndex = 0; searchIndex < nearbyBehaviorListLength; searchIndex++)
		{
			// Matching uses recordId alone; other fields such as fileId or createTime are not
			// compared.
			if (behaviorList.get(searchIndex).getRecordId() == nearbyBehavior.getRecordId())
			{
				return true;
			}
		}
		return false;
	}
}
