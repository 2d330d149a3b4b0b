/*
 * Holds a selected province index and city index, together with arrays of city ids and city names.
 */
package com.telrenix.Tool.Data;

public class Hometown implements Cloneable {
	public int provinceIndex;
	public int cityIndex;
	public String[] cityIdArray;
	public String[] cityNameArray;

	/**
	 * The copy shares both arrays with the original, so a change to an array element made through
	 * either object shows in the other.
	 */
	@Override
	public Object clone() {
		Hometown hometown = new Hometown();
		hometown.provinceIndex = provinceIndex;
		hometown.cityIndex = cityIndex;
		hometown.cityIdArray = cityIdArray;
		hometown.cityNameArray = cityNameArray;
		return hometown;
	}
}
