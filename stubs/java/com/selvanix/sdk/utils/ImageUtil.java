// Stand-in for the music catalog SDK: picture URL sizing: the size goes after "@" as "<w>-<w>", e.g. a.jpg@400-400.
package com.selvanix.sdk.utils;

public class ImageUtil {
    public static String transferImgUrl(String url, int width) {
        if (url == null || url.length() == 0) {
            return url;
        }
        int at = url.indexOf('@');
        return (at < 0 ? url : url.substring(0, at)) + "@" + width + "-" + width;
    }
}
