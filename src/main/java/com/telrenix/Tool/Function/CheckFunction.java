/*
 * Accepts exactly 11 digits starting with 13, 15, 17, 18 or 19; empty input returns false.
 */
package com.telrenix.Tool.Function;

public class CheckFunction {
	/**
	 * 手机格式验证
	 */
	public static boolean IsPhoneNumber(String text) {
		if (CommonFunction.isEmpty(text)) return false;

		String pattern = "^((13)|(15)|(17)|(18)|(19))\\d{9}$";
		return text.matches(pattern);
	}
}
