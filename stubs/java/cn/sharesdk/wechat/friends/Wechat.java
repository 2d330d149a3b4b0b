// Stand-in for ShareSDK (cn.sharesdk.wechat.friends): the WeChat platform, known by its NAME, and its
// share parameters, set as fields.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
        public int shareType;
        public String url;
        public String title;
        public String text;
        public String imageUrl;
    }
}
