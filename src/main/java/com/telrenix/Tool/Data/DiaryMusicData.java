/*
 * Int codes for the voice music owner type and for where a diary release image comes from, with
 * each set numbered from 0.
 */
package com.telrenix.Tool.Data;

public class DiaryMusicData {
	public class VoiceMusicType {
		public static final int user = 0;
		public static final int songFriend = 1;
	}

	public class DiaryMusicReleaseImageType {
		public static final int OriginalImage = 0;
		public static final int TakePhoto = 1;
		public static final int LocalPicture = 2;
	}
}
