/*
 * Int codes that select an activity transition style: slide, vertical translation or fade.
 */
package com.telrenix.Tool.Data;

public class ActivityAnimationData {
	public static final int Slide = 0;
	public static final int TranslationY = 1;
	public static final int Fade = 2;
}
