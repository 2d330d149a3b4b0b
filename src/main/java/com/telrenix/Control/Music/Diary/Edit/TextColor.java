/*
 * Plain data record for one text color choice: an id, a name and a value.
 */
package com.telrenix.Control.Music.Diary.Edit;

public class TextColor {
	public int ColorId;
	public String ColorName;
	public int ColorValue;
}
