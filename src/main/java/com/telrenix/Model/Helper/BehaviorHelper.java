/*
 * Uploads a behavior as a chain of asynchronous steps. Each step runs only after the previous one
 * succeeds: an optional server music-id lookup, then the background image upload, then an optional
 * voice upload, and finally a save request that carries the returned file ids. Every failure is
 * sent through UploadBehaviorFail, which shows a toast and posts the interface's fail callback to
 * the main thread. Success is posted to the main thread in the same way.
 * Variable.generatingBehavior is set at the start but never cleared here, so the callers'
 * callbacks must clear it. Deleting a behavior follows a separate chain: a server request, then
 * removal from the user's behavior list and a reload of the behavior screen.
 */
package com.telrenix.Model.Helper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.User.Behavior.BehaviorActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.UploadFile;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.UploadFileData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.GetMusicIdInterface;
import com.telrenix.Tool.Interface.UploadBehaviorInterface;
import com.telrenix.Tool.Interface.UploadFileInterface;
import com.telrenix.Tool.Response.Data.Analysis.RecordIdData;
import com.telrenix.Tool.Response.RequestResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 动态请求辅助类
 */
public class BehaviorHelper
{


	/**
	 * 上传行为，后台线程可调用
	 * @param music          关联的音乐
	 * @param composeVoiceFileUrl   音频文件
	 */
	public static void RequestUpload(final TelreNixMusic music, final Bitmap behaviorBackground, final String composeVoiceFileUrl,
								final String voiceTag, final int startTime, final int timeLen, final UploadBehaviorInterface uploadBehaviorInterface)
	{
		// The flag is set before any check, so it is already true even when the request fails
		// immediately for lack of a network.
		Variable.generatingBehavior = true;

		//无网络情况
		if(!NetworkFunction.isNetworkConnected())
		{
			UploadBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network),uploadBehaviorInterface);
		}

		//音乐为null,无需获取音乐
		else if(music == null)
		{
			UploadBehaviorBackground(null,behaviorBackground,composeVoiceFileUrl,voiceTag,startTime,timeLen,uploadBehaviorInterface);
		}

		else if(music.getMusicId() > 0)
		{
			UploadBehaviorBackground(music,behaviorBackground,composeVoiceFileUrl,voiceTag,startTime,timeLen,uploadBehaviorInterface);
		}
		else
		{
			//先获取音乐在服务器上的ID
			TelreNixMusic.GetMusicId(music, new GetMusicIdInterface()
			{
				@Override
				public void getMusicIdSuccess(long musicId)
				{
					// The resolved id is written onto the caller's music object, and that object
					// continues down the chain to the musicId query parameter.
					music.setMusicId(musicId);
					UploadBehaviorBackground(music,behaviorBackground,composeVoiceFileUrl,voiceTag,startTime,timeLen,uploadBehaviorInterface);
				}

				@Override
				public void getMusicIdFail()
				{
					UploadBehaviorFail("此歌曲不支持录音",uploadBehaviorInterface);
				}
			});
		}
	}

	//上传动态背景图片
	private static void UploadBehaviorBackground(final TelreNixMusic music,final Bitmap behaviorBackground, final String composeVoiceFileUrl,
												 final String voiceTag, final int startTime, final int timeLen, final UploadBehaviorInterface uploadBehaviorInterface)
	{
		// The bitmap is first written to a temp file, because the upload works from a file path.
		final String uploadFileUrl = Behavior.GetTempBackgroundUrl();
		ImageFunction.saveImageToSdcard(uploadFileUrl,behaviorBackground,0,true);
		final File tempFile = new File(uploadFileUrl);
		// This existence check also catches a save that failed to produce a file, and reports it
		// as a failure.
		if(tempFile.exists())
		{
			UploadFile.UploadStartFile(uploadFileUrl,Behavior.GetTempBackgroundFileName(), UploadFileData.UploadFileType.UserBehaviorBackground, new UploadFileInterface()
			{
				@Override
				public void uploadFileSuccess(int uploadFileType, int fileId, String fileUrl)
				{
					// The background's file id and URL are passed down, because the final save
					// request and the success step both need them.
					UploadBehaviorVoice(music,composeVoiceFileUrl,voiceTag,startTime,timeLen,fileId,fileUrl,uploadBehaviorInterface);
				}

				@Override
				public void uploadFileFail(int uploadFileType, String failMessage)
				{
					UploadBehaviorFail(failMessage, uploadBehaviorInterface);
				}
			});
		}
		else
		{
			UploadBehaviorFail("上传个人动态失败", uploadBehaviorInterface);
		}
	}

	//上传动态录音
	private static void UploadBehaviorVoice(final TelreNixMusic music,final String composeVoiceFileUrl,
											final String voiceTag, final int startTime, final int timeLen, final int bgFileId, final String bgFileUrl,
											final UploadBehaviorInterface uploadBehaviorInterface)
	{
		// With no voice path, -1 is passed as the file id; UploadBehavior treats -1 as "no voice"
		// and leaves out the fileId parameter.
		if(CommonFunction.isEmpty(composeVoiceFileUrl))
		{
			UploadBehavior(music,voiceTag,startTime,timeLen,bgFileId,-1,bgFileUrl,uploadBehaviorInterface);
		}
		else
		{
			final File tempFile = new File(composeVoiceFileUrl);
			if(tempFile.exists())
			{
				UploadFile.UploadStartFile(composeVoiceFileUrl,Behavior.GetTempComposeFileName(), UploadFileData.UploadFileType.UserBehaviorVoice, new UploadFileInterface()
				{
					@Override
					public void uploadFileSuccess(int uploadFileType, int fileId, String fileUrl)
					{
						UploadBehavior(music,voiceTag,startTime,timeLen,bgFileId,fileId,bgFileUrl,uploadBehaviorInterface);
					}

					@Override
					public void uploadFileFail(int uploadFileType, String failMessage)
					{
						UploadBehaviorFail(failMessage, uploadBehaviorInterface);
					}
				});
			}
			else
			{
				UploadBehaviorFail("上传个人动态失败", uploadBehaviorInterface);
			}
		}
	}

	//上传动态
	private static void UploadBehavior(final TelreNixMusic music,final String voiceTag, int startTime, int timeLen, final int bgFileId, final int fileId,
									   final String bgFileUrl, final UploadBehaviorInterface uploadBehaviorInterface)
	{
		Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				RequestResponse<RecordIdData> recordIdDataResponse = RecordIdData.analysisResponse(response);
				RecordIdData recordIdData = recordIdDataResponse != null ? recordIdDataResponse.data : null;
				// The result counts as a success only when the response parsed, carries data, and
				// has its success flag set. A parsed response with a false success flag passes on
				// the server's own message; anything else gets the generic failure text.
				if(recordIdDataResponse != null && recordIdData != null)
				{
					if(recordIdDataResponse.success)
					{
						UploadBehaviorSuccess(recordIdData.getRecordId(), fileId, bgFileUrl, uploadBehaviorInterface);
					}
					else
					{
						UploadBehaviorFail(recordIdDataResponse.getMessage(), uploadBehaviorInterface);
					}
				}
				else
				{
					BehaviorHelper.UploadBehaviorFail("上传个人动态失败",uploadBehaviorInterface);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				BehaviorHelper.UploadBehaviorFail("上传个人动态失败",uploadBehaviorInterface);
			}
		};

		//标签作为查询参数需要编码
		String encodedVoiceTag;
		try
		{
			// String.valueOf turns a null tag into the text "null" before it is encoded. The
			// encoding escapes reserved characters, so a tag such as "a b&c" becomes "a+b%26c" and
			// cannot break the query.
			encodedVoiceTag = URLEncoder.encode(String.valueOf(voiceTag), "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			// UTF-8 is supported on every Java platform, so in practice this fallback, which sends
			// the tag unencoded, is not reached.
			encodedVoiceTag = String.valueOf(voiceTag);
		}

		StringBuilder requestUrlBuilder = new StringBuilder("http://api2.example/index.php?c=record&m=save");
		// The tags, bgFileId, startTime and timeLen parameters are always sent. For example, a
		// behavior with no voice and no music sends only these four.
		requestUrlBuilder.append("&tags="+encodedVoiceTag
				+"&bgFileId="+bgFileId
				+"&startTime="+startTime
				+"&timeLen="+timeLen);

		if(fileId != -1)
		{
			requestUrlBuilder.append("&fileId=" + fileId);
		}

		if(music != null)
		{
			// getMusicId here is either the positive id checked in RequestUpload or the id stored
			// by the lookup callback.
			requestUrlBuilder.append("&musicId="+music.getMusicId());
		}
		String requestUrl = requestUrlBuilder.toString();
		NetworkFunction.getRequest(requestUrl,responseListener,errorListener);
	}

	private static void UploadBehaviorSuccess(int recordId,int fileId,String bgFileUrl,final UploadBehaviorInterface uploadBehaviorInterface)
	{
		final Behavior behavior = new Behavior();
		behavior.setRecordId(recordId);
		behavior.setFileId(fileId);
		behavior.setBg(bgFileUrl);
		// If a temp file exists at this name, it is moved to the behavior's local voice path.
		File tempFile = new File(Behavior.GetTempComposeFileName());
		if(tempFile.exists())
		{
			tempFile.renameTo(new File(behavior.getLocalBehaviorVoiceUrl()));
		}

		// Posting to the main looper means uploadBehaviorSuccess always runs on the UI thread,
		// whatever thread delivered the network response.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run() {
				uploadBehaviorInterface.uploadBehaviorSuccess(behavior);
			}
		});
	}

	private static void UploadBehaviorFail(String failMessage,final UploadBehaviorInterface uploadBehaviorInterface)
	{
		// The toast is shown through the thread-safe helper, because failures can be reported from
		// a background thread or from a network callback.
		UpdateFunction.ShowToastFromThread(failMessage);

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				uploadBehaviorInterface.uploadBehaviorFail();
			}
		});
	}

	public static void DeleteBehavior(final Behavior behavior)
	{
		// Unlike the upload, deletion takes no callback, so every outcome is reported to the user
		// only through a toast.
		if(!NetworkFunction.isNetworkConnected())
		{
			DeleteBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
		}
		else
		{
			DeleteBehaviorFromServer(behavior.getRecordId(),behavior);
		}
	}

	private static void DeleteBehaviorFromServer(long recordId, final Behavior behavior)
	{
		Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				// A null result means the response could not be parsed, and it is reported with
				// the generic deletion failure text.
				BaseRequestResponse requestResponse = BaseRequestResponse.analysisResponse(response,true);
				if(requestResponse == null)
				{
					DeleteBehaviorFail("动态删除失败");
				}
				else if(requestResponse.success)
				{
					DeleteBehaviorSuccess(behavior);
				}
				else
				{
					DeleteBehaviorFail(requestResponse.getMessage());
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				DeleteBehaviorFail("动态删除失败");
			}
		};
		NetworkFunction.getRequest("http://api2.example/index.php?c=record&m=rm&recordId=" + recordId,responseListener,errorListener);
	}

	private static void DeleteBehaviorSuccess(Behavior behavior)
	{
		UpdateFunction.ShowToastFromThread("动态已删除");
		// Removing the behavior from the in-memory list lets the behavior screen reload without
		// fetching from the server again.
		TelreNixUser.getUser().getBehaviorList().remove(behavior);
		Bundle extraData = new Bundle();
		// The current user's id goes under the "ExtraData" key so the behavior screen knows which
		// user's list to reload.
		extraData.putInt("ExtraData", TelreNixUser.getUser().getUserId());
		UpdateFunction.NotifyHandleUIOperate(BehaviorActivity.getInstance(), NotifyUIOperateType.ReloadBehavior,extraData);
	}

	private static void DeleteBehaviorFail(String failMessage)
	{
		UpdateFunction.ShowToastFromThread(failMessage);
	}
}
