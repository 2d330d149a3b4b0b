/*
 * Builds share content for music, behavior records and the app itself, and hands it to ShareSDK
 * for the chosen platform item. SilentShareMusic shares directly through the platform object. The
 * Manual* methods compose a url, a text and an image and then call ManualShare, which either
 * shares a WeChat Moments web page directly or opens the OnekeyShare UI. Every share path attaches
 * a TelreNixPlatformActionListener built from the item and the caller's ThirdPlatformInterface, so
 * results arrive through that listener. ThirdPlatformData.GetPlatform turns the int item into the
 * argument ShareSDK.getPlatform expects, and interceptMarkedLrc trims lyric text to a length
 * budget.
 */
package com.telrenix.Tool.Function;

import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.sharesdk.onekeyshare.OnekeyShare;
import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Tool.Activity.ShareFake.ShareFakeActivity;
import com.telrenix.Tool.Data.ThirdPlatformData;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.TelreNix.TelreNixPlatformActionListener;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;

import java.util.Random;

public class ThirdPlatformFunction {
	public static void SilentShareMusic(int shareItem, TelreNixMusic music, ThirdPlatformInterface thirdPlatformInterface) {
		// For every item except SinaWeiboId, ShareFakeActivity is started first when the app is not
		// in the foreground.
		if (shareItem != ThirdPlatformData.SinaWeiboId && !Variable.applicationInForeground) {
			Intent intent = new Intent(MainActivity.getInstance(), ShareFakeActivity.class);
			MainActivity.getInstance().startActivity(intent);
		}
		
		TelreNixPlatformActionListener platformActionListener = new TelreNixPlatformActionListener(shareItem, 0, thirdPlatformInterface);
		
		Platform.ShareParams shareParams = new Platform.ShareParams();
		
		//url
		String url = "http://api.example/?c=h5Music&m=music&id=" + music.getMusicId() + "&userId=" + Variable.currentUserId;
		
		//title
		//文案 + 歌曲名 + 歌手名称 + url
		String title = "";
		// Only SinaWeiboId puts the link into the text, with the suffix attached to the link. For
		// other items, shareParams carries no link at all.
		switch (shareItem) {
		case ThirdPlatformData.SinaWeiboId:
			url = url + "（分享自@示例应用）";
			title = "分享" + music.getArtistName() + "的《" + music.getSongName() + "》：" + url;
			break;
		default:
			title = music.getSongName() + "\n" + music.getArtistName();
			break;
		}
		
		shareParams.setText(title);
		
		//imageUrl
		//头像 -> 封面 -> 默认图
		String imageUrl = music.getArtistLogo();
		imageUrl = ImageFunction.getMusicLogoUrlOfXiaMi(imageUrl);
		if(CommonFunction.isEmpty(imageUrl)) {
			imageUrl = music.getLogo();
			imageUrl = ImageFunction.getMusicLogoUrlOfXiaMi(imageUrl);
			if(CommonFunction.isEmpty(imageUrl)) {
				imageUrl = "http://api.example/images/share_logo.png";
			}
		}
		shareParams.setImageUrl(imageUrl);
		
		// The listener is set before share is called so that the platform's callback reaches it.
		Platform platform = ShareSDK.getPlatform(ThirdPlatformData.GetPlatform(shareItem));
		platform.setPlatformActionListener(platformActionListener);
		platform.share(shareParams);
	}
	
	public static void ManualShare(int shareItem, ThirdPlatformInterface thirdPlatformInterface, String imageUrl, String url, String title) {
		String siteName = CommonFunction.GetApplicationName();
		// siteUrl is used below as the share title. It stays " " except for WeChatFavId, where it
		// becomes " " + title.
		String siteUrl = " ";
		
		TelreNixPlatformActionListener platformActionListener = new TelreNixPlatformActionListener(shareItem, 1, thirdPlatformInterface);
		
		// An empty image url is replaced by the default image before either share path runs.
		if(CommonFunction.isEmpty(imageUrl)) {
			imageUrl = "http://api.example/images/share_logo.png";
		}
		
		// WeChatMomentsId bypasses OnekeyShare and shares a web page directly through the Wechat
		// platform.
		if(shareItem == ThirdPlatformData.WeChatMomentsId) {
			Platform platform = ShareSDK.getPlatform(ThirdPlatformData.GetPlatform(shareItem));
			Wechat.ShareParams shareParams = new Wechat.ShareParams();
			shareParams.shareType = Platform.SHARE_WEBPAGE;
			shareParams.url = url;
			shareParams.title = title;
			shareParams.text = title;
			shareParams.imageUrl = imageUrl;
			platform.setPlatformActionListener(platformActionListener);
			platform.share(shareParams);
		} else {
			if(shareItem == ThirdPlatformData.WeChatFavId) {
				siteUrl = siteUrl + title;
			}
			
			OnekeyShare onekeyShare = new OnekeyShare();
			onekeyShare.setUrl(url);
			onekeyShare.setImageUrl(imageUrl);
			// setTitle receives siteUrl, not the title; the real message goes into text and
			// comment, and url also fills the title link and the site link.
			onekeyShare.setTitle(siteUrl);
			onekeyShare.setTitleUrl(url);
			onekeyShare.setSite(siteName);
			onekeyShare.setSiteUrl(url);
			onekeyShare.setText(title);
			onekeyShare.setComment(title);
			onekeyShare.setPlatform(ThirdPlatformData.GetPlatform(shareItem));
			onekeyShare.setCallback(platformActionListener);
			// The OnekeyShare UI is shown with the application context rather than an activity.
			onekeyShare.show(TelreNixApplication.getInstance());
		}
	}
	
	public static void ManualShareMusic(int shareItem, TelreNixMusic music, ThirdPlatformInterface thirdPlatformInterface) {
		//url
		String url = "http://api.example/?c=h5Music&m=music&id=" + music.getMusicId() + "&userId=" + Variable.currentUserId;
		
		//title
		//文案 + 歌曲名 + 歌手名称 + url
		String title = "";
		switch (shareItem) {
		case ThirdPlatformData.SinaWeiboId:
			// Unlike SilentShareMusic, SinaWeiboId adds the suffix after the whole text, not to the
			// link.
			title = "分享" + music.getArtistName() + "的《" + music.getSongName() + "》：" + url;
			title = title + "（分享自@示例应用）";
			break;
		default:
			title = music.getSongName() + "\n" + music.getArtistName();
			break;
		}
		
		//imageUrl
		//头像 -> 封面 -> 默认图
		String imageUrl = null;
		// The chain tries the artist logo, then the music logo, then the default image, in the
		// same order as SilentShareMusic.
		if(CommonFunction.isEmpty(imageUrl)) {
			imageUrl = music.getArtistLogo();
			imageUrl = ImageFunction.getMusicLogoUrlOfXiaMi(imageUrl);
			if(CommonFunction.isEmpty(imageUrl)) {
				imageUrl = music.getLogo();
				imageUrl = ImageFunction.getMusicLogoUrlOfXiaMi(imageUrl);
				if(CommonFunction.isEmpty(imageUrl)) {
					imageUrl = "http://api.example/images/share_logo.png";
				}
			}
		}
		
		// Unlike SilentShareMusic, this passes the link separately, so every item receives a url
		// in ManualShare.
		ManualShare(shareItem, thirdPlatformInterface, imageUrl, url, title);
	}
	
	public static void ManualShareBehavior(Behavior behavior, int shareItem, ThirdPlatformInterface thirdPlatformInterface) {
		// When the behavior carries a user, the song name comes from the behavior's music;
		// otherwise it comes from the track that is playing now.
		BaseUser user = behavior.getUser();

		//文案
		String title = "";
		String scheme1 = "";
		String scheme2 = "";
		
		//图片
		String imageUrl = behavior.getBg();
		
		//url
		String url = "http://api.example/?c=h5Record&m=recordInfo&id=" + behavior.getRecordId();
		
		//拼接文案
		if (user != null) {
			scheme1 = scheme1 + "我正在听" + behavior.getMusic().getSongName() + "，一起来听我的音乐瞬间吧~";
			scheme2 = scheme2 + "你能在" + behavior.getMusic().getSongName() + "里听见我的音乐瞬间哦~";
		} else {
			scheme1 = scheme1 + "我正在听" + MusicFunction.getPlayingMusicSongName() + "，一起来听我的音乐瞬间吧~";
			scheme2 = scheme2 + "你能在" + MusicFunction.getPlayingMusicSongName() + "里听见我的音乐瞬间哦~";
		}

		// nextInt(2) returns 0 or 1, so each of the two messages is picked about half the time.
		Random random = new Random();
		if (random.nextInt(2) == 1) {
			title = title + scheme1;
		} else {
			title = title + scheme2;
		}

		// QZoneId and DoubanId append the link with no separator, and SinaWeiboId appends only the
		// suffix. Other items send the message alone.
		switch (shareItem) {
		case ThirdPlatformData.QZoneId:
			title = title + url;
			break;
		case ThirdPlatformData.SinaWeiboId:
			title = title + "（分享自@示例应用）";
			break;
		case ThirdPlatformData.DoubanId:
			title = title + url;
			break;
		}

		// The behavior background serves as the image; the default applies only when it is empty,
		// which is the same default ManualShare would apply.
		if(CommonFunction.isEmpty(imageUrl)) {
			imageUrl = "http://api.example/images/share_logo.png";
		}
		
		ManualShare(shareItem, thirdPlatformInterface, imageUrl, url, title);
	}
	
	public static void ManualShareSoftware(int shareItem, ThirdPlatformInterface thirdPlatformInterface) {
		//siteName
		String siteName = CommonFunction.GetApplicationName();
		
		//文案
		String title = "我正在使用" + siteName + "，一个超赞的音乐分享社区。";
		
		//url
		String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.telrenix";

		//图片
		String imageUrl = "http://oss.example/image/public/logo/logo.png";
		
		//拼接文案
		switch (shareItem) {
		// For SinaWeiboId, the suffix follows the url in the text only; the share link stays plain.
		case ThirdPlatformData.SinaWeiboId:
			title = title + url + "（分享自@示例应用）";
			break;
		}
		
		ManualShare(shareItem, thirdPlatformInterface, imageUrl, url, title);
	}
	
	/**
	 * Requests user info from the chosen platform through showUser with a null account; the
	 * outcome reaches the given listener.
	 */
	public static void authorize(int platform, TelreNixPlatformActionListener telreNixPlatformActionListener) {
		Platform platformInfo = ShareSDK.getPlatform(ThirdPlatformData.GetPlatform(platform));//获取平台数据
		platformInfo.setPlatformActionListener(telreNixPlatformActionListener);//设置监听
		platformInfo.showUser(null);
	}
	
	/**
	 * Trims newline-separated lyric lines into one comma-joined string no longer than lrcLength;
	 * text already within the limit is returned unchanged, newlines included.
	 */
	public static String interceptMarkedLrc(String s, int lrcLength) {
		String lyric = "";
		int currentLength = 0;
		if(s.length() > lrcLength) {
			String[] paragraphs = s.split("\n");
			int paragraphsLength = paragraphs.length;
			for(int i = 0; i < paragraphsLength; i++) {
				currentLength = currentLength + paragraphs[i].length();
				// currentLength counts each kept line plus its comma. Example: lines ab, cd, ef
				// with lrcLength 5 keep ab (2, then 3 with the comma) and cd (5, then 6), stop at
				// ef (8), and return ab,cd, which is exactly 5 characters.
				if(currentLength > lrcLength) {
					// If the first line alone is longer than lrcLength, no line is kept and the
					// method returns an empty string.
					break;
				}
				lyric = lyric + paragraphs[i] + ",";
				++currentLength;
			}
			// Drops the comma that follows the last kept line.
			if(lyric.endsWith(",")) {
				lyric = lyric.substring(0, lyric.length() - 1);
			}
			s = lyric;
		}
		return s;
	}
}
