/*
 * Int codes that separate user folders from collected ones and artist folders from album ones,
 * with each set starting at 0.
 */
package com.telrenix.Tool.Data;

public class FolderData {
	public class FolderType {
		public static final int User = 0;
		public static final int Collect = 1;
	}

	public class LocalFolderType {
		public static final int Artist = 0;
		public static final int Album = 1;
	}
}
