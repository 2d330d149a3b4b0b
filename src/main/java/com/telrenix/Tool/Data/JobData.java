/*
 * Maps job ids to display names, selector indexes and drawable resources. The id and name arrays
 * hold only the first three jobs. OtherId 9 gets a name from GetString, but it has no array slot,
 * no index of its own and no image.
 */
package com.telrenix.Tool.Data;

import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;

public class JobData {
	public static final String MusicianId = "1";
	public static final String Musician = "音乐人";
	public static final String MusicLoverId = "2";
	public static final String MusicLover = "乐迷";
	public static final String MusicBackerId = "3";
	public static final String MusicBacker = "音乐幕后人";
	public static final String OtherId = "9";
	public static final String Other = "神秘身份";
	public static final String[] JobIdArray = { MusicianId, MusicLoverId, MusicBackerId };
	public static final String[] JobNameArray = { Musician, MusicLover, MusicBacker };

	public static String GetString(String job) {
		if (CommonFunction.notEmpty(job)) {
			switch (job) {
			case MusicianId:
				return Musician;
			case MusicLoverId:
				return MusicLover;
			case MusicBackerId:
				return MusicBacker;
			case OtherId:
				return Other;
			default:
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Unknown, null and empty inputs, and OtherId too, all return 0, which is the same index as
	 * MusicianId.
	 */
	public static int GetIndex(String job) {
		if (CommonFunction.notEmpty(job)) {
			switch (job) {
			case MusicianId:
				return 0;
			case MusicLoverId:
				return 1;
			case MusicBackerId:
				return 2;
			default:
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Returns 0 when no drawable applies, including for OtherId. Android never uses 0 as a valid
	 * resource id, so callers can test for it.
	 */
	public static int GetImageSourceId(String job) {
		if (CommonFunction.notEmpty(job)) {
			switch (job) {
			case MusicianId:
				return R.drawable.selector_job_musician;
			case MusicLoverId:
				return R.drawable.selector_job_music_lover;
			case MusicBackerId:
				return R.drawable.selector_job_music_backer;
			default:
				return 0;
			}
		} else {
			return 0;
		}
	}
}
