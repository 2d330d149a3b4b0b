/*
 * Reads Build.BRAND; the brand checks lowercase it with the English locale and test for a
 * substring, so letter case in the brand does not matter.
 */
package com.telrenix.Tool.Function;

import android.os.Build;

import java.util.Locale;

/**
 * 有关品牌手机功能的特殊处理
 */
public class BrandFunction {
	/**
	 * 获取手机品牌
	 *
	 * @return 品牌名
	 */
	public static String GetBrand() {
		return android.os.Build.BRAND;
	}

	public static boolean IsMeiZu() {
		return Build.BRAND.toLowerCase(Locale.ENGLISH).contains("meizu");
	}

	public static boolean IsHuaWei() {
		return Build.BRAND.toLowerCase(Locale.ENGLISH).contains("huawei");
	}
}
