/*
 * Sorts music by getHeader in ascending order and breaks ties by comparing song names, using one
 * shared comparator instance.
 */
package com.telrenix.Tool.Comparator;

import com.telrenix.Model.Music.TelreNixMusic;

import java.util.Comparator;

public class LocalMusicComparator {
	public static LocalMusicNameComparator localMusicNameComparator = new LocalMusicNameComparator();

	// 按名字从小到大排序
	public static class LocalMusicNameComparator implements Comparator<TelreNixMusic> {
		private LocalMusicNameComparator() {
		}

		@Override
		public int compare(TelreNixMusic music1, TelreNixMusic music2) {
			// A positive header difference gives 1 and a negative one gives -1. Equal headers fall
			// back to a case-sensitive String compareTo of the song names.
			return (music1.getHeader() - music2.getHeader()) > 0 ? 1 : (music1.getHeader() - music2.getHeader()) == 0 ? music1.getSongName().compareTo(music2.getSongName())
					: -1;
		}
	}
}
