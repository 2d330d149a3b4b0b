/*
 * Plain public data holder for a video file's path, size, duration and title.
 */
package com.telrenix.Tool.File.Voice;

public class VideoEntity {
	public int ID;
	public String filePath;
	public int size;
	public int duration;
	public String title;

	public VideoEntity() {
	}
}
