/*
 * Int codes for the app source platform and the distribution channel, each with a single value of
 * 0.
 */
package com.telrenix.Tool.Data;

public class ApplicationData {
	public class AppSource {
		public static final int Android = 0;

	}

	public class ChannelId {
		public static final int telreNix = 0;
	}
}
