/*
 * Maps the gender ids m and f to display names and to their positions in the parallel id and name
 * arrays.
 */
package com.telrenix.Tool.Data;

import com.telrenix.Tool.Function.CommonFunction;

public class GenderData {
	public static final String MaleId = "m";
	public static final String Male = "男";
	public static final String FemaleId = "f";
	public static final String Female = "女";

	public static final String[] GenderIdArray = { MaleId, FemaleId };
	public static final String[] GenderNameArray = { Male, Female };

	/**
	 * Returns an empty string for a null id, an empty id or any id other than m and f.
	 */
	public static String GetString(String gender) {
		if (CommonFunction.notEmpty(gender)) {
			switch (gender) {
			case MaleId:
				return Male;
			case FemaleId:
				return Female;
			default:
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Unknown, null and empty ids fall back to index 0, the same as MaleId, so a caller cannot
	 * tell a missing value from m.
	 */
	public static int GetIndex(String gender) {
		if (CommonFunction.notEmpty(gender)) {
			switch (gender) {
			case MaleId:
				return 0;
			case FemaleId:
				return 1;
			default:
				return 0;
			}
		} else {
			return 0;
		}
	}
}
