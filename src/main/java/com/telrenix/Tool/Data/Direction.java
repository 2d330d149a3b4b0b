/*
 * Int codes for four directions, numbered 1 to 4, so 0 matches none of them.
 */
package com.telrenix.Tool.Data;

public class Direction {
	public static final int Top = 1;
	public static final int Bottom = 2;
	public static final int Left = 3;
	public static final int Right = 4;
}
