/*
 * Holds one song type entry for each of five tag levels, from first to fifth, as public fields
 * that callers set and read directly, with nothing enforcing that they are filled or how they
 * relate.
 */
package com.telrenix.Tool.Adpater.SongTag;

import com.telrenix.Tool.Response.Data.Analysis.SongTypeData;

public class SongTypeTag {
	
	/**
	 * 一级标签
	 */
	public SongTypeData.ChildrenEntry firstSongTypeTag;
	
	/**
	 *  二级标签
	 */
	public SongTypeData.ChildrenEntry secondSongTypeTag;
	
	/**
	 *  三级标签
	 */
	public SongTypeData.ChildrenEntry thirdSongTypeTag;
	
	/**
	 * 四级标签
	 */
	public SongTypeData.ChildrenEntry fourthSongTypeTag;
	
	/**
	 * 五级标签
	 */
	public SongTypeData.ChildrenEntry fifthSongTypeTag;
	
}
