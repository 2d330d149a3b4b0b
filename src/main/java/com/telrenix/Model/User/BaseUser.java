/*
 * BaseUser holds one user's profile and behaves as a chat contact through EMContact, with
 * instances shared through a per-id cache: GetUser returns TelreNixUser for the logged-in id and
 * otherwise reuses or creates an entry in Variable.userSparseArray. Server data reaches that cache
 * by building a temporary BaseUser from a UserEntryData and copying it into the cached instance
 * with updateUser. SearchUser and GetUserInformation send GET requests through NetworkFunction,
 * merge the parsed users into the cache, then report to SearchPersonActivity or HomepageActivity.
 * The static Go* helpers start screens with a "UserId" extra, and ids -1 and -2 get special
 * handling.
 */
package com.telrenix.Model.User;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMContact;
import com.google.gson.Gson;
import com.telrenix.Control.Music.Folder.FolderMusicActivity;
import com.telrenix.Control.User.Behavior.BehaviorActivity;
import com.telrenix.Control.User.HomepageActivity;
import com.telrenix.Control.WebSearch.Person.SearchPersonActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.Model.UserPicture;
import com.telrenix.R;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.DateFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Response.Data.Analysis.BehaviorEntryArrayData;
import com.telrenix.Tool.Response.Data.Analysis.MusicEntryArrayData;
import com.telrenix.Tool.Response.Data.Analysis.UserDetailEntryData;
import com.telrenix.Tool.Response.Data.BehaviorEntryData;
import com.telrenix.Tool.Response.Data.MusicEntryData;
import com.telrenix.Tool.Response.Data.UserEntryData;
import com.telrenix.Tool.Response.RequestResponse;

import java.util.ArrayList;

/**
 * Instances handed out by GetUser are shared, so a setter called on one changes what every holder
 * of that user sees.
 */
public class BaseUser extends EMContact {
	private boolean isVerify;
	/**
	 * Computed from the nickname only in initialize, so a later nickname change leaves it stale
	 * until initialize runs again.
	 */
	private char header;
	/**
	 * -1 marks a user whose id is not known yet, and GoHomepage and GoBehavior only show a wait
	 * toast for it.
	 */
	private int userId;
	/**
	 * Normally derived, because setBirthday overwrites it with DateFunction.getAge(birthday);
	 * getAgeString shows -1 as "0".
	 */
	private int age;
	private int heardCount;
	private int recordFileLen;
	/**
	 * Server totals from the detail response, kept apart from the collect list size because that
	 * list holds only the entries actually returned.
	 */
	private int collectMusicNumber;
	private int behaviorNumber;
	/**
	 * Neither constructor sets this; GetUserInformationSuccess sets it from the detail response.
	 */
	private int dist;
	private double longitude;
	private double latitude;
	private String nickname;
	private String birthday;
	private String gender;
	private String avatar;
	private String recordFileUrl;
	private String huanxinUname;
	private String job;
	private String sign;
	private String relationshipStatus;
	private String hometownCity;
	private String lastPlace;
	/**
	 * Only the first picture is used, as the background in getBackground.
	 */
	private UserPicture[] pics;
	/**
	 * Null until initialize runs, and destroy, getCollectMusicList and GetUserInformationSuccess
	 * all dereference it.
	 */
	private ArrayList<Behavior> behaviorList;
	private UserDefineFolder collectFolder;

	/**
	 * Leaves behaviorList and collectFolder null; GetUser calls initialize right after this for
	 * cached users.
	 */
	public BaseUser() {
		setUserId(-1);
	}

	/**
	 * Builds a temporary copy that is never initialized, so its lists stay null and its dist stays
	 * 0; it serves only as the source for updateUser. Age is not read from the entry but computed
	 * by setBirthday.
	 */
	public BaseUser(UserEntryData userDetailData) {
		setIsVerify(userDetailData.isVerify());
		setUserId(userDetailData.getId());
		setHeardCount(userDetailData.getHeardCount());
		setRecordFileLen(userDetailData.getRecordFileLen());
		setNickname(userDetailData.getNickname());
		setBirthday(userDetailData.getBirthday());
		setGender(userDetailData.getGender());
		setAvatar(userDetailData.getAvatar());
		setRecordFileUrl(userDetailData.getRecordFileUrl());
		setHuanxinUname(userDetailData.getHuanxinUname());
		setJob(userDetailData.getJob());
		setSign(userDetailData.getSign());
		setRelationshipStatus(userDetailData.getRelationshipStatus());
		setHometownCity(userDetailData.getHometownCity());
		setLastPlace(userDetailData.getLastPlace());
		setPics(userDetailData.getPics());
	}

	/**
	 * Copies the same fields as updateUser. Age is set before birthday, so setBirthday recomputes
	 * it and the copied age never survives. Nickname and gender pass through getters that turn
	 * null into "", so the copy never holds null for them.
	 */
	protected void getDataFromBaseUser(BaseUser user) {
		setIsVerify(user.isVerify());
		setUserId(user.getUserId());
		setAge(user.getAge());
		setHeardCount(user.getHeardCount());
		setRecordFileLen(user.getRecordFileLen());
		setDist(user.getDist());
		setLongitude(user.getLongitude());
		setLatitude(user.getLatitude());
		setNickname(user.getNickname());
		setBirthday(user.getBirthday());
		setGender(user.getGender());
		setAvatar(user.getAvatar());
		setRecordFileUrl(user.getRecordFileUrl());
		setHuanxinUname(user.getHuanxinUname());
		setJob(user.getJob());
		setSign(user.getSign());
		setRelationshipStatus(user.getRelationshipStatus());
		setHometownCity(user.getHometownCity());
		setLastPlace(user.getLastPlace());
		setPics(user.getPics());
	}

	/**
	 * Replaces any existing behavior list and collect folder, so calling it on a filled user drops
	 * that data.
	 */
	public void initialize() {
		setHeader(CommonFunction.getHeader(nickname));
		setBehaviorList(new ArrayList<Behavior>());
		setCollectFolder(new UserDefineFolder());
	}

	/**
	 * Needs initialize to have run first. The behavior list is cleared in place, so any other
	 * reference to it also sees it empty. The folder is replaced, so anyone holding the old folder
	 * keeps the old music. Id, chat name, sign and the other fields stay as they are.
	 */
	protected void destroy() {
		age = 0;
		longitude = 0;
		latitude = 0;
		nickname = null;
		birthday = null;
		gender = null;
		avatar = null;
		recordFileUrl = null;
		job = null;
		behaviorList.clear();
		collectFolder = new UserDefineFolder();
	}

	public boolean isVerify() {
		return isVerify;
	}

	public void setIsVerify(boolean verify) {
		this.isVerify = verify;
	}

	public char getHeader() {
		return header;
	}

	public void setHeader(char header) {
		this.header = header;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
		this.age = age;
	}
    
	public int getHeardCount() {
		return heardCount;
	}

	public void setHeardCount(int heardCount) {
		this.heardCount = heardCount;
	}

	public int getRecordFileLen() {
		return recordFileLen;
	}

	public void setRecordFileLen(int recordFileLen) {
		this.recordFileLen = recordFileLen;
	}

	public int getCollectMusicNumber() {
		return collectMusicNumber;
	}

	public void setCollectMusicNumber(int collectMusicNumber) {
		this.collectMusicNumber = collectMusicNumber;
	}

	public int getBehaviorNumber() {
		return behaviorNumber;
	}

	public void setBehaviorNumber(int behaviorNumber) {
		this.behaviorNumber = behaviorNumber;
	}

	public int getDist() {
		return dist;
	}

	public void setDist(int dist) {
		this.dist = dist;
	}

	public String getNickname() {
		// Never returns null; an unset nickname comes back as "".
		return nickname == null ? "" : nickname;
	}

	public void setNickname(String nickname) {
        // Passes the same value to the inherited setNick so the chat contact's name stays in step
        // with the profile.
        setNick(nickname);
		this.nickname = nickname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
        // Any age set earlier is overwritten here, for example a copied 30 becomes whatever
        // DateFunction.getAge gives for this birthday.
        setAge(DateFunction.getAge(birthday));
	}

	public String getGender() {
		return gender == null ? "" : gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * Also writes the global Variable location fields. Radius and address are kept only globally,
	 * while latitude and longitude are stored on this user as well.
	 */
	public void setLocation(double latitude, double longitude, double locationRadius, String currentAddress) {
		Variable.latitude = latitude;
		Variable.longitude = longitude;
		Variable.locationRadius = locationRadius;
		Variable.locationAddress = currentAddress;
		this.latitude = latitude;
		this.longitude = longitude;
    }


	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getRecordFileUrl() {
		return recordFileUrl;
	}

	public void setRecordFileUrl(String recordFileUrl) {
		this.recordFileUrl = recordFileUrl;
	}

	public String getHuanxinUname() {
		return huanxinUname;
	}

	public void setHuanxinUname(String huanxinUname) {
		this.huanxinUname = huanxinUname;
	}

	public String getRelationshipStatus() {
		return relationshipStatus;
	}

	public void setRelationshipStatus(String relationshipStatus) {
		this.relationshipStatus = relationshipStatus;
	}

	public String getHometownCity() {
		return hometownCity;
	}

	public void setHometownCity(String hometownCity) {
		this.hometownCity = hometownCity;
	}

	public String getLastPlace() {
		return lastPlace;
	}

	public void setLastPlace(String lastPlace) {
		this.lastPlace = lastPlace;
	}

	public UserPicture[] getPics() {
		return pics;
	}

	public void setPics(UserPicture[] pics) {
		this.pics = pics;
	}

	/**
	 * For example, age -1 gives "0" and age 25 gives "25".
	 */
	public String getAgeString() {
		String ageString;
		switch (age) {
		case -1:
			ageString = "0";
			break;
		default:
			ageString = String.valueOf(age);
			break;
		}
		return ageString;
	}

	public ArrayList<Behavior> getBehaviorList() {
		return behaviorList;
	}

	public void setBehaviorList(ArrayList<Behavior> behaviorList) {
		this.behaviorList = behaviorList;
	}

	public UserDefineFolder getCollectFolder() {
		return collectFolder;
	}

	public void setCollectFolder(UserDefineFolder collectFolder) {
		this.collectFolder = collectFolder;
	}

	/**
	 * Requires initialize, since it reads through collectFolder.
	 */
	public ArrayList<TelreNixMusic> getCollectMusicList() {
		return collectFolder.getFolderMusicList();
	}

	/**
	 * For example, heardCount 12 puts "12" between the two fixed Chinese fragments.
	 */
	public String getHeardCountString() {
		return "累计听歌" + String.valueOf(heardCount) + "首";
	}

	/**
	 * For example, userId 42 gives "User42Photo.jpg", and getLocalUploadPhotoUrl then gives
	 * ImageDirectoryPath plus "uploadUser42Photo.jpg".
	 */
	public String getPhotoFileName() {
		return "User" + userId + "Photo.jpg";
	}

	public String getLocalUploadPhotoUrl() {
		return Variable.ImageDirectoryPath + "upload" + getPhotoFileName();
	}

	public String getVoiceIntroductionFileName() {
		return "User" + userId + "Introduction.mp3";
	}

	/**
	 * The current time in milliseconds goes between "temp" and the file name, so each call gives a
	 * new path.
	 */
	public String getTempVoiceIntroductionUrl() {
		return Variable.UserRecordDirectoryPath + "temp"
				+ System.currentTimeMillis() + getVoiceIntroductionFileName();
	}

	public String getLocalUploadVoiceIntroductionUrl() {
		return Variable.UserRecordDirectoryPath + "upload"
				+ getVoiceIntroductionFileName();
	}

	public String getLocalVoiceIntroductionUrl() {
		return Variable.UserRecordDirectoryPath + getVoiceIntroductionFileName();
	}

	/**
	 * Copies profile fields but leaves header, both counts, the behavior list and the collect
	 * folder as they are, so a cached user keeps its lists across updates. Age gets the same
	 * overwrite by setBirthday as in getDataFromBaseUser.
	 */
	public void updateUser(BaseUser user) {
		setIsVerify(user.isVerify());
		setUserId(user.getUserId());
		setAge(user.getAge());
		setHeardCount(user.getHeardCount());
		setRecordFileLen(user.getRecordFileLen());
		setDist(user.getDist());
		setLongitude(user.getLongitude());
		setLatitude(user.getLatitude());
		setNickname(user.getNickname());
		setBirthday(user.getBirthday());
		setGender(user.getGender());
		setAvatar(user.getAvatar());
		setRecordFileUrl(user.getRecordFileUrl());
		setHuanxinUname(user.getHuanxinUname());
		setJob(user.getJob());
		setSign(user.getSign());
		setRelationshipStatus(user.getRelationshipStatus());
		setHometownCity(user.getHometownCity());
		setLastPlace(user.getLastPlace());
		setPics(user.getPics());
	}
	
	public Bitmap getPhoto() {
		return getPhoto(null);
	}

	/**
	 * The logged-in user and every other id except -2 load the avatar through
	 * ImageFunction.GetImage. For -2 the built-in photo is placed on the view here when a view is
	 * given.
	 */
	public Bitmap getPhoto(ImageView imageElement) {
		Bitmap photo;
		if(userId == CommonFunction.getUserId()) {
			photo = ImageFunction.GetImage(imageElement, getAvatar(), 1);
		} else {
			switch (userId) {
				// -2 is the customer service account
				case -2:
					photo = ImageFunction.getCustomServicePhoto();
					if (imageElement != null) {
						imageElement.setImageBitmap(photo);
					}
					break;
				default:
					photo = ImageFunction.GetImage(imageElement, getAvatar(), 1);
					break;
			}
		}
		return photo;
	}

    /**
     * Returns null when there are no pictures.
     */
    public Bitmap getBackground(ImageView imageElement) {
		Bitmap background = null;
        if (pics != null && pics.length > 0) {
            background = pics[0].getCoverImage(imageElement);
        }
		return background;
	}

	/**
	 * For -1 only a wait toast is shown and for -2 nothing happens; any other id opens
	 * HomepageActivity with the id under "UserId".
	 */
	public static void GoHomepage(Activity startActivity, int userId) {
		switch (userId) {
			case -1:
				CommonFunction.showToast("正在获取用户信息,请稍后...", "MessageHistoryAdapter");
				break;
			case -2:

				break;
			default:
				Intent intent = new Intent(startActivity, HomepageActivity.class);
				intent.putExtra("UserId", userId);
				startActivity.startActivity(intent);
				break;
		}
	}

	/**
	 * Same id handling as GoHomepage, but the target is BehaviorActivity.
	 */
	public static void GoBehavior(Activity startActivity, int userId) {
		switch (userId) {
			case -1:
				CommonFunction.showToast("正在获取用户信息,请稍后...", "MessageHistoryAdapter");
				break;
			case -2:

				break;
			default:
				Intent intent = new Intent(startActivity, BehaviorActivity.class);
				intent.putExtra("UserId", userId);
				startActivity.startActivity(intent);
				break;
		}
	}

	/**
	 * The folder and its music list travel through the globals in Variable, not the intent, so
	 * they are set before the activity starts. The folder must not be null.
	 */
	public static void GoFolder(Activity startActivity, UserDefineFolder folder, int userId, int folderType) {
		Variable.currentFolder = folder;
		Variable.currentFolderMusicList = folder.getFolderMusicList();
		Intent intent = new Intent(startActivity, FolderMusicActivity.class);
		intent.putExtra("UserId", userId);
		intent.putExtra("FolderType", folderType);
		startActivity.startActivity(intent);
	}

	/**
	 * Results come back asynchronously through SearchPersonActivity. When offline, the screen is
	 * told of the failure and a no-network toast is shown.
	 */
	public static void SearchUser(final String searchContent, int searchPersonPageIndex) {
		if (!NetworkFunction.isNetworkConnected()){
			SearchPersonActivity.notifySearchPersonFail(searchContent);
			SearchUserFail(searchContent, CommonFunction.getStringByResourceId(R.string.not_connect_network));
		} else {
			Response.ResponseListener<String> listener = new Response.ResponseListener<String>() {
				@Override
				public void onResponse(String response) {
					// The answer is a bare array of users; each found user is cached and listed.
					ArrayList<TelreNixFriend> searchPersonList = new ArrayList<>();
					try {
						for (UserEntryData userEntryData : new Gson().fromJson(response, UserEntryData[].class)) {
							// AddUser merges each result into the cache, so search results share
							// instances with the rest of the app.
							searchPersonList.add(new TelreNixFriend(AddUser(userEntryData)));
						}
					} catch (Exception e) {
						searchPersonList.clear();
					}
					// An empty or failed parse notifies the screen without a toast, while a
					// network error below also shows a toast.
					if (searchPersonList.isEmpty()) {
						SearchPersonActivity.notifySearchPersonFail(searchContent);
					} else {
						SearchUserSuccess(searchContent, searchPersonList);
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					SearchPersonActivity.notifySearchPersonFail(searchContent);
					SearchUserFail(searchContent, "搜索用户失败");
				}
			};
			// The keyword is URL-encoded by Uri.encode, and each page asks for a fixed 20 users.
			NetworkFunction.getRequest("http://api.example"
					+ "/api/Users/Search?KeyWord="
					+ Uri.encode(searchContent)
					+ "&pageIndex="
					+ searchPersonPageIndex
					+ "&pageSize=20", listener, errorListener);
		}
	}

	private static void SearchUserSuccess(String searchContent,
			ArrayList<TelreNixFriend> searchPersonList) {
		SearchPersonActivity.notifySearchPersonSuccess(searchContent, searchPersonList);
	}
	private static void SearchUserFail(String searchContent, String failMessage) {
		CommonFunction.showToast(failMessage, "BaseUser");
	}
	
	/**
	 * On success the cached user for the answered id is filled in and HomepageActivity is
	 * notified. Every failure only shows a toast.
	 */
	public static void GetUserInformation(final int userId) {
		if (!NetworkFunction.isNetworkConnected())
			GetUserInformationFail(CommonFunction
					.getStringByResourceId(R.string.not_connect_network));
		else {
			Response.ResponseListener<String> listener = new Response.ResponseListener<String>() {
				@Override
				public void onResponse(String response) {
					// A null result means the reply could not be parsed; a parsed reply with
					// success false carries the server's own message.
					RequestResponse<UserDetailEntryData> gSuccessBackJson = UserDetailEntryData.analysisResponse(response, false);
					if(gSuccessBackJson == null) {
						GetUserInformationFail("获取用户信息失败");
					} else if(gSuccessBackJson.success) {
						GetUserInformationSuccess(gSuccessBackJson.data, userId);
					} else {
						GetUserInformationFail(gSuccessBackJson.getMessage());
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					GetUserInformationFail("获取用户信息失败");
				}
			};
			NetworkFunction.getRequest("http://api.example"
					+ "/index.php?c=user&m=detail&userId=" + userId, listener,
					errorListener);
		}
	}

	private static void GetUserInformationSuccess(UserDetailEntryData userDetailData, int userId) {
		UserEntryData user = userDetailData.getUserData();
		// The cache entry is keyed by the id inside the reply, while the bundle below carries the
		// requested userId.
		BaseUser targetUser = BaseUser.GetUser(user.getId());
        targetUser.updateUser(new BaseUser(user));
		// Must follow updateUser, because the temporary BaseUser has dist 0 and updateUser copies
		// it.
		targetUser.setDist(userDetailData.getDist());
		MusicEntryArrayData fav = userDetailData.getFav();
		BehaviorEntryArrayData records = userDetailData.getRecords();
		if(fav != null) {
			MusicEntryData[] musicEntryDataArray = fav.getMusics();
			if(musicEntryDataArray != null) {
				for(MusicEntryData musicEntryData : musicEntryDataArray) {
					// Entries are added to the cached user's existing list through AddMusicInList,
					// not put in place of it.
					TelreNixMusic.AddMusicInList(new TelreNixMusic(musicEntryData), targetUser.getCollectMusicList());
				}
			}
			// Counts are updated only when their section is present in the reply, so a missing
			// section keeps the old total.
			targetUser.setCollectMusicNumber(fav.getCount());
		}
		if(records != null) {
			BehaviorEntryData[] behaviorDataArray = records.getList();
			if(behaviorDataArray != null) {
				for(BehaviorEntryData behaviorData : behaviorDataArray) {
					// Behaviors are added to the cached user's existing list through
					// AddUserBehavior.
					Behavior.AddUserBehavior(new Behavior(behaviorData), targetUser.getBehaviorList());
				}
			}
			targetUser.setBehaviorNumber(records.getCount());
		}
        Bundle bundle = new Bundle();
        bundle.putInt("UserId", userId);
		// Asks HomepageActivity to refresh, passing the requested id so it can tell which user
		// changed.
		UpdateFunction.NotifyHandleUIOperate(HomepageActivity.getInstance(),
				NotifyUIOperateType.UpdateUserInformation, bundle);
	}

	private static void GetUserInformationFail(String failMessage) {
		CommonFunction.showToast(failMessage, "BaseUser");
	}

	/**
	 * Never returns null for another user's id. An unknown id gets an empty placeholder that later
	 * AddUser calls fill in.
	 */
	public static BaseUser GetUser(int userId) {
		BaseUser user;
		// The logged-in user is always served by TelreNixUser. Others are cached in
		// Variable.userSparseArray.
		if (userId == CommonFunction.getUserId())
			user = TelreNixUser.getUser();
		else {
			user = Variable.userSparseArray.get(userId);
			if (user == null) {
				user = new BaseUser();
				user.setUserId(userId);
				// Runs before caching so the placeholder's lists exist for code that reads them at
				// once.
				user.initialize();
				Variable.userSparseArray.put(userId, user);
			}
		}
		return user;
	}

	/**
	 * Returns the cached instance, not a new object, after copying the entry's profile fields into
	 * it.
	 */
	public static BaseUser AddUser(UserEntryData userDetailData) {
		BaseUser targetUser = BaseUser.GetUser(userDetailData.getId());
		targetUser.updateUser(new BaseUser(userDetailData));
		return targetUser;
	}
	
	/**
	 * The argument is only copied from; callers should keep using the returned cached instance.
	 */
	public static BaseUser AddUser(BaseUser user) {
		BaseUser targetUser = BaseUser.GetUser(user.getUserId());
		targetUser.updateUser(user);
		return targetUser;
	}

	/**
	 * Compares users by id only and stops at the first match, updating it from the given user when
	 * isUpdateInfo is true.
	 */
	public static boolean IsContainsInList(BaseUser user,
			ArrayList<BaseUser> userList, boolean isUpdateInfo) {
		int size = userList.size();
		for (int userIndex = 0; userIndex < size; userIndex++) {
			BaseUser currentUser = userList.get(userIndex);
			if (currentUser.getUserId() == user.getUserId()) {
				if (isUpdateInfo)
					currentUser.updateUser(user);
				return true;
			}
		}
		return false;
	}

	/**
	 * Skips a user whose id is already in the list and leaves the existing entry unchanged.
	 */
	public static void AddUserInList(BaseUser addUser,
			ArrayList<BaseUser> userList) {
		if (!BaseUser.IsContainsInList(addUser, userList, false)) {
			userList.add(addUser);
		}
	}
}
