/*
 * Int codes for image handling, grouped by purpose: what the image is for, crop mode, display
 * shape, compression level and file format.
 */
package com.telrenix.Tool.Data;

public class ImageData {
	public static class ImageType {
		/**
		 * ImageType reserves 0 for No, while CropImageType starts at 1 and has no zero entry.
		 */
		public static final int No = 0;
		public static final int UserPhoto = 1;
		public static final int UserAlbum = 2;
		public static final int UserCover = 3;
		public static final int MusicImage = 4;
		public static final int BehaviorImage = 5;
	}

	public static class CropImageType {
		public static final int cropPhoto = 1;
		public static final int cropAlbum = 2;
		public static final int cropBehavior = 3;
	}

	public static class ShowType {
		public static final int Rectangle = 0;
		public static final int RoundRectangle = 1;
		public static final int Circular = 2;
	}

	public static class CompressType {
		/**
		 * The compression codes go from High at 0 to Low at 2, so a larger number means a lower
		 * level.
		 */
		public static final int High = 0;
		public static final int Normal = 1;
		public static final int Low = 2;
	}

	public static class ImageFormatType {
		public static final int JPG = 0;
		public static final int PNG = 1;
	}
}
