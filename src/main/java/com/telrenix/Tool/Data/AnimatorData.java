/*
 * Int codes for an animator mode, scale or translation, numbered from 0.
 */
package com.telrenix.Tool.Data;

public class AnimatorData {
	public class AnimatorMode
	{
		public static final int scale=0;
		public static final int translation=1;
	}
}
