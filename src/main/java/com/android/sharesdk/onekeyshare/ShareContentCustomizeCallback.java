/*
 * Callback that lets callers adjust a platform's share parameters just before sharing.
 */
package com.android.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 
 * 分享 图文编辑 对分享内容进行动态定制，无论分享图文标题及其它从编辑界面获取
 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
