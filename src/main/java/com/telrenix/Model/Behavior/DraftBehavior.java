/*
 * Stores unsent behavior drafts as LitePal rows, along with a background image file and a composed
 * voice file that share one creation timestamp in their names. SaveDraftBehavior writes the files
 * and the row, puts the draft at the front of the current user's in-memory draft list and asks the
 * draft screen to reload. FetchDraftBehaviorList must have filled that list first, because both
 * saving and deleting change the list in place. upload hands the stored fields to
 * BehaviorHelper.RequestUpload. If the upload succeeds, the draft's row, files and list entry are
 * all removed; if it fails, they are kept so the upload can be retried.
 */
package com.telrenix.Model.Behavior;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telrenix.Control.User.DraftBehavior.DraftBehaviorActivity;
import com.telrenix.Model.Helper.BehaviorHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.VoiceData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.UploadBehaviorInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.litepal.crud.DataSupport;

/**
 * 草稿动态类
 */
public class DraftBehavior extends DataSupport
{
	/**
	 * The owner's id, matched by the "userId = ?" query in FetchDraftBehaviorList.
	 */
	private int UserId;
	private int TimeLen;
	/**
	 * StartTime and TimeLen are passed unchanged to the upload request as startTime and timeLen.
	 */
	private int StartTime;
	private long SongId;
	/**
	 * Milliseconds from System.currentTimeMillis; the same value is embedded in both local file
	 * names.
	 */
	private long CreateTime;
	private String songName;
	private String artistName;
	private String LocalBgUrl;
	private String LocalComposeVoiceUrl;
	private String VoiceTag;

	//获得草稿列表
	public static void FetchDraftBehaviorList(TelreNixUser user)
	{
		// Only the rows whose user id matches the given user are loaded.
		ArrayList<DraftBehavior> draftBehaviorList = (ArrayList<DraftBehavior>)DataSupport.where("userId = ?",String.valueOf(user.getUserId())).find(DraftBehavior.class);

		//从后到前添加进，达到从前到后的显示
		Collections.reverse(draftBehaviorList);
		// The list is reversed before it is stored, so a draft added later by SaveDraftBehavior at
		// index 0 keeps the same newest-first order.
		user.setDraftBehaviorList(draftBehaviorList);
	}

	//保存草稿动态
	public static void SaveDraftBehavior(Bitmap background, String composeVoiceUrl, TelreNixMusic music, String voiceTag, int startTime, int timeLen)
	{
		// If no music is given, an empty TelreNixMusic is used so the song getters below still
		// have an object to read from.
		if(music == null)
		{
			music = new TelreNixMusic();
		}
		long created = System.currentTimeMillis();

		// Both paths use the same timestamp and differ only in their directory; for example,
		// created = 1000 gives ImageDirectoryPath + "1000Behavior.tmp" and VoiceTempDirectoryPath
		// + "1000Behavior.tmp".
		String localBgUrl = Variable.ImageDirectoryPath + created + "Behavior.tmp";
		String localComposeVoiceUrl = Variable.VoiceTempDirectoryPath + created + "Behavior.tmp";

		ImageFunction.saveImageToSdcard(localBgUrl,background,0,true);
		// The composed voice is renamed into the draft's own path rather than copied.
		FileFunction.RenameFile(composeVoiceUrl,localComposeVoiceUrl);

		DraftBehavior draftBehavior = new DraftBehavior();
		draftBehavior.setUserId(CommonFunction.getUserId());
		draftBehavior.setSongId(music.getSongId());
		draftBehavior.setCreateTime(created);
		draftBehavior.setSongName(music.getSongName());
		draftBehavior.setArtistName(music.getArtistName());
		draftBehavior.setVoiceTag(voiceTag);
		draftBehavior.setStartTime(startTime);
		draftBehavior.setTimeLen(timeLen);
		draftBehavior.setLocalBgUrl(localBgUrl);
		draftBehavior.setLocalComposeVoiceUrl(localComposeVoiceUrl);
		draftBehavior.save();

		// The new draft is put at the front of the in-memory list so that the list matches the
		// stored rows without another query.
		TelreNixUser.getUser().getDraftBehaviorList().add(0,draftBehavior);

		UpdateFunction.NotifyHandleUIOperate(DraftBehaviorActivity.getInstance(), NotifyUIOperateType.ReloadDraftBehavior);
	}

	public int getUserId()
	{
		return UserId;
	}

	public void setUserId(int userId)
	{
		UserId = userId;
	}

	public int getTimeLen()
	{
		return TimeLen;
	}

	public void setTimeLen(int timeLen)
	{
		TimeLen = timeLen;
	}

	public int getStartTime()
	{
		return StartTime;
	}

	public void setStartTime(int startTime)
	{
		StartTime = startTime;
	}

	public long getSongId()
	{
		return SongId;
	}

	public void setSongId(long songId)
	{
		SongId = songId;
	}

	public long getCreateTime()
	{
		return CreateTime;
	}

	public void setCreateTime(long createTime)
	{
		CreateTime = createTime;
	}

	public String getSongName()
	{
		return songName;
	}

	public void setSongName(String songName)
	{
		this.songName = songName;
	}

	public String getArtistName()
	{
		return artistName;
	}

	public void setArtistName(String artistName)
	{
		this.artistName = artistName;
	}

	public String getLocalBgUrl()
	{
		return LocalBgUrl;
	}

	public void setLocalBgUrl(String localBgUrl)
	{
		LocalBgUrl = localBgUrl;
	}

	public String getLocalComposeVoiceUrl()
	{
		return LocalComposeVoiceUrl;
	}

	public void setLocalComposeVoiceUrl(String localComposeVoiceUrl)
	{
		LocalComposeVoiceUrl = localComposeVoiceUrl;
	}

	public String getVoiceTag()
	{
		return VoiceTag;
	}

	public void setVoiceTag(String voiceTag)
	{
		VoiceTag = voiceTag;
	}

	public void upload(final BaseActivity activityContext)
	{
		// Only the song id is set here. RequestUpload then either skips the music entirely or
		// resolves its server-side music id.
		final TelreNixMusic behaviorMusic = new TelreNixMusic();
		behaviorMusic.setSongId(SongId);

		if(CommonFunction.isActivityEnable(activityContext))
		{
			activityContext.showProgressDialog("正在重传...");
		}
		// A SongId of 0 means the draft has no song, so null is passed and the music-id lookup is
		// skipped.
		BehaviorHelper.RequestUpload(SongId == 0 ? null : behaviorMusic, ImageFunction.GetImageFromSdcard(LocalBgUrl), LocalComposeVoiceUrl,
				VoiceTag,StartTime,TimeLen, new UploadBehaviorInterface()
				{
					@Override
					public void uploadBehaviorSuccess(Behavior behavior)
					{
						if(CommonFunction.isActivityEnable(activityContext))
						{
							activityContext.dismissProgressDialog();
						}
						// RequestUpload sets this flag to true, and BehaviorHelper never resets
						// it, so each callback here has to clear it.
						Variable.generatingBehavior = false;
						// A successful upload deletes the draft completely; on failure the draft
						// stays available for another retry.
						deleteDraftBehavior();
						CommonFunction.showToast("重传成功","DraftBehavior");
					}

					@Override
					public void uploadBehaviorFail()
					{
						if(CommonFunction.isActivityEnable(activityContext))
						{
							activityContext.dismissProgressDialog();
						}
						Variable.generatingBehavior = false;
						CommonFunction.showToast("重传失败","DraftBehavior");
					}
				});
	}

	//删除草稿动态
	public void deleteDraftBehavior()
	{
		// The row is removed first, then both files, then the in-memory entry, and finally the
		// draft screen is told to reload.
		delete();
		deleteLocalFile();
		TelreNixUser.getUser().getDraftBehaviorList().remove(this);
		UpdateFunction.NotifyHandleUIOperate(DraftBehaviorActivity.getInstance(), NotifyUIOperateType.ReloadDraftBehavior);
	}

	//删除本地文件
	public void deleteLocalFile()
	{
		FileFunction.DeleteFile(LocalBgUrl);
		FileFunction.DeleteFile(LocalComposeVoiceUrl);
	}

	//获取图片
	public Bitmap getImage()
	{
		return getImage(null);
	}

	public Bitmap getImage(ImageView imageView)
	{
		Bitmap image = ImageFunction.GetLocalImage(LocalBgUrl, LocalBgUrl, 5);

		if(imageView != null)
		{
			imageView.setImageBitmap(image);
		}
		return image;
	}

	//播放声音
	public void playToggleVoice(VoicePlayerInterface voicePlayerInterface)
	{
		// Starts or stops playback of the composed voice file, which is tagged as behavior voice.
		VoiceFunction.PlayToggleVoice(getLocalComposeVoiceUrl(), VoiceData.VoiceType.behaviorVoice,voicePlayerInterface);
	}

}
