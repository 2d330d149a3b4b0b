/*
 * Orders camera sizes by height, smallest first, and by width when heights are equal, using one
 * shared comparator instance.
 */
package com.telrenix.Tool.Comparator;

import android.hardware.Camera;

import java.util.Comparator;

public class CameraSizeComparator {
	public static ResolutionComparator cameraSizeComparator = new ResolutionComparator();

	public static class ResolutionComparator implements Comparator<Camera.Size> {

		private ResolutionComparator() {
		}

		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			// Example: 640x480 sorts before 1280x720 because 480 is less than 720.
			if (lhs.height != rhs.height)
				return lhs.height - rhs.height;
			else
				return lhs.width - rhs.width;
		}

	}
}
