/*
 * Intent action strings for image cropping, headset plug events and a widget update broadcast.
 */
package com.telrenix.Tool.Data;

public class IntentFilterAction {
	public final static String cropImage = "com.android.camera.action.CROP";

	public final static String headsetPlug = "android.intent.action.HEADSET_PLUG";

	public final static String widgetUpdate = "com.qiaoqiao.MusicClient.widgetUpdate";
}
