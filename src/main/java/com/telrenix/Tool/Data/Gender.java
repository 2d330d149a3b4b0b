/*
 * Two separate codings of sex: numeric IDs 1 and 2, and one-letter strings.
 */
package com.telrenix.Tool.Data;

/**
 * 性别
 *
 */
public class Gender {

	/*
	 * Gender ID
	 */
	public final static int MaleId = 1;
	public final static int FemaleId = 2;
	
	/*
	 * 性别标识
	 */
	public final static String Male = "m";
	public final static String Female = "f";
	
}
