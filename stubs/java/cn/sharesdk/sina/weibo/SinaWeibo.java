// Stand-in for ShareSDK (cn.sharesdk.sina.weibo): the Sina Weibo platform, known by its NAME.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
