// Stand-in for the onekeyshare library (com.android.sharesdk.onekeyshare): collects the share content
// and hands it straight to the chosen platform, whose answer reaches the callback. No platform grid
// or edit page is shown.
package com.android.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
    private String platform;
    private PlatformActionListener callback;

    public void setUrl(String url) {
        shareParamsMap.put("url", url);
    }

    public void setImageUrl(String imageUrl) {
        shareParamsMap.put("imageUrl", imageUrl);
    }

    public void setTitle(String title) {
        shareParamsMap.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        shareParamsMap.put("titleUrl", titleUrl);
    }

    public void setSite(String site) {
        shareParamsMap.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        shareParamsMap.put("siteUrl", siteUrl);
    }

    public void setText(String text) {
        shareParamsMap.put("text", text);
    }

    public void setComment(String comment) {
        shareParamsMap.put("comment", comment);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    // Without a platform name there is nothing to share to.
    public void show(Context context) {
        Platform target = ShareSDK.getPlatform(context, platform);
        if (target != null) {
            target.setPlatformActionListener(callback);
            target.share(new Platform.ShareParams(shareParamsMap));
        }
    }
}
