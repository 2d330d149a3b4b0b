/*
 * Callback that receives per-platform share parameters to perform the share.
 */
package com.android.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareParamMap);
}
