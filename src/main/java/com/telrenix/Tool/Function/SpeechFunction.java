/*
 * Maps each spoken notice to a raw audio resource id and plays the chosen id through the
 * SpeechNoticePlayerEngine singleton. Callers first get an id from one of the ...SpeechId or ...Id
 * methods, then pass it to speechNotice, which does nothing when Variable.speechNotice is off.
 * Methods backed by two variants pick one at random; the rest return a fixed id. The ids sit in
 * static fields, so changing one changes what every caller hears.
 */
package com.telrenix.Tool.Function;

import com.telrenix.R;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Player.SpeechNoticePlayerEngine;

public class SpeechFunction {
	//通知文案
	private static int collectGirl = R.raw.collect_girl;
	private static int collectedGirl = R.raw.collected_girl;
	private static int requestMusicGirl1 = R.raw.request_music_girl_1;
	private static int requestMusicGirl2 = R.raw.request_music_girl_2;
	private static int requestingMusicGirl1 = R.raw.requesting_music_girl_1;
	private static int requestingMusicGirl2 = R.raw.requesting_music_girl_2;
	private static int requestMusicSuccessGirl1 = R.raw.request_music_success_girl_1;
	private static int requestMusicSuccessGirl2 = R.raw.request_music_success_girl_2;
	/**
	 * The song-friend fields and requestSongFriendFailGirl all hold the same resource,
	 * R.raw.empty, so both random variants of those notices yield one id.
	 */
	private static int requestSongFriendGirl1 = R.raw.empty;
	private static int requestSongFriendGirl2 = R.raw.empty;
	private static int requestingSongFriendGirl = R.raw.empty;
	private static int requestSongFriendSuccessGirl1 = R.raw.empty;
	private static int requestSongFriendSuccessGirl2 = R.raw.empty;
	private static int requestNoWifiGirl = R.raw.request_no_wifi_girl;
	private static int requestSongFailGirl = R.raw.request_song_fail_girl;
	private static int requestSongFriendFailGirl = R.raw.empty;
	private static int requestWhenNoConnectNetworkGirl = R.raw.request_when_no_connect_network_girl;
	
	private static int superEaLongClick = R.raw.super_ea_long_click;
	private static int recordFinish = R.raw.record_finish;
	
	public static void speechNotice(int rid) {
		if(Variable.speechNotice) {
			SpeechNoticePlayerEngine speechNoticePlayer = SpeechNoticePlayerEngine.getInstance();
			// A notice that is still playing is released first, and then the new id is played on
			// the same engine instance.
			if(speechNoticePlayer.isPlaying()) {
				speechNoticePlayer.release();
			}
			speechNoticePlayer.play(rid);
		}
	}
	
	public static int requestMusicSpeechId() {
		int id = requestMusicGirl1;
		// Only a result of 1 picks the first variant; any other value from getRandomNumber picks
		// the second. Because the switch has a default, the initial assignment above is always
		// overwritten.
		int random = CommonFunction.getRandomNumber(2);
		switch (random) {
		case 1:
			id = requestMusicGirl1;
			break;
		default:
			id = requestMusicGirl2;
			break;
		}
		
		return id;
	}
	
	public static int requestingMusicSpeechId() {
		int id = requestingMusicGirl1;
		int random = CommonFunction.getRandomNumber(2);
		switch (random) {
		case 1:
			id = requestingMusicGirl1;
			break;
		default:
			id = requestingMusicGirl2;
			break;
		}
		
		return id;
	}
	
	public static int requestMusicSuccessSpeechId() {
		int id = requestMusicSuccessGirl1;
		int random = CommonFunction.getRandomNumber(2);
		switch (random) {
		case 1:
			id = requestMusicSuccessGirl1;
			break;
		default:
			id = requestMusicSuccessGirl2;
			break;
		}
		
		return id;
	}
	
	/**
	 * Failure notices have a single variant and return their id directly, with no random choice.
	 */
	public static int requestMusicFailSpeechId() {
		return requestSongFailGirl;
	}
	
	public static int requestSongFriendSpeechId() {
		// Both song-friend variants hold the same id, so the random choice here changes nothing
		// until one of those fields points elsewhere.
		int id = requestSongFriendGirl1;
		int random = CommonFunction.getRandomNumber(2);
		switch (random) {
		case 1:
			id = requestSongFriendGirl1;
			break;
		default:
			id = requestSongFriendGirl2;
			break;
		}
		
		return id;
	}
	
	public static int requestingSongFriendSpeechId() {
		return requestingSongFriendGirl;
	}
	
	public static int requestSongFriendSuccessSpeechId() {
		int id = requestSongFriendSuccessGirl1;
		int random = CommonFunction.getRandomNumber(2);
		switch (random) {
		case 1:
			id = requestSongFriendSuccessGirl1;
			break;
		default:
			id = requestSongFriendSuccessGirl2;
			break;
		}
		
		return id;
	}
	
	public static int requestSongFriendFailSpeechId() {
		return requestSongFriendFailGirl;
	}
	
	public static int requestNoWifiSpeechId() {
		return requestNoWifiGirl;
	}
	
	public static int requestWhenNoConnectNetworkSpeechId() {
		return requestWhenNoConnectNetworkGirl;
	}
	
	public static int collectSpeechId() {
		return collectGirl;
	}
	
	public static int collectedSpeechId() {
		return collectedGirl;
	}
	
	public static int superEaLongClickId() {
		return superEaLongClick;
	}
	
	public static int recordFinishId() {
		return recordFinish;
	}
}
