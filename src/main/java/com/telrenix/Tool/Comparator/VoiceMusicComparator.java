/*
 * Sorts music by song id in descending order, using one shared comparator instance.
 */
package com.telrenix.Tool.Comparator;

import com.telrenix.Model.Music.TelreNixMusic;

import java.util.Comparator;

public class VoiceMusicComparator {
	// 根据id倒序排列
	public static DiaryMusicIdComparator diaryMusicIdComparator = new DiaryMusicIdComparator();

	private static class DiaryMusicIdComparator implements Comparator<TelreNixMusic> {
		@Override
		public int compare(TelreNixMusic music1, TelreNixMusic music2) {
			// Example: ids 5 and 9 give 1, so 9 comes first. Equal ids give 0.
			return music1.getSongId() == music2.getSongId() ? 0 : (music1.getSongId() < music2.getSongId() ? 1 : -1);
		}
	}
}
