/*
 * Int codes for where a command came from: FromHand, FromBlutooth or FromSuperEa, numbered 0 to 2.
 */
package com.telrenix.Tool.Data;

public class CommandData {
	public class CommandType {
		public static final int FromHand = 0;
		public static final int FromBlutooth = 1;
		public static final int FromSuperEa = 2;
	}
}
